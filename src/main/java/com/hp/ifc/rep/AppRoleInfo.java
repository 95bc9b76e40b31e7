/*
 * Holds one role's authorization data and answers permission questions for entity types, single
 * items and attributes. The data sits in hash tables keyed by entity id and folder id, so access
 * can depend on the folder an item sits in. The tables are persisted by save and load. A role is
 * built in two steps: merge folds included roles into this one, then initialize derives per-entity
 * totals, inherits grants down the folder tree and builds the folder id lists. Later, the
 * single-item checks combine the entity-level answer with folder, assignment, creator and status
 * rules, and query helpers add matching restrictions to where clauses.
 */
package com.hp.ifc.rep;

import com.hp.idk.rep.WFStatusHome;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.actions.IAppActionInfo;
import com.hp.ifc.rep.forms.AppFormInfo;
import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.views.IAppViewInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppLongList;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppMarshal;
import com.hp.ifc.util.marshal.AppQuery;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Every check first honours the NOAUTH compile flag and returns true when it is set. Entity-level
 * checks are then gates that the item-level overloads call before any folder or per-item rule.
 */
public final class AppRoleInfo extends com.hp.ifc.rep.AppAbstractInfo 	{

  // Attributes of an assignment
  public static final long attrAssignmentToPerson = 665649185L;
  /**
   * Like the person attribute above, this is the second step of a path: entity, then assignment
   * attribute, then this attribute on the assignment. checkAssignedToWorkgroup and
   * changeQueryForAuthorization follow this path.
   */
  public static final long attrAssignmentToWorkgroup = 665649183L;

  // Access granted to an attribute of an entity
  public static final int ATTR_HIDE = 0;
  /**
   * The levels are ordered and compared with < and >, so HIDE < VIEW < WRITE must stay in that
   * order; merge keeps the higher value of two roles.
   */
  public static final int ATTR_VIEW = 1;
  public static final int ATTR_WRITE = 2;

  /**
   * Form, action, view and template access, the default form, template and view, and the
   * define/customize flags are all read from this object.
   */
  private AppUIAccess uiAccess;
  /**
   * The key is built as "E" + entity id + "F" + folder id, with 0 for no folder; for example
   * entity 12 with no folder is "E12F0".
   */
  private AppHashTable htItemFolderAccess;  // <"E" entity "F" folder>, <AppItemFolderAccess>
  /**
   * Filled by initialize: one entry per entity that merges the grants of all that entity's folder
   * entries.
   */
  private AppHashTable htItemAccess;  // <AppOID entity>, <AppItemFolderAccess>
  /**
   * A missing entity or attribute counts as ATTR_WRITE (see getAttributeAccess), so only
   * restrictions need to be stored.
   */
  private AppHashTable htAttributeAccess; // <AppOID entity>, <AppHashTable entity><AppOID attribute, int access>

  /**
   * While initialize runs, each value is a Vector of folder ids; afterwards it is an AppOID[] in
   * which 0 stands for the entity's no-folder entry. The three tables below follow the same
   * pattern.
   */
  private AppHashTable htInsertFolders;              // <entity><AppOID>
  private AppHashTable htViewFolders;                // <entity><AppOID>
  private AppHashTable htAssignedToPersonFolders;    // <entity><AppOID>
  private AppHashTable htAssignedToWorkgroupFolders; // <entity><AppOID>


  // Transient attributes
  //---------------------
  private transient boolean bIgnoreAuthorizations = false; // if true then no checks for authorizations are made
  /**
   * Persisted. merge sets it when role id 2 is included or when any included role reports itself
   * as administrator.
   */
  private boolean bSystemAdministrator;
	/**
	 * A cache for getAccessAttributes. It is never saved, so it is rebuilt after load.
	 */
	private transient AppHashTable htAccessAttributes = new AppHashTable(); // Hashtable<EntityID><AppAttributeInfo>
	/**
	 * The ids of the roles to fold in. merge sets this to null, which marks the role as already
	 * merged.
	 */
	private transient AppLongList vRolesInclude;


  public static final String REVISION = "$Revision: 78 $";

  /**
   * Caches the AppOID Class object for the reflective lookup in isLicensedForThisEntity.
   */
  static Class appOIDClass;

	/**
	 * Creates empty tables so the role can be filled by addRoleToInclude, setItemFolderAccess and
	 * setAttributeAccess before merge.
	 */
	public AppRoleInfo(AppOID appoid)	{
    setID(appoid);
    uiAccess = new AppUIAccess();
    htItemFolderAccess = new AppHashTable();
    htItemAccess = new AppHashTable();
    htAttributeAccess = new AppHashTable();
    vRolesInclude = new AppLongList();
    htInsertFolders = new AppHashTable();
    htViewFolders = new AppHashTable();
    htAssignedToPersonFolders = new AppHashTable();
    htAssignedToWorkgroupFolders = new AppHashTable();
    bSystemAdministrator = false;
  }
  
	/**
	 * Leaves every field null; load is expected to fill them. vRolesInclude stays null, so merge
	 * returns at once for such a role.
	 */
	public AppRoleInfo() {
	}
	
  /**
   * Reads fields in exactly the order save writes them. Any change to one must be mirrored in the
   * other, or later fields will be read from the wrong bytes.
   */
  public void load(IAppDataStream appdatastream) {
    super.load(appdatastream);

    // Only format 1 is accepted; any other number aborts the load with AppClassVersionException.
    int iVersion = appdatastream.readInt();
    if(iVersion != 1)
      throw new AppClassVersionException();

    // Each table is replaced by a fresh instance before loading, so no entry survives from earlier
    // contents.
    uiAccess = new AppUIAccess();
    uiAccess.load(appdatastream);

    htItemFolderAccess = new AppHashTable();
    htItemFolderAccess.load(appdatastream);

    htItemAccess = new AppHashTable();
    htItemAccess.load(appdatastream);

    htAttributeAccess = new AppHashTable();
    htAttributeAccess.load(appdatastream);

    // The administrator flag sits between the attribute table and the folder lists in the stream.
    bSystemAdministrator = appdatastream.readBoolean();

    htInsertFolders = new AppHashTable();
    htInsertFolders.load(appdatastream);
    
    htViewFolders = new AppHashTable();
    htViewFolders.load(appdatastream);

    htAssignedToPersonFolders = new AppHashTable();
    htAssignedToPersonFolders.load(appdatastream);
    
    htAssignedToWorkgroupFolders = new AppHashTable();
    htAssignedToWorkgroupFolders.load(appdatastream);
  }

  /**
   * Writes the format number 1 and then every persisted table. The transient cache and the include
   * list are not written.
   */
  public void save(IAppDataStream appdatastream) {
    super.save(appdatastream);

    appdatastream.writeInt(1);

    uiAccess.save(appdatastream);
    htItemFolderAccess.save(appdatastream);
    htItemAccess.save(appdatastream);
    htAttributeAccess.save(appdatastream);
    appdatastream.writeBoolean(bSystemAdministrator);
    
    htInsertFolders.save(appdatastream);
    htViewFolders.save(appdatastream);
    htAssignedToPersonFolders.save(appdatastream);
    htAssignedToWorkgroupFolders.save(appdatastream);
  }

  public AppUIAccess getUIAccess() {
    return uiAccess;
  }

  /**
   * Checks run in this order: null gives false, then the licence, then administrator, then
   * abstract parents, then history lines, then non-authorizable types, then the role's overall
   * grants for the entity.
   */
  public boolean viewAllowed(AppEntityInfo appentityinfo) {
  	if(AppCompilerDirectives.NOAUTH) return true;

    if(appentityinfo == null)
      return false;
      
    if (!isLicensedForThisEntity(appentityinfo))
    	return false;
      
    if(isSystemAdministrator())
      return true;
      
    // For an abstract type that is not used in the designer and not authorizable, the answer is
    // true if any child type is viewable. A null or empty child array gives false.
    if(appentityinfo.isAbstract() && !appentityinfo.isUsedInDesigner() && !appentityinfo.isAuthorizable()) {
      AppEntityInfo[] aappentityinfo = appentityinfo.getChildren();
      if(aappentityinfo != null) {
        for(int i = 0; i < aappentityinfo.length; i++)
          if(viewAllowed(aappentityinfo[i]))
            return true;

        return false;
      } else {
        return false;
      }
    }

    // For a history line with exactly one owning entity, this is the owner's overall access; see
    // getItemFolderAccessOverAll.
    AppItemFolderAccess itemfolderaccess = getItemFolderAccessOverAll(appentityinfo);
    if(appentityinfo.isHistoryLine() && itemfolderaccess != null)
      return itemfolderaccess.historyLineViewAllowed();
    
    // Types that are not authorizable are visible even when the role has no entry for them.
    if(!appentityinfo.isAuthorizable()) // always allow
		  return true;

    // At entity level, a view grant that depends on assignment to the user or workgroup already
    // counts; the two-argument overload checks whether the single item really is assigned.
    if(itemfolderaccess != null)
      return itemfolderaccess.viewAllowed() || itemfolderaccess.viewWhenAssignedToUser() || itemfolderaccess.viewWhenAssignedToWG();
    else
      return false;
  }

  /**
   * Resolves the item's folder entry and checks it. When the entity-level gate passes and no
   * folder entry exists, the result is true.
   */
  public boolean viewAllowed(AppEntityInfo appentityinfo, IAppEntity appentity) {
  	if(AppCompilerDirectives.NOAUTH) return true;

    if(appentityinfo == null || appentity == null)
      return viewAllowed(appentityinfo);

    if(!viewAllowed(appentityinfo))
      return false;

    if(isSystemAdministrator())
      return true;

    // A null result means there is no folder-specific entry. viewAllowed(appentityinfo) has
    // already passed at this point, so that branch returns true.
    AppItemFolderAccess itemfolderaccess = getItemFolderAccess(appentityinfo, appentity);
    if(itemfolderaccess == null) {
      return viewAllowed(appentityinfo);
    } else {
      if(appentityinfo.isHistoryLine()) {
        if(itemfolderaccess.historyLineViewAllowed())
          return true;
      }
      else {
        if(itemfolderaccess.viewAllowed())
          return true;

        // Assignment rules are only checked when the entity home defines an assignment attribute,
        // because the check helpers read that id without a null test.
        AppEntityHome appentityhome = appentity.getSession().getEntityHome(appentityinfo.getID());
        if(appentityhome.getAssignmentAttributeID() != null) {
          if(itemfolderaccess.viewWhenAssignedToUser() && checkAssignedToUser(appentityinfo, appentity))
            return true;

          if(itemfolderaccess.viewWhenAssignedToWG() && checkAssignedToWorkgroup(appentityinfo, appentity))
            return true;
        }
      }
    }

    return false;
  }

  /**
   * The kernel-designer flag returns before the licence check, unlike in the view check. After
   * that come administrator, history line, detail-only, one fixed entity id, and then the overall
   * insert grant.
   */
  public boolean insertAllowed(AppEntityInfo appentityinfo) {
  	if(AppCompilerDirectives.NOAUTH) return true;
  	
    if(appentityinfo == null)
      return false;
      
    if(isKernelDesigner())
      return true;

    if (!isLicensedForThisEntity(appentityinfo))
    	return false;
    	
    if(isSystemAdministrator())
      return true;
      
    AppItemFolderAccess itemfolderaccess = getItemFolderAccessOverAll(appentityinfo);
    // For a history line, only the history-line insert grant of the resolved owning entity counts,
    // and the checks below are skipped.
    if(appentityinfo.isHistoryLine() && itemfolderaccess != null) {
      return itemfolderaccess.historyLineInsertAllowed();
    }
    
    if(appentityinfo.isOnlyDetail())
      return true;
    
    // This entity id is allowed without any role entry; the same id is exempted in the modify and
    // delete checks.
    if(appentityinfo.getID().longValue() == 81687L)
      return true;

    if(itemfolderaccess != null)
      return itemfolderaccess.insertAllowed();
    else
      return false;
  }

  /**
   * When the item has a folder entry, that entry decides. Without one, only detail-only types and
   * the fixed entity id are allowed.
   */
  public boolean insertAllowed(AppEntityInfo appentityinfo, IAppEntity appentity) {
  	if(AppCompilerDirectives.NOAUTH) return true;

    if(appentityinfo == null || appentity == null)
      return insertAllowed(appentityinfo);

    if(!insertAllowed(appentityinfo))
      return false;

    if(isSystemAdministrator()) 
      return true;

    AppItemFolderAccess itemfolderaccess = getItemFolderAccess(appentityinfo, appentity);
    if(itemfolderaccess != null) {
			if(appentityinfo.isHistoryLine()) {
			  return itemfolderaccess.historyLineInsertAllowed();
			}
			else {
			  return itemfolderaccess.insertAllowed();
			}
    } else {
      if(appentityinfo.isOnlyDetail())
        return true;
      
      if(appentityinfo.getID().longValue() == 81687L)
        return true;
        
    	return false;
    }
  }

  /**
   * At entity level, conditional grants (assigned to user or workgroup, or for history lines
   * created by user or workgroup) count as possible permission; the item overload decides whether
   * they apply.
   */
  public boolean modifyAllowed(AppEntityInfo appentityinfo) {
  	if(AppCompilerDirectives.NOAUTH) return true;
  	
    if(appentityinfo == null)
      return false;

    if(isKernelDesigner())
      return true;

    if (!isLicensedForThisEntity(appentityinfo))
    	return false;
    	
    if(isSystemAdministrator())
      return true;

    AppItemFolderAccess itemfolderaccess = getItemFolderAccessOverAll(appentityinfo);
    if(appentityinfo.isHistoryLine() && itemfolderaccess != null) {
      return itemfolderaccess.historyLineModifyAllowed() || itemfolderaccess.historyModifyWhenCreatedByUser() || itemfolderaccess.historyModifyWhenCreatedByWG();
    }
    
		if(appentityinfo.isOnlyDetail())
		  return true;
    
    if(appentityinfo.getID().longValue() == 81687L)
      return true;
    
    if(itemfolderaccess != null)
      return itemfolderaccess.modifyAllowed() || itemfolderaccess.modifyWhenAssignedToUser() || itemfolderaccess.modifyWhenAssignedToWG();
    else
      return false;
  }

  /**
   * For a history line, created-by rules apply. For other items, the status range is checked
   * first, then the plain grant, then assignment. When there is no folder entry, only the fixed
   * entity id passes.
   */
  public boolean modifyAllowed(AppEntityInfo appentityinfo, IAppEntity appentity) {
  	if(AppCompilerDirectives.NOAUTH) return true;

    if(appentityinfo == null || appentity == null)
      return modifyAllowed(appentityinfo);

    if(!modifyAllowed(appentityinfo))
    	return false;

    if(isSystemAdministrator())
      return true;

    AppItemFolderAccess itemfolderaccess = getItemFolderAccess(appentityinfo, appentity);
    if(itemfolderaccess != null) {
			if(appentityinfo.isHistoryLine()) {
			  if(itemfolderaccess.historyLineModifyAllowed())
			    return true;
			  
			  if(itemfolderaccess.historyModifyWhenCreatedByUser() && checkCreatedByUser(appentityinfo, appentity))
			    return true;

			  if(itemfolderaccess.historyModifyWhenCreatedByWG() && checkCreatedByWorkgroup(appentityinfo, appentity))
			    return true;
			}
			else {
				// The status window overrides every grant below it, including a plain modify
				// grant.
				if(!statusInRange(appentity))
				  return false;

			  if(itemfolderaccess.modifyAllowed())
			    return true;
			  
			  AppEntityHome appentityhome = appentity.getSession().getEntityHome(appentityinfo.getID());
			  if(appentityhome.getAssignmentAttributeID() != null) {
			    if(itemfolderaccess.modifyWhenAssignedToUser() && checkAssignedToUser(appentityinfo, appentity))
			      return true;

			    if(itemfolderaccess.modifyWhenAssignedToWG() && checkAssignedToWorkgroup(appentityinfo, appentity))
			      return true;
			  }
			}
    } else {
			if(appentityinfo.getID().longValue() == 81687L)
				return true;
    }
    
    return false;
  }

  /**
   * Unlike modify, an ordinary item has no assignment-based delete grant. The fixed entity id is
   * allowed only when the role has no overall entry for it.
   */
  public boolean deleteAllowed(AppEntityInfo appentityinfo) {
  	if(AppCompilerDirectives.NOAUTH) return true;
  	
    if(appentityinfo == null)
      return false;
      
    if(isKernelDesigner())
      return true;
      
    if (!isLicensedForThisEntity(appentityinfo))
    	return false;

    if(isSystemAdministrator())
      return true;

    AppItemFolderAccess itemfolderaccess = getItemFolderAccessOverAll(appentityinfo);
    if(appentityinfo.isHistoryLine() && itemfolderaccess != null) {
      return itemfolderaccess.historyLineDeleteAllowed() || itemfolderaccess.historyDeleteWhenCreatedByUser() || itemfolderaccess.historyDeleteWhenCreatedByWG();
    }
    
    if(appentityinfo.isOnlyDetail())
      return true;
    
    if(itemfolderaccess != null)
      return itemfolderaccess.deleteAllowed();
    else {
    	if(appentityinfo.getID().longValue() == 81687L)
    		return true;
    	
    	return false;
    }
  }

  /**
   * With a folder entry, the history line uses created-by rules and other items use status plus
   * the plain delete grant. In all cases that reach the end, the fixed entity id still passes.
   */
  public boolean deleteAllowed(AppEntityInfo appentityinfo, IAppEntity appentity) {
  	if(AppCompilerDirectives.NOAUTH) return true;

    if(appentityinfo == null || appentity == null)
      return deleteAllowed(appentityinfo);

    if(!deleteAllowed(appentityinfo))
    	return false;

    if(isSystemAdministrator())
      return true;

    AppItemFolderAccess itemfolderaccess = getItemFolderAccess(appentityinfo, appentity);
    if(itemfolderaccess != null) {
			if(appentityinfo.isHistoryLine()) {
			  if(itemfolderaccess.historyLineDeleteAllowed())
			    return true;
			  
			  if(itemfolderaccess.historyDeleteWhenCreatedByUser() && checkCreatedByUser(appentityinfo, appentity))
			    return true;

				if(itemfolderaccess.historyDeleteWhenCreatedByWG() && checkCreatedByWorkgroup(appentityinfo, appentity))
			    return true;
			}
			else {
				if(!statusInRange(appentity))
				  return false;

			  if(itemfolderaccess.deleteAllowed())
			    return true;
			}
    }

		// Reached both without a folder entry and after every grant in the entry has failed.
		if(appentityinfo.getID().longValue() == 81687L)
			return true;

		return false;
  }

  /**
   * Follows the item's assignment attribute to the assignment entity, reads its stored person
   * value and compares it with the session's current person. The caller must ensure the assignment
   * attribute id is not null.
   */
  private boolean checkAssignedToUser(AppEntityInfo appentityinfo, IAppEntity appentity) {
    AppEntityHome appentityhome = appentity.getSession().getEntityHome(appentityinfo.getID());
    IAppEntity assignedto = appentity.getValueAsEntity(appentityhome.getAssignmentAttributeID().longValue());
    if(assignedto != null) {
      AppOID assignedtoaccountid = assignedto.getOriginalValueAsOID(attrAssignmentToPerson);
      if(assignedtoaccountid != null) {
	    if(appentity.getSession().getCurrentPerson().longValue() == assignedtoaccountid.longValue())
		  return true;
	  }
    }

    return false;
  }

  /**
   * Same path as checkAssignedToUser, but the assignment's stored workgroup must equal one of the
   * session's current workgroups. A null workgroup array gives false.
   */
  private boolean checkAssignedToWorkgroup(AppEntityInfo appentityinfo, IAppEntity appentity) {
    AppEntityHome appentityhome = appentity.getSession().getEntityHome(appentityinfo.getID());
    IAppEntity assignedto = appentity.getValueAsEntity(appentityhome.getAssignmentAttributeID().longValue());
    if(assignedto != null) {
      AppOID assignedtoworkgroupid = assignedto.getOriginalValueAsOID(attrAssignmentToWorkgroup);
      if(assignedtoworkgroupid != null && appentity.getSession().getCurrentWorkgroups() != null) {
	    for(int i = 0; i < appentity.getSession().getCurrentWorkgroups().length; i++)
		  if(appentity.getSession().getCurrentWorkgroups()[i].longValue() == assignedtoworkgroupid.longValue())
			return true;
	  }
    }

    return false;
  }

  /**
   * Reads the item's registration attribute as an entity and takes a fixed sub-attribute of it as
   * the creator. AppUtilities.equals compares that with the session's account id.
   */
  private static boolean checkCreatedByUser(AppEntityInfo appentityinfo, IAppEntity appentity) {
    IAppEntity currentaccount = (IAppEntity)appentity.getValue(appentityinfo.getRegistrationAttributeID());
    if(currentaccount != null) {
      AppOID createdby = currentaccount.getSubOID(645332993L);
      if(createdby != null) {
		if(AppUtilities.equals(createdby, appentity.getSession().getAccountID()))
		  return true;
	  }
    }

    return false;
  }

  /**
   * Takes the creator the same way, but checks it against every account that shares a workgroup
   * with the current session user.
   */
  private boolean checkCreatedByWorkgroup(AppEntityInfo appentityinfo, IAppEntity appentity) {
    IAppEntity currentaccount = (IAppEntity)appentity.getValue(appentityinfo.getRegistrationAttributeID());
    if(currentaccount != null) {
      AppOID createdby = currentaccount.getSubOID(645332993L);
      if(createdby != null) {
		AppOID[] currentaccountswithsameworkgroup = appentity.getSession().getCurrentAccountsWithSameWorkgroup();
		if(currentaccountswithsameworkgroup != null) {
		  for(int i = 0; i < currentaccountswithsameworkgroup.length; i++)
			if(appentity.getSession().getCurrentAccountsWithSameWorkgroup()[i].longValue() == createdby.longValue())
			  return true;
		}
	  }
    }

    return false;
  }

  /**
   * Designer and administrator return before the null check, so for them a null entity gives true.
   * A type that is not authorizable gives false here, unlike in viewAllowed.
   */
  public boolean modifyTemplateAllowed(AppEntityInfo appentityinfo) {
  	if(AppCompilerDirectives.NOAUTH) return true;

    if(isKernelDesigner())
      return true;
    if(isSystemAdministrator())
      return true;
    if(appentityinfo == null)
      return false;
    if(!appentityinfo.isAuthorizable())
      return false;

    AppItemFolderAccess itemfolderaccess = getItemFolderAccessOverAll(appentityinfo);
    if(itemfolderaccess == null)
      return false;

    return itemfolderaccess.modifyTemplateAllowed();
  }

  /**
   * Example: entity 7 stores attribute 9 as ATTR_VIEW, so (7, 9) gives 1. Attribute 10 has no
   * entry, so (7, 10) gives ATTR_WRITE, as does any entity with no table at all.
   */
  private static int getAttributeAccess(AppHashTable htAttributeAccess, AppOID entity, AppOID attribute) {
    AppHashTable entityhash = (AppHashTable)htAttributeAccess.get(entity);
    if(entityhash != null) {
	    Integer intAccess = (Integer)entityhash.get(attribute);
      if(intAccess != null) {
        return intAccess.intValue();
      }
    }

    return ATTR_WRITE;
  }

  /**
   * Null inputs give true. The referenced entity must be licensed, then viewable for
   * non-administrators. A history-line attribute also needs the history-line view grant, and the
   * stored level must be at least ATTR_VIEW. Finally the owning entity must be viewable.
   */
  public boolean viewAllowed(AppEntityInfo appentityinfo, AppAttributeInfo appattributeinfo) {
  	if(AppCompilerDirectives.NOAUTH) return true;

    if(appentityinfo == null)
      return true;
    if(appattributeinfo == null)
      return true;

    // check license of master entity
    if(appattributeinfo.getEntityToInfo() != null && 
    	 !isLicensedForThisEntity(appattributeinfo.getEntityToInfo()))
    	return false;
    	
    if(isSystemAdministrator())
      return true;
      
    // check of master entity in bound
		// beware of recursion
		if(appattributeinfo.getEntityToInfo() != null && 
			 !viewAllowed(appattributeinfo.getEntityToInfo()))
		  return false;
      
    if(appentityinfo.getHistoryLineAttributeID() != null && appentityinfo.getHistoryLineAttributeID().equals(appattributeinfo.getID())) {
      AppItemFolderAccess itemfolderaccess = getItemFolderAccessOverAll(appentityinfo);
      if(itemfolderaccess != null && !itemfolderaccess.historyLineViewAllowed())
        return false;
    }

    int iAttr = getAttributeAccess(htAttributeAccess, appentityinfo.getID(), appattributeinfo.getID());
    if(iAttr < ATTR_VIEW)
      return false;

    return viewAllowed(appentityinfo);
  }

  /**
   * Null inputs give false, the opposite of the view check. The administrator shortcut applies
   * only when the entity-level modify check passes; otherwise the attribute rules below still run
   * for administrators.
   */
  public boolean modifyAllowed(AppEntityInfo appentityinfo, AppAttributeInfo appattributeinfo) {
  	if(AppCompilerDirectives.NOAUTH) return true;

    if(appentityinfo == null)
      return false;
    if(appattributeinfo == null)
      return false;

    if(modifyAllowed(appentityinfo)) {
      if(isSystemAdministrator())
        return true;
    }
    
    // check of master entity in bound
		// beware of recursion
		if(appattributeinfo.getEntityToInfo() != null && 
			 !viewAllowed(appattributeinfo.getEntityToInfo()))
		  return false;
      
    if(appentityinfo.getHistoryLineAttributeID() != null && appentityinfo.getHistoryLineAttributeID().equals(appattributeinfo.getID())) {
      AppItemFolderAccess itemfolderaccess = getItemFolderAccessOverAll(appentityinfo);
      // A history-line attribute is blocked only when the role has none of the four history-line
      // grants; any one of them, insert included, lets it through.
      if(itemfolderaccess != null && !itemfolderaccess.historyLineModifyAllowed()
      && !itemfolderaccess.historyModifyWhenCreatedByUser()
      && !itemfolderaccess.historyModifyWhenCreatedByWG()
      && !itemfolderaccess.historyLineInsertAllowed()      
      )
        return false;
    }

    // Only ATTR_WRITE passes. Example: a stored ATTR_VIEW (1) is less than 2, so the result is
    // false.
    int iAttr = getAttributeAccess(htAttributeAccess, appentityinfo.getID(), appattributeinfo.getID());
    if(iAttr < ATTR_WRITE)
      return false;

		if(!appentityinfo.isAuthorizable()) // if not authorizable then always allow
		  return true;

    // return true when modifyAllowed
    if(modifyAllowed(appentityinfo))
      return true;
      
		// if insert then allow
		if(insertAllowed(appentityinfo))
		  return true;

    // otherwise return false !!
    return false;
  }

  /**
   * This method and the three below hand the check to the stored UI access object and pass this
   * role to it.
   */
  public boolean accessToForm(AppFormInfo appforminfo) {
    return uiAccess.accessToForm(this, appforminfo);
  }

  public boolean accessToAction(IAppActionInfo appactioninfo) {
    return uiAccess.accessToAction(this, appactioninfo);
  }

  public boolean accessToView(IAppViewInfo appviewinfo) {
    return uiAccess.accessToView(this, appviewinfo);
  }

  public boolean accessToTemplate(AppTemplateInfo apptemplateinfo) {
    return uiAccess.accessToTemplate(this, apptemplateinfo);
  }

  /**
   * Because && binds tighter than ||, the type shows when it is viewable, not a code type, and
   * either a master or an abstract type that is not used in the designer and not detail-only.
   */
  public boolean isShowInConsole(AppEntityInfo appentityinfo) {
  	return viewAllowed(appentityinfo) &&
  		(appentityinfo.isMaster() || !appentityinfo.isUsedInDesigner() && appentityinfo.isAbstract() && !appentityinfo.isOnlyDetail()) &&   		
  		!appentityinfo.isCode();
	}

  public boolean isShowInAdvancedFind(AppEntityInfo appentityinfo) {
    return viewAllowed(appentityinfo) && appentityinfo.isAuthorizable();
	}

	/**
	 * The kernel and system designer flags make every role an administrator. Otherwise the
	 * persisted flag, any designer flag or the ignore flag is enough.
	 */
	public boolean isSystemAdministrator() {
  	if(AppCompilerDirectives.KERNELDESIGNER) return true;
    if(AppCompilerDirectives.SYSTEMDESIGNER) return true;

		return bSystemAdministrator || isKernelDesigner() || isApplicationDesigner() || bIgnoreAuthorizations;
	}

  /**
   * Example: a history line used by exactly one entity, id 40, is looked up under 40. With zero or
   * several users it is looked up under its own id.
   */
  private AppItemFolderAccess getItemFolderAccessOverAll(AppEntityInfo appentityinfo) {
    AppEntityInfo appbasicentityinfo = appentityinfo; 
		if(appentityinfo.isHistoryLine() && appentityinfo.getUsedBy() != null && appentityinfo.getUsedBy().length == 1)
		  appbasicentityinfo = appentityinfo.getUsedBy()[0];
    
    return _getItemFolderAccessOverAll(appbasicentityinfo.getID());
  }

  /**
   * Resolves a history line to its owning entity type and to the entity that owns its set. When
   * folder entitlement applies and the type has a folder attribute, it reads the folder from the
   * item: the current value in entity state 0, the original value otherwise.
   */
  private AppItemFolderAccess getItemFolderAccess(AppEntityInfo appentityinfo, IAppEntity appentity) {
    AppEntityInfo appbasicentityinfo = appentityinfo;
		IAppEntity appbasicentity = appentity;
		if(appentityinfo.isHistoryLine() && appentityinfo.getUsedBy() != null && appentityinfo.getUsedBy().length == 1)
		  appbasicentityinfo = appentityinfo.getUsedBy()[0];
    if(appentityinfo.isHistoryLine() && appentity.getParent() instanceof IAppEntitySet) {
      if(((IAppEntitySet)appentity.getParent()).getParent() != null)
        appbasicentity = ((IAppEntitySet)appentity.getParent()).getParent();
		}
      
    if (getFolderEntitlement() && appbasicentityinfo.getFolderAttributeID() != null && appentity != null) {
    	AppOID folderid;
      if(appbasicentity.getEntityState() == 0)
      	folderid = appbasicentity.getSubOID(appbasicentityinfo.getFolderAttributeID().longValue());
      else
      	folderid = appbasicentity.getOriginalValueAsOID(appbasicentityinfo.getFolderAttributeID().longValue());
      // A null folder id builds the key with F0, which is the entity's no-folder entry.
      return getItemFolderAccess(appbasicentityinfo.getID(), folderid);
    }

    return getItemFolderAccess(appbasicentityinfo.getID(), null);
  }

  /**
   * Results are cached per entity id for the life of this object. The list skips the template
   * attribute and anything isAttributeForAccess rejects.
   */
  public AppAttributeInfo[] getAccessAttributes(AppEntityInfo appentityinfo) {
    AppAttributeInfo aappattributeinfo[] = (AppAttributeInfo[])htAccessAttributes.get(appentityinfo.getID());
    if(aappattributeinfo != null)
      return aappattributeinfo;
      
    Vector vector = new Vector();
    AppAttributeInfo appattributeinfo[] = appentityinfo.getAttributes();
    for(int i = 0; i < appattributeinfo.length; i++) {
      AppAttributeInfo attribute = appattributeinfo[i];
      if(isAttributeForAccess(attribute) && !attribute.getID().equals(appentityinfo.getTemplateAttributeID()))
        vector.addElement(attribute);
    }

    aappattributeinfo = new AppAttributeInfo[vector.size()];
    vector.copyInto(aappattributeinfo);
    htAccessAttributes.put(appentityinfo.getID(), aappattributeinfo);

    return aappattributeinfo;
  }
  
  /**
   * Rejects four fixed system types, computed attributes and attributes not shown in the field
   * selector. merge uses the same test when it pre-fills hidden levels.
   */
  public static boolean isAttributeForAccess(AppAttributeInfo appattributeinfo) {
  	long systemType = appattributeinfo.getSystemType();
		return systemType != 372965382L && systemType != 157308L &&
				 systemType != 372965379L && systemType != 372965381L &&
				 !appattributeinfo.isComputed() && appattributeinfo.isShowInFieldSelector();
	}

  public AppFormInfo getDefaultForm(AppEntityInfo appentityinfo) {
    return uiAccess.getDefaultForm(this, appentityinfo);
  }

  public AppOID getDefaultTemplate(AppEntityInfo appentityinfo) {
    return uiAccess.getDefaultTemplate(this, appentityinfo);
  }

  public AppOID getDefaultView(AppEntityInfo appentityinfo) {
    return uiAccess.getDefaultView(this, appentityinfo);
  }

  /**
   * Depends only on compile flags, so it gives the same answer for every role.
   */
  public static boolean isKernelDesigner() {
    if(AppCompilerDirectives.KERNELDESIGNER) return true;
  	return false;
  }

	/**
	 * True when any of the system, application or kernel designer flags is set.
	 */
	public static boolean isApplicationDesigner() {
    if(AppCompilerDirectives.SYSTEMDESIGNER) return true;
    if(AppCompilerDirectives.APPDESIGNER) return true;
    if(AppCompilerDirectives.KERNELDESIGNER) return true;
    return false;
  }

  /**
   * This method and the define, customize, options, browser and update-all checks below each
   * combine one UI flag with administrator status, so administrators always pass them.
   */
  public boolean defineViewsAllowed() {
    return uiAccess.bDefineViewsAllowed || isSystemAdministrator();
  }

  public boolean defineShortcutsAllowed() {
    return uiAccess.bDefineShortcutsAllowed || isSystemAdministrator();
  }

  public boolean defineShortcutGroupAllowed() {
    return uiAccess.bDefineShortcutGroupAllowed || isSystemAdministrator();
  }

  public boolean customizeToolbarAllowed() {
    return uiAccess.bCustomizeToolbarAllowed || isSystemAdministrator();
  }

  public boolean changeOptionsAllowed() {
    return uiAccess.bChangeOptionsAllowed || isSystemAdministrator();
  }

  public boolean internetBrowserAllowed() {
    return uiAccess.bInternetBrowserAllowed || isSystemAdministrator();
  }

	public boolean updateAllAllowed() {
    return uiAccess.bUpdateAllAllowed || isSystemAdministrator();		
	}
	
  public boolean customizeSystemViewsAllowed() {
    return uiAccess.bCustomizeSystemViewsAllowed || isSystemAdministrator();
  }
  
  /**
   * An attribute without a referenced entity, or a null attribute, counts as licensed.
   */
  public boolean isLicensedForThisAttribute(AppAttributeInfo attribute) {
  	if(attribute != null && attribute.getEntityToInfo() != null)
  		return isLicensedForThisEntity(attribute.getEntityToInfo());
  		
  	return true;
  }  
  
  /**
   * Looks up a licensing class by name on each call. If the class is absent, every entity counts
   * as licensed. If it is present, its isLicensedForThisEntity(AppOID) decides, and any error
   * while finding or calling it gives false.
   */
  public boolean isLicensedForThisEntity(AppEntityInfo entity) {
  	Class clsITSMLicensedItems;
  	try {
  		clsITSMLicensedItems = Class.forName("com.hp.itsm.common.cl.ITSMLicensedItems");
  	}
  	catch (ClassNotFoundException e) {
  		return true;
  	}

  	try {
	  	if(clsITSMLicensedItems != null) {
				Method method = clsITSMLicensedItems.getMethod("isLicensedForThisEntity", appOIDClass == null ? (appOIDClass = classForName("com.hp.ifc.types.AppOID")) : appOIDClass );
				// The Class object is passed as the target. Method.invoke ignores the target for a
				// static method, so this only works if that method is static.
				Object oLicensed = method.invoke(clsITSMLicensedItems, new Object[] {entity.getID()});
				return ((Boolean)oLicensed).booleanValue();
			}
		}
		catch (Throwable e0) {
			return false;
		}

		return true;
  }

  /**
   * Reads a general setting, and it is always false for administrators. Folder rules therefore
   * never restrict administrators.
   */
  public boolean getFolderEntitlement() {
    return AppGeneralSettings.getValueAsBoolean(281480611561473L) && !isSystemAdministrator();
  }

  /**
   * The status counterpart of getFolderEntitlement, read from another general setting; also false
   * for administrators.
   */
  public boolean getStatusEntitlement() {
    return AppGeneralSettings.getValueAsBoolean(281484121735913L) && !isSystemAdministrator();
  }

  /**
   * Bounds of 0 or less are open. Example: bounds 2 to 5 with status ordering 6 give false. Bounds
   * 0 to 5 with ordering 1 give true. The item passes when status entitlement is off or the home
   * has no status attribute.
   */
  private boolean statusInRange(IAppEntity appentity) {
		if(!getStatusEntitlement())
		  return true;
    
  	if(appentity != null && appentity.getHome().getStatusAttributeID() != null) {
		  AppItemFolderAccess itemfolderaccess = getItemFolderAccess(appentity.getEntityInfo(), appentity);
  		int iFromOrdering = itemfolderaccess.getStatusFromOrdering(appentity.getSession());
  		int iToOrdering = itemfolderaccess.getStatusToOrdering(appentity.getSession());
  		if(iFromOrdering > 0 || iToOrdering > 0) {
	      AppAttributeInfo attributeinfo = AppObjectModel.getAttributeInfo(appentity.getHome().getStatusAttributeID());
	      AppOID statusid = appentity.getSubOID(appentity.getHome().getStatusAttributeID().longValue());
	      int iOrdering = WFStatusHome.getOrdering(appentity.getSession(), attributeinfo.getEntityToInfo().getID(), statusid);
		  	// && binds tighter than ||, so each side tests one bound and applies only when that
		  	// bound is positive.
		  	if(iOrdering < iFromOrdering && iFromOrdering > 0 || iOrdering > iToOrdering && iToOrdering > 0)
		  		return false;
		  }
		}
				
		return true;
	}

  /**
   * Builds the same status window as statusInRange, but as a query criterion. It loads all status
   * records, keeps the ids whose ordering lies in the window and adds them as a criterion on
   * attribute 21.
   */
  public void getWhereStatus(IAppEntity appentity, AppWhere appwhere) {
    if(!getStatusEntitlement())
      return;
      
    if(appentity == null || appwhere == null)
      return;

		AppItemFolderAccess itemfolderaccess = getItemFolderAccess(appentity.getEntityInfo(), appentity);
    if(itemfolderaccess == null)
      return;

		int iFromOrdering = itemfolderaccess.getStatusFromOrdering(appentity.getSession());
		int iToOrdering = itemfolderaccess.getStatusToOrdering(appentity.getSession());
		if(iFromOrdering > 0 || iToOrdering > 0) {
      AppAttributeInfo attributeinfo = AppObjectModel.getAttributeInfo(appentity.getHome().getStatusAttributeID());
      AppEntityHome entityhome = appentity.getSession().getEntityHome(attributeinfo.getEntityToInfo().getID());
      AppAttributeSelection appattributeselection = new AppAttributeSelection();
      // The selection order fixes the columns: field 0 is read as the status id and field 1 as the
      // ordering.
      appattributeselection.putValue(21L);
      appattributeselection.putValue(attributeinfo.getEntityToInfo().getOrderingAttributeID());
      AppRecordset rs = entityhome.load(appattributeselection, new AppWhere(281480895201284L, Boolean.FALSE));
			if(rs != null) {
				rs.moveFirst();
				Vector v = new Vector();
				AppField fieldStatusID = rs.getField(0);
				AppField fieldOrdering = rs.getField(1);
				for (int i = 0; i < rs.getRecordCount(); i++) {
					int iOrdering = fieldOrdering.getInt();
					// Here only a negative bound is open, so a bound of exactly 0 still requires
					// an ordering of at least 0.
					if((iOrdering >= iFromOrdering || iFromOrdering < 0) && (iOrdering <= iToOrdering || iToOrdering < 0))
					  v.addElement(new AppOID(fieldStatusID.getLong()));
					rs.moveNext();
				}
	      AppOID[] statusids = new AppOID[v.size()];
	      v.copyInto(statusids);
		    appwhere.putValue(1, new AppCriterium(21L, statusids));
			}
		}
	}

	/**
	 * Only when status or folder entitlement applies, it stores the item-level modify and delete
	 * results in the entity's properties.
	 */
	public void setPermissions(IAppEntity appentity) {
    if(getStatusEntitlement() || getFolderEntitlement())
		{
      // modify allowed	
      boolean modifyAllowed = modifyAllowed(appentity.getEntityInfo(), appentity);
      appentity.getProperties().setModifyAllowed(modifyAllowed);
      
      // delete allowed			
      boolean deleteAllowed = deleteAllowed(appentity.getEntityInfo(), appentity);
      appentity.getProperties().setDeleteAllowed(deleteAllowed);				
		}		
		
    if (getFolderEntitlement() && appentity.getEntityInfo().getFolderAttributeID() != null) {
      AppAttributeInfo attributeinfo = AppObjectModel.getAttributeInfo(appentity.getEntityInfo().getFolderAttributeID());
      // An empty folder stays editable. A set folder becomes read-only when the session's role may
      // not modify the folder attribute.
      boolean readonly = appentity.getSubOID(appentity.getEntityInfo().getFolderAttributeID().longValue()) == null ? false : !appentity.getSession().getRoleInfo().modifyAllowed(appentity.getEntityInfo(), attributeinfo);
      appentity.setReadOnly(appentity.getEntityInfo().getFolderAttributeID(), readonly);
    }
  }
  
  /**
   * Acts only when folder entitlement applies and the where is still empty. It limits attribute 21
   * to the folder ids of the parent type's insert list, or to -1 when there is no list.
   */
  public void getWhereFolder(IAppEntity parent, AppWhere appwhere) {
    if(!getFolderEntitlement())
      return;
    
    if(appwhere.getSize() > 0)
      return;

    AppOID[] roleids = (AppOID[])htInsertFolders.get(parent.getEntityInfo().getID());

    Object obj = roleids != null ? (Object)roleids : new AppOID(-1L); // -1 is invalid oid
    appwhere.putValue(1, new AppCriterium(21L, obj));
  }

  /**
   * Only for entity types with a folder attribute. It swaps in a clone of the where, or a new
   * empty one, and collects folder and assignment alternatives in an extra where that is attached
   * to it at the end.
   */
  public void changeQueryForAuthorization(AppSession appsession, AppQuery appquery) {
    AppEntityInfo appentityinfo = AppObjectModel.getEntityInfo(appquery.getEntityID());
    
    AppOID folderid = appentityinfo.getFolderAttributeID();
    if(folderid == null)
    	return;

		AppMarshal appmarshal = appquery.getWhere();
      
		AppWhere appwhereNew;
		if(appmarshal != null)
		  appwhereNew = (AppWhere)appmarshal.clone();
		else
		  appwhereNew = new AppWhere();
		appquery.setWhere(appwhereNew);

		AppWhere appwhereExtra = new AppWhere();

		// The folder restriction is added only when the entity's no-folder entry grants no view of
		// any kind.
		if(getFolderEntitlement()) {
	    AppOID[] roleids = (AppOID[])htViewFolders.get(appquery.getEntityID());
	    
	    AppItemFolderAccess itemfolderaccess = getItemFolderAccess(appquery.getEntityID(), null);
	    if(itemfolderaccess != null && !itemfolderaccess.viewAllowed() && !itemfolderaccess.viewWhenAssignedToUser() && !itemfolderaccess.viewWhenAssignedToWG()) {
	      if(roleids != null) {
	    	  // Limits the folder attribute to the folders the role may view. Without such a list
	    	  // it uses -1, which matches no folder.
	    	  appwhereExtra.putValue(2, new AppCriterium(folderid.longValue(), roleids));
	      }
	      else {
	        AppOID obj = new AppOID(-1L); // -1 is invalid oid
	        appwhereExtra.putValue(2, new AppCriterium(folderid.longValue(), obj));
	      }
	    }
		}
		
    AppEntityHome entityhome = appsession.getEntityHome(appentityinfo.getID());
    if(entityhome.getAssignmentAttributeID() != null) {
      // For each folder where view-when-assigned-to-user applies, id 0 meaning no folder, it adds
      // a nested alternative: that folder (null for 0) and the assignment path equal to the
      // current person.
      AppOID[] roleids = (AppOID[])htAssignedToPersonFolders.get(appquery.getEntityID());
      if(roleids != null && roleids.length > 0 && appsession.getCurrentPerson() != null) {
        AppOID[] attributeids = new AppOID[2];
        attributeids[0] = appsession.getEntityHome(appentityinfo.getID()).getAssignmentAttributeID();
        attributeids[1] = new AppOID(attrAssignmentToPerson);
        
        for(int i = 0; i < roleids.length; i++) {
				  if(getFolderEntitlement()) {
						AppOID folderNull = roleids[i].longValue() > 0 ? roleids[i] : null;

						AppWhere appwherePers = new AppWhere();				    
						appwherePers.putValue(1, new AppCriterium(folderid.longValue(), folderNull));
						appwherePers.putValue(1, new AppCriterium(attributeids, appsession.getCurrentPerson(), null));
						
						appwhereExtra.putValue(2, new AppCriterium(appwherePers));
				  }
				  else if(roleids[i].longValue() == 0) {
    		    appwhereExtra.putValue(1, new AppCriterium(attributeids, appsession.getCurrentPerson(), null));
    		  }
        }
      }

      // Same pattern for workgroup assignment, matched against the session's current workgroups.
      roleids = (AppOID[])htAssignedToWorkgroupFolders.get(appquery.getEntityID());
      if(roleids != null && roleids.length > 0 && appsession.getCurrentWorkgroups() != null) {
        AppOID[] attributeids = new AppOID[2];
        attributeids[0] = appsession.getEntityHome(appentityinfo.getID()).getAssignmentAttributeID();
        attributeids[1] = new AppOID(attrAssignmentToWorkgroup);

        for(int i = 0; i < roleids.length; i++) {
    		  if(getFolderEntitlement()) {
						AppOID folderNull = roleids[i].longValue() > 0 ? roleids[i] : null;

						AppWhere appwherePers = new AppWhere();				    
						appwherePers.putValue(1, new AppCriterium(folderid.longValue(), folderNull));
						appwherePers.putValue(1, new AppCriterium(attributeids, appsession.getCurrentWorkgroups(), null));

						appwhereExtra.putValue(2, new AppCriterium(appwherePers));
    		  }
    		  else if(roleids[i].longValue() == 0) {
    		    appwhereExtra.putValue(1, new AppCriterium(attributeids, appsession.getCurrentWorkgroups(), null));
    		  }
        }
      }
    }

		// The extra where is attached only if something was added, so a role without restrictions
		// leaves the query's where unchanged.
		if(appwhereExtra.getSize() > 0)
  		appwhereNew.putValue(1, new AppCriterium(appwhereExtra));
  }

  /**
   * Must be called before merge, which sets the list to null.
   */
  public void addRoleToInclude(long role) {
    vRolesInclude.addItem(role);
  }

	/**
	 * Replaces any entry with the same key. Example: entity 5 with folder 7 is stored under
	 * "E5F7", and entity 5 with no folder under "E5F0".
	 */
	public void setItemFolderAccess(AppItemFolderAccess itemfolderaccess) {
    String key = "E" + itemfolderaccess.entityID.longValue() + "F" + (itemfolderaccess.folderID == null ? 0L : itemfolderaccess.folderID.longValue());
    htItemFolderAccess.put(key, itemfolderaccess);
	}
	
	/**
	 * Builds the same key as setItemFolderAccess, so a null folder finds the entity's no-folder
	 * entry.
	 */
	private AppItemFolderAccess getItemFolderAccess(AppOID entity, AppOID folder) {
    String key = "E" + entity.longValue() + "F" + (folder == null ? 0L : folder.longValue());
	  return (AppItemFolderAccess)htItemFolderAccess.get(key);
	}
	
	/**
	 * Returns null until initialize has built the overall entry for the entity.
	 */
	private AppItemFolderAccess _getItemFolderAccessOverAll(AppOID entity) {
	  return (AppItemFolderAccess)htItemAccess.get(entity);
	}

	private void setItemFolderAccessOverAll(AppItemFolderAccess itemfolderaccess) {
	  htItemAccess.put(itemfolderaccess.entityID, itemfolderaccess);
	}
	
	/**
	 * Creates the entity's inner table on first use; a later call for the same attribute
	 * overwrites the level.
	 */
	public void setAttributeAccess(AppOID entity, AppOID attribute, int iAccess) {
	  Object obj = htAttributeAccess.get(entity);
	  AppHashTable entityhash = obj instanceof AppHashTable ? (AppHashTable)obj : new AppHashTable();

	  if (!(obj instanceof AppHashTable)) {
		htAttributeAccess.put(entity, entityhash);
	  }
	  
	  entityhash.put(attribute, new Integer(iAccess));
	}

  /**
   * Folds each included role into this one, recursively. The include list is set to null first, so
   * re-entry returns at once and a role reached twice or through a cycle is expanded only once.
   */
  public void merge(AppSession appsession, AppHashTable htRoles) {
    if(vRolesInclude == null) // role concatenation is only an initialization step
      return;

    AppLongList vRolesIncludeSave = vRolesInclude;
    vRolesInclude = null;

		// initialize memory representation of htAttributeAccess
		if(getID().longValue() == 0) {
			AppEntityInfo[] aappentityinfo = AppObjectModel.getAllAuthorizableEntities();
			for(int iEntity = 0; iEntity < aappentityinfo.length; iEntity++) {
				AppOID[] attributeids = aappentityinfo[iEntity].getAttributeIds();
				for(int iAttribute = 0; iAttribute < attributeids.length; iAttribute++) {
					AppAttributeInfo appattributeinfo = AppObjectModel.getAttributeInfo(attributeids[iAttribute]);
					if(isAttributeForAccess(appattributeinfo))
						setAttributeAccess(aappentityinfo[iEntity].getID(), attributeids[iAttribute], AppRoleInfo.ATTR_HIDE);
				}
			}
		}

    int size = vRolesIncludeSave.getSize();
    for(int i = 0; i < size; i++) {
      long long1 = vRolesIncludeSave.getItem(i);
	    // htRoles must hold every included id, since the result is used without a null check.
	    AppRoleInfo subRole = (AppRoleInfo)htRoles.get(new AppOID(long1));

      // Including role id 2 sets the administrator flag regardless of that role's own data.
      if(long1 == 2L) {
        bSystemAdministrator = true;
      }

	    // Initialize subRole first
	    subRole.merge(appsession, htRoles);

	    if(subRole.isSystemAdministrator())
	      bSystemAdministrator = true;

	    uiAccess.merge(subRole.uiAccess);

      // merge htItemFolderAccess
      IAppIterator iter = subRole.htItemFolderAccess.getIterator();
      while (!iter.atEnd())
      {
        Object key = iter.key();
        AppItemFolderAccess subItemFolderAccess = (AppItemFolderAccess)iter.value();
        
        // A key missing here gets a new entry with the included entry's id, entity, folder and
        // role. Then the included grants are merged into it.
        AppItemFolderAccess itemfolderaccess = (AppItemFolderAccess)htItemFolderAccess.get(key);
        if(itemfolderaccess == null) {
          itemfolderaccess = new AppItemFolderAccess(subItemFolderAccess.getID());
          htItemFolderAccess.put(key, itemfolderaccess);

          itemfolderaccess.entityID = subItemFolderAccess.entityID;
          itemfolderaccess.folderID = subItemFolderAccess.folderID;
          itemfolderaccess.roleID = subItemFolderAccess.roleID;
        }
		  	itemfolderaccess.merge(appsession, subItemFolderAccess);

        iter.advance();
      }

      // merge htAttributeAccess
      iter = htAttributeAccess.getIterator();
      while (!iter.atEnd())
      {
        AppOID entityid = (AppOID)iter.key();
        AppHashTable entityTable = (AppHashTable)iter.value();

        if(entityTable != null) {
      	  IAppIterator iter2 = entityTable.getIterator();
      	  while (!iter2.atEnd())
      	  {
      	    AppOID attributeid = (AppOID)iter2.key();
      	    int iAttr = getAttributeAccess(subRole.htAttributeAccess, entityid, attributeid);
      	    int iAttrM = getAttributeAccess(htAttributeAccess, entityid, attributeid);
      	    if(iAttr > iAttrM) {
        	    setAttributeAccess(entityid, attributeid, iAttr);
      	    }
      	    iter2.advance();
      	  }
        }
        
        iter.advance();
      }
    }
  }
  
	/**
	 * Three phases. First it builds overall per-entity entries from the folder entries. Then,
	 * given the folder record set, it gives every folder of each such entity an entry with its
	 * parent and inherits grants down the tree. Last it rebuilds the four folder lists.
	 */
	public void initialize(AppSession appsession, AppRecordset rsFolders) {
		IAppIterator iter = htItemFolderAccess.getIterator();
	  while(!iter.atEnd()) {
	    AppItemFolderAccess subItemFolderAccess = (AppItemFolderAccess)iter.value();

	    // get item folder access over all folders
	    AppItemFolderAccess itemfolderaccess = _getItemFolderAccessOverAll(subItemFolderAccess.entityID);
	    // The first folder entry seen for an entity seeds the overall entry with its ids; every
	    // folder entry is then merged into it.
	    if(itemfolderaccess == null) {
	      itemfolderaccess = new AppItemFolderAccess(subItemFolderAccess.getID());
        itemfolderaccess.entityID = subItemFolderAccess.entityID;
        itemfolderaccess.folderID = subItemFolderAccess.folderID;
        itemfolderaccess.roleID = subItemFolderAccess.roleID;
        setItemFolderAccessOverAll(itemfolderaccess);
	    }

      itemfolderaccess.merge(appsession, subItemFolderAccess);
       

			iter.advance();
	  }

    // Field 0 is the folder id and field 1 the parent folder id; a parent of 0 or less is treated
    // as no parent.
    if(rsFolders != null) {
        AppField fieldFolderID = rsFolders.getField(0);
        AppField fieldParentFolderID = rsFolders.getField(1);
        
        AppEntityInfo[] aappentityinfo = AppObjectModel.getAllEntities();
        for(int k = 0; k < aappentityinfo.length; k++) {
            AppOID entityID = aappentityinfo[k].getID();
            // Skips entities the role has no entry for at all.
            if(_getItemFolderAccessOverAll(entityID) == null)
                continue;

            if (rsFolders.getRecordCount() > 0) {
                rsFolders.moveFirst();
                // initialize parent folder id from folder information
                for (int i = 0; i < rsFolders.getRecordCount(); i++) {
                    AppOID folderID = new AppOID(fieldFolderID.getLong());
                    AppOID parentFolderID = fieldParentFolderID.getLong() > 0 ? new AppOID(fieldParentFolderID.getLong()) : null;
                    AppItemFolderAccess itemfolderaccess = getItemFolderAccess(entityID, folderID);
                    if(itemfolderaccess == null) {
                        // A folder the role has no entry for gets one with id -1 and no grants, so
                        // inheritance from its parents can still fill it.
                        itemfolderaccess = new AppItemFolderAccess(new AppOID(-1L));
                        itemfolderaccess.entityID = entityID;
                        itemfolderaccess.folderID = folderID;
                        setItemFolderAccess(itemfolderaccess);
                    }
                    itemfolderaccess.parentFolderID = parentFolderID;
                    
                    rsFolders.moveNext();
                }
            }

            // A second pass is needed because inheriting walks the parent chain, which requires
            // every folder's parent to be set in the first pass.
            if (rsFolders.getRecordCount() > 0) {
                rsFolders.moveFirst();
                // merge of all item folder access
                for (int i = 0; i < rsFolders.getRecordCount(); i++) {
                    AppOID folderID = new AppOID(fieldFolderID.getLong());
                    AppItemFolderAccess itemfolderaccess = getItemFolderAccess(entityID, folderID);
                    if(itemfolderaccess != null)
                        merge(appsession, itemfolderaccess);
                    else
                        AppDebug.println("DIT KAN NIET");
                    
                    rsFolders.moveNext();
                }
            }
        }
    	}

		// initialize insert and view folders fields
		htInsertFolders.clear();
		htViewFolders.clear();
		htAssignedToPersonFolders.clear();
		htAssignedToWorkgroupFolders.clear();
		// The four lists are cleared and rebuilt from scratch, so grants merged or inherited above
		// are reflected in them.
		iter = htItemFolderAccess.getIterator();
	  while(!iter.atEnd()) {
	    AppItemFolderAccess itemfolderaccess = (AppItemFolderAccess)iter.value();
        
		  // Insert and view lists are built only when a folder record set was given and folder
		  // entitlement applies; the no-folder entry never enters the insert list.
		  if(rsFolders != null && getFolderEntitlement()) {
			  if(itemfolderaccess.insertAllowed() && itemfolderaccess.folderID != null)
				  addToHashTable(htInsertFolders, itemfolderaccess);
			  if(itemfolderaccess.viewAllowed())
				  addToHashTable(htViewFolders, itemfolderaccess);
		  }

		  // The assignment lists are built regardless of folder entitlement, because
		  // changeQueryForAuthorization also uses their 0 entry when folder entitlement does not
		  // apply.
		  if(itemfolderaccess.viewWhenAssignedToUser())
			  addToHashTable(htAssignedToPersonFolders, itemfolderaccess);
		  if(itemfolderaccess.viewWhenAssignedToWG())
			  addToHashTable(htAssignedToWorkgroupFolders, itemfolderaccess);

			iter.advance();
	  }

		// Readers cast these values to AppOID[], so the Vectors must be converted before the
		// tables are used.
		convertVectorToArray(htInsertFolders);
		convertVectorToArray(htViewFolders);
		convertVectorToArray(htAssignedToPersonFolders);
		convertVectorToArray(htAssignedToWorkgroupFolders);
	}

	/**
	 * Replaces each value under its existing key while iterating; no keys are added or removed.
	 */
	private static void convertVectorToArray(AppHashTable ht) {
		IAppIterator iter = ht.getIterator();
	  while(!iter.atEnd()) {
			Vector v = (Vector)iter.value();
      AppOID[] folderids = new AppOID[v.size()];
      v.copyInto(folderids);
      ht.put(iter.key(), folderids);

      iter.advance();
		}
	}

	/**
	 * Stores a missing folder as 0 and skips duplicates, so each folder id appears at most once
	 * per entity.
	 */
	private static void addToHashTable(AppHashTable ht, AppItemFolderAccess a) {
		Vector v = (Vector)ht.get(a.entityID);
		if(v == null) {
			v = new Vector();
			ht.put(a.entityID, v);
		}
		
		AppOID appoid = a.folderID == null ? new AppOID(0L) : a.folderID;
		if(!v.contains(appoid))
			v.addElement(appoid);
	}

  // merges the access of the parent folder into the given access
	private void merge(AppSession appsession, AppItemFolderAccess subAccess) {
		AppItemFolderAccess itemfolderaccess = null;
		
		if(subAccess.parentFolderID != null) {
			itemfolderaccess = getItemFolderAccess(subAccess.entityID, subAccess.parentFolderID);
		}
		else if(subAccess.folderID != null) {
			itemfolderaccess = getItemFolderAccess(subAccess.entityID, null);
		}

		if(itemfolderaccess != null) {
		  merge(appsession, itemfolderaccess);
		  subAccess.merge(appsession, itemfolderaccess);
		}
	}

	/**
	 * Turns the checked ClassNotFoundException into NoClassDefFoundError so the reflective call
	 * site needs no handler of its own.
	 */
	static Class classForName(String name)
{
	try
	{
		return Class.forName(name);
	}
	catch(ClassNotFoundException e)
	{
		throw new NoClassDefFoundError(e.getMessage());
	}
}

	/**
	 * Lists one line per master entity in the form "CRUD name", with a dash for each denied right.
	 * Example: view and insert only gives "CR-- " followed by the entity text.
	 */
	public String toStringx() {
		StringBuffer buffer = new StringBuffer();
		buffer.append(super.toString());
		buffer.append("\r\n");
		
		AppEntityInfo[] aappentityinfo = AppObjectModel.getAllEntities();
  	for(int i = 0; i < aappentityinfo.length; i++) {
  		AppEntityInfo appentityinfo = aappentityinfo[i];
  		if(appentityinfo.isMaster()) {
  			buffer.append(insertAllowed(appentityinfo) ? "C" : "-");
  			buffer.append(viewAllowed(appentityinfo) ? "R" : "-");
  			buffer.append(modifyAllowed(appentityinfo) ? "U" : "-");
  			buffer.append(deleteAllowed(appentityinfo) ? "D" : "-");
  			buffer.append(" ");
  			buffer.append(appentityinfo.getText());
  			buffer.append("\r\n");
  		}
		}

		return buffer.toString();
	}

}
