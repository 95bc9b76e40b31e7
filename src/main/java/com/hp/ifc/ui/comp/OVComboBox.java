package com.hp.ifc.ui.comp;

import com.hp.ifc.ui.IOVListModel;
import com.hp.ifc.ui.event.OVChangeEvent;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.IAppComparator;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * <p>The <b>OVComboBox</b> class represents a drop down list of
 * <b>OVListItem</b>s. Selecting an item is reported to the listeners; the
 * change event carries the selected item.
 * <p>
 * An editable combo box also accepts a typed text: it is then the
 * selected item, as an OVListItem whose value is the text.
 */

public class OVComboBox extends OVAbstractComponent 
{
	private final JComboBox box;			// implementor

	private final IOVListModel model;		// list model implementation

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for an empty OVComboBox.
	 */
	public OVComboBox() 
	{
		// pass to our implementor...
		super(new JComboBox());

		box = (JComboBox)component;
		box.setRenderer(OVListItem.getCellRenderer());

		model = new Model(box);

		// report each new selection...
		box.addItemListener(new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e) 
			{
				if ( e.getStateChange() == ItemEvent.SELECTED )
					fireChange(new OVChangeEvent(OVComboBox.this, model.getSelectedItem()));
			}
		});
	}

	/**
	 *  Sets whether the user may type a text.
	 *
	 * @param  editable  true if a text may be typed.
	 */
	public void setEditable(boolean editable) 
	{
		box.setEditable(editable);
	}

	/**
	 *  Returns whether the user may type a text.
	 *
	 * @return    true if a text may be typed.
	 */
	public boolean isEditable() 
	{
		return box.isEditable();
	}

	/**
	 * Returns an interface to this OVComboBox object's model. This interface
	 * allows you to modify the items and the selection.
	 * 
	 * @see IOVListModel
	 * @return  Interface for this OVComboBox's model.
	 */
	public IOVListModel getListModel() 
	{
		return model;
	}

	// internal model: thin wrapper around the JComboBox
	private static class Model implements IOVListModel
	{
		private final JComboBox box;

		public Model(JComboBox box)
		{
			this.box = box;
		}

		// set the items all at once...
		public void setItems(OVListItem data[]) 
		{
			box.removeAllItems();

			if ( data != null )
				for ( int i=0; i<data.length; i++ )
					addItem(data[i]);
		}

		// add an item to the model
		public void addItem(OVListItem item) 
		{
			box.addItem(item);
		}

		// remove an item from the model
		public void removeItem(OVListItem item) 
		{
			box.removeItem(item);
		}

		// remove all items: reset...
		public void removeAll() 
		{
			box.removeAllItems();
		}

		// get the selected item (a typed text is wrapped). returns null if none is selected
		public OVListItem getSelectedItem() 
		{
			Object selected = box.getSelectedItem();

			if ( selected == null || selected instanceof OVListItem )
				return (OVListItem)selected;

			return new OVListItem(selected);
		}

		// a combo box has one selected item at most
		public OVListItem[] getSelectedItems() 
		{
			OVListItem item = getSelectedItem();

			return (item == null) ? new OVListItem[0] : new OVListItem[]{item};
		}

		// get all of the items in the model
		public OVListItem[] getItems() 
		{
			OVListItem[] items = new OVListItem[box.getItemCount()];

			for ( int i=0; i<items.length; i++ )
				items[i] = (OVListItem)box.getItemAt(i);

			return items; 
		}

		// set the selected item, null clears the selection
		public void setSelected(OVListItem item) 
		{
			box.setSelectedItem(item);
		}

		// set the selected item by index
		public void setSelected(int index) 
		{
			box.setSelectedIndex(index);
		}

		// get the index of the selected item
		public int getSelected() 
		{
			return box.getSelectedIndex();
		}

		// sort the items given a comparator, keeping the selection
		public void sort(IAppComparator comp) 
		{
			OVListItem selected = getSelectedItem();
			OVListItem items[] = getItems();

			AppArrays.sort(items, comp);
			setItems(items);
			setSelected(selected);
		}
	}
}
