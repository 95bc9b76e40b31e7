/*
 * Callbacks for an export, with start and end pairs for entities, entity sets and attributes
 * between header and footer. The three state values are the same numbers as the New, Update and
 * Delete actions that AppXmlInsertionHandler reads.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

public interface IAppExtractionConsumer{
  /*
   * XML-export entity states (NEW, UPDATE, DELETE)
   */
  
  public static final int NEW_ENTITY                    = 1;
  public static final int UPDATE_ENTITY                 = 2;
  public static final int DELETE_ENTITY                 = 3;
  /**
   * FORCE_ENTITY has the same value as NEW_ENTITY, so the state alone cannot tell them apart.
   */
  public static final int FORCE_ENTITY                  = NEW_ENTITY;

  public abstract void header(int entityCount);
  public abstract void footer();
  public abstract void startEntity(IAppEntity entity, int entityState);
  public abstract void endEntity(IAppEntity entity);
  public abstract void startEntitySet(IAppEntitySet entitySet);
  public abstract void endEntitySet(IAppEntitySet entitySet);
  public abstract void startAttribute(AppAttributeInfo attribute);
  public abstract void startAttribute(AppAttributeInfo attribute, int flags);
  public abstract void attributeValue(AppAttributeInfo attribute, Object primitiveValue);
  public abstract void endAttribute(AppAttributeInfo attribute);
}
