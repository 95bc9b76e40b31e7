/*
 * Writes a UTF-8 text log file for one run. The constructor creates the file and records the start
 * time. header prints a banner with version information and that start time, and write, writeln,
 * writeException and flush add content in call order. footer prints the end time and elapsed time
 * and then closes the writer, so it must be the last call. IOExceptions from writing, flushing and
 * closing are not thrown; they are handed to log.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppVersionInfo;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppLog;

import java.io.BufferedWriter;
import java.io.CharArrayWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class AppAcesLogWriter {
	
   // platform-dependent new line to use in writing to a file
	public static final String NEW_LINE = System.getProperty("line.separator");
	
	/**
	 * Used by both header and footer, so both timestamps share one pattern: year-month-day, then
	 * hours:minutes:seconds on a 24-hour clock.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
	
	/**
	 * Number of write errors that log still reports; each report lowers it, and at zero further
	 * errors are dropped silently.
	 */
	private int exceptionLevel = 10;

	private Writer writer;
	private File   file;
	private Date   startDate;

	public AppAcesLogWriter(File file) throws IOException {
		startDate = new Date();
		this.file = file;
		// A new FileOutputStream creates the file or truncates an existing one. Output is
		// buffered, so nothing is guaranteed on disk before flush or footer.
		writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file), "UTF8"));
	}

	public void header(String startingText) {
		AppVersionInfo vi = AppSystem.getVersionInfo();
		writeln("================================================================================");
		writeln("       " + vi.getCompanyName());
		writeln("");
		writeln("       Starting: " + startingText);
		writeln("       Version:  " + vi.toLongVersionStringHelpAbout());
		writeln("");
		writeln("       " + vi.getCopyright());
		writeln("================================================================================");
		writeln("");
		writeln("Start Time:   " + sdf.format(startDate));
		writeln("");
	}

	public void footer() {
		Date endDate = new Date();
		writeln("End Time:     " + sdf.format(endDate));
		// Elapsed time runs from construction, not from the header call.
		writeln("Elapsed Time: " + formatElapsedTime( endDate.getTime() - startDate.getTime() ));

		try {
			// Closing also flushes the buffer; any write after this fails and ends up in log.
			writer.close();
		}
		catch (IOException e) {
			log(e);
		}
	}

	/**
	 * Example: 3725400 ms gives 400 ms and 3725 s, then 5 s and 62 min, then 2 min and 1 h, so the
	 * result is "1 hrs. 2 min. 5 secs."; milliseconds are not shown.
	 */
	private String formatElapsedTime( long milliSeconds ) {
		// Calc times
		long ms = milliSeconds % 1000; milliSeconds /= 1000; // Let go of lower "mills".
		long s = milliSeconds % 60; milliSeconds /= 60;      // Let go of lower seconds. 
		long mIn = milliSeconds % 60; milliSeconds /= 60;    // Let go of lower mins.
		long h = milliSeconds;                               // Hrs.
		
		return h + " hrs. " + mIn + " min. " + s + " secs.";
	}
	
	public void writeException(Throwable t) {
		if (AppCompilerDirectives.DEBUG) {
			try {
				CharArrayWriter charWriter = new CharArrayWriter();
				PrintWriter printWriter = new PrintWriter(charWriter);
				t.printStackTrace(printWriter);
				printWriter.flush();
				// The stack trace is rendered into memory first, then copied into the same
				// buffered writer.
				charWriter.writeTo(writer);
			}
			catch (IOException e) {
				log(e);
			}
		}
		else {
			// Only the throwable's string form is written, with no line break added.
			write(t.toString());
		}
	}

	public void writeFatalException(Throwable t) {
		write("FATAL ");
		writeException(t);
	}

	/**
	 * Writes the string to the log, adding a new line at the end.
	 */
	public void writeln(String s) {
		write(s + NEW_LINE);
	}

	public void write(String s) {
		try {
			writer.write(s);
		}
		catch (IOException e) {
			log(e);
		}
	}

	public void flush() {
		try {
			writer.flush();
		}
		catch (IOException e) {
			log(e);
		}
	}

	// logs at most the first few write errors
	private void log(Throwable t) {
		// The check comes first, so the counter never goes below zero.
		if (exceptionLevel > 0) {
			exceptionLevel--;
			AppLog.log(t);
		}
	}
}
