/*
 * Holds the int tags that mark marshalled data. Of these, the shown code uses only mgZip:
 * AppMarshalHelper writes it as the first four bytes of each zipped buffer and rejects any buffer
 * whose first four bytes differ.
 */
package com.hp.ifc.util.marshal;

//------------------------------------------------------------------------------
/**
* A class that contains magic numbers.
* @version $Revision: 2 $
*/
//------------------------------------------------------------------------------
final class AppMagic {

public static final String REVISION = "$Revision: 2 $";


//------------------------------------------------------------------------------
// MAGICS
//------------------------------------------------------------------------------

static final int mgMarshaller				= 0x663C3CEF;
/**
 * Changing this value makes data zipped before the change unreadable, because unzip compares the
 * header against it.
 */
static final int mgZip						= 0x663C3CF0;
static final int mgMap						= 0x663C3CF1;
static final int mgVector					= 0x663C3CF2;
static final int mgWhere					= 0x663C3CF3;
static final int mgIdSet					= 0x663C3CF4;
static final int mgQuery					= 0x663C3CF5;
static final int mgAttributeSelection		= 0x663C3CF6;
static final int mgAttributeValues			= 0x663C3CF7;
static final int mgEntityData				= 0x663C3CF8;


static final int mgRecordset				= 0x663C3D00;
static final int mgPersistStream			= 0x663C3D01;

}
/*End of file*/
