/*
 * Describes one view type's properties through four getters, three boolean flags and a viewer
 * class.
 */
package com.hp.ifc.rep.views;

public interface IAppViewTypeInfo {
   /**
    * <br>Description: 
    * The properties/constants for this class.<br>
    */
   public static final String REVISION = "$Revision: 1 $";
   
   public boolean getBase();
   public boolean getNavigation();
   public boolean getEntityBound();
   public Class getViewerClass();
}
