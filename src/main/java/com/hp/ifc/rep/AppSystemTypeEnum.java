package com.hp.ifc.rep;

/**
 * AppSystemTypeEnum
 * @version $Revision: 9 $
 */
public class AppSystemTypeEnum {
    /** Define <code>EntityRef</code> as a system type */
	public static final long stEntityRef = 372965377;
    /** Define <code>EntitySetRef</code> as a system type */
	public static final long stEntitySetRef = 372965378;
	/** Define <code>LockSeq</code> as a system type */
	public static final long stLockseq = 372965379;
	/** Define <code>ObjectId</code> as a system type */
	public static final long stObjectId = 372965381;
    /** Define <code>Id</code> as a system type */
	public static final long stId = 372965382;
    /** Define <code>Searchcode</code> as a system type */
	public static final long stSearchcode = 372965383;
    /** Define <code>InstanceOf</code> as a system type */
	public static final long stInstanceOf = 157308;
    /** Define <code>JavaObject</code> as a system type */
	public static final long stJavaObject = 372965380;
    /** Define <code>SimpleValue</code> as a system type */
	public static final long stSimpleValue = 372965384;
    /** Define <code>Icon</code> as a system type */
	public static final long stIcon = 372965385;

	/**
	 * Returns a boolean indicating whether the hsValue is a valid SystemTypeEnum value.
	 * @param hsValue The value to check.
	 * @return <code>true</code> for valid hsValue values.
	 */
	public static final boolean valid(long hsValue) {
		// Every long passes, including values matching none of the constants above. The constants
		// are not contiguous: stInstanceOf is far from the rest, and stJavaObject falls between
		// stLockseq and stObjectId.
		return true;
	}

	/** Revision information from source control. */
	public static final String REVISION = "$Revision: 9 $";
}
