package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.wf.AppSession;

/** The copy attribute definitions of this server.
 */
public final class AppCopyAttributesManager extends AppAbstractInfoManager  {

  private static AppCopyAttributesManager self = new AppCopyAttributesManager();

  public static final String REVISION = "$Revision: 6 $";

  /**
   * Returns the instance of this class.
   *
   * @return the instance.
   */
  public static AppAbstractInfoManager getSingleton() {
    return self;
  }

  /**
   * Returns the entity id for the entity this Manager defines.
   */
  public AppOID getEntityID() {
    // The same constant is added to entity ids in AppCopyAttributes and passed to
    // AppCacheManager.setAsUnFresh.
    return new AppOID(281480818655240L);
  }

  /**
   * Returns the file name that this manager will save it's information
   * in the history information.
   */
  public String getFilename() {
    return "CopyAttributes.rep";
  }


  static Class	infoClass;
  
  /**
   * Returns the Class of the objects this manager manages.
   */
  public Class getInfoClass() {
        // The class is looked up once and cached. A repeated lookup returns the same Class, so a
        // race only repeats the work.
        return (infoClass == null) ? infoClass = loadClassByName("com.hp.ifc.rep.AppCopyAttributes") : infoClass;
  }


  public static boolean copyAttribute(AppOID entityID, AppOID attributeID) {
    // Non-master entities copy every attribute. For a master entity only listed attributes are
    // copied, and with no policy none are.
    if (!AppObjectModel.getEntityInfo(entityID).isMaster()) return true;
    AppCopyAttributes ap = getAuditPolicy(entityID);
    if (ap == null) return false;
    return ap.copyAttribute(attributeID);
  }

  /**
   * Maps an AppAttributeInfo from another entity with attributes in the
   * AppEntityInfo for the master object. This map is necessary in order to
   * copy the value of an attribute from one entity to another one. This
   * map works for all these cases:
   * <ol>
   * <li>destination entity has attribute with the same ID as attribute to copy
   * <li>destination entity extends base entity where we define the attribute to
   * copy and the attributes is inherited
   * <li>destination entity does not have the attribute but we found an attribute
   * of the same type (originalAttributeInfo.getSystemType()) defined with the
   * same name (there is only one such attribute)
   * </ol>
   */
  public static AppOID getDestinationAttribute(AppEntityInfo ei, AppAttributeInfo oei) {
    // Same entity or an inherited definition: the attribute id is reused unchanged.
    if (oei.getEntityInfo().getID().equals(ei.getID()) || ei.isInheritedFrom(oei.getEntityInfo())) return oei.getID();
    // The name fallback applies only to this system type. It needs exactly one attribute of that
    // name with the same primitive type; otherwise null means there is no destination.
    if (oei.getSystemType() == 372965384L) {
      // search for an attribute with the same name
      AppOID[] ids = ei.getAttribute(oei.getText());
      if (ids != null && ids.length == 1) {
        AppAttributeInfo ai = AppObjectModel.getAttributeInfo(ids[0]);
        if (ai != null && ai.getPrimitiveType() == oei.getPrimitiveType()) return ids[0];
      }
    }
    return null;
  }

  private static AppCopyAttributes getAuditPolicy(AppOID entityID) {
    // An empty list also triggers initialize, so with no policies defined every call reloads.
    if (self.getAllInfo()==null || self.getAllInfo().length==0) self.initialize(null);
    AppCopyAttributes[] policies = (AppCopyAttributes[])self.getAllInfo();
    for (int i=0; i<policies.length; i++) {
      // Returns the first policy for the entity.
      if (policies[i].getEntityID().equals(entityID)) return policies[i];
    }
    return null;
  }


  /**
   * Returns a deep copy of the current existing copy attribute definitions.
   * The caller CAN modify the information and later send it back
   * to update the new state.
   *
   * @param forceRefresh If is set to false, then a copy of the already
   * existing definitions in memory will be returned, otherwise this
   * method will do a explicit refresh on the repository database to update
   * this set of definitions.
   * @return All copy attribute definitions
   */
  public static AppCopyAttributes[] getCopyOfAllAuditPolicies(boolean forceRefresh) {
    // Marks the cache stale before initialize, so the reload reads the repository instead of the
    // cached state.
    if (forceRefresh) AppCacheManager.setAsUnFresh(281480818655240L);
    // Without forceRefresh, an empty but non-null list is not reloaded here.
    if (forceRefresh || self.getAllInfo()==null) self.initialize(null);
    AppCopyAttributes[] policies = (AppCopyAttributes[])self.getAllInfo();
    AppCopyAttributes[] copy = new AppCopyAttributes[policies.length];
    for (int i=0; i<policies.length; i++) {
      // Callers get clones, so their edits do not reach the cached policies until passed to
      // updateAuditPolicies.
      copy[i] = (AppCopyAttributes)policies[i].clone();
    }
    return copy;
  }

  /**
   * Saves the given copy attribute definitions.
   */
  public static void updateAuditPolicies(AppSession session, AppCopyAttributes[] c) {
    // A null array is ignored; otherwise each policy is saved on its own, in array order.
    if (c==null) return;
    for (int i=0; i<c.length; i++) {
      self.saveInfo(session, c[i]);
    }
  }
  
  protected boolean mustBeSorted() {
	return false;
  }

   static Class loadClassByName(String name) {
	try {
	return Class.forName(name);
	} catch(ClassNotFoundException e) {
		// Rethrows as an Error, so a missing class is not a checked failure for callers.
		throw new NoClassDefFoundError(e.getMessage());
	}
  }


}
