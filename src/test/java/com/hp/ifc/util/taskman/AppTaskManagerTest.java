package com.hp.ifc.util.taskman;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.rep.AppSettings;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Date;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A scheduled task is handed to its server class at its time by the task
 * manager, and a cancelled one is not.
 */
class AppTaskManagerTest
{
	/** Tasks handed to the server class, with the time they ran at */
	private static final BlockingQueue<Object[]> executed = new LinkedBlockingQueue<>();

	/** The server class of the test task */
	public static void execute(IAppScheduledTask task)
	{
		// The arrival time is recorded, so the test can check the task did not run early.
		executed.add(new Object[] {task, new Date()});
	}

	static class ReminderTask extends AppScheduledTask
	{
		public String getType()
		{
			return "Reminder";
		}

		public String getServerClass()
		{
			// Points the manager at this class, whose static execute queues what it is given.
			return AppTaskManagerTest.class.getName();
		}
	}

	@Test
	void scheduledTaskRunsAtItsTime(@TempDir Path settingsFolder) throws Exception
	{
		// the task is stamped with this server's address from the server settings
		Files.writeString(settingsFolder.resolve("server_settings.xml"), "<SETTINGS>\n</SETTINGS>\n");
		AppSettings.setServerSettingsFile(settingsFolder.toString());

		ReminderTask task = new ReminderTask();
		ReminderTask cancelled = new ReminderTask();
		// 1.5 s ahead, later than the cancelled task's 1 s. If the cancel failed, that task would
		// reach the queue first and fail the assertSame.
		Date when = new Date(System.currentTimeMillis() + 1500);

		AppTaskManager.global().schedule(task, when);
		int cancelledID = AppTaskManager.global().schedule(cancelled, new Date(System.currentTimeMillis() + 1000));
		AppTaskManager.global().cancel(cancelledID);

		// Waits up to 10 s; if nothing arrives, run is null and the next line throws.
		Object[] run = executed.poll(10, TimeUnit.SECONDS);
		assertSame(task, run[0]);
		// Running late passes; only a run before when fails.
		assertTrue(!((Date) run[1]).before(when), "ran at " + run[1] + ", before " + when);
		// Scheduling stores the time on the task itself.
		assertEquals(when, task.getWhen());
		// Nothing more may arrive within half a second after the task, so the cancelled task never
		// ran.
		assertTrue(executed.poll(500, TimeUnit.MILLISECONDS) == null);
	}
}
