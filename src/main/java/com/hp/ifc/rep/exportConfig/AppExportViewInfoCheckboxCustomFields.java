/*
 * Exports the custom field definitions picked in the inherited master-entity checkbox list. The
 * extraction visitor queries entity home 102 for the selected IDs and streams each result, with
 * its nested attribute, category and localizable item data, to the consumer. While doing so it
 * keeps attribute 236781571 out of the normal visit and stores its values in one list per
 * top-level entity. After the main pass, each list drives a second query on entity home 205, and
 * the results are visited by the same visitor. A cancel request makes the iterators empty, which
 * ends the walk.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppVisitable;

import java.util.Enumeration;

/**
   @exclude
 */
public class AppExportViewInfoCheckboxCustomFields
    extends AppExportViewInfoCheckboxMasterEntities
{

  /**
   * Resolved once at class load; getAttributeSelection tests isInheritedFrom against it, so every
   * subtype of this entity gets the localizable item selection.
   */
  protected final static AppEntityInfo localizableItemEntInfo =
      AppObjectModel.getEntityInfo(281478465519707L);

  public AppExportViewInfoCheckboxCustomFields(long id, boolean isActive,
                                  AppOID[] dependendOnIDs, long labelID)
  {
      this(new AppOID(id), isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxCustomFields(AppOID id, boolean isActive,
                                  AppOID[] dependendOnIDs, long labelID)
  {
      super(id, isActive, dependendOnIDs, labelID);
  }

  public AppExportViewInfoCheckboxCustomFields() {};

  public AppList getAllRelatedEntityIds()
  {
      // Returns null rather than an empty list.
      return null;
  }

  public AppAbstractExtractionVisitor getExtractionVisitor()
  {
      // A new visitor for each call, so the label lists collected in one extraction start empty.
      return new AppCustomFieldsExtractionVisitor();
  }

  /**
   * An inner class so it can read the outer selectedIDs; start is the entry point, and the label
   * lists only grow while it runs.
   */
  class AppCustomFieldsExtractionVisitor
      extends AppAbstractExtractionVisitor
  {
      /**
       * One AppList per visited type-102 entity, in visit order, each holding the label attribute
       * values found under that entity.
       */
      private AppList globalLableList;
      /**
       * The list of the top-level entity being visited; visitAttribute relies on visitEntityPre
       * having set it before any label attribute arrives.
       */
      private AppList labelListPerEntity;

      AppCustomFieldsExtractionVisitor()
      {
          depth = 0;

          globalLableList = new AppList();
      }

      public void start(AppSession session)
      {
          // The same entity ID 102 that visitEntityPre and getAttributeSelection treat as the top
          // level.
          AppEntityHome entityHome = session.getEntityHome(102L);

          // With no selected IDs, nothing is queried and only a log line is written; the final
          // status text is still set.
          if (AppExportViewInfoCheckboxCustomFields.this.selectedIDs != null
              && AppExportViewInfoCheckboxCustomFields.this.selectedIDs.getSize() > 0)
          {
              // One criterion on attribute 21 for each selected ID.
              AppWhere where = getWhereOfSelectedIDs();
              {
                  String strWhere = where.toStringEx();
                  // Drops a single trailing newline so the log line does not end in an empty line.
                  if (strWhere.endsWith("\n"))
                      strWhere = strWhere.substring(0, strWhere.length() - 1);
                  log.writeln("        Quering with condition   : " +
                      strWhere);
              }

              if (monitor != null)
                  monitor.setStatusText(281479347831271L);

              // The query itself fetches only attribute 21; during the visit, getEntityIterator
              // calls getAttributeSelection, which for type 102 also nests the attribute data
              // under 10212.
              AppAttributeSelection asel = getEntityAttributeSelection(false);

              IAppEntitySet set = entityHome.find(asel, where);

              log.writeln("        Number queried objects   : " +
                  set.getEntityCount());

              if (monitor != null)
              {
                  monitor.setStatusText(281479347831274L);
                  // Progress is sized by the number of top-level entities found.
                  monitor.setCurrentViewInfoCount(set.getEntityCount());
              }

              ((IAppVisitable) set).accept(this);

             // Label texts can only be fetched after the visit, because visitAttribute fills the
             // per-entity lists during it.
             log.writeln("        Quering Label info       : subquery for each item");
             for (Enumeration e = globalLableList.getItemEnumerator();
                  e.hasMoreElements(); )
             {
                 // Each element is the label list of one top-level entity, so there is one
                 // subquery per entity that has labels.
                 extractLabelText(session, (AppList) e.nextElement());
             }

          }
          else
          {
              log.writeln("        Number queried objects   : Nothing marked to extract");
          }
          if ( monitor != null )
              monitor.setStatusText(281479347831277L);
      }


      private void extractLabelText(AppSession session, AppList labels)
      {
          // An entity without label values needs no query, and this avoids running a find with an
          // empty condition.
          if (labels.getSize() == 0)
              return;
          AppEntityHome entityHome = session.getEntityHome(205L);
          AppWhere where = getWhereOfLabels(labels);
          AppAttributeSelection asel = getLabelAttributeSelection();

          // The label entities pass through getEntityIterator like any others, so their type must
          // match a branch of getAttributeSelection, or an AppException is thrown.
          IAppEntitySet set = entityHome.find(asel, where);

          log.writeln("        Number queried objects   : " +
                      set.getEntityCount());

          // Each label subquery replaces the monitor's current count with its own result size.
          if (monitor != null)
              monitor.setCurrentViewInfoCount(set.getEntityCount());

          ((IAppVisitable) set).accept(this);
      }

      public void visitEntityPre(IAppEntity entity)
      {
          if (checkCancelRequest())
              return;

          // Every entity reaches the consumer, including the label entities from the second pass.
          consumer.startEntity(entity, 2);

          // Only top-level entities open a new list. Nested type-104 entities also carry attribute
          // 236781571, so their label values go into the list of the enclosing top-level entity.
          if (entity.getEntityInfo().getID().longValue() == 102L)
          {
              // collect the labels
              labelListPerEntity = new AppList();
              globalLableList.addItem(labelListPerEntity);
          }
      }

      public void visitAttributePre(AppAttributeInfo info)
      {
          // The label attribute skips the inherited pre, visit and post handling, so its raw value
          // never reaches the consumer as an attribute.
          if (info.getID().longValue() == 236781571L)
              return; /* collect labels */

          super.visitAttributePre(info);
      }

      public void visitAttribute(AppAttributeInfo info, Object value)
      {
          // The stored value later becomes an attribute 21 criterion in getWhereOfLabels.
          if (info.getID().longValue() == 236781571L)
              labelListPerEntity.addItem(value); /* collect labels */
          else
              super.visitAttribute(info, value);
      }

      public void visitAttributePost(AppAttributeInfo info)
      {
          if (info.getID().longValue() == 236781571L)
              return; /* collect labels */
          super.visitAttributePost(info);
      }

      // extend selected fields

      public IAppIterator getAttributeIterator(IAppEntity entity)
      {
          // On cancel, the iterator of an empty selection stops the descent into this entity.
          if (checkCancelRequest())
              return new AppAttributeSelection().begin();
          AppEntityInfo entityInfo = entity.getEntityInfo();
          // The entity is passed on so a type-104 entity can narrow its selection by its own flag.
          return new AppAttributeIterator(entity,
                                          getAttributeSelection(entityInfo, entity));
      }

      public IAppIterator getEntityIterator(IAppEntitySet set)
      {
          if (checkCancelRequest())
              return new AppAttributeSelection().begin();

          AppEntityInfo entityInfo = set.getEntityInfo();
          // No single entity exists at set level, so type 104 gets its full selection here.
          return new AppEntityIterator(set,
                                       getAttributeSelection(entityInfo));
      }

      private AppWhere getWhereOfSelectedIDs()
      {
          AppWhere where = new AppWhere();

          for (Enumeration e = AppExportViewInfoCheckboxCustomFields.this.selectedIDs.getItemEnumerator();
               e.hasMoreElements(); )
          {
              where.putValue(2,
                             new AppCriterium(21L,
                                              e.nextElement()));
          }
          return where;
      }

      private AppAttributeSelection getAttributeSelection(AppEntityInfo ei)
      {
          return getAttributeSelection(ei, null);
      }

      private AppAttributeSelection getAttributeSelection(AppEntityInfo entityInfo,
                                                          IAppEntity entity)
      {
          AppAttributeSelection result = null;

          if (entityInfo.getID().longValue() == 102L)
          {
              result = getEntityAttributeSelection(true);
          }
          else if (entityInfo.getID().longValue() == 104L)
          {
              // At set level the entity is null and the full selection applies. For a single
              // entity whose boolean attribute 1080295425 is false, only attribute 21 is read.
              if (entity == null || entity.getValueAsBoolean(1080295425L))
                  result = getAttributeAttributeSelection(true);
              else
                result = new AppAttributeSelection(21L);
          }
          else if (entityInfo.isInheritedFrom(localizableItemEntInfo))
          {
              result = getLocalizableItemAttributeSelection();
          }
          else if (entityInfo.getID().longValue() == 68424L)
          {
              result = getAttributesPerCategorieAttributeSelection();
          }
          else
              throw new AppException("Entity " + entityInfo.getName() +
                                     " part of CustomFields?");

          return result;
      }

      private AppAttributeSelection getEntityAttributeSelection(boolean withAttributes)
      {
          AppAttributeSelection asel = new AppAttributeSelection();

          asel.putValue(21L);
          // False is used when building the top-level query and true during iteration, so nested
          // attribute data is read only by the visit.
          if (withAttributes)
              asel.putValue(10212L,
                            getAttributeAttributeSelection(false));

          return asel;
      }

      private AppAttributeSelection getAttributeAttributeSelection(boolean withCategories)
      {
          AppAttributeSelection asel = new AppAttributeSelection();

          asel.putValue(21L);
          asel.putValue(1080295425L);
          asel.putValue(1080295428L);
          asel.putValue(10412L);
          asel.putValue(10413L);
          asel.putValue(69471L);
          asel.putValue(352039L);
          // Included so visitAttribute can collect it as a label value.
          asel.putValue(236781571L);
          // Categories are added when a type-104 entity is iterated directly, but not in the copy
          // nested under 10212, which passes false.
          if (withCategories)
              asel.putValue(281479354712549L,
                            getAttributesPerCategorieAttributeSelection());

          return asel;
      }

      private AppAttributeSelection getLocalizableItemAttributeSelection()
      {
          AppAttributeSelection asel = new AppAttributeSelection();

          asel.putValue(21L);
          asel.putValue(281478465519712L);

          return asel;
      }

      private AppAttributeSelection  getAttributesPerCategorieAttributeSelection()
      {
          AppAttributeSelection asel = new AppAttributeSelection();

          asel.putValue(21L);
          asel.putValue(68431L);

          return asel;
      }

      private AppAttributeSelection getLabelAttributeSelection()
      {
          AppAttributeSelection asel = new AppAttributeSelection();

          // Same attributes as the localizable item selection.
          asel.putValue(21L);
          asel.putValue(281478465519712L);

          return asel;
      }

      private AppWhere getWhereOfLabels(AppList labellist)
      {
          // Same shape as getWhereOfSelectedIDs: one attribute 21 criterion for each collected
          // label value.
          AppWhere where = new AppWhere();
          Enumeration e = labellist.getItemEnumerator();
          while (e.hasMoreElements())
          {
              where.putValue(2,
                             new AppCriterium(21L, e.nextElement()));
          }
          return where;
      }
  }
}
