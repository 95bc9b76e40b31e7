/*
 * Serves one inbound SMTP session per call to process. It checks access, sends the greeting and
 * reads one EHLO or HELO. It then loops over commands, each read as four characters plus the rest
 * of the line. The MAIL sender and the RCPT recipient are kept in local variables: RCPT and DATA
 * are refused until MAIL has set a sender, and HELO or RSET clear both. On DATA the message is
 * read and handed by reflection to a separate parser class, whose failure is reported as 451.
 */
package com.hp.ifc.net.smtp;

import com.hp.ifc.net.tcp.AppRequestHandler;
import com.hp.ifc.net.tcp.AppTcpConnection;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppGeneralSettings;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppVersionInfo;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppLog;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Vector;

/**
 * Handles incoming SMTP connections and passes received mail to the
 * e-mail parser.
 */
public final class AppSmtpRequestHandler extends AppRequestHandler {
  /* class data */

  /**
   * Version Info
   */
  public static final String REVISION = "$Revision: 27 $";

  /* methods */

  /**
   * @return The string 'SMTP'
   */
  public String getProtocol() {
    return "SMTP";
  }

  /**
   * @return The default SMTP port
   */
  public int getDefaultPort() {
    return 25;
  }

  /**
   * Returns after QUIT, an unknown command, end of stream or a data read error; any other
   * Throwable is logged, and the finally block always closes both streams.
   */
  public void process(AppTcpConnection conn) throws IOException {
    // Variable declaration
    String from = null;
    String to = null;
    PrintStream out;
    InputStream in = null;
    OutputStream os = null;

    // Variable definition/assignment
    String commandParams = null;
    String command = null;
    String hostName = AppSystem.getLocalHostname();
    in = conn.getInputStream();
    os = conn.getOutputStream();
    // The start time taken below is only used for the duration log at the end, under the same
    // setting.
    if (AppGeneralSettings.getValueAsBoolean(281484364677123L))
      AppLog.log("SMTP", "Started parsing E-mail");
    AppCalendar now = new AppCalendar();

    try {
      // Ping the business manager if it is available
      try {
        // The ping target is found by name, so if the class or method is absent the session still
        // goes on and the failure is only logged.
        Class AppBusinessManagerClass = Class.forName(
            "com.hp.ifc.bus.AppBusinessManager");
        Method AppBusinessManager_Ping = AppBusinessManagerClass.getMethod(
            "Ping", new Class[] {});
        AppBusinessManager_Ping.invoke(AppBusinessManagerClass, new Object[] {});
      }
      catch (ClassNotFoundException cnfe) {
        AppLog.log(cnfe);
      }
      catch (IllegalAccessException iae) {
        AppLog.log(iae);
      }
      catch (NoSuchMethodException nsme) {
        AppLog.log(nsme);
      }
      catch (InvocationTargetException ite) {
        // An exception thrown inside Ping is unwrapped and rethrown, and the outer catch logs it
        // and ends the session.
        throw (AppException) ite.getTargetException();
      }

      //--Set the timeout to something long
      conn.setSoTimeout(600000);

      AppMIMEInputStream inputStream = new AppMIMEInputStream(in);
      // With autoflush on, each reply is flushed as soon as it is printed, because every reply
      // ends with CRLF.
      out = new PrintStream(new BufferedOutputStream(os, 128), true);

      // A refused client gets 501 and the session ends before any greeting.
      if (!super.accept(conn)) {
        AppLog.log(getProtocol(), "Access denied: " + conn.getRemoteURL());
        sendReply(out, 501, "Access denied");
        return;
      }
      sendReply(out, 220, hostName + " service desk " +
                AppVersionInfo.getApplicationVersion().toShortVersionString() +
                " SMTP Service Ready for input.");
      // The first command must be EHLO or HELO; any other command gets 501, but the loop below
      // still runs.
      command = inputStream.readCommand();
      commandParams = inputStream.readParameter().trim();
      if (AppCompilerDirectives.DEBUG)
        AppLog.log("SMTP", "SMTP<< " + command + " " + commandParams);

      if (command.equalsIgnoreCase("EHLO")) {
        sendReply(out, 250, "Hello " + commandParams + " nice to meet you.");
      }
      else if (command.equalsIgnoreCase("HELO")) {
        sendReply(out, 250, hostName);
      }
      else {
        // Invalid
        sendReply(out, 501, "Syntax error in parameters or arguments");
      }

      for (; ; ) {
        command = inputStream.readCommand();
        // A null parameter means the stream ended before a CRLF, so the session ends with 500.
        commandParams = inputStream.readParameter();
        if (commandParams == null) {
          sendReply(out, 500,
                    "Syntax error, unexpected end of channel received");
          return;
        }
        if (AppCompilerDirectives.DEBUG)
          AppLog.info("SMTP<<" + command + commandParams);

        if (command.equalsIgnoreCase("HELO")) {
          from = null;
          to = null;
          sendReply(out, 250, hostName);
        }
        else if (command.equalsIgnoreCase("MAIL")) {
          to = null;
          int start = commandParams.indexOf('<');
          int end = commandParams.indexOf('>');
          if (start == -1 || start > end) {
            from = null;
            sendReply(out, 501,
                      "Syntax error in parameters or arguments");
          }
          else {
            from = commandParams.substring(start + 1, end);
            sendReply(out, 250, "OK");
          }
        }
        else if (command.equalsIgnoreCase("RCPT")) {
          // RCPT needs a sender from an earlier MAIL; HELO, RSET and a failed MAIL clear it.
          if (from == null) {
            sendReply(out, 503, "Bad sequence of commands");
            continue;
          }
          to = null;
          int start = commandParams.indexOf('<');
          int end = commandParams.indexOf('>');
          if (start == -1 || start > end) {
            sendReply(out, 501,
                      "Syntax error in parameters or arguments");
          }
          else {
            // The list of accepted local parts is fetched again for each RCPT and lowercased. If
            // the lookup fails, the list stays empty and only postmaster is accepted.
            Vector inboundEmailAddresses = new Vector();
            try {
              Class mailParserClass = Class.forName("com.hp.itsm.srv.email.EmailParser");
              if (mailParserClass != null) {
                String[] qInboundEmailAddresses = (String[])mailParserClass.getMethod(
                    "getInboundEmailAddresses", new Class[] {}).invoke(mailParserClass,
                    new Object[] {});
                if (qInboundEmailAddresses != null) {
                  for (int qNum = 0; qNum < qInboundEmailAddresses.length; qNum++) {
                    inboundEmailAddresses.addElement(qInboundEmailAddresses[qNum]
                        .toLowerCase());
                  }
                }
              }
            }
            catch (Throwable e) {
              AppLog.log(e);
            }

            to = commandParams.substring(start + 1, end);
            int atPosition = to.indexOf('@');
            if (atPosition == -1) {
              sendReply(out, 501,
                        "Syntax error in parameters or arguments");
            }
            else {
              // Only the part before '@' is checked, with case ignored, so "<Help@host>" is
              // accepted when the list holds "help". The domain is not checked.
              if (inboundEmailAddresses.contains(to.substring(0,
                  atPosition).toLowerCase()) ||
                  "postmaster".equalsIgnoreCase(to.substring(0, atPosition))) {
                sendReply(out, 250, "OK");
              }
              else {
                sendReply(out, 550, "No such user here");
              }
            }
          }
        }
        else if (command.equalsIgnoreCase("DATA")) {
          // DATA needs only a sender. An accepted recipient is not required.
          if (from == null) {
            sendReply(out, 503, "Bad sequence of commands");
            continue;
          }
          sendReply(out, 354, "Start mail input; end with <CRLF>.<CRLF>");

          try {
            // readData reads through the end-of-data line. If it throws, the loop breaks with no
            // reply and the session ends.
            inputStream.readData();
          }
          catch (IOException e) {
            AppLog.log(e);
            break;
          }
          // An empty sender, as from "MAIL FROM:<>", skips parsing, but the client still gets 250.
          if (!from.trim().equals("")) {
            try {
              if (AppCompilerDirectives.DEBUG)
                AppLog.log("System", "Starting parsing");
              Class mailParserClass = Class.forName("com.hp.itsm.srv.email.EmailParser");
              Object parser = mailParserClass.newInstance();
              // Looks up parse(String, Vector, String, Vector) on a new parser instance. The two
              // Class objects are loaded once and then reused from the static fields.
              Method parse = mailParserClass.getMethod("parse",
                  new Class[] {stringClass != null ? stringClass :
                  (stringClass = loadClass("java.lang.String")),
                  vectorClass != null ? vectorClass :
                  (vectorClass = loadClass("java.util.Vector")),
                  stringClass != null ? stringClass :
                  (stringClass = loadClass("java.lang.String")),
                  vectorClass != null ? vectorClass :
                  (vectorClass = loadClass("java.util.Vector"))
              });
              parse.invoke(parser, new Object[] {
                           AppMIMEInputStream.toCanonical(from),
                           inputStream.getHeader(),
                           inputStream.getPlainText(),
                           inputStream.getAttachments()
              });
            }
            catch (Throwable e) {
              // A parser failure is reported as 451 and the session goes on with the next command.
              AppLog.log("SMTPERROR", e);
              sendReply(out, 451,
                        "Requested action aborted: local error in processing");
              continue;
            }
          }

          sendReply(out, 250, "OK");
        }
        else if (command.equalsIgnoreCase("RSET")) {
          // Only the sender and the recipient are cleared. The input stream keeps the last
          // message's header and body until the next readData.
          from = null;
          to = null;
          sendReply(out, 250, "OK");
        }
        else if (command.equalsIgnoreCase("NOOP")) {
          sendReply(out, 250, "OK");
        }
        else if (command.equalsIgnoreCase("QUIT")) {
          sendReply(out, 221, hostName +
                    " SMTP Service closing transmission channel. Goodbye.");
          return;
        }
        else {
          // An unknown command gets 502 and also ends the session.
          sendReply(out, 502, "Sorry Command:" + command +
                    " not implemented");
          return;
        }
      }
    }
    catch (Throwable t) {
      AppLog.log("SMTPERROR", t);
    }
    finally {
      try {
        if (in != null)
          in.close();
      }
      catch (Throwable t) {}
      try {
        if (os != null)
          os.close();
      }
      catch (Throwable t) {}

      // Duration is the difference of the two calendar values in milliseconds, from before the
      // ping to after the streams close.
      if (AppGeneralSettings.getValueAsBoolean(281484364677123L)) {
        AppCalendar now2 = new AppCalendar();
        AppLog.log("SMTP", "Ended parsing duration: " +
                   (now2.toLong(false) - now.toLong(false)) + " ms");
      }
    }
  }

  /**
   * Writes one reply line, such as "250 OK\r\n".
   */
  private void sendReply(PrintStream out, int code, String message) {
    if (AppCompilerDirectives.DEBUG)
      AppLog.log("SMTP", "SMTP>> " + code + " " + message);
    out.print(code + " " + message + "\r\n");
  }

  public boolean closeAfterProcess() {
    return true;
  }

  /* fields */

  static Class stringClass;
  /**
   * These fields, together with stringClass, are static, so one lazy load serves every handler and
   * message.
   */
  static Class vectorClass;

  /* internal methods */

  static Class loadClass(String classname) {
    // Turns a missing class into an unchecked NoClassDefFoundError with the same message, so it
    // can be raised inside an expression.
    try {
      return Class.forName(classname);
    }
    catch (ClassNotFoundException cnfe) {
      NoClassDefFoundError ncdfe =
          new NoClassDefFoundError(cnfe.getMessage());
      throw ncdfe;
    }
  }
}
