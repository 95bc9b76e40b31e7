package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppClassVersionException;
import com.hp.ifc.util.AppList;

import java.util.Enumeration;

/**
@exclude
 */
public abstract class AppExportViewInfoCheckbox
    extends AppAbstractExportViewInfo
{ /**
   //   IDs (<code>AppOID</code>) of the selected checkbox items.
   */
  protected AppList selectedIDs = null;

  /** Constructor, the info text is taken from the dictionary label.
   */
  public AppExportViewInfoCheckbox(AppOID id, boolean isActive, AppOID[] dependendOnIDs, long labelID)
  {
      this(id, isActive, dependendOnIDs,
           (AppDictionary.getInstance()).getLabelText(labelID));
  }

  /** Constructor.
   infoText  = a short one line text.
   */
  public AppExportViewInfoCheckbox(AppOID id, boolean isActive, AppOID[] dependendOnIDs,
                                   String infoText)
  {
      super(id, isActive, dependendOnIDs, infoText);
  }

  public AppExportViewInfoCheckbox() {};

  /** @see IAppStreamable */
  public void load(IAppDataStream stream)
  {
      super.load(stream);
      // The version number must match the 1 written by save, and load must read fields in the same
      // order save writes them, after the superclass fields. Any other version throws
      // AppClassVersionException.
      int version = stream.readInt();
      if (version != 1)
          throw new AppClassVersionException();

      // A null array leaves selectedIDs unchanged, so an object made by the default constructor
      // keeps a null selection.
      Object[] items = (Object[])AppStreamer.readValue(stream);
      if (items != null)
        this.selectedIDs = new AppList(items);
  }

  /** @see IAppStreamable */
  public void save(IAppDataStream stream)
  {
      super.save(stream);
      stream.writeInt(1);

      // Null is written when nothing was ever selected, and load then leaves selectedIDs null.
      if (this.selectedIDs != null)
          AppStreamer.writeValue(stream, this.selectedIDs.getAllItems());
      else
          AppStreamer.writeValue(stream, null);
  }

  /**
     This method returns a list <code>AppExportViewCheckboxItem</code>'s.
   */
  abstract protected AppList getCheckboxItems()
      throws CloneNotSupportedException;

  /**
   * Marks each item whose ID is in selectedIDs as selected. Stored IDs with no matching item
   * (index -1) are skipped, and items are never deselected here.
   */
  private void initializeSelectedItems(AppList items)
  {
      if (this.selectedIDs != null)
      {
          for (Enumeration e = this.selectedIDs.getItemEnumerator();
               e.hasMoreElements();)
          {
              AppOID id = (AppOID)e.nextElement();
              AppExportViewCheckboxItem item;
              int index = -1;
              if ((index = items.findIndex(id)) > -1)
              {
                  item = (AppExportViewCheckboxItem)items.getItem(index);
                  item.setSelected(true);
              }
          }
      }
  }


  /** This method returns an enumeration of the checkbox items, with the
      stored selection applied. You must cast the result by yourself. For example :
      <pre>
      Enumeration e = (Enumeration)viewInfo.getSelectionData();
      </pre>
  */


  public Object getSelectionData()
      throws CloneNotSupportedException

  {
      // Both branches build a fresh item list; the stored selection is applied only when it holds
      // at least one ID.
      if (this.selectedIDs != null && this.selectedIDs.getSize() > 0)
      {
          AppList result = getCheckboxItems();
          initializeSelectedItems(result);
          return result.getItemEnumerator();
      }
      else
      {
          AppList result = getCheckboxItems();
          return result.getItemEnumerator();
      }
  }

  /**
     @param selection
                This parameter must be an <code>AppExportViewCheckboxItem<code>.
   */
  public void setSelectionData(Object selection)
  {
      // Anything other than an AppExportViewCheckboxItem throws ClassCastException. The list is
      // created on first use, an ID is added only if absent so it never holds duplicates, and it
      // is removed only if present.
      AppExportViewCheckboxItem item = (AppExportViewCheckboxItem)selection;
      if (this.selectedIDs == null)
          this.selectedIDs = new AppList();
      if (item.isSelected())
      {
          if (!this.selectedIDs.containsItem(item.getID()))
              this.selectedIDs.addItem(item.getID());
      }
      else
      {
          if (this.selectedIDs.containsItem(item.getID()))
              this.selectedIDs.removeItem(item.getID());
      }
  }
}
