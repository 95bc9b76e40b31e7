/*
 * Drives an import progress form with a shared AppImpState. The test sets fields on the state,
 * fires one event per step and then checks the labels, progress bars, history list and error text.
 * The form is created and disposed on the Swing event thread. Each event is followed by an empty
 * invokeAndWait so that work the form queued there has finished before the checks. The test is
 * skipped where no display is present.
 */
package com.hp.ifc.ext.imp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.GraphicsEnvironment;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The import progress window follows the state events of an import: file
 * name, history lines, the instance and relation bars and the error pane.
 */
class AppImpSwingStateListenerFormTest
{
	private AppImpSwingStateListenerForm form;
	/**
	 * One state object is handed to the form and then changed between events, so each event must
	 * be fired after the fields it reports are set.
	 */
	private final AppImpState state = new AppImpState();

	@Test
	void stateEventsUpdateBarsHistoryAndErrors() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (Xvfb)");
		SwingUtilities.invokeAndWait(() -> form = new AppImpSwingStateListenerForm());
		form.setState(state);

		state.xmlName = "C:\\import\\calls.xml";
		state.xmlStartTime = System.currentTimeMillis();
		fire(AppImpStateEvent.START_XML);
		// Only the part of the path after the last backslash is shown, here calls.xml.
		assertEquals("calls.xml", form.XMLfilename.getText());
		assertTrue(((String)form.history.getModel().getElementAt(0)).startsWith("Importing C:\\import\\calls.xml started at "));

		state.nrOfInstances = 8;
		fire(AppImpStateEvent.START_INSTANCES);
		state.instanceNr = 3;
		fire(AppImpStateEvent.PROGRESS_INSTANCES);
		assertEquals("8 instances", form.progBar1Tit.getText());
		assertEquals(50, form.progBar1.getValue());
		assertEquals("Start actual import of C:\\import\\calls.xml...", form.history.getModel().getElementAt(1));

		state.nrOfRelations = 4;
		fire(AppImpStateEvent.START_RELATIONS);
		fire(AppImpStateEvent.PROGRESS_RELATIONS);
		assertEquals("4 relations", form.progBar2Tit.getText());
		assertEquals(25, form.progBar2.getValue());

		state.lastError = "unknown status 'Closed'";
		fire(AppImpStateEvent.ERROR);
		assertTrue(form.rightErrors.getText().endsWith("ERROR: unknown status 'Closed'"));
		// dispose runs on the event thread like the creation, as Swing components are meant to be
		// touched there.
		SwingUtilities.invokeAndWait(() -> form.dispose());
	}

	// the form handles events on the event thread: wait until it did
	private void fire(int event) throws Exception
	{
		form.impStateEvent(new AppImpStateEvent(this, event));
		// invokeAndWait blocks until this empty task has run, and the event queue runs tasks in
		// order, so updates queued by impStateEvent are done by then.
		SwingUtilities.invokeAndWait(() -> {});
	}
}
