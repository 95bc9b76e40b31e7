/*
 * Builds and shows the example form, attaches one listener to three of its data fields, then
 * types, clicks and selects in the Swing components found inside them. It checks the listener log,
 * the report printed by the form, validation, tab switching and the disabling done by the person
 * check box. Each step that touches components runs through invokeAndWait, so the assertions after
 * it see its finished effects.
 */
package com.hp.ifc.ui;

import static com.hp.ifc.ui.OVTestComponents.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The example form (README command) driven as a user would: values typed,
 * checked and selected in its fields reach the data field listeners; the
 * required name validates once filled; the property group's check box
 * disables its fields.
 */
class OVExampleFormTest
{
	/**
	 * Assigned inside an invokeAndWait lambda, which cannot write to a local variable, so it is
	 * kept as a field.
	 */
	private OVExampleForm form;

	@Test
	void valuesFlowFromTheFieldsToTheirListeners() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		// Collects what the form prints; the PrintStream below flushes on each println, so the
		// text is there when checked.
		ByteArrayOutputStream report = new ByteArrayOutputStream();
		List<String> seen = new ArrayList<String>();
		// Records each change as the field's label text, an equals sign and the new value, in the
		// order the calls arrive.
		IOVDataFieldListener listener = (field, value) -> seen.add(field.getText() + "=" + value);

		SwingUtilities.invokeAndWait(() ->
		{
			form = new OVExampleForm(new PrintStream(report, true));
			form.setAutoStop(false);
			form.show();
			form.name.addListener(listener);
			form.vip.addListener(listener);
			form.priority.addListener(listener);
		});
		// The required name starts empty, so it does not validate before anything is typed.
		assertFalse(form.name.validate());

		SwingUtilities.invokeAndWait(() ->
		{
			JTextField name = find(form.name.getJComponent(), JTextField.class);
			name.setText("Alice");
			// Fires the text field's action listeners as pressing Enter does.
			name.postActionEvent();
			find(form.vip.getJComponent(), JCheckBox.class).doClick();
			// Index 2 is the third item, which the listener records as Priority:=3.
			find(form.priority.getJComponent(), JComboBox.class).setSelectedIndex(2);
			form.tabs.setActiveTab("Notes");
		});
		assertEquals(List.of("Name:=Alice", "VIP:=true", "Priority:=3"), seen);
		assertTrue(form.name.validate());
		assertTrue(report.toString().startsWith("Name: Alice (name valid)"), report.toString());
		// The active tab's component must contain the remarks field, showing that setActiveTab
		// switched to the tab holding it.
		assertTrue(form.tabs.getActiveTab().getJComponent().isAncestorOf(form.remarks.getJComponent()));

		// Clicking the person group's check box must disable both the name data field and the text
		// field inside it, as the next two checks require.
		SwingUtilities.invokeAndWait(() -> find(form.person.getJComponent(), JCheckBox.class).doClick());
		assertFalse(form.name.isEnabled());
		assertFalse(find(form.name.getJComponent(), JTextField.class).isEnabled());
		SwingUtilities.invokeAndWait(() -> form.close());
	}
}
