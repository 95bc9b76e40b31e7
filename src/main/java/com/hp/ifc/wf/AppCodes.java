package com.hp.ifc.wf;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

/**
 * Class to manage the generic code tables.
 * <p>
 * A code has a text, an ID and optionally an ordering and icon. A code type is defined by 
 * a pointer to a table.
 * We only support table codes where the key is a number and has a label field. If the code type has also an ordering field then it is an ordered code.
 * <p>
 */
public final class  AppCodes
{
	
	private AppAttributeSelection asDefault;

    /** Revision string */
	public final static String REVISION = "$Revision: 5 $";
	
	// utility class instantiating is not allowed.
	private AppCodes(){
	}
	
	/**<p>Check if the property is an ordered code.<p>
	 * An ordered code is an OID attribute pointing to a code table that has an ordering attribute,
	 * see AppEntityInfo.getOrderingAttributeID()
	 * @param t The property info retrieved by the appln. model of the code property
	 * @return true if the code is also an ordered list
	 */
	public static boolean isOrderedCode(AppAttributeInfo t)
	{
		boolean bRetVal = false;

		if ( t == null) return false;

		// Only attributes of this system type can be ordered codes; every other type gives false.
		if (t.getSystemType() == 372965377L )
		{
			AppEntityInfo ei = t.getEntityToInfo();
			// Both are required: the target must be a code table and must have an ordering
			// attribute.
			bRetVal = ei.isCode() && (ei.getOrderingAttributeID() != null);
		}
		return bRetVal;
	}


	/**<p>Retrieves all codes for a given code-attribute id.<p>
	 * This methods uses the ApplnModel to find out what table is related to the code  and creates a list with all available codes in that table.
	 * In order to retrieve the codes the Load method is used.
	 * @param session the session to the repository and is used for interacting with the repository
	 * @param codeProperty the Attribute of the code  which list will be retrieved
	 * @return a list of Codes. Returns null without session, attribute or codes
	 */
	public static Code[] getCodes(AppSession session, AppAttributeInfo codeProperty ) {
		
		Code[] codeList=null;
		Code code;
		
		if (session==null || codeProperty ==null ) return null;
		AppField fKeyID ;
		AppField fText ;
		AppField fIcon;// Optional, it's if the table has this field as icon
		AppField fOrdering; // Optional

		AppEntityInfo et = codeProperty.getEntityToInfo();
		boolean bOrdered = isOrderedCode(codeProperty);
		AppAttributeSelection as = new AppAttributeSelection();

		// The selection order fixes the field positions read below: key, text, icon, then
		// ordering. Do not reorder.
		as.putValue(et.getPrimaryKeyID());
		as.putValue(et.getDefaultShowAttributeID());
		as.putValue(et.getIconAttributeID());
		as.putValue(et.getOrderingAttributeID());

		// An empty where clause loads every row of the code table.
		AppWhere wh = new AppWhere();

		AppList al=null;
		int nCount=0;
		AppEntityHome ctHome = session.getEntityHome(et.getID());

		AppRecordset rs = ctHome.load(as, wh);
		AppField[] fields = rs.getFields();
		
		int pos=0;
		
		fKeyID 				= fields[pos++];
		fText  				= fields[pos++];
		fIcon  				= fields[pos++];
		// The ordering field is taken only for ordered codes; otherwise fOrdering stays null and
		// is never read.
		fOrdering 	= ( bOrdered ? fields[pos++] :  null );
		
		nCount = rs.getRecordCount();
		al = new AppList(nCount);
		
		// With zero rows codeList stays null, so callers get null rather than an empty array.
		if ( nCount > 0 )
		{
			rs.moveFirst();
			while ( !rs.getEOF() )
			{
				// Skip codes without a text
				if (fText.getString() != null && fText.getString().length() > 0) {
					// Unordered codes get ordering -1; the key is read as a long and wrapped in an
					// AppOID.
					code = new Code(fText.getString(), new AppOID(fKeyID.getLong()),fIcon.getString(),bOrdered ? fOrdering.getInt() : -1 ) ;
					al.addItem(code);
				}
				rs.moveNext();
			}
			codeList= (Code[]) al.getAllItems(Code.class);
		}

		return codeList;
		
			
	}
	
	
	/**<p>Retrieves a single code for a given code ID.<p>
	* This methods uses the ApplnModel to find out what table is related to the code and loads the row with the requested ID.
	* @param session the session to the repository and is used for interacting with the repository
	* @param codeMetaInfo the Attribute of the code
	* @param codeID the id of the single code which will be retrieved
	* @return a code (Code) . Returns null without session, attribute or a valid key.
	*/
	public static Code getCode(AppSession session, AppAttributeInfo codeMetaInfo,AppOID codeID ) {
		
		Code code=null;

		if (session==null || codeMetaInfo==null || codeID ==null ) return null;
		AppField fKeyID ;
		AppField fText ;
		AppField fIcon;// Optional, it's if the table has this field as icon
		AppField fOrdering ;// Optional
		
		AppEntityInfo eiTable = codeMetaInfo.getEntityToInfo();
		if (eiTable == null)
			return code;
		
		boolean bOrdered = isOrderedCode(codeMetaInfo);
		AppAttributeSelection as = new AppAttributeSelection();
		
		as.putValue(eiTable.getPrimaryKeyID());
		as.putValue(eiTable.getDefaultShowAttributeID());
		as.putValue(eiTable.getIconAttributeID());
		as.putValue(eiTable.getOrderingAttributeID());
				
		AppWhere wh = new AppWhere();
		// Restricts the load to the row whose primary key equals codeID.
		wh.putValue(1, new AppCriterium(eiTable.getPrimaryKeyID().longValue(), codeID));		
	
		AppEntityHome ctHome =session.getEntityHome(eiTable.getID());
		
		AppRecordset rs = ctHome.load(as, wh);
		int pos=0;
		
		AppField fields[] = rs.getFields();
			
		fKeyID 	 = fields[pos++];
		fText  	 = fields[pos++];
		fIcon  	 = fields[pos++];   
		fOrdering = ( bOrdered ? fields[pos++] :  null );
		
		// With no matching row the method returns null; otherwise only the first row is used, and
		// unlike getCodes an empty text is kept.
		if (rs.getRecordCount()> 0 ) {
		rs.moveFirst();     				
		code=new Code(fText.getString(), new AppOID(fKeyID.getLong()), fIcon.getString(), bOrdered ? fOrdering.getInt() : -1) ;			
		}
		return code;		
			
	}
	
	/**<p>Class Code use in order to store codes (for code source fields).<p>
	 * This class is meant to keep the lists in memory.
	 * The lists are created based on the Appln. Model.
	 */
	public final static class Code {

		/**
		 * All fields are final and set once by the package-private constructor, so a Code never
		 * changes after creation.
		 */
		final private String text;
		final private AppOID id;
		final private String iconName;
		final private int ordering;
		
		/**
		 * Constructs a code.
		 * @param text the text from the Table that is stored in 'Short Description' field
		 * @param id the ID of the row in the table related to the text
		 * @param ordering the ordering field from the table
		 * @param iconName the name of the icon
		 */
		Code(String text, AppOID id, String iconName, int ordering) {

			this.text = text;
			this.id = id;
			this.iconName = iconName;
			this.ordering = ordering;
		}
		
		/**
		 * Returns the text of the code.
		 * @return the text
		 */
		public String getText()
		{
			return this.text;
		}
		
		/**
		 * Returns the AppOID of the code.
		 * @return the AppOID
		 */
		public AppOID getID()
		{ 
			return this.id;
		}
		
		/**
		 * Returns the ordering of the code.
		 * @return the ordering
		 */
		public int getOrdering()
		{
			return this.ordering;
		}
		
		/**
		 * Gets the name of the Icon used to represent code (only an icon not small image)
		 * @return the iconName
		 */
		public String getIconName()
		{
			return this.iconName;
		}
	}

}
