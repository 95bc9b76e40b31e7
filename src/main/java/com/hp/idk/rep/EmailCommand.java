/*
 * Controls which fields of an email command record can be edited, based on which fixed command the
 * record is, found by comparing its ID with the EmailCommandEnum constants. initialize sets the
 * baseline enabled and read-only states once. The getters registered in register then re-derive
 * the states of dependent fields each time their own field is read, so reading a value changes the
 * record's properties. getSendConfirmation reads the enabled state that initialize sets. For the
 * list command, the access levels that can be chosen are narrowed.
 */
package com.hp.idk.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.SpecificGet;
import com.hp.ifc.wf.SpecificGetWhere;

/**
 * The EmailCommand entity is used to define pre-processing options for manipulating
 * inbound emails.
 */
public class EmailCommand extends Entity
{
public static final String REVISION = "$Revision: 6 $";

	/**
	 * see AppEntity
	 */
	public void register()
	{
		super.register();
		
		this.registerSpecificGet(
            281484302352387L,
			new SpecificGet()
			{
				public Object get()
				{
					return getSendConfirmation();
				}
			}
		);
		
		this.registerSpecificGet(
            281484296913213L,
			new SpecificGet()
			{
				public Object get()
				{
					return getAddHistoryline();
				}
			}
		);
		
		this.registerSpecificGet(
            281484285050885L,
			new SpecificGet()
			{
				public Object get()
				{
					return getAccessLevel();
				}
			}
		);
		
		this.registerSpecificGetWhere(
            281484285050885L,
			new SpecificGetWhere()
			{
				public void get(AppWhere where)
				{
					getWhereAccessLevel(where);
				}
			}
		);
		
	}
		
	public void initialize()
	{
		super.initialize();
		
		// Records cannot be deleted, and two fields are read-only for every command.
		this.getProperties().setDeleteAllowed(false);
		this.getProperties().setReadOnly(new AppOID(281484265718063L), true);
		this.getProperties().setReadOnly(new AppOID(281484263424010L), true);
			
        // A record without an ID maps to -1, which matches no enum constant, so all four flags
        // below come out false.
        long id = (this.getID() == null ? -1 : this.getID().longValue());
        // Eight commands, including new and view, get the history line toggle; list and help are
        // the only constants left out.
        boolean addenable = ((id == EmailCommandEnum.ecAccepted) || (id == EmailCommandEnum.ecAddHistoryline) || (id == EmailCommandEnum.ecNew) || (id == EmailCommandEnum.ecRecall) || (id == EmailCommandEnum.ecRejected) || (id == EmailCommandEnum.ecRFI) || (id == EmailCommandEnum.ecUpdate) || (id == EmailCommandEnum.ecView));
        this.getProperties().setEnabled(new AppOID(281484296913213L),addenable);

        // Same set as above minus new and view.
        boolean restrictedEnable = ((id == EmailCommandEnum.ecAccepted) || (id == EmailCommandEnum.ecAddHistoryline) || (id == EmailCommandEnum.ecRecall) || (id == EmailCommandEnum.ecRejected) || (id == EmailCommandEnum.ecRFI) || (id == EmailCommandEnum.ecUpdate));
        this.getProperties().setEnabled(new AppOID(281484285050889L), restrictedEnable);
        
        // Adds new to the restricted set; view stays excluded, though getSendConfirmation treats
        // view specially.
        boolean sendConfirmEnable = ((id == EmailCommandEnum.ecAccepted) || (id == EmailCommandEnum.ecAddHistoryline) || (id == EmailCommandEnum.ecRecall) || (id == EmailCommandEnum.ecRejected) || (id == EmailCommandEnum.ecRFI) || (id == EmailCommandEnum.ecUpdate) || (id == EmailCommandEnum.ecNew));
        this.getProperties().setEnabled(new AppOID(281484302352387L), sendConfirmEnable);
        
        boolean otherEnable = ((id == EmailCommandEnum.ecAccepted) || (id == EmailCommandEnum.ecAddHistoryline) || (id == EmailCommandEnum.ecRecall) || (id == EmailCommandEnum.ecRejected) || (id == EmailCommandEnum.ecRFI) || (id == EmailCommandEnum.ecUpdate) || (id == EmailCommandEnum.ecNew));
        this.getProperties().setEnabled(new AppOID(281484296913216L), otherEnable);
	}
	
	private Object getSendConfirmation()
	{
		Object result = this.getObject(281484302352387L);
		
		// View counts even though initialize disables the field for it, so for view the dependent
		// field follows the stored value alone. For example, view with a stored true enables it,
		// while a null or non-Boolean value disables it for any command.
		boolean subToHistory = (this.getProperties().isEnabled(new AppOID(281484302352387L)) || (this.getID() != null && this.getID().longValue() == EmailCommandEnum.ecView));
		
		subToHistory = subToHistory && (result instanceof Boolean) && ((Boolean)result).booleanValue(); 
		
		this.getProperties().setEnabled(new AppOID(281484302222048L), subToHistory);
		
		return result;
	}
	
	private Object getAddHistoryline()
	{
		Object result = this.getObject(281484296913213L);
		
		
		// Null or a non-Boolean value counts as false, so the dependent field is then neither
		// required nor enabled.
		boolean subToHistory = (result instanceof Boolean) && ((Boolean)result).booleanValue(); 
		
		this.getProperties().setRequired(new AppOID(281484302222045L), subToHistory);
		this.getProperties().setEnabled(new AppOID(281484302222045L), subToHistory);
		
		return result;
	}
	
	
	/**
	 * 
	 * Restrict the access levels offered for the list command
	 *
	 * @param where The criteria to use for the get()
	 * @see com.hp.ifc.wf.AppEntity
	 */
	private void getWhereAccessLevel(AppWhere where)
	{
		// Only the list command is narrowed; for every other command the where is left unchanged.
		if(this.getID() != null && this.getID().longValue() == EmailCommandEnum.ecList )
		{
			//unrestricted access is not valid for listing people
            AppOID[] exPerson = new AppOID[] {new AppOID(EmailCommandAccessLevelEnum.alExistingPerson), 
											 new AppOID(EmailCommandAccessLevelEnum.alExistingPersonAccount), new AppOID(EmailCommandAccessLevelEnum.alUnavailable)};
			// force the where clause
			where.putValue(
				1, 
				new AppCriterium(21L, exPerson)
			);
		}
	}

	/**
    * <p>
    * <CODE>getWhereStatus</CODE> is overridden to additionally scope values to a single status.
    * </p>
    *
    * @param criteria The criteria to use for the get()
    * @see com.hp.ifc.wf.AppEntity
    */
   protected void getWhereStatus(AppWhere criteria)
   {
       super.getWhereStatus(criteria);

       // Adds a fixed status criterion on top of whatever the superclass put into the same where.
       criteria.putValue(
            1, 
            new AppCriterium(28L ,new AppOID(606535725L)));
   }		
	private Object getAccessLevel()
	{
		Object result = getObject(281484285050885L);

        // The stored value may be the referenced entity or just its OID; anything else, including
        // null, leaves accessID null and so turns reset off.
        AppOID accessID = null;
        if (result instanceof IAppEntity)
        {
            accessID =((IAppEntity)result).getID();
        }
        else if (result instanceof AppOID)
        {
            accessID = (AppOID)result;
        }
                
		long id = (this.getID() == null ? -1 : this.getID().longValue());
		boolean replaceEnable = ((id == EmailCommandEnum.ecAccepted) || (id == EmailCommandEnum.ecAddHistoryline) || (id == EmailCommandEnum.ecRecall) || (id == EmailCommandEnum.ecRejected) || (id == EmailCommandEnum.ecRFI) || (id == EmailCommandEnum.ecUpdate) || (id == EmailCommandEnum.ecView));
        // For example, update with alUnrestricted gives replace true and reset false; update with
        // alExistingPerson gives both true; list gives both false whatever the level.
        boolean resetEnable = replaceEnable && (accessID != null) && (accessID.longValue() != EmailCommandAccessLevelEnum.alUnrestricted );
        // Each flag is forced to FALSE before its field is disabled below, so a disabled flag
        // never keeps a true value.
        if (!resetEnable)
        {
            this.setValue(281484388073819L, Boolean.FALSE,false);
        }
        if (!replaceEnable)
        {
            this.setValue(281484388073816L, Boolean.FALSE,false);
        }
		this.getProperties().setEnabled(new AppOID(281484388073819L),resetEnable);
		this.getProperties().setEnabled(new AppOID(281484934775700L),resetEnable);
		this.getProperties().setEnabled(new AppOID(281484388073816L),replaceEnable);
        this.getProperties().setEnabled(new AppOID(281484934775703L),replaceEnable);
       
		return result;
	}
}
