/*
 * Holds the object model's metadata in static arrays, each array's ID index built by
 * AppRepository, and answers lookups against them. The arrays are filled in two steps: bootstrap
 * loads the attribute types, then initialize loads cartridges and entities and derives attributes
 * and associations from the entities. refresh runs both steps in that order, and all three entry
 * points are synchronized on the class. Most getters return the shared arrays themselves, while
 * the localized and authorizable queries build new filtered arrays. getEntityInfo and
 * getAttributeInfo return null until their index exists; the other lookups read the arrays
 * directly and so need the loading steps to have run first.
 */
package com.hp.ifc.rep;

import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppHashTable;

import java.util.Vector;

/**
 * Provides access to the cartridges, entities, attributes, associations
 * and attribute types of the object model.
 */
public final class AppObjectModel {
    /**
     * Filled by initialize and searched linearly by getCartridgeInfo, which skips null slots.
     */
    private static AppCartridgeInfo[] cartridges;
    private static AppEntityInfo[] entities;
    private static AppAttributeInfo[] attributes;
    private static AppAttributeInfo[] associations;
    private static AppAttributeTypeInfo[] attributeTypes;
    /**
     * Maps an entity AppOID to an Integer position in entities; if entities[3] has ID X, the table
     * maps X to 3, so it must be rebuilt whenever the array is replaced or reordered.
     */
    private static AppHashTable indexEntities;
    private static AppHashTable indexAttributes;
    private static AppHashTable indexAssociations;
    private static AppHashTable indexAttributeTypes;
    public static final String REVISION = "$Revision: 83 $";
    static Class attributeInfoClass;

    private AppObjectModel() {
    }

    /**
     * Scans every cartridge in turn and returns the first one whose ID equals the argument; a null
     * ID or no match gives null.
     */
    public static AppCartridgeInfo getCartridgeInfo(AppOID cartridgeID) {
        if (cartridgeID == null) {
            return null;
        } else {
            for (int i = 0; i < cartridges.length; ++i) {
                if (cartridges[i] != null && cartridges[i].getID().equals(cartridgeID)) {
                    return cartridges[i];
                }
            }

            return null;
        }
    }

    public static final AppCartridgeInfo[] getAllCartridges() {
        return cartridges;
    }

    public static AppAttributeTypeInfo getAttributeTypeInfo(AppOID attributeTypeID) {
        if (attributeTypeID == null) {
            return null;
        } else {
            // The index gives the array position, so the lookup needs no scan; an unknown ID
            // yields a null Integer and thus a null result.
            Integer i = (Integer)AppObjectModel.indexAttributeTypes.get(attributeTypeID);
            return i == null ? null : attributeTypes[i.intValue()];
        }
    }

    /**
     * Linear scan by class name, returning the first match; it reads attributeTypes directly, so
     * bootstrap must have run.
     */
    public static AppAttributeTypeInfo getAttributeTypeInfo(String className) {
        if (className == null) {
            return null;
        } else {
            for (int i = 0; i < attributeTypes.length; ++i) {
                if (attributeTypes[i].getClassName().equals(className)) {
                    return attributeTypes[i];
                }
            }

            return null;
        }
    }

    public static AppEntityInfo getEntityInfo(long entityID) {
        return getEntityInfo(new AppOID(entityID));
    }

    public static AppEntityInfo getEntityInfo(AppOID entityID) {
        if (indexEntities != null && entityID != null) {
            // Returns null both before initialize has built the index and when the ID is not in
            // it.
            Integer i = (Integer)AppObjectModel.indexEntities.get(entityID);
            return i == null ? null : entities[i.intValue()];
        } else {
            return null;
        }
    }

    public static AppEntityInfo[] getAllEntities() {
        return entities;
    }

    /**
     * Keeps entities that are localized and not detail-only, and copies them into a new array, so
     * callers get a fresh array on each call.
     */
    public static AppEntityInfo[] getAllLocalizedEntities() {
        Vector localizedEntities = new Vector();

        for (int i = 0; i < entities.length; ++i) {
            if (entities[i].isLocalized() && !entities[i].isOnlyDetail()) {
                localizedEntities.addElement(entities[i]);
            }
        }

        AppEntityInfo[] localizedEntitiesArray = new AppEntityInfo[localizedEntities.size()];
        localizedEntities.copyInto(localizedEntitiesArray);
        return localizedEntitiesArray;
    }

    /**
     * Gets all authorizable entities.
     *
     * @return  The AppEntityInfo objects relative to all authorizable entity definitions.
     * @see     com.hp.ifc.rep.AppEntityInfo
     */
    public static AppEntityInfo[] getAllAuthorizableEntities() {
        // Collects the entities reporting themselves authorizable, in their sorted order, then
        // copies them into a new array.
        Vector vtc = new Vector();
        for (int i = 0; i < entities.length; ++i) {
            if (entities[i].isAuthorizable()) {
                vtc.addElement(entities[i]);
            }
        }
        AppEntityInfo[] ret = new AppEntityInfo[vtc.size()];
        vtc.copyInto(ret);
        return ret;
    }

    public static AppAttributeInfo getAttributeInfo(long attributeID) {
        return getAttributeInfo(new AppOID(attributeID));
    }

    /**
     * Same index pattern as getEntityInfo, over the attributes derived in setRedundantInfo.
     */
    public static AppAttributeInfo getAttributeInfo(AppOID attributeID) {
        if (indexAttributes != null && attributeID != null) {
            Integer i = (Integer)AppObjectModel.indexAttributes.get(attributeID);
            return i == null ? null : attributes[i.intValue()];
        } else {
            return null;
        }
    }

    public static AppAttributeInfo[] getAllAssociations() {
        return associations;
    }

    static synchronized void bootstrap() {
        // Attribute types load on their own, under their own cache ID, before the rest of the
        // model.
        attributeTypes = (AppAttributeTypeInfo[])AppRepository.refresh(211L, "attrtypes.rep", "com.hp.ifc.bus.AppSrvRepository", "loadAttributeTypes", null);
        indexAttributeTypes = AppRepository.buildIndex(attributeTypes);
    }

    public static synchronized void refresh() {
        // Attribute types are reloaded before the entities and derived tables are rebuilt.
        bootstrap();
        initialize();
    }

    static synchronized void initialize() {
        cartridges = (AppCartridgeInfo[])AppRepository.refresh(756350981L, "cartridges.rep", "com.hp.ifc.bus.AppSrvRepository", "loadCartridges", null);
        entities = (AppEntityInfo[])AppRepository.refresh(102L, "entities.rep", "com.hp.ifc.bus.AppSrvRepository", "loadEntities", null);
        // Sorting must come before buildIndex, because the index stores array positions; sorting
        // afterwards would leave every stored position pointing at the wrong entity.
        AppArrays.sort(entities);
        indexEntities = AppRepository.buildIndex(entities);
        // Runs last, since it reads the freshly loaded entities.
        setRedundantInfo();
    }

    private static synchronized void setRedundantInfo() {
        AppHashTable attributes = new AppHashTable();
        AppHashTable associations = new AppHashTable();
        // AppEntityInfo fills both tables from the entities; the static arrays below are then
        // taken from them.
        AppEntityInfo.setRedundantInfo(entities, attributes, associations);
        // The AppAttributeInfo class is looked up once and cached in attributeInfoClass, then
        // passed to getValueList so the result can be cast to AppAttributeInfo[].
        AppObjectModel.attributes = (AppAttributeInfo[])attributes.getValueList(attributeInfoClass == null ? (attributeInfoClass = loadClass("com.hp.ifc.rep.AppAttributeInfo")) : attributeInfoClass);
        AppObjectModel.associations = (AppAttributeInfo[])associations.getValueList(attributeInfoClass == null ? (attributeInfoClass = loadClass("com.hp.ifc.rep.AppAttributeInfo")) : attributeInfoClass);
        // Each index is built after its array is assigned, so its positions match that array.
        AppObjectModel.indexAttributes = AppRepository.buildIndex(AppObjectModel.attributes);
        AppObjectModel.indexAssociations = AppRepository.buildIndex(AppObjectModel.associations);
    }

    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // A missing class is rethrown as an error rather than a checked exception.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
