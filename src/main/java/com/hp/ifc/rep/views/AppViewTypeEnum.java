/*
 * Maps integer view type codes 1 to 10 to display names, a system-type flag and a view info class
 * that is loaded on demand. Every method is static. The valid range check guards getViewInfoClass,
 * which loads each class by name on its first request and keeps it in a static field for later
 * calls. loadClass turns a missing class into an error, and the private constructor means the
 * class is never instantiated.
 */
package com.hp.ifc.rep.views;

import com.hp.ifc.rep.AppException;

public class AppViewTypeEnum {
   /**
    * The codes run contiguously from 1 to 10. valid relies on vtTable and vtGantt being the lowest
    * and highest, so a new code outside that range would need those bounds moved.
    */
   public static final int vtTable = 1;
   public static final int vtCard = 2;
   public static final int vtHTML = 3;
   public static final int vtExplorer = 4;
   public static final int vtChart = 5;
   public static final int vtTree = 6;
   public static final int vtProject = 7;
   public static final int vtSystem = 8;
   public static final int vtSPView = 9; // Service pages view
   public static final int vtGantt = 10;
   
   /**
    * <br>Description: 
    * The properties/constants for this class.<br>
    */
   public static final String REVISION = "$Revision: 11 $";
   
   /**
    * Cached Class objects, each null until getViewInfoClass first loads the matching type. There
    * is no cache field for vtSystem.
    */
   static Class tableViewInfoClass, cardViewInfoClass, htmlViewInfoClass, explorerViewInfoClass, chartViewInfoClass, treeViewInfoClass, projectViewInfoClass, spViewInfoClass, ganttViewInfoClass;
   
   public static boolean valid(int type) {
      return(type >= vtTable && 
             type <= vtGantt);
   }
   
   public static int[] getAllTypes() {
      // Returns only the first six codes and leaves out vtProject, vtSystem, vtSPView and vtGantt.
      // AppViews.getAllowedViewTypes indexes this array by position, where index 4 is vtChart.
      return new int[] { vtTable, vtCard, vtHTML, vtExplorer, vtChart, vtTree };
   }
   
   public static boolean isSystemType(int type) {
      boolean ret = false;
      
      // Only vtProject (7) and vtSystem (8) count as system types; every other value, valid or
      // not, gives false.
      switch(type) {
         case vtProject:
         case vtSystem:
            ret = true;
            break;
      }
      
      return ret;
   }
   
   /*
    * Returns the view info class for the given view type, or null if the
    * type has no view info class (vtSystem).
    */
   public static Class getViewInfoClass(int type) {
      Class ret = null;
      
      // A code outside 1..10 throws AppException. vtSystem passes the check but has no case, so it
      // yields null.
      if(valid(type)) {
         switch(type) {
            case vtTable:
               // The class is loaded on the first call and reused afterwards; the cases below
               // follow the same pattern.
               if(tableViewInfoClass == null) tableViewInfoClass = loadClass("com.hp.ifc.rep.views.AppTableViewInfo");
               ret = tableViewInfoClass;
               break;
               
            case vtCard:
               if(cardViewInfoClass == null) cardViewInfoClass = loadClass("com.hp.ifc.rep.views.AppCardViewInfo");
               ret = cardViewInfoClass;
               break;
               
            case vtHTML:
               if(htmlViewInfoClass == null) htmlViewInfoClass = loadClass("com.hp.ifc.rep.views.AppHTMLViewInfo");
               ret = htmlViewInfoClass;
               break;
               
            case vtExplorer:
               if(explorerViewInfoClass == null) explorerViewInfoClass = loadClass("com.hp.ifc.rep.views.AppExplorerViewInfo");
               ret = explorerViewInfoClass;
               break;
               
            case vtChart:
               if(chartViewInfoClass == null) chartViewInfoClass = loadClass("com.hp.ifc.rep.views.AppChartViewInfo");
               ret = chartViewInfoClass;
               break;

            case vtTree:
               if(treeViewInfoClass == null) treeViewInfoClass = loadClass("com.hp.ifc.rep.views.AppTreeViewInfo");
               ret = treeViewInfoClass;
               break;
               
            case vtProject:
               if(projectViewInfoClass == null) projectViewInfoClass = loadClass("com.hp.ifc.rep.views.AppProjectViewInfo");
               ret = projectViewInfoClass;
               break;
               
            case vtSPView:
               if(spViewInfoClass == null) spViewInfoClass = loadClass("com.hp.ifc.rep.views.AppSPViewInfo");
               ret = spViewInfoClass;
               break;
            case vtGantt:
               if(ganttViewInfoClass == null) ganttViewInfoClass = loadClass("com.hp.ifc.rep.views.AppGanttViewInfo");
               ret = ganttViewInfoClass;
               break;
         }
      } else throw new AppException("Invalid enumeration "+ type +" for class AppViewTypeEnum." );
      
      return ret;
   }
   
   public static String toString(int type) {
      String ret = null;
      
      // A code with no case, such as 0 or 11, returns null rather than throwing.
      switch(type) {
         case vtTable:
            ret = "Table";
            break;
            
         case vtCard:
            ret = "Card";
            break;

         case vtHTML:
            ret = "HTML";
            break;

         case vtExplorer:
            ret = "Explorer";
            break;

         case vtChart:
            ret = "Chart";
            break;

         case vtTree:
            ret = "Tree";
            break;
            
         case vtProject:
            ret = "Project";
            break;
            
         case vtSystem:
            ret = "System";
            break;
            
         case vtSPView:
            ret = "Service Pages";
            break;
            
         case vtGantt:
            ret = "Gantt";
            break;
      }
      
      return ret;
   }
   
   static Class loadClass(String cl) {
      try {
         // A missing class surfaces as NoClassDefFoundError carrying the original message, an
         // unchecked error that callers need not declare.
         return Class.forName(cl);
      }
      catch(ClassNotFoundException ex) {
         throw new NoClassDefFoundError(ex.getMessage());
      }
   }

   /**
    * The private constructor keeps the class a holder of static members only.
    */
   private AppViewTypeEnum() {};
}
