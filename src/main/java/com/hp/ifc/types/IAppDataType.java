package com.hp.ifc.types;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDisplayFormat;
import com.hp.ifc.wf.AppSession;

/**
 * An interface to data types (e.g. java primitives).
*/
public interface IAppDataType {

    /**
     * The version of this code.
     */
    public static final String REVISION = "$Revision: 6 $";

    /**
     * Format using the default
      <PRE>
        Format an object of this type into a string
      </PRE>
     * @param session The session to use for formatting, locale specific info is associated with the session
     * @param value The object to display
     * @return A formatted string
     * @exception java.lang.RuntimeException if there is a data conversion error.
     */
    String format(AppSession session, Object value) throws RuntimeException;
    /**
     * Format using the format (use the format constants builtin or from registerDisplayFormat)
    <PRE>
    </PRE>
     * @param session The session to use for formatting, locale specific info is associated with the session
     * @param displayFormat The format to use to display
     * @param value The object to display
     * @return A formatted string
     * @exception java.lang.RuntimeException if there is a data conversion error.
     */
    String format(AppSession session, Object value, int displayFormat) throws RuntimeException;

    /**
     * Return a primitive typed value (e.g. java primitive) for this data type
    <PRE>
    May need context to be able to correctly convert to primitive.
    </PRE>
     * @param session The session to use for formatting, locale specific info is associated with the session
     * @param value A value for this data type.
     * @return A primitive typed value (e.g. java primitive
     */
    Object toObject(AppSession session, Object value);

    /**
     * Return a primitive typed value (e.g. java primitive) for this data type and adjust value
    <PRE>
    Return the primitive value and if the value must be adjusted becauase is short or has a validation rule
    (i.e. a regexp) adjust.  Also choose a representation particularly if there is conversion information
    such as format validation.
    </PRE>
     * @param session The session to use for formatting, locale specific info is associated with the session
     * @param attr An AppAttributeInfo describing the attibute. This is needed to deal with shorts and validation, if null then no adjustment.
     * @param value A value for this data type
     * @return A primitive typed value (e.g. java primitive)
     */
    Object toObject(AppSession session, AppAttributeInfo attr, Object value);

    /**
     * Return a string which represents this object
     * @param object A value of this primitive type
     * @return A string holding this value
     * @exception java.lang.RuntimeException if there is a data conversion error.
     */
    String toString(Object object) throws RuntimeException;

    /**
     * Return a boolean as to whether this should be visible
    <PRE>
    Types like AppSecWorkgroups are not ever visible to users while others are generally visible to users
    </PRE>
     * @return A value for visible
     */
    boolean getVisible();

    /**
     * Get the AppEnum (e.g. the primitive type) for this
     * @return The constant representing this data type,
     */
    int getPrimitiveType();

    /**
     * Get the AppEnum (e.g. the systemType) for this, is only set for those that are registered
     * @return The system type (e.g. AppSystemType.OBJECT)
     */
    int getSystemType();

    /**
     * Get the max length of this data type
    <PRE>
    For example, a string may only be 80 characters.  This can be used in generating
    the appropriate schema representation.
    </PRE>
     * @return A value for max length, -1 if not known.
     */
    int getMaxLength();

    /**
      Access to the known AppDisplayFormats
      @param idx The index of the display format.
      @return An AppDisplayFormat or throw IndexOutOfBoundsException
     */
    AppDisplayFormat getDisplayFormat(int idx);

    /**
     * Get the format that should be used for this AppDataType in this session
    <PRE>
    First Priority - look for a format set in the session (setDisplayFormat),
    Second Priority - look in the AppTypeDescriptor for a spec annotated format,
        Third Priority - look at lengths for strings for wrapping lines
    Fourth Priority - Get the default format for this AppDataType.
    </PRE>
     * @param session The session to get the format from
     * @return An int representing the setting for this AppDataType, throw IndexOutOfBoundsException if not found
     */
    int getDisplayFormat(AppSession session);

    /**
     * Return an array of AppDisplayFormats that are known to this AppDataType
    <PRE>
    As a convenience, default formats that are associated with AppTypeDescriptors are also returned.
    </PRE>
     * @return An array of AppDisplayFormats.
     */
    AppDisplayFormat[] getDisplayFormats();

    /**
     * Test if this is a valid value of this data type
    <PRE>
    Check that this is a valid value for this primitive and
    that the length is not longer than attr's max length if set
    that any validation done on the attribute such as generex is met.
    </PRE>
     * @param session The session to get the format from
     * @param attr The the AppAttributeInfo that provides attribute related data such as max length.
     * @param value     the value to validate
     * @exception java.lang.RuntimeException if there is a data conversion error.
     */
    void validate(AppSession session, AppAttributeInfo attr, Object value) throws RuntimeException;

    /**
     * return the java class that represents this type of object.
     * @return A Class or null if none exists.
     */
    Class getJavaType();

}
