/*
 * Shows Swing and AWT message boxes on the test thread, which blocks in show until a button is
 * pressed. A daemon thread, started just before each show, polls the open windows for a dialog
 * with the expected title and presses the wanted button. The class-wide timeout runs each test on
 * a separate thread, so a box that is never pressed cannot hang the build.
 */
package com.hp.ifc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * The message boxes (what their main methods show) block until a button is
 * pressed and return which one.
 */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class MessageBoxTest
{
	@BeforeEach
	void needsDisplay()
	{
		// Skips rather than fails the test on a headless JVM, where no window can be shown.
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
	}

	@Test
	void swingMessageBoxReturnsThePressedButton()
	{
		pressWhenShown("Question", "No");
		assertEquals(AppSwingMessageBox.IDNO, AppSwingMessageBox.show("Go on?", "Question", AppSwingMessageBox.YESNOCANCEL));
	}

	@Test
	void awtMessageBoxReturnsThePressedButton()
	{
		pressWhenShown("test", "Cancel");
		assertEquals(8, AppAwtMessageBox.show(AppAwtMessageBox.CONFIRMATION, "test", "message."));
	}

	@Test
	void awtErrorBoxReturnsWhenItsButtonIsPressed()
	{
		pressWhenShown("Error", "OK");
		assertEquals(1, AppAwtMessageBox.show(AppAwtMessageBox.ERROR, "Could not find the install folder."));
	}

	// presses the labelled button of the dialog with that title as soon as it shows
	private static void pressWhenShown(String title, String label)
	{
		// Polls every 50 ms until it finds and presses the button; it stops only after a press or
		// on interrupt.
		Thread presser = new Thread(() ->
		{
			while (true)
			{
				// Window.getWindows also returns windows that are not on screen, so isShowing
				// keeps only the dialog currently displayed.
				for (Window window : Window.getWindows())
					if (window instanceof Dialog && window.isShowing() && title.equals(((Dialog)window).getTitle()))
					{
						Component button = OVTestComponents.find(window, component -> isButton(component, label));
						if (button instanceof JButton)
						{
							// doClick must run on the event dispatch thread, so it is queued there
							// instead of being called from this thread.
							SwingUtilities.invokeLater(((JButton)button)::doClick);
							return;
						}
						if (button != null)
						{
							// An AWT Button has no doClick; an ActionEvent posted to the system
							// event queue is dispatched to the button's action listeners as a
							// click would be.
							AWTEvent press = new ActionEvent(button, ActionEvent.ACTION_PERFORMED, label);
							Toolkit.getDefaultToolkit().getSystemEventQueue().postEvent(press);
							return;
						}
					}
				try
				{
					Thread.sleep(50);
				}
				catch (InterruptedException e)
				{
					return;
				}
			}
		});
		// A daemon thread does not keep the JVM alive if it is still polling after a failed test.
		presser.setDaemon(true);
		presser.start();
	}

	private static boolean isButton(Component component, String label)
	{
		// Swing buttons carry their text in getText and AWT buttons in getLabel, so both kinds are
		// matched.
		return (component instanceof JButton && label.equals(((JButton)component).getText()))
			|| (component instanceof Button && label.equals(((Button)component).getLabel()));
	}
}
