package com.hp.ifc.rep.rules.actions;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;

/**
 * Class AppRuleActionRefInfo, a reference from a rule to an action
 */

public class AppRuleActionRefInfo extends AppAbstractInfo 
implements Cloneable
{
  /**
   * Version written by save. load accepts 1 and 2.
   */
  private static final int CLASSVERSION = 2;
        
  // member variables - data persistence
  protected String      _sName;
  protected AppOID      _iActionID;
  protected int         _iActionType = 0;
	private boolean	    _bBlocked = false;	
	private boolean			_showWarning = false;
	/**
	 * Stays -1 until a sort order is given.
	 */
	protected int         _iSortOrder = -1;  

  public static final String REVISION="$Revision: 4 $";
  
  /**
   * Constructor - used by persistence subsystem
   */
  public AppRuleActionRefInfo()
  {
		super();
    setNewID();
    _sName = null;
    _iActionID = null;
  }

  /**
   * Constructor
   * @param name reference name
   * @param actionID AppOID of the action
   * @param type action type
   * @param showWarning true to show a warning before running
   * @param blocked true if blocked
   * @param sortOrder sort order
   */
  public AppRuleActionRefInfo(String name, AppOID actionID, int type, boolean showWarning, boolean blocked, int sortOrder)
  {
    this(null, name, actionID, type, showWarning, blocked, sortOrder);
  }


  /**
   * Constructor
   * @param id AppOID, a new one is created if null
   * @param name reference name
   * @param actionID AppOID of the action
   * @param type action type
   * @param showWarning true to show a warning before running
   * @param blocked true if blocked
   * @param sortOrder sort order
   */
  public AppRuleActionRefInfo(AppOID id, String name, AppOID actionID, int type, boolean showWarning, boolean blocked, int sortOrder)
  {
		// A null id gets a fresh OID.
		super.setID((id==null)?AppOIDFactory.create():id);
    _sName 		= name;
    _iActionID = actionID;
    _iActionType = type;
		_showWarning = showWarning;
    _bBlocked = blocked;
    _iSortOrder = sortOrder;
  }

  /**
   * Implementation of IAppStreamable.load 
   * @param in data stream to load the object from
   */
   public void load(IAppDataStream in)
   {
    	super.load(in);

  	  /**  Load based on version   */
      int iClassVersion = in.readInt();
      // Versions above CLASSVERSION are rejected.
      if ((iClassVersion < 1) || (iClassVersion > CLASSVERSION))
        throw new AppClassVersionException();

      /** persistent members      */
      _sName = AppStreamer.readString(in);
      // Fields are read in the order save writes them. showWarning comes last because only version
      // 2 streams carry it.
      _iActionID = AppStreamer.readOID(in);
      _iActionType = in.readInt();
      _bBlocked = in.readBoolean();
      _iSortOrder = in.readInt();
      
      // Version 1 streams lack the flag, so it keeps its current value, which is false on a
      // freshly built object.
      if (iClassVersion > 1) {
      	_showWarning = in.readBoolean();
      }
   }
   
  /**
   * Implementation of IAppStreamable.save
   * @param out data stream to save the object to
   */
   public void save(IAppDataStream out)
   {
    super.save(out);
    
	  // Always writes the version 2 layout, including showWarning.
	  out.writeInt(CLASSVERSION);
	  
	  /**             persistent members             */
		AppStreamer.writeString(out, _sName);
    AppStreamer.writeOID(out, _iActionID);
	  out.writeInt(_iActionType);
    out.writeBoolean(_bBlocked);
	  out.writeInt(_iSortOrder);
	  out.writeBoolean(_showWarning);
   }

   /**
   * getName
   * @return name
   */
  public String getName()
  {
  	return _sName;
  }

  /**
   * getActionID
   * @return AppOID - action ID
   */
  public AppOID getActionID()
  {
  	return _iActionID;
  }

  /**
   * getActionInfo
   * @return the referenced action
   */
  public IAppActionInfo getActionInfo()
  {
    // Looked up from the stored action ID on every call.
    return AppActions.getAction(_iActionID);
  }

	/** 
   * getType
   * @return type
   */
  public int getType()
  {
  	return _iActionType;
  }
		
	/**
	* showWarning
	* @return boolean - True if should show warning dialog before running
	*/
	public boolean showWarning()
	{
		return _showWarning;
	}

	/**
   * getBlocked
   * @return blocked
   */
  public boolean getBlocked()
  {
  	return _bBlocked;
  }

   /**
   * getSortOrder
   * @return sort order
   */
  public int getSortOrder()
  {
  	return _iSortOrder;
  }

  /**
   * Override Object.clone
   * @return clone of this object
   */
  public Object clone() throws CloneNotSupportedException
  {
  	AppRuleActionRefInfo newObj = (AppRuleActionRefInfo) super.clone();
  
  	// clone data members
  	newObj._sName = _sName;
  	// The action ID is shared, so the copy refers to the same action.
  	newObj._iActionID = _iActionID;
  	newObj._iActionType = _iActionType;
		newObj._showWarning = _showWarning;
  	newObj._bBlocked = _bBlocked;
  	newObj._iSortOrder = _iSortOrder;
		// The copy gets a fresh ID of its own.
		newObj.setID(AppOIDFactory.create());

  	return newObj;
  }

  /**
   * setName
   * @param name string
   */
  public void setName(String name)
  {
  	_sName = name;
  }

  /**
   * setActionID
   * @param action AppOID of the action
   */
  public void setActionID(AppOID action)
  {
  	_iActionID = action;
  }

  /**
   * setType
   * @param type int
   */
  public void setType(int type)
  {
  	_iActionType = type;
  }

	/**
	* setShowWarning
	* @param showIt -- true to show warning dialog before executing
	*/
	public void setShowWarning(boolean showIt)
	{
		_showWarning = showIt;
	}

	/**
   * setBlocked
   * @param blocked bool
   */
  public void setBlocked(boolean blocked)
  {
  	_bBlocked = blocked;
  }

   /**
   * setSortOrder
   * @param sortOrder
   */
  public void setSortOrder(int sortOrder)
  {
  	_iSortOrder = sortOrder;
  }

  /**
   * Override Object.toString 
   * @return String representation of this object
   */
  public String toString()
  {
    return _sName;
  }

  public String toStringEx()
  {
    // An unknown type appends "null" because the type enum returns null for it.
    return _sName + 
    	        " (" + AppRuleActionTypeEnum.toString(_iActionType) + ")";
  }
}
