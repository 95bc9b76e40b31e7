package com.hp.ifc.util.marshal;

import com.hp.ifc.rep.AppDictionary;

/**
 * Selector of criteria operator.
 * @see AppCriteriumOperatorEnum
 */
public final class AppCriteriumOperator
{
	private transient String text;

	/**
         * The constructor initializes all attributes.
         */
	public AppCriteriumOperator(int primitiveType, int value, long labelOID, boolean required) {
		// By default the label is lowercased and the operator is not limited to the tree view.
		this(primitiveType, value, labelOID, required, true);
	}

	/**
         * The constructor initializes all attributes.
         */
	public AppCriteriumOperator(int primitiveType, int value, long labelOID, boolean required, boolean textlowercase) {
		this(primitiveType, value, labelOID, required, textlowercase, false);
	}

	/**
         * The constructor initializes all attributes.
         */
	public AppCriteriumOperator(int primitiveType, int value, long labelOID, boolean required, boolean textlowercase, boolean onlyForTree) {
		this.primitiveType = primitiveType;
		this.value = value;
		this.labelOID = labelOID;
		this.required = required;
		this.textlowercase = textlowercase;
		this.onlyForTree = onlyForTree;
	}
	/**
         * The primitive type where the operator can be used.
         */
	public final int	primitiveType;
	/**
         * The value of the operator.
         */
	public final int	value;
	/**
         * The text label object id. This id specifies the text that identifies the operator.
         */
	public final long	labelOID;
	/**
         * Specifies if an operator needs an additional from value or not.
         */
	public final boolean	required;
	
	/**
	* Specifies if the <code>AppCriteriumOperator</code> label text should be lowercased.
	*/
	public final boolean       textlowercase;

	/**
          * Specifies if this operator is useable for attribute selection only (tree view).
          */

    public final boolean onlyForTree;
	public static final String REVISION = "$Revision: 8 $";
	
	/**
	* Returns the text of the <code>AppCriteriumOperator</code> object.
	* @return the text
	*/
	public String toString() {
		if(text == null) {
			// The label is looked up on first use and then kept. A null label is not kept and is
			// fetched again on the next call.
			text = AppDictionary.getInstance().getLabelText(labelOID);
			if(text != null && textlowercase)
				text = text.toLowerCase();
		}
		return text;
	}

	/**
          * Compares <code>this</code> with the specified criteria operator.
	  *
	  * @return	<code>true</code> if the operators are the same; <code>false</code>
          *          otherwise.
	  *
         */
	public boolean equals(AppCriteriumOperator compareObject) {
		boolean flag = false;

		// Only primitiveType and value are compared. labelOID and the flags are ignored, and null
		// gives false.
		if(compareObject != null)
			flag = (
				(compareObject.primitiveType == primitiveType)
				&& (compareObject.value == value)
			);
		return flag;
	}
}
