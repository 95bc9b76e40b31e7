package com.hp.ifc.ev.rules;

import static com.hp.ifc.ev.rules.AppRuleTestCalls.*;
import static com.hp.ifc.wf.AppTestClient.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.rep.rules.actions.AppRuleCmdExecInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppClientTest;
import com.hp.ifc.wf.AppSession;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * A command line action runs its command on this machine with the values of a service
 * call: a shell writes the caller and the description of the call to a file.
 */
class AppExecuteCmdLineTest extends AppClientTest
{
	@Test
	void commandRunsWithTheValuesOfTheCall() throws Exception
	{
		AppSession session = logIn();
		Path report = folder.resolve("report.txt");

		// Joined by index, the pieces read -c 'echo <name>: <description> > <report>', so sh gets
		// the echo and the redirection as one quoted script.
		AppRuleCmdExecInfo command = new AppRuleCmdExecInfo("Report", false, "sh", "Reports the call", null, new AppRuleParameterInfo[] {
			new AppRuleParameterInfo(0, "-c 'echo ", path(CALLER, PERSON_NAME)),
			new AppRuleParameterInfo(1, ": ", path(DESCRIPTION)),
			new AppRuleParameterInfo(2, " > " + report + "'", null)});
		// The selection must hold the caller's name and the description, the values the parameters
		// read from the opened call.
		AppAttributeSelection selection = AppExecuteCmdLine.getAttributeSelection(new AppAttributeSelection(), command);
		command.setParamEntity(session.getEntityHome(CALL).open(PRINTER_CALL, selection));

		AppExecuteCmdLine.execute(false, command, "Report calls");

		// the command runs on its own
		String text = "";
		// The command runs on its own, so this polls every 50 ms for up to 10 s. Waiting for the
		// closing newline keeps a half-written file from being compared.
		for (long end = System.currentTimeMillis() + 10000; !text.endsWith("\n") && System.currentTimeMillis() < end; Thread.sleep(50))
		{
			if (Files.exists(report))
				text = Files.readString(report);
		}
		assertEquals("Ann Smith: The printer on floor 3 is out of paper\n", text);
		session.end();
	}
}
