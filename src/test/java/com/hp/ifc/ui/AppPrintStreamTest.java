package com.hp.ifc.ui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.ui.comp.OVMultiLineEdit;
import com.hp.ifc.util.AppLog;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The print stream of the server window shows the log lines in a multi
 * line edit (also those printed before the edit was set) and cuts the
 * oldest half when the edit holds more than 250 lines.
 */
class AppPrintStreamTest
{
	@Test
	void showsLogLinesAndTrimsThem(@TempDir File dir) throws Exception
	{
		AppLog.setLogFile(new File(dir, "applog.txt").getPath());
		String sep = System.getProperty("line.separator");
		OVMultiLineEdit edit = new OVMultiLineEdit();
		AppPrintStream out = new AppPrintStream(new ByteArrayOutputStream());

		// This line is printed before the edit is set, and setEditBox still has to show it.
		out.println("started");
		out.setEditBox(edit);
		out.println("line 1");
		assertEquals("started" + sep + "line 1" + sep, edit.getText());

		for (int i = 2; i <= 300; i++)
			out.println("line " + i);
		assertTrue(edit.getText().startsWith("...line 125" + sep), edit.getText().substring(0, 40));
		assertTrue(edit.getText().endsWith("line 299" + sep + "line 300" + sep));
		assertEquals(177, edit.getLineCount());
	}
}
