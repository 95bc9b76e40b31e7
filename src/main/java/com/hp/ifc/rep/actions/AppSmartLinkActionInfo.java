/*
 * Describes a link action whose parameters are filled from a selected entity's attribute values
 * and turned into one string. getParameterString walks the parameter array in order and joins each
 * parameter's pre-text, resolved value and post-text. getValueAsString and getValue resolve an
 * attribute path first from the in-memory entity, then by reopening the entity or by opening the
 * related entity through the session. load and save must stay in step: base data, then version 1,
 * then the application ID as a long, then the parameter array through AppStreamer.
 */
package com.hp.ifc.rep.actions;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.rscman.AppResourceManager;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

public class AppSmartLinkActionInfo extends AppAbstractActionInfo 
{

	//=========================================================================

  public static final String REVISION = "$Revision: 31 $";
	/**
	 * Returned unchanged by getCommandID.
	 */
	private static final String commandID = "ActionsSmartLink";
	private static final String iconName = "SmartAction";
	private static final String actionClassName = "com.hp.ifc.ui.cmd.ActionsSmartLink";
  /**
   * Built once when the class is loaded, from the user folder path with "applications.dat"
   * appended, and shared by every caller of getResourcesApplications.
   */
  private static final AppResourceManager rsApplications = 
    AppResourceManager.get(AppSystem.getUserFolder() + "applications.dat");


	//=========================================================================
	
	private AppOID applicationID;
	/**
	 * Array order is the order the pieces appear in the parameter string. May be null, which
	 * getParameterString and toString treat as no parameters.
	 */
	private AppSmartLinkParameterInfo[] parameters;


  //=========================================================================

	//AppSmartLinkActionInfo(ID, mandatory, entityInfoID, caption, applicationID, parameterInfo)=========	
	public AppSmartLinkActionInfo(
		long id,
		boolean mandatoryFlag,
		long entityInfoID,
		String caption,
		long applicationID, 
		AppSmartLinkParameterInfo[] parameters){
			
		super(id, mandatoryFlag, entityInfoID, caption);
		// The raw long is wrapped here, while the parameters array is kept by reference rather
		// than copied.
		this.applicationID = new AppOID(applicationID);
		this.parameters = parameters;
	}
	
	//=========================================================================

	public AppSmartLinkActionInfo(){}

	//=========================================================================
	
	public void load(IAppDataStream stream) {
		
		// The base state comes first so the stream layout matches save.
		super.load(stream);

		int version = stream.readInt();
		// Only version 1 is read; any other value throws, so a format change needs this check and
		// the constant in save changed together.
		if (version != 1) throw new AppClassVersionException();

		this.applicationID = new AppOID (stream.readLong());
		// The cast relies on the stream holding what save wrote for the parameters, an array of
		// AppSmartLinkParameterInfo or null.
		this.parameters = (AppSmartLinkParameterInfo[])AppStreamer.readValue(stream);
	}
	
	//=========================================================================

	public void save(IAppDataStream stream) {
		
		super.save(stream);
		stream.writeInt(1); // version
		// applicationID is null after the no-argument constructor until load or setApplicationID
		// runs, and save dereferences it here.
		stream.writeLong(this.applicationID.longValue());
		AppStreamer.writeValue(stream,this.parameters);
	}
	
	//=========================================================================

  public static AppResourceManager getResourcesApplications()
  {
    return rsApplications;
  }

  //=========================================================================
  
  public int getType()
  {
    // Fixed type code reported for this action kind.
    return 2;
  }


	public String getCommandID() {
		return commandID;
	}

  	public String getIconName() {
		return iconName;
	}

 	public IAppCommand getCommand() {
		// Delegates to the inherited getCommand(String) with the fixed command class name.
		return getCommand(actionClassName);
	}
	
	//=========================================================================

	public AppSmartLinkParameterInfo[] getParameters(){
		return parameters;
	}

	//=========================================================================

	public AppOID getApplicationID(){
		return applicationID;
	}

    //=========================================================================

  public boolean isEnabled(IAppEntity entity)
  {
    // The checks short-circuit, so getID and getHome are never called on a null entity.
    return   entity != null    // an entity has been selected .....
          && entity.getID() != null    // parameter entity has been set
          && entity.getHome().viewAllowed();  // read operation is allowed
  }

	//=========================================================================

	public void setParameters(AppSmartLinkParameterInfo[] parameters){
		this.parameters = parameters;
	}

	//=========================================================================

	public void setApplicationID(AppOID oid){
		this.applicationID = oid;
	}

	//=========================================================================

    public static AppAttributeSelection getAttributeSelection(){
		
    		// Starts from the base action's selection and adds the nested selections this action
    		// needs.
    		AppAttributeSelection select = AppAbstractActionInfo.getAttributeSelection();
		AppAttributeSelection apsSel;

		// Three attribute IDs are grouped into a nested selection stored under key 416364.
		apsSel = new AppAttributeSelection();
		apsSel.putValue(21L);	
     		apsSel.putValue(415969L); 
		apsSel.putValue(415980L); 

		select.putValue(416364L, apsSel);
	        // Nesting the parameter selection means that loading an action with this selection
	        // also brings in its parameters' fields.
	        select.putValue(416495L, AppSmartLinkParameterInfo.getAttributeSelection());

		return select;
	}

	//=========================================================================

	public String getParameterString(){
		// Uses whatever entity was last given as the parameter entity, so the result changes with
		// the current selection.
		return AppSmartLinkActionInfo.getParameterString(getParameters(),getParamEntity());
	}

	//=========================================================================

	public static String getParameterString(AppSmartLinkParameterInfo[] parameters, IAppEntity entity){
		
    		String result = "";
    		// With no entity there are no values to read, so each parameter's toString is joined
    		// with no separator, giving for example "id=[Name]&" for pre-text "id=", one attribute
    		// and post-text "&".
    		if (entity==null){
    			if (parameters!=null)
    				for (int i=0;i<parameters.length;i++)
					result+=parameters[i].toString();
    			return result;
    		}
    		if (parameters!=null)
    			for (int i=0;i<parameters.length;i++){
			    AppOID[] attribute = parameters[i].getAttribute();
			    // A parameter with no usable attribute path contributes an empty value but keeps
			    // its texts.
			    String value = (attribute!=null &&attribute.length>0) ? AppSmartLinkActionInfo.getValueAsString(entity,attribute) : ""; 
			    // A null value still emits pre-text and post-text with nothing between them. Null
			    // texts count as empty, so pre "id=", value "42" and null post-text give "id=42".
			    if (value==null)
			   	result+=((parameters[i].getPreText()!=null)?parameters[i].getPreText():"")+
			   	        ((parameters[i].getPostText()!=null)?parameters[i].getPostText():"");
			    else
				result += ((parameters[i].getPreText()!=null)?parameters[i].getPreText():"")+
					  value+
				          ((parameters[i].getPostText()!=null)?parameters[i].getPostText():"");
			}
			return result;
	}

	//=========================================================================

	public static String getValueAsString(IAppEntity entity, AppOID[] attribute){

		String result = null;

		if (entity!=null && attribute!=null){
			// The in-memory entity is tried first; a non-null result ends the lookup.
			if ((result=entity.getValueAsString(attribute))!=null)
				return result;
			else{
				      // If the path is already in the entity's selection, it was loaded and is
				      // empty. Reopening would load the same data again and could recurse forever.
				      if (entity.getSelection().indexOf(attribute)>-1) 
				      		return null; //no attribute do not try or you will loop forever
				      // For a single attribute on an entity whose state is not 0 and whose info is
				      // not detail-only, the entity is reopened by ID with just that attribute
				      // selected.
				      if (attribute.length==1 && entity.getEntityState()!=0  && !entity.getEntityInfo().isOnlyDetail())
				      { //look in database 
				      		AppAttributeSelection sel = new AppAttributeSelection();
						sel.putValue(attribute);
						return entity.getHome().open(entity.getID(),sel).getValueAsString(attribute);
				      }
				      else
				       	if (attribute.length>1){ // attribute path
						// A longer path needs its first step to point to another entity type, or
						// the method falls through to null.
						AppAttributeInfo info = AppObjectModel.getAttributeInfo(attribute[0]);
						if (info!=null && info.getEntityToInfo()!=null){
							// A null sub-OID means no related entity is set, so the result is
							// null.
							AppOID oid = entity.getSubOID(attribute[0].longValue());
							if (oid!=null){
								// The first step is removed, so path [a, b, c] continues on the
								// related entity as [b, c].
								AppOID[] oids = new AppOID[attribute.length-1];
								for (int i=0;i<oids.length;i++)
									oids[i]=attribute[i+1];
								// A dependent related entity is taken in memory and resolved
								// recursively. Otherwise it is opened through the session's home
								// for the target type with the remaining path selected.
								if (info.isDependent()){
									IAppEntity ent = entity.getValueAsEntity(attribute[0].longValue());
									return getValueAsString(ent,oids);
								}
								
								AppAttributeSelection sel = new AppAttributeSelection();
								sel.putValue(oids);
								return entity.getSession()
									     .getEntityHome(info.getEntityToInfo().getID())
                  										.open(oid,sel)
                  										.getValueAsString(oids);
							}
						}
					}
			}
		}
		// Reached for null input and for every case the branches above do not handle.
		return null;
	}

	//=========================================================================

	public static Object getValue(IAppEntity entity, AppOID[] attribute){

		// Same lookup order as getValueAsString, but returns the raw value object.
		Object value = null;

		if (entity!=null && attribute!=null)
		{
      // request value as object first
		  value = entity.getValue(attribute);

      if (value != null)
        return value;
			else{
				      if (entity.getSelection().indexOf(attribute)>-1) 
				      		return null; //no attribute do not try or you will loop forever
				      // Unlike getValueAsString, this database branch does not check isOnlyDetail.
				      if (attribute.length==1 && entity.getEntityState()!=0)
				      { //look in database 
				      		AppAttributeSelection sel = new AppAttributeSelection();
						sel.putValue(attribute);
						return entity.getHome().open(entity.getID(),sel).getValue(attribute);
				      }
				      else
				       	if (attribute.length>1){ // attribute path
						AppAttributeInfo info = AppObjectModel.getAttributeInfo(attribute[0]);
						if (info!=null && info.getEntityToInfo()!=null){
							AppOID oid = entity.getSubOID(attribute[0].longValue());
							if (oid!=null){
								AppOID[] oids = new AppOID[attribute.length-1];
								for (int i=0;i<oids.length;i++)
									oids[i]=attribute[i+1];
								if (info.isDependent()){
									IAppEntity ent = entity.getValueAsEntity(attribute[0].longValue());
									return getValue(ent,oids);
								}
								
								AppAttributeSelection sel = new AppAttributeSelection();
								sel.putValue(oids);
								return entity.getSession()
									     .getEntityHome(info.getEntityToInfo().getID())
                  										.open(oid,sel)
                  										.getValue(oids);
							}
						}
					}
			}
		}
		return null;
	}


	//=========================================================================

	public String toString(AppSession session) {

		// The base text is followed directly by the parameters joined with "; ". Parameters "a"
		// and "b" give the base text then "a; b", with no separator before the first one.
		StringBuffer buffer = new StringBuffer();

		buffer.append (super.toString(session));	

		if (parameters != null && parameters.length > 0)
		{
			for (int i = 0; i < parameters.length; i++)
			{
				if (i > 0)
					buffer.append("; ");

				buffer.append (parameters[i].toString());
			}
		}

		return buffer.toString();
	}

} // end of class
