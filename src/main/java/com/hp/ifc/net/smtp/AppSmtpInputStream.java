package com.hp.ifc.net.smtp;

import com.hp.ifc.util.AppCompilerDirectives;

import java.io.BufferedInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
* Class used to process incoming E-mail messages.
**/

public class AppSmtpInputStream extends BufferedInputStream {
  /* fields */

  private final StringBuffer stringbuffer = new StringBuffer(32);
  private final Vector header = new Vector(4);
  protected final StringBuffer body = new StringBuffer();

  public AppSmtpInputStream(InputStream input) {
    super(input);
  }

  public AppSmtpInputStream(InputStream input, int len) {
    super(input, len);
  }

  public final String readCommand() throws IOException {
    char command[] = new char[4];

    command[0] = (char) read();
    command[1] = (char) read();
    command[2] = (char) read();
    command[3] = (char) read();
    return new String(command);
  }

  /**
   * Returns the rest of the line including its CRLF, or null if the stream ends first. A CR not
   * followed by LF is kept and reading continues.
   */
  public final String readParameter() throws IOException {
    stringbuffer.setLength(0);
    int c;

    while ((c = read()) != -1)
    {
      stringbuffer.append((char) c);
      if (c != '\r') continue;
      c = read();
      stringbuffer.append((char) c);
      if (c == '\n') break;
    }
    if (c == -1) return null;

    return stringbuffer.toString();
  }

  /**
   * Always reads data up to and including the CRLF.CRLF sequence, and throws
   * an exception if EOF is reached before this sequence is encountered.
   */
  public void readData() throws IOException {
    // The same header Vector and body buffer are reused for every message, so anything from
    // getHeader changes on the next readData.
    header.removeAllElements();
    body.setLength(0);
    for (;;) {
      String line = getUnfoldedLine();
      // fill gives an empty line only for the lone "." terminator; a bare CRLF ends the headers
      // and starts the body.
      if (line.length() == 0) {
        break;
      }
      else if (line.equals("\r\n")) {
        readBody();
        break;
      }
      else {
        header.addElement(line);
      }
    }
  }

  /**
   * Body lines are not unfolded; blank lines are kept as "\r\n", and each line keeps its own CRLF.
   */
  protected void readBody() throws IOException {
    for (;;) {
      String line = readLine();
      if (line.length() == 0) {
        break;
      }
      else {
        body.append(line);
      }
    }
  }

  /**
   * @return The unfolded header lines collected by <I>readData</I>.
   */
  public final Vector getHeader() {
    // This is the live Vector, which readData clears, so callers must copy it to keep it across
    // messages.
    return header;
  }

  public String getBody() {
    return body.toString();
  }

  /*
   * WhiteSpace     =  1*([ FWS ] comment) [ FWS ]
   * comment        =  "(" *([FWS] ccontent) [FWS] ")" ; Nested parens OK
   * ccontent       =  ctext / quoted-pair / comment
   * qtext          =  NO-WS-CTL /     ; Non white space controls
   *                   %d33 /          ; The rest of the US-ASCII
   *                   %d35-91 /       ;  characters not including "\"
   *                   %d93-126        ;  or the quote character
   * NO-WS-CTL      =  %d1-8 /         ; US-ASCII control characters
   *                   %d11 /          ;  that do not include the
   *                   %d12 /          ;  carriage return, line feed,
   *                   %d14-31 /       ;  and white space characters
   *                   %d127
   * ctext          =  %d1-8 /         ; US-ASCII control characters
   *                   %d11 /          ;  that do not include
   *                   %d12 /          ;  the CR, LF, parentheses,
   *                   %d14-31 /       ;  and backslash
   *                   %d127
   * quoted-pair    =  ("\"  text) / obs-qp
   * text           =  %d1-9 /         ; Characters excluding CR
   *                   %d11 /          ;  and LF
   *                   %d12
   *                   %d14-127 /
   *                   obs-text
   * obs-qp         =  "\" (%d0-127)
   * Atom           =  1*atext
   * atext          =  alpha / digit /    ; Any character except controls,
   *                   "!" / "#" /        ;  SP, and specials.
   *                   "$" / "%" /        ;  Used for atoms
   *                   "&" / "'" /
   *                   "*" / "+" /
   *                   "-" / "/" /
   *                   "=" / "?" /
   *                   "^" / "_" /
   *                   "`" / "{" /
   *                   "|" / "}" /
   *                   "~"
   * QString        =  DQUOTE *qcontent DQUOTE
   * qcontent       =  qtext / quoted-pair
   * addr-spec      =  local-part "@" domain
   * local-part     =  dot-word *("." dot-word)
   * dot-word       =  Atom / Qstring
   * domain         =  token *("." token)
   * token          =  1*(NO-WS-CTL / atext)
   */

  /**
   * Converts a <I>dot-word</I> (<I>Atom</I> or <I>QString</I>) to a
   * <I>word</I> such that QStrings become Atoms. Given a CFWS string
   * <I>passIn</I> ending with CRLF whose first non-CFWS character starts
   * an <I>element</I> as defined below, this method returns a Java
   * string of the <I>word</I> parts of the element.
   *
   * <PRE>
   * element:       local-part ["@" domain]
   * local-part     = dot-word *("." dot-word)
   * dot-word       = (word / qstring)
   * word           = (atext / quoted-pair)[word]
   * qstring        = "\"" (qtext / quoted-pair)[qstring] "\""
   * </PRE>
   */
  public static final String toCanonical(String passIn) {
      if (AppCompilerDirectives.DEBUG && !passIn.endsWith("\r\n")) {
          throw new Error("String parameter must end with <CRLF>");
      }

      StringBuffer temp = new StringBuffer(32);
      // A trailing CRLF is excluded; without one the whole string is scanned.
      int end = passIn.endsWith("\r\n") ? passIn.length() - 2 : passIn.length();
      int commentNest = 0;
      boolean dquote = false;

      for (int i = 0; i < end; i++) {
          char c = passIn.charAt(i);
          // Inside a comment only parentheses are counted; quotes and backslashes there are
          // ignored.
          if (commentNest > 0) {
              switch (c) {
              case '(':
                  // nested comment
                  commentNest++;
                  break;
              case ')':
                  // strip a comment
                  commentNest--;
                  break;
              }
          } else {
              switch (c) {
              case '"':
                  // strip double quotes
                  dquote = !dquote;
                  break;
              case '(':
                  // strip a comment
                  commentNest++;
                  break;
              case ' ':
              case 0x08:
                  // if a qstring then keep SP and BS, else strip
                  if (!dquote) {
                      break;
                  }
              // In a quoted string the character after a backslash is taken as is, so \" does not
              // close the quote.
              default:
                  // not all cases fall through
                  if (dquote && (c == '\\')) {
                      // strip unwanted backslashes
                      c = passIn.charAt(++i);
                  }
                  temp.append(c);
                  break;
              }
          }
      }

      return temp.toString();
  }

  // parses, unfolds, de-dots (if necessary) from a raw input line
  public String getUnfoldedLine() throws IOException {
    stringbuffer.setLength(0);

    // first line
    fill();

    // single-character terminator, i.e. "(. )\r\n"
    if (stringbuffer.length() <= 2)
      return stringbuffer.toString();

    // zero or more subsequent lines
    for ( ; ; ) {
      // Only one character is read before reset, so a read limit of 2 is enough to peek.
      mark(2);
      int c = read();

      if ((c != '\t') && (c != ' ')) {
        reset();
        return stringbuffer.toString();
      }

      // Drops the CRLF so the continuation joins this line. "Subject: a\r\n b\r\n" becomes
      // "Subject: a b\r\n".
      stringbuffer.setLength(stringbuffer.length() - 2);
        // discard CRLF
      reset(); // keep the leading whitespace of the continuation line
      fill();
    }
  }

  protected String readLine() throws IOException {
    stringbuffer.setLength(0);
    fill();
    return stringbuffer.toString();
  }

  protected void putChar(char c) throws IOException {
    stringbuffer.append(c);
  }

  // fill one line into 'stringbuffer', ending with CRLF
  private void fill() throws IOException {
    int c = read();

    // A lone "." line empties the buffer as the end-of-data mark; otherwise the leading dot is
    // dropped, so "..x" becomes ".x".
    if (c == '.') {
      c = read();

      if (c == '\r') {
        putChar('\r');
        c = read();

        if (c == '\n') {
          stringbuffer.setLength(0); // discard the dot
          return;
        }
      }
    }
    else if (c == '\r') {
      putChar('\r');
      while ((c = read()) == '\r') putChar('\r');

      if (c == '\n') {
        putChar('\n');
        return;
      }
    }

    putChar((char) c);

    while ((c = read()) != -1) {
      putChar((char) c);

      if (c != '\r') continue;
      while ((c = read()) == '\r') putChar('\r'); // a bare CR may precede the CRLF

      putChar((char) c);
      if (c == '\n') break;
    }
    // A stream ending mid-line raises EOFException, which is how readData fails on a truncated
    // message.
    if (c == -1) throw new EOFException();

    // end of line, discard trailing whitespace
    int leng = stringbuffer.length();
    // Only spaces are trimmed, not tabs. "abc  \r\n" (7 chars) shrinks to 5, and the last two are
    // rewritten, giving "abc\r\n".
    while (leng > 2 && stringbuffer.charAt(leng - 3) == ' ') {
      leng--;
    }
    stringbuffer.setLength(leng);
    stringbuffer.setCharAt(leng - 2, '\r');
    stringbuffer.setCharAt(leng - 1, '\n');
  }
}
