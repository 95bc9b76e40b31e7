package com.hp.ifc.ui.comp;

import com.hp.ifc.ui.IOVListModel;
import com.hp.ifc.ui.event.OVChangeEvent;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.IAppComparator;

import javax.swing.DefaultListModel;
import javax.swing.JList;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * <p>The <b>OVList</b> class represents a list component, which allows 
 * you to create a list of items that may be selected. Here is code that creates a list component: 
 * <hr>
 * <font color=black><code><font color=#cc6666><b>OVList</b></font> list = <font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVList</b></font>(new <font color=#cc6666><b>OVListItem</b></font>[]{</code></font><br>
 * <font color=black><code>	<font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVListItem</b></font>(<font color=339933>"Company"</font>),</code></font><br>
 * <font color=black><code>	<font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVListItem</b></font>(<font color=339933>"State"</font>),</code></font><br>
 * <font color=black><code>	<font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVListItem</b></font>(<font color=339933>"City"</font>),</code></font><br>
 * <font color=black><code>	<font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVListItem</b></font>(<font color=339933>"Address"</font>),</code></font><br>
 * <font color=black><code>} );</code></font>
 * <hr>
 * 
 */

public class OVList extends OVAbstractComponent 
{
	private final JList list;			// implementor item

	private final IOVListModel model;	// list model implementation

	/** Version of the component */
	public static final String REVISION = "$Revision: $";
	
	/**
	 *  Constructor for OVList objects. Creates an empty list with five visible rows.
	 */
	public OVList() 
	{
		// Defaults to five visible rows and no items.
		this(null, 5);
	}

	/**
	 * Constructor for OVList objects.
	 * @param data Array of elements to display
	 */
	public OVList(OVListItem data[]) 
	{
		this(data, 5);
	}

	/**
	 * Constructor for OVList objects.
	 * @param rows Number of rows to display
	 */
	public OVList(int rows) 
	{
		this(null, rows);
	}

	/**
	 * Constructor for OVList objects.
	 * @param data List of elements to display
	 * @param rows Number of rows to display
	 */
	public OVList(OVListItem data[], int rows) 
	{
		// pass to our implementor...
		super(new JList());

		list = (JList)component;
		// The renderer draws each item's text and icon.
		list.setCellRenderer(OVListItem.getCellRenderer());

		// set up our list model...
		model = new Model(list);
		// Null data gives an empty list.
		model.setItems(data);

		// Sets the preferred height in rows, not a limit on the number of items.
		list.setVisibleRowCount(rows);

		// Lists start in single selection mode.
		setMultiSelect(false);

		// add selection listener for interactive list selections...
		list.addListSelectionListener(new ListSelectionListener() 
		{
			// Fires on every selection event, including those sent while the user is still
			// dragging. One gesture can therefore fire several changes.
			public void valueChanged(ListSelectionEvent e) 
			{
				// In multi-select mode the event carries an OVListItem array; otherwise it carries
				// one item, or null when nothing is selected.
				fireChange();
			}
		});
	}

	/**
     * @exclude EXCLUDE FROM DOCS
	 */
	private void fireChange() 
	{
		// either fire single object change or multi object change...
		if ( isMultiSelect() )
			super.fireChange(new OVChangeEvent(this,getListModel().getSelectedItems()));

		else
			super.fireChange(new OVChangeEvent(this,getListModel().getSelectedItem()));
	}
 
	/**
	 *  Sets the list to allow multiple selections. The list is put in
	 *  multiple interval selection mode, or single selection mode when not enabled.
	 *
	 * @param  enabled  Requested multi-select state.
	 */
	public void setMultiSelect(boolean enabled) 
	{
		list.setSelectionMode(enabled ? ListSelectionModel.MULTIPLE_INTERVAL_SELECTION : ListSelectionModel.SINGLE_SELECTION); 
	}
 
	/**
	 *  Get multi select mode.
	 *
	 * @return    If multi select mode is enabled.
	 */
	public boolean isMultiSelect() 
	{
		// Only multiple-interval mode counts as multi-select.
		return (list.getSelectionMode() == ListSelectionModel.MULTIPLE_INTERVAL_SELECTION) ? true : false;
	}

	/**
	 * Returns an interface to this OVList object's model. This interface allows 
	 * you to modify the underlying list data and modify selected items. 
	 * 
	 * @see IOVListModel
	 * @return  Interface for this OVList's model.
	 */
	public IOVListModel getListModel() 
	{
		return model;
	}

	// internal model: thin wrapper around the JList
	private class Model implements IOVListModel
	{
		private final JList list;

		// simple model to contain elements...
		private final DefaultListModel model = new DefaultListModel();

		public Model(JList list)
		{
			this.list = list;

			list.setModel(model);
		}

		// set the items all at once...
		public void setItems(OVListItem data[]) 
		{
			model.removeAllElements();

			if ( data != null )
				for ( int i=0; i<data.length; i++ )
					addItem(data[i]);
		}

		// add an item to the model
		public void addItem(OVListItem item) 
		{
			model.addElement(item);
		}

		// remove an item from the model
		public void removeItem(OVListItem item) 
		{
			// Removes the first element equal to item. OVListItem keeps Object equality, so only
			// that same instance matches.
			model.removeElement(item);
		}

		// remove all items: reset...
		public void removeAll() 
		{
			model.removeAllElements();
		}

		// get the first selected item. returns null if none is selected
		public OVListItem getSelectedItem() 
		{
			// Null when nothing is selected. In multi-select mode this is the item at the lowest
			// selected index.
			return (OVListItem)list.getSelectedValue();
		}

		// get all selected items
		public OVListItem[] getSelectedItems() 
		{
			// Items come in index order, and the array is empty when nothing is selected.
			Object selected[] = list.getSelectedValues();
			OVListItem items[] = new OVListItem[selected.length];

			for ( int i=0; i<selected.length; i++ )
				items[i] = (OVListItem)selected[i];

			return items;
		}

		// get all of the items in the model
		public OVListItem[] getItems() 
		{
			Object[] items = model.toArray();
			OVListItem[] listItems = new OVListItem[items.length];

			for ( int i=0; i<items.length; i++ )
				listItems[i] = (OVListItem)items[i];

			return listItems; 
		}

		// set the selected item (can be used in conjunction with MultiSelect)
		public void setSelected(OVListItem item) 
		{
			if ( item == null )						// clear the selection
				list.setSelectedIndex(-1);

			else
				list.setSelectedValue(item, true);
		}

		// set the selected item (can be used in conjunction with MultiSelect)
		public void setSelected(int index) 
		{
			// Replaces the whole selection, also in multi-select mode; -1 clears it.
			list.setSelectedIndex(index);
		}

		// get the index of the first selected item
		public int getSelected() 
		{
			// Returns -1 when nothing is selected.
			return list.getSelectedIndex();
		}

		// sort the items given a comparator
		public void sort(IAppComparator comp) 
		{
			// Sorts a copy and then refills the model, which drops the current selection.
			OVListItem items[] = getItems();

			AppArrays.sort(items, comp);
			setItems(items);
		}
	}
}
