package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.actions.IAppCommand;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

/**
 * AppAbstractRuleActionInfo class is the implementation of a rule action info
 *  <br><b>PACKAGES:</b> rule 
 *  <br><b>THREAD-SAFE:</b> no 
*/

public abstract class AppAbstractRuleActionInfo extends AppAbstractInfo 
implements IAppActionInfo, Cloneable
{
  /** Members relating to IAppActionInfo    */
  private String      _name = null;

	/**
	 * isEnabled returns the inverse of this flag, and setDisabled writes it.
	 */
	private boolean	    _blocked = false;
	
  /** Members for getParamEntity() */
  private transient IAppEntity  _entity = null;
  
  public static final String REVISION="$Revision: 13 $";
  
  public AppAbstractRuleActionInfo()
  {
  	super();
  }
  
  /**
   * Constructor
   * @param name action name
   * @param blocked true if the action is blocked
   */
  public AppAbstractRuleActionInfo(String name, boolean blocked)
  {
  	// No ID is assigned here, unlike the constructor that takes one.
  	this();
  	_name = name;
  	_blocked = blocked;
  }
  
  /**
   * Constructor
   * @param id AppOID, a new one is created if null
   * @param name action name
   * @param blocked true if the action is blocked
   */
  public AppAbstractRuleActionInfo(AppOID id, String name, boolean blocked)
  {
  	this();
  	// A null id gets a fresh OID.
  	super.setID((id == null) ? AppOIDFactory.create() : id);
  	_name = name;
  	_blocked = blocked;
  }

  /**
   * Implementation of IAppStreamable.load 
   * @param in data stream to load the object from
   */
   public void load(IAppDataStream in)
   {
     super.load(in);
     // Only version 1 is accepted. save writes 1, so both must change together.
     int iClassVersion = in.readInt();
     if(iClassVersion!=1)
     {
       throw new AppClassVersionException();
     }
     
     // Name, then blocked flag, matching the order save writes them. The parameter entity is
     // transient and is never streamed.
     _name = AppStreamer.readString(in);
     _blocked = in.readBoolean();
   }
   
  /**
   * Implementation of IAppStreamable.save
   * @param out data stream to save the object to
   */
   public void save(IAppDataStream out)
   {
     super.save(out);
	   out.writeInt(1);
	   
	   AppStreamer.writeString(out, _name);
	   out.writeBoolean(_blocked);
   }   
   
   
  /**
   * Override Object.clone
   * @return clone of this object
   */
  public Object clone() throws CloneNotSupportedException
  {
  	// The name string and the entity are shared with the copy, not duplicated.
  	AppAbstractRuleActionInfo newObj = (AppAbstractRuleActionInfo) super.clone();

  	// clone data members
  	newObj._name = _name;
  	newObj._blocked = _blocked;
	newObj._entity = _entity;
	// The copy gets a fresh ID so it is not identified with the original.
	newObj.setID(AppOIDFactory.create());	

  	return newObj;
  }

   /**
   * Implementation of IAppActionInfo.getName
   * @return name
   */
  public String getName()
  {
  	return _name;
  }
  
   /**
   * Implementation of IAppActionInfo.isEnabled
   * @return enabled
   */
  public boolean isEnabled()
  {
  	return !_blocked;
  }
  
   /**
   * getBlocked
   * @return blocked
   */
  public boolean getBlocked()
  {
  	return _blocked;
  }
  
  /**
   * setName
   * @param name string
   */
  public void setName(String name)
  {
  	this._name = name;
  }
	
  /**
   * setDisabled
   * @param disabled bool
   */
  public void setDisabled(boolean disabled)
  {
  	this._blocked = disabled;
  }
	
   /**
   * Implementation of IAppActionInfo.getParamEntity
   * @return entity
   @ see com.hp.ifc.wf.IAppEntity
   */
  public IAppEntity getParamEntity()
  {
  	// Set only through setParamEntity. After clone, both objects refer to the same entity.
  	return _entity;
  }
  
   /**
   * setParamEntity
   * @param entity
   @ see com.hp.ifc.wf.IAppEntity
   */
  public void setParamEntity( IAppEntity entity )
  {
    _entity = entity;
  }
  
  /**
   * Override Object.toString 
   * @return String representation of this object
   */
  public String toString()
  {
  	return getName();
  }
  
    /**
   * Implementation of IAppActionInfo.toStringEx().  Shows the action and selected entity.
   * @return String representation of this object
   */
  public String toStringEx()
  {
  	String str="";
  	// A missing entity or entity info raises NullPointerException. That selects the shorter form,
  	// without the Action: prefix and the entity name.
  	try {
  		String temp= " Entity: ";
    	temp += _entity.getEntityInfo().getName();
    	str = " Action: " + getName() + " (" + AppRuleActionTypeEnum.toString(getType()) +")" + temp;
  	} catch (NullPointerException e) {
  		str = getName() + " (" + AppRuleActionTypeEnum.toString(getType()) +")" ;
  	}
  	return str;
  }
	
	
   	/**
	* Implementation of IAppActionInfo.toString(session).
	* @return name and type of the action
	*/
   	public String toString(AppSession session)
   	{
   		return getName() + " (" + AppRuleActionTypeEnum.toString(getType()) +") " ;
   	}
  
  abstract public int getType();
  
  /** IAppActionInfo Interface Methods   */
  public boolean isEnabled(IAppEntity  entity)
  	{
  		// Every entity is accepted.
  		return true;
  	}
  	
  	/** 
  	* IAppActionInfo Interface Method - getCommand returns the IAppCommand object
  	* @see com.hp.ifc.rep.actions.AppCommand
  	*/
  	public IAppCommand getCommand()
  	{
  	  return null;
  	}
  	
  	/** 
  	* IAppActionInfo Interface Method - getCommandID returns the Command ID
  	* @see com.hp.ifc.rep.actions.AppCommand
  	*/
  	public String getCommandID()
  	{
  	  return null;
  	}
  	
  	/** 
  	* IAppActionInfo Interface Method - getIconName returns the name of the Action's icon
  	* @see com.hp.ifc.rep.actions.AppCommand
  	*/
  	public String getIconName()
  	{
  	  return null;
  	}
  	
  	/** 
  	* IAppActionInfo Interface Method - getEntityID returns the Entity ID
  	*/
  	public AppOID getEntityID()
  	{
  		// A new zero OID is returned on each call.
  		return new AppOID(0L);
  	}
  	
  	/** 
  	* IAppActionInfo Interface Method - getEntityInfo returns the IAppEntityInfo
  	* @see com.hp.ifc.rep.AppEntityInfo
  	*/
  	public AppEntityInfo getEntityInfo()
  	{
  		return AppObjectModel.getEntityInfo(new AppOID(0L));
  	}
  	
  	/**
  	* IAppActionInfo Interface Method - ignores the parent control
  	*/
  	public void setParamParentControl(Object control) {}
  	
	
	  /**
  	* IAppActionInfo Interface Method - there is no parent control
  	*/
  	public Object getParamParentControl()
    {
      return null;
    }
}
