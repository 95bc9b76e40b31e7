/*
 * Wraps a writer as the body of one outgoing message: print, println and write(int) pass each
 * character through write(int), which doubles a dot at the start of a line and puts CR before
 * every LF. close ends the message with the lone-dot line and waits for a 250 reply.
 */
package com.hp.ifc.net.smtp;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;

class AppSmtpOutputStream extends PrintWriter {
  private AppSmtpClient target;

  /**
   * Starts as LF so that a dot as the very first character is doubled too.
   */
  private int lastc = '\n';

  /**
   * Version Info
   */
  public static final String REVISION = "$Revision: 2 $";

  AppSmtpOutputStream(Writer writer, AppSmtpClient target) {
    super(writer);
    this.target = target;
  }

  public void close() {
    if (target == null)
      return;

    if (lastc != '\n') {
      write('\r');
      write('\n');
    }

    try {
      target.issueCommand(".\r\n", 250);
      target.message = null;
      super.close();
      target = null;
    } catch (IOException ex) {}
  }

  public void write(int c) {
    if (lastc == '\n' && c == '.')
      super.write('.');
    if (c == '\n')
      super.write('\r');
    super.write(c);
    lastc = c;
  }

  public void write(byte[] buf, int off, int len) {
    int last = lastc;
    while (--len >= 0) {
      int c = buf[off++];
      if (last == '\n' && c == '.')
        super.write('.');
      if (c == '\n')
        super.write('\r');
      super.write(c);
      last = c;
    }
    lastc = last;
    super.flush();
  }

  public void print(String line) {
    int len = line.length();
    for (int i = 0; i < len; i++) {
      write(line.charAt(i));
    }
  }

  public void println(String line) {
    print(line);
    write('\n');
  }
}
