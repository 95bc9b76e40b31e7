package com.hp.ifc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.ui.comp.OVList;
import com.hp.ifc.ui.comp.OVListItem;
import com.hp.ifc.ui.datafld.OVComboBoxField;
import com.hp.ifc.ui.datafld.OVListField;

import javax.swing.JList;

import org.junit.jupiter.api.Test;

/**
 * The list components select as their callers set them: a list without multiple selection keeps
 * one selected item, and a list field or a combo box field selects the item whose value equals the one it is given.
 */
class OVListTest
{
	@Test
	void listWithoutMultiSelectKeepsOneSelectedItem()
	{
		OVList list = new OVList(new OVListItem[] {new OVListItem("Printer"), new OVListItem("Mouse")});
		list.setMultiSelect(true);
		list.setMultiSelect(false);

		// what a control-click on the second item does
		((JList)list.getJComponent()).addSelectionInterval(0, 1);
		assertEquals(1, list.getListModel().getSelectedItems().length);
	}

	@Test
	void listFieldSelectsTheItemOfAnEqualValue()
	{
		OVListField field = new OVListField();
		field.getListModel().setItems(new OVListItem[] {new OVListItem(Integer.valueOf(1002), "Open"), new OVListItem(Integer.valueOf(1003), "Closed")});
		field.getListModel().setSelected(0);

		field.setValue(Integer.valueOf(1003));
		assertEquals(Integer.valueOf(1003), field.getValue());

		OVComboBoxField box = new OVComboBoxField();
		box.getListModel().setItems(new OVListItem[] {new OVListItem(Integer.valueOf(1002), "Open"), new OVListItem(Integer.valueOf(1003), "Closed")});
		box.setValue(Integer.valueOf(1003));
		assertEquals(Integer.valueOf(1003), box.getValue());
	}
}
