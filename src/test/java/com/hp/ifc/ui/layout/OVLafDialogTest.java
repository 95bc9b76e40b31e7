/*
 * Registers a visible frame with OVLafDialog, picks a look and feel in the combo box of the
 * showing look and feel dialog, and checks that both UIManager and the frame's button have
 * switched. The target is whichever of Nimbus and Metal is not current, so the switch is always a
 * real change. The frame is unregistered and disposed at the end.
 */
package com.hp.ifc.ui.layout;

import static com.hp.ifc.ui.OVTestComponents.find;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.Window;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Choosing a look and feel in the look and feel dialog switches it and
 * updates the frames registered with the dialog.
 */
class OVLafDialogTest
{
	@Test
	void switchesTheLookAndFeelOfARegisteredFrame() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		JFrame frame = new JFrame("registered");
		JButton button = new JButton("button");
		String target = "Nimbus".equals(UIManager.getLookAndFeel().getName()) ? "Metal" : "Nimbus";

		SwingUtilities.invokeAndWait(() ->
		{
			frame.getContentPane().add(button);
			frame.pack();
			frame.setVisible(true);
			OVLafDialog.addFrame(frame);
		});
		// Taken once the frame is shown, so it is the UI delegate class of the look and feel in
		// use before the switch.
		Class oldUI = button.getUI().getClass();

		SwingUtilities.invokeAndWait(() ->
		{
			JComboBox lafs = find(dialogWindow(), JComboBox.class);
			// Items are matched by toString against the target name; if none matches, nothing is
			// selected and the asserts below fail.
			for (int i = 0; i < lafs.getItemCount(); i++)
				if (target.equals(lafs.getItemAt(i).toString()))
					lafs.setSelectedIndex(i);
		});
		assertEquals(target, UIManager.getLookAndFeel().getName());
		assertNotEquals(oldUI, button.getUI().getClass());
		// A new button gets the delegate of the new look and feel; the registered button must have
		// the same class, so its frame's tree was updated too.
		assertEquals(UIManager.getUI(new JButton()).getClass(), button.getUI().getClass());

		SwingUtilities.invokeAndWait(() ->
		{
			OVLafDialog.removeFrame(frame);
			frame.dispose();
		});
	}

	private static Window dialogWindow()
	{
		// The dialog is found by title among showing windows; it is a Frame, so a Dialog check
		// would miss it.
		for (Window window : Window.getWindows())
			if (window.isShowing() && window instanceof Frame && "Look and Feel".equals(((Frame)window).getTitle()))
				return window;
		throw new AssertionError("the look and feel dialog is not showing");
	}
}
