package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppAbstractInfoManager;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppRoleInfo;
import com.hp.ifc.rep.IAppInfo;
import com.hp.ifc.sys.AppOIDFactory;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppIntList;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;

import java.lang.reflect.Constructor;
import java.util.Vector;

/**
 * AppViews is a class which manages all info about the view objects
 * configured in the application.
 */
public final class AppViews extends AppAbstractInfoManager {
   /**
    * Single instance created at class load; the static methods below all work through it.
    */
   private static AppViews self = new AppViews();
   private AppHashTable htViewTypes = new AppHashTable();
   
   /**
    * <br>Description: 
    * The properties/constants for this class.<br>
    */
   public static final String REVISION = "$Revision: 41 $";
   
   static Class viewInfoInterface, appOIDClass, roleInfoClass;
   
   public AppViews() {}
   
   /**
    * Loads only the name and ID of each stored view record and copies the name onto the matching
    * view this manager already holds. Records with no matching view are skipped.
    */
   public synchronized void initialize(AppSession session) {
      super.initialize(session);

      AppRecordset rs = null;
      AppAttributeSelection attrib = new AppAttributeSelection();
      
      // note that we load only name and ID of the view and that's all...
      // we actually do not load view data at all.
      attrib.putValue(281478465519712L);   // name
      attrib.putValue(281478530138206L);   // view ID
      
      AppEntityHome home = session.getEntityHome(new AppOID(281478530138201L));
      rs = home.load(attrib, null);
      
      int count = rs.getRecordCount();
      if(count > 0) {
         // Fields are read by position, in the order they were added to attrib: 0 is the name, 1
         // is the view ID.
         rs.moveFirst();
         AppField fName = rs.getFields()[0];
         AppField fID = rs.getFields()[1];
         
         for(int i = 0; i < count; i++) {
            IAppViewInfo view = (IAppViewInfo) getView(new AppOID(fID.getLong()));
            if(view != null) view.setName(fName.getString());
            rs.moveNext();
         }
      }
      
      rs.release(); // always release recordsets!
   }
   
   protected boolean mustBeSorted() {
      return true;
   }
   
   /*
    * (non-Javadoc)
    * @see com.hp.ifc.rep.AppAbstractInfoManager#saveInfo(com.hp.ifc.wf.AppSession, com.hp.ifc.rep.IAppInfo)
    */
   public synchronized boolean saveInfo(AppSession session, IAppInfo info) {
      // Only IAppViewInfo objects are written to the entity record, and only after the base save
      // succeeds; anything else returns false.
      if(super.saveInfo(session, info) && info instanceof IAppViewInfo) {
         IAppViewInfo ai = (IAppViewInfo) info;
         AppEntityHome home = session.getEntityHome(new AppOID(281478530138201L));
         
         AppAttributeSelection attrib = new AppAttributeSelection();
         attrib.putValue(281478465519712L);   // name
         attrib.putValue(281478530138206L);   // view ID
         attrib.putValue(281478530138208L);   // view data
         
         IAppEntity eNew = null;
         try {
            // throws if not found
            eNew = home.open(info.getID(), attrib);
            eNew.beginEdit();
         }
         catch(Throwable ex) {
            // Any failure to open the record, not only "not found", falls back to creating a new
            // record.
            eNew = home.openNew(attrib);
         }

         eNew.setValue(21L, info.getID());
         eNew.setValue(281478530138206L, info.getID());  // same as above
         eNew.setValue(281478465519712L, ai.toString());
         eNew.setValue(281478530138208L, ai.getEntityInfo().getID());

         // The record is saved only when a value actually changed. An unchanged view returns false
         // even though the base save succeeded.
         if(eNew.isChanged()) {
            eNew.saveEdit();
            return true;
         }
      }

      return  false;
   }
   
   public static AppAbstractInfoManager getSingleton() {
      return self;
   }

   /*
    * (non-Javadoc)
    * @see com.hp.ifc.rep.AppAbstractInfoManager.getEntityID()
    */
   public AppOID getEntityID() {
      return new AppOID(476381185L);
   }
   
   public String getFilename() { return "views.rep"; }

   /*
    * (non-Javadoc)
    * @see com.hp.ifc.rep.AppAbstractInfoManager#getInfoClass()
    */
   public Class getInfoClass() { return viewInfoInterface == null ? (viewInfoInterface = loadClass("com.hp.ifc.rep.views.IAppViewInfo")) : viewInfoInterface; }
   
   public static IAppViewInfo[] getViews() { return (IAppViewInfo[]) self.getAllInfo(); }
   
   public static IAppViewInfo getView(AppOID id) {
      IAppViewInfo view = (IAppViewInfo) self.getInfo(id);
      return view;
   }
   
   /**
    * Views with no entity info are skipped. The list is converted to a typed IAppViewInfo[] using
    * the interface class, which is loaded on first use.
    */
   public static IAppViewInfo[] getEntityViews(AppOID entityID) {
      IAppViewInfo[] views = getViews();
      IAppViewInfo view = null;
      
      AppList list = new AppList(10);
      
      for(int i = 0; i < views.length; i++) {
         view = views[i];
         if(view != null)
            if(view.getEntityInfo() != null)
               if(view.getEntityInfo().getID().equals(entityID)) list.addItem(view);
      }
      return  (IAppViewInfo[]) list.getAllItems(viewInfoInterface == null ? (viewInfoInterface = loadClass("com.hp.ifc.rep.views.IAppViewInfo")) : viewInfoInterface);
   }
   
   public static AppOID[] getEntityViewIDs(AppOID entityID, int[] viewTypes) {
      AppOID[] ret;
      IAppViewInfo[] views = getEntityViews(entityID);
      Vector matches = new Vector();
      
      // We do an intersection...
      for(int i = 0; i < views.length; i++) {
         int type = views[i].getType();
         
         // The break adds each view at most once, even when viewTypes repeats a type. For example,
         // types {1, 1} and one table view give one ID. An empty viewTypes gives an empty array.
         for(int j = 0; j < viewTypes.length; j++) {
            if(viewTypes[j] == type) {
               matches.addElement(views[i].getID());
               break;
            }
         }
      }
      
      ret = new AppOID[matches.size()];
      matches.copyInto(ret);
      return ret;
   }
    
   /**
    * <BR>Description: 	 Creates a new instance of IAppViewInfo object assigned to 
    *                    the specified entity InfoEntity.
    *      
    * @param   viewType One of the values from AppViewTypeEnum class.
    * @param   entity An AppEntityInfo object specifying entity to which new
    *                 instance of view will be assigned.
    * @param   role The designer role for the new view.
    * @return  A new instance of the view info class for the specified view
    * 		    type. NULL will be returned if requested operation was
    * 		    unsuccessful.
    * @exception   AppException
    */
   public static final IAppViewInfo create(int viewType, AppEntityInfo entity, AppRoleInfo role) {
      IAppViewInfo ret = null;
      
      // Checked here so an invalid type throws before a new ID is generated.
      if(!AppViewTypeEnum.valid(viewType)) throw new AppException("Invalid enumeration "+ viewType +" for class AppViewTypeEnum." );
      
      AppOID newID = AppOIDFactory.create();
      
      Class cl = AppViewTypeEnum.getViewInfoClass(viewType);
      
      // vtSystem has no view info class, so create returns null for it.
      if(cl != null) {
         try {
            // Each view class needs a public constructor taking (entity AppOID, view AppOID,
            // AppRoleInfo). Any reflection failure returns null rather than throwing.
            Constructor ctor = cl.getConstructor( new Class[] {appOIDClass == null ? (appOIDClass = loadClass("com.hp.ifc.types.AppOID")) : appOIDClass, appOIDClass == null ? (appOIDClass = loadClass("com.hp.ifc.types.AppOID")) : appOIDClass, roleInfoClass == null ? (roleInfoClass = loadClass("com.hp.ifc.rep.AppRoleInfo")) : roleInfoClass });
            ret = (IAppViewInfo) ctor.newInstance( new Object[] {entity.getID(), newID, role });
         }
         catch(Exception ex) {
            ret = null;
         }
      }
      
      return ret;
   }
   
   /**
    * <BR>Description: 	 This method returns list of AppViewTypeEnum values
    * 		  which is allowed for specified view information object.
    * 		  
    * @param info Instance of Entity information object for which allowed
    *             views should be returned.
    * @return int[] An array of allowed view types.
    * @see com.hp.ifc.rep.views.AppViewTypeEnum
    */
   public static int[] getAllowedViewTypes(AppEntityInfo info) {
      // Starts from getAllTypes, so only the first six types can ever be offered; a null info
      // returns null.
      AppIntList list = new AppIntList(AppViewTypeEnum.getAllTypes());
      
      if(info != null) {
         for(int i = 0; i < list.size(); i++) {
            // remove chart view from available options
            if(info.isAbstract() && list.getAt(i) == AppViewTypeEnum.getAllTypes()[4]) {
               list.removeAt(i);
            }
         }
         
         return list.toIntArray();
      }
      return(null);
   }
   
   /**
    * <BR>Description: 	 Returns the view type info object for given view type.
    * 		  Every view type has its own properties associated with it. Those
    * 		  properties are represented with the Info object which is returned
    * 		  via this method.
    * @param	 type Type id of the view type which object is requested.
    * @return  An IAppViewTypeInfo object for the specified view type.
    */
   public static IAppViewTypeInfo getViewTypeInfo(int type) {
      Class cl = null;
      IAppViewTypeInfo inf = null;
      
      if(!AppViewTypeEnum.valid(type)) throw new AppException("Invalid enumeration "+ type +" for class AppViewTypeEnum." );
      
      cl = AppViewTypeEnum.getViewInfoClass(type);
      
      if(cl != null) {
         // One type info instance is cached per view info class and shared by every caller.
         inf = (IAppViewTypeInfo) self.htViewTypes.get(cl);
         
         if(inf == null)
            try {
               // The type info is the nested class TypeInfo of the view class, built with its
               // public no-argument constructor. On failure null is returned and nothing is
               // cached, so the next call tries again.
               inf = (IAppViewTypeInfo) Class.forName(cl.getName() +"$TypeInfo").getConstructor( new Class[] {} ).newInstance( new Object[] {} );
               self.htViewTypes.put(cl, inf);
            }
            catch(Exception ex) {
               inf = null;
            }
      }
      
      return inf;
   }
   
   /**
    * <BR>Description: 	 This method adds new view info to the collection.
    *      
    * @param   view IAppViewInfo object to add.
    * @return  void
    */
   public static void addView(IAppViewInfo view) {
      // Replaces the stored array with a copy that has the new view appended; a view whose ID is
      // already present is ignored.
      IAppInfo[] infos = self.getSingleton().getAllInfo();
      
      if(self.getSingleton().getInfo(view.getID()) == null) {
         IAppViewInfo[] out = new IAppViewInfo[infos.length +1];
         for(int i = 0; i < infos.length; i++) out[i] = (IAppViewInfo) infos[i];
         out[infos.length] = view;
         
         self.getSingleton().setInfos(out);
      }
   }
   
   /**
    * Same behaviour as AppViewTypeEnum.loadClass: a missing class becomes NoClassDefFoundError.
    */
   static Class loadClass(String cl) {
      try {
         return Class.forName(cl);
      }
      catch(ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }
}
