/*
 * Builds the required-fields export view: it offers as checkboxes the viewable, concrete entities
 * that have at least one qualifying optional attribute, and supplies an inner visitor that exports
 * the chosen ones. The visitor's start method queries the selected entities and walks them, then
 * queries and walks the status entities reached through each selected entity's status attribute.
 * While walking, each entity set and entity is routed through getAttributeSelection, which picks a
 * nested attribute selection by entity kind. Cancellation is checked at each visit step.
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
import com.hp.ifc.wf.AppWorkflowManager;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppVisitable;

import java.util.Enumeration;

public class AppExportViewInfoCheckboxRequiredFields
  extends AppExportViewInfoCheckbox
{
  /**
   * Looked up once at class load; getAttributeSelection treats any entity inheriting from it as a
   * status entity.
   */
  protected final static AppEntityInfo statusEntInfo =
                         AppObjectModel.getEntityInfo(670760961L);

  public AppExportViewInfoCheckboxRequiredFields(long HEaderItemID,
    boolean checkboxVisible, AppOID[] itemIDs, long menuCmdID)
  {
    this(new AppOID(HEaderItemID), checkboxVisible, itemIDs, menuCmdID);
  }

  public AppExportViewInfoCheckboxRequiredFields(AppOID HEaderItemID,
    boolean checkboxVisible, AppOID[] itemIDs, long menuCmdID)
  {
    super(HEaderItemID, checkboxVisible, itemIDs, menuCmdID);
  }

  public AppExportViewInfoCheckboxRequiredFields() { }

  /**
   * An entity is skipped if the system session's role cannot view it, or it is abstract, used in
   * the designer or a code entity. Otherwise the first attribute that passes both tests below adds
   * the entity and ends the scan, so an entity with several qualifying attributes still yields one
   * item.
   */
  protected AppList getCheckboxItems()
  {
    AppList results = new AppList();
    AppEntityInfo[]  allentInfo = AppObjectModel.getAllEntities();
    for(int i = 0; i < allentInfo.length; i++)
    {
      if(!AppWorkflowManager.getSystemSession().getRoleInfo().viewAllowed(allentInfo[i]))
        continue;
      if(allentInfo[i].isAbstract() || allentInfo[i].isUsedInDesigner() || allentInfo[i].isCode())
        continue;
      AppAttributeInfo[] attrInfo = allentInfo[i].getAttributes();
      for(int j = 0; j < attrInfo.length; j++)
      {
        // Custom fields count only once activated; non-custom attributes pass this check.
        if(attrInfo[j].isCustomField() && !attrInfo[j].isCustomFieldActivate())
          continue;
        // The first of these three fixed system types is accepted only for attributes that are not
        // dependent.
        if( (attrInfo[j].getSystemType() == 372965377L &&
             !attrInfo[j].isDependent() ) ||
            attrInfo[j].getSystemType() == 372965383L ||
            attrInfo[j].getSystemType() == 372965384L )
        {

          // Excludes attributes that are always required, computed, hidden from the field
          // selector, or whose ID is 25.
          if(!attrInfo[j].isAllwaysRequired() && !attrInfo[j].isComputed() &&
            attrInfo[j].isShowInFieldSelector() && attrInfo[j].getID().longValue() != 25L )
          {
            results.addItem(new AppExportViewCheckboxItem(allentInfo[i].getID(),
              allentInfo[i].getText(), allentInfo[i].getIconName()) );
            break;
          }
        }
      }
    }
    return results;
  }


  public AppList getAllRelatedEntityIds()
  {
    return null;
  }

  /**
   * Each call creates a new visitor bound to this view's selectedIDs.
   */
  public AppAbstractExtractionVisitor getExtractionVisitor()
  {
    return new AppRequiredFieldsExtractionVisitor();
  }

  // extracts the selected entities together with the status entities they use
  class AppRequiredFieldsExtractionVisitor extends AppAbstractExtractionVisitor
  {
    AppRequiredFieldsExtractionVisitor()
    {
       depth = 0;
    }

    /**
     * Only logs when selectedIDs is null or empty. Otherwise the find fetches the narrow
     * selection, and the detailed nested selections are applied by the iterator methods as accept
     * walks the set. The final status text is set in both branches.
     */
    public void start(AppSession session)
    {
      AppEntityHome entHome = session.getEntityHome(102L);
      if(AppExportViewInfoCheckboxRequiredFields.this.selectedIDs != null
        && AppExportViewInfoCheckboxRequiredFields.this.selectedIDs.getSize() > 0)
      {
        AppWhere w = this.getWhereOfSelectedIDs();
        String sss = w.toStringEx();
        // Drops one trailing newline so the logged condition stays on one line.
        if(sss.endsWith("\n"))
          sss = sss.substring(0, sss.length()-1);
        log.writeln("        " + "Quering with condition   : " + sss);

        if(monitor != null)
          monitor.setStatusText( 281479347831271L );

        IAppEntitySet entSet = entHome.find(getEntityAttributeSelection(false), w);
        log.writeln("        " + "Number queried objects   : " + entSet.getEntityCount());

        if(monitor != null)
        {
          monitor.setStatusText( 281479347831274L );
          monitor.setCurrentViewInfoCount( entSet.getEntityCount());
        }
        ((IAppVisitable)entSet).accept(this);
        if(monitor != null)
          ;
         // For each selected entity ID, export the status entities tied to its status attribute.
         Enumeration e = AppExportViewInfoCheckboxRequiredFields.this.selectedIDs.getItemEnumerator();
         while(e.hasMoreElements())
           extractStatusPerEntity(session, (AppOID) e.nextElement());
      } else
      {
        log.writeln("        " + "Number queried objects   : " + "Nothing marked to extract");
      }
      if(monitor != null)
        monitor.setStatusText( 281479347831277L );
    }

    // extract all status entities which are used with the entityid
    private void extractStatusPerEntity(AppSession session, AppOID entityid)
    {
      // Skips IDs with no entity info, or whose entity home has no status attribute; the status
      // home is that attribute's target entity.
      AppEntityInfo ei = AppObjectModel.getEntityInfo(entityid);
      if(ei == null)
        return;
      AppOID statusAttrID = session.getEntityHome(ei.getID()).getStatusAttributeID();
      if(statusAttrID == null)
        return;
      AppEntityHome statusHome = session.getEntityHome(AppObjectModel.getAttributeInfo(statusAttrID).getEntityToInfo().getID());
      AppWhere w = new AppWhere();
      log.writeln("        " + "Quering related info for : " + ei.getName());
      String sss = w.toStringEx();
      if(sss.endsWith("\n"))
        sss = sss.substring(0, sss.length()-1);
      log.writeln("        " + "Quering with condition   : " + sss);
      // When the set is visited, its entity info goes through getAttributeSelection, which throws
      // AppException unless it is one of the handled kinds.
      IAppEntitySet entSet = statusHome.find( getStatusAttributeSelection(false) , w);
      log.writeln("        " + "Number queried objects   : " + entSet.getEntityCount());
      // Overwrites the count set for the main query with this status set's count.
      if(monitor != null)
        monitor.setCurrentViewInfoCount(entSet.getEntityCount());
      ((IAppVisitable)entSet).accept(this);
    }

    public void visitEntityPre(IAppEntity entity)
    {
      if(checkCancelRequest())
        return;
      consumer.startEntity(entity, 2);
    }

    /**
     * When cancelled, returns an iterator begun on a new, empty AppAttributeSelection, so none of
     * the entity's chosen attributes are visited.
     */
    public IAppIterator getAttributeIterator(IAppEntity entity)
    {
      if(checkCancelRequest())
        return new AppAttributeSelection().begin();

      AppEntityInfo ei = entity.getEntityInfo();
      return new AppAttributeIterator(entity, getAttributeSelection(ei));
    }

    public com.hp.ifc.util.marshal.IAppIterator getEntityIterator(com.hp.ifc.wf.IAppEntitySet entitySet)
    {
      if(checkCancelRequest())
        return new AppAttributeSelection().begin();
      AppEntityInfo ei = entitySet.getEntityInfo();
      return new AppEntityIterator(entitySet, getAttributeSelection(ei));
    }

    /**
     * Adds one criterion on attribute 21 per selected ID, each under the same key 2 on a single
     * AppWhere.
     */
    private AppWhere getWhereOfSelectedIDs()
    {
      AppWhere w = new AppWhere();
      Enumeration e = AppExportViewInfoCheckboxRequiredFields.this.selectedIDs.getItemEnumerator();
      while(e.hasMoreElements())
        w.putValue(2, new AppCriterium(21L, e.nextElement()));
      return w;
    }

    /**
     * Checked in order: ID 102, ID 281481099018241, inheritance from statusEntInfo, then ID
     * 231626. An entity matching both of the last two gets the status selection. Any other entity
     * raises an AppException naming it.
     */
    private AppAttributeSelection getAttributeSelection(AppEntityInfo ei)
    {
      AppAttributeSelection as = null;
      if(ei.getID().longValue() == 102L)
        as = getEntityAttributeSelection(true);
      else if(ei.getID().longValue() == 281481099018241L)
        as = getAttributePropertiesPerEntitySelection();
      else if(ei.isInheritedFrom(statusEntInfo))
        as = getStatusAttributeSelection(true);
      else if(ei.getID().longValue() == 231626L)
        as = getAttributesPerStatusSelection();
      else throw new AppException("Entity: " + ei.getName() + " part of RequiredFields?");
      return as;
    }

    /**
     * With withAttribute true, the attribute-properties selection is nested under attribute
     * 281481103147009.
     */
    private AppAttributeSelection getEntityAttributeSelection(boolean withAttribute)
    {
      AppAttributeSelection as = new AppAttributeSelection();
      as.putValue(21L);
      if(withAttribute)
        as.putValue(281481103147009L,
          getAttributePropertiesPerEntitySelection());
      return as;
    }

    private AppAttributeSelection getAttributePropertiesPerEntitySelection()
    {
      AppAttributeSelection as = new AppAttributeSelection();
      as.putValue(21L);
      // status Entity
      as.putValue(281481099935747L);
      // required
      as.putValue(281481099935745L);
      return as;
    }

    /**
     * With withDetails true, the per-status selection is nested under attribute 231643;
     * extractStatusPerEntity queries with false.
     */
    private AppAttributeSelection getStatusAttributeSelection(boolean withDetails)
    {
      AppAttributeSelection as = new AppAttributeSelection();
      as.putValue(21L);
      if(withDetails)
      {
        as.putValue(231643L,
          getAttributesPerStatusSelection());
      }
      return as;
    }

    private AppAttributeSelection getAttributesPerStatusSelection()
    {
      AppAttributeSelection as = new AppAttributeSelection();
      as.putValue(21L);
      as.putValue(231631L);
      return as;
    }
  }
}
