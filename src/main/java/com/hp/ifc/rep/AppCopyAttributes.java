package com.hp.ifc.rep;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppHashTable;

/**
 * The set of attributes to be copied for one given entity.
 */
public final class AppCopyAttributes extends AppAbstractInfo implements Cloneable {

  private AppOID entityID;

  /**
   * Only key presence matters: a key present means that attribute is copied, and the stored value
   * is just a placeholder.
   */
  private AppHashTable attributes;

  public static final String REVISION = "$Revision: 4 $";

  /**
   * Used before load(); entityID and attributes stay null until load runs.
   */
  public AppCopyAttributes() {}

  /**
   * Loads the entity information from the data stream
   *
   * @param s from where to load information
   */
  public void load(IAppDataStream s){
    super.load(s);
    int version = s.readInt();
    // save() writes version 1, so change both together. The read order must mirror save():
    // superclass data, version, entity id, table.
    if (version!=1) throw new AppClassVersionException();
    entityID = new AppOID(s.readLong());
    attributes = new AppHashTable();
    attributes.load(s);
  }

  /**
   * Saves the entity information
   *
   * @param s to where to write information
   */
  public void save(IAppDataStream s){
    super.save(s);
    s.writeInt(1);
    s.writeLong(entityID.longValue());
    attributes.save(s);
  }

  /**
   * Creates a new AppCopyAttributes for the specified parameters
   *
   * @param entityID the entity ID that this AppCopyAttributes represents
   * @param h the hashtable of the attributes that will be copied
   */
  public AppCopyAttributes(AppOID entityID, AppHashTable h) {
    // The info id is the entity id plus the constant the manager returns as its entity id, e.g.
    // entity 5 gives 281480818655245.
    super.setID(new AppOID(entityID.longValue() + 281480818655240L));
    this.entityID = entityID;
    // A null table means no attribute is copied.
    if (h==null) h = new AppHashTable();
    this.attributes = h;
  }

  public String getExtension() {
    return null;
  }

  /**
   * Returns the states for the specified attribute
   *
   * @param id the id of the attribute
   */
  public boolean copyAttribute(AppOID id) {
    return attributes.get(id) != null;
  }

  /**
   * Sets the states for the specified attribute.
   *
   * @param id the attribute id
   * @param b whether the attribute is copied
   */
  public void setCopyAttribute(AppOID id, boolean b) {
    if (b == true) attributes.put(id, "");
    else attributes.remove(id);
  }

  public AppOID getEntityID() {
    return entityID;
  }

  public Object clone() {
    AppHashTable h = (AppHashTable)attributes.clone();
    // The table is cloned rather than shared, and the constructor derives the same info id from
    // entityID.
    return new AppCopyAttributes(entityID, h);
  }

  public String toString() {
    return "Copy Attributes entity "+entityID+" ["+attributes+"]";
  }
}
