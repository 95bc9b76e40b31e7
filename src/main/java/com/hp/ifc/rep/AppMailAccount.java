package com.hp.ifc.rep;

import com.hp.ifc.io.AppFile;
import com.hp.ifc.net.smtp.AppSmtpCharacterEncoding;
import com.hp.ifc.net.smtp.AppSmtpClient;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppVersionInfo;
import com.hp.ifc.util.AppBase64;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppUtilities;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** 
 * Mail account that sends messages through the configured SMTP server.
 */
public final class AppMailAccount {
   public static final int  MAIL_PRIORITY_NORMAL=0;
   public static final int  MAIL_PRIORITY_LOW=1;
   public static final int  MAIL_PRIORITY_HIGH=2;
   private AppSmtpCharacterEncoding charEncoding = new AppSmtpCharacterEncoding();

   /**
    * Display name of the account e.g. Jane Doe. 
    * @return display name / alias for email address
    */
   public String getDisplayName() {
      return AppGeneralSettings.getValueAsString(281484364677138L); // mail display name
   }

   /**
    * E-mail address of the account eg jane.doe@mailhost.example.
    * @return e-mail address
    */
   public String getEmailAddress() {
      return AppGeneralSettings.getValueAsString(281484364677135L); // mail e-mail address
   }

   /**
    * @return reply address
    */
   public String getReplyEmailAddress() {
      return AppGeneralSettings.getValueAsString(281484364677141L); // mail reply address
   }
   
   /**
    * SMTP Server e.g. smtp.mailhost.example.
    * @return SMTP hostname (dns or ip address
    */
   public String getSMTPServer() {
      return AppGeneralSettings.getValueAsString(281484364677132L); // mail server name
   }

   /**
    * Port no of the SMTP. 
    * @return the port no 
    */
   public int getSMTPPort() {
      return AppGeneralSettings.getValueAsInt(281484364677129L); // mail server port
   }
   
   /**
    * return default account for sending messages. 
    * @return [@link AppMailAccount]
    */
   public static AppMailAccount getDefaultMailAccount() {
      return new AppMailAccount();
   }
   
   /**
    * Send mail to given emailaddres.  
    * Use default SMTP server, name of sender, email address of sender (@see AppGeneralSettings).
    * @param toAddr
    * @param subject
    * @param text
    * @param priority [@link AppMailAccount]
    * @throws AppException
    */
   public void sendMail(String toAddr, String subject, String text, int priority) {
      sendMailEx(getEmailAddress(), getDisplayName(), getReplyEmailAddress(), toAddr, null, null, subject, text, null, priority);
   }
   
   /**
    * Send mail to given emailaddress with optional attachments.
    * Use default SMTP server, name of sender, email address of sender (@see AppGeneralSettings).
    * @param toAddress  
    * @param copyTo
    * @param subject
    * @param text
    * @param priority [@link AppMailAccount]
    * @param attachments filenames of files to attach
    * @throws AppException
    */
   public void sendMail(String toAddress, String copyTo, String subject, String text, int priority, String[] attachments) {
      sendMailEx(getEmailAddress(), getDisplayName(), getReplyEmailAddress(), toAddress, copyTo, null, subject, text, attachments, priority); 
   }
   
   /**
    * Send mail to given emailaddress.
    * Use default SMTP server.
    * @param fromAddr
    * @param fromAlias
    * @param replyTo
    * @param toAddress
    * @param copyTo
    * @param BCC
    * @param subject
    * @param text
    * @param priority [@link AppMailAccount]
    * @throws AppException
    */
   public void sendMailEx(String fromAddr, String fromAlias, String replyTo, String toAddress, String copyTo, String BCC,
                           String subject, String text, int priority) {
      sendMailEx(fromAddr, fromAlias, replyTo, toAddress, copyTo, BCC, subject, text, null, priority);
   }
   
   /**
    * Send mail to given emailaddress with optionally attachments.
    * Use default SMTP server.
    * @param fromAddr
    * @param fromAlias
    * @param replyTo
    * @param toAddress
    * @param copyTo
    * @param BCC
    * @param subject
    * @param text
    * @param attachments
    * @param priority [@link AppMailAccount]
    * @throws AppException
    */
   public void sendMailEx(String fromAddr // email from address
                        , String fromAlias // display name of the sender
                        , String replyTo // reply address
                        , String toAddress // email destination
                        , String copyTo // copy to
                        , String BCC // blind copy to
                        , String subject
                        , String text
                        , String[] attachments
                        , int priority) {
      
      if (AppGeneralSettings.getValueAsBoolean(281484364677123L)) {
         AppLog.log("SMTP", "Send mail to: " + ((toAddress==null)?"":toAddress));
         AppLog.log("SMTP", "Server      : " + getSMTPServer() + " port: " + getSMTPPort());
         AppLog.log("SMTP", "From        : " + ((fromAddr==null)?"":fromAddr));
         AppLog.log("SMTP", "From alias  : " + ((fromAlias==null)?"":fromAlias));
         AppLog.log("SMTP", "Reply to    : " + ((replyTo==null)?"":replyTo));
         AppLog.log("SMTP", "CC          : " + ((copyTo==null)?"":copyTo));
         AppLog.log("SMTP", "BCC         : " + ((BCC==null)?"":BCC));
         AppLog.log("SMTP", "Subject     : " + subject);
         if (attachments!=null) {
            for(int i=0; i<attachments.length; i++) {
               AppLog.log("SMTP", "Attachment  : " + attachments[i]);
            }
         }
         AppLog.log("SMTP", "Body        : " + text);
      }

      // throw away all instances of \r in the text
      while(text.indexOf("\r") >= 0) {
         int index = text.indexOf("\r");
         if (index == 0) {
            text = text.substring(1, text.length());
         } else if (index == text.length()) {
            text = text.substring(0, text.length() - 1);
         } else if (index > 0) {
            text = text.substring(0, index) + 
                   text.substring(index + 1, text.length());
         }
      }
      
      if(copyTo != null) {
         sendMailEx(fromAddr, fromAlias, replyTo, copyTo, null, null, subject, text, attachments, priority);
         copyTo = null;
      }

      if (getSMTPPort() <= 0) {
         return; // no SMTP port
      }

		AppSmtpClient client = null;
      try {
         client = new AppSmtpClient(getSMTPServer(), getSMTPPort());
	      if ( !client.serverIsOpen() ) {
            throw new AppException("Unable to open " + getSMTPServer() + ":" + getSMTPPort());
	      }
         if (fromAddr == null) {
            throw new AppException("From address in email is required");
         } else if (fromAddr.indexOf(" ") > 0) {
            throw new AppException("Invalid e-mail address: " + fromAddr);
         }
         if (toAddress == null) {
            throw new AppException("To address in email is required");
         }
         fromAddr    = toStandardMailAddress(fromAddr);
         toAddress   = toStandardMailAddress(toAddress);
         replyTo     = toStandardMailAddress(replyTo);
         copyTo      = toStandardMailAddress(copyTo);
         BCC         = toStandardMailAddress(BCC);
         
			client.from(fromAddr);
	      client.to(toAddress);
         if (BCC != null) client.to(BCC);
         PrintWriter out = client.startMessage();
         write(out, "MIME-Version: 1.0\n");
         if (replyTo != null) write(out, "Reply-To: " + replyTo + "\n");
         if (priority == MAIL_PRIORITY_LOW) {
            write(out, "Importance: Low" + "\n");
         } else if (priority == MAIL_PRIORITY_HIGH) {
            write(out, "Importance: High" + "\n");
         }
         if (fromAlias == null || fromAlias.trim().length() == 0) {
            fromAlias = AppSystem.getVersionInfo().getProductName(); 
         }
         fromAlias = "\"" + toHeaderValue(fromAlias) + "\" ";  // put quotes to make it safe
         write(out, "From: " + fromAlias + fromAddr + "\n");
         write(out, "To: " + toAddress + "\n");
         if (copyTo  != null) write(out, "CC: " + copyTo  + "\n");
         
         // line breaks in the subject would start new header lines
         subject = (subject == null)?"":subject.trim().replace('\r', ' ').replace('\n', ' ');
         boolean doBase64encoding = AppGeneralSettings.getValueAsBoolean(281479627014279L);
			String charsetStr = AppGeneralSettings.getValueAsString(281479627014275L);
         if ((charsetStr == null) || (charsetStr.length() == 0)) {
            charsetStr = charEncoding.getDefaultCharacterSet();
         }

			// do the character set conversion
			if (!charsetStr.equals(charEncoding.getDefaultCharacterSet())) {
				try {
					byte[] temp = text.getBytes(charEncoding.getJavaCharacterSet(charsetStr));
					byte[] temp2 = subject.getBytes(charEncoding.getJavaCharacterSet(charsetStr));
					text = new String(temp, charEncoding.getJavaCharacterSet(charsetStr));
					subject = new String(temp2, charEncoding.getJavaCharacterSet(charsetStr));
				} catch (Exception e) {
					// if this one can not be done fallback to the default character set
					AppLog.log("SMTPERROR", "Converter class not useable (sun.io.CharToByte" + charsetStr + ")" + "\n" 
                         + "Continuing without characterset conversion. A probable cause is a non-internationalized Java Virtual Machine");
					charsetStr = charEncoding.getDefaultCharacterSet();
				}
			}

			if (AppGeneralSettings.getValueAsBoolean(281484364677123L)) AppLog.log("SMTP", "Characterset: " + charsetStr);
			
			TimeZone gmtTimeZone = TimeZone.getTimeZone("GMT");
			String formatString = "EEE, dd MMM yy HH:mm:ss";
			Date now = new Date(System.currentTimeMillis());
			SimpleDateFormat formatter = new SimpleDateFormat(formatString, Locale.ENGLISH);
			formatter.setTimeZone(gmtTimeZone);
			String dateStr = formatter.format(now);
         out.print("Date: " + dateStr + " GMT+00:00" + "\n");
         
			// all messages are send as text (or encoded text)
         AppVersionInfo versionInfo = AppVersionInfo.getApplicationVersion();
         String xMailer = "X-Mailer: " + versionInfo.getProductName() + "Mail Manager " + versionInfo.toShortVersionString() + "\n";
			if (doBase64encoding) {
				String encodedString = AppBase64.encode(subject.getBytes(charEncoding.getJavaCharacterSet(charsetStr)));
				write(out, "Subject: =?" + charsetStr + "?B?" + encodedString + "?=" + "\n");
            write(out, xMailer);
			} else {
				write(out, "Subject: " + subject + "\n");
            write(out, xMailer);
				write(out, "Content-Type: text/plain; charset=" + charsetStr + "\n");
			}
			
			// if there is an attachment
			if (attachments != null) {
				
				if (doBase64encoding) {
					write(out, "Content-Type: multipart/mixed; boundary=\"----_=_NextPart_000_01C0B2DF.DE9D0F20\""
									+ "\n\n------_=_NextPart_000_01C0B2DF.DE9D0F20\nContent-Type: text/plain; charset="
									+ charsetStr + "\n" + "Content-Transfer-Encoding: BASE64" + "\n");
				} else {
					write(out, "Content-Type: multipart/mixed; boundary=\"----_=_NextPart_000_01C0B2DF.DE9D0F20\""
									+ "\n" + "\n------_=_NextPart_000_01C0B2DF.DE9D0F20\n");
				}
			} else if (doBase64encoding) {

				write(out, "Content-Type: text/plain; charset=" + charsetStr + "\n"
								+ "Content-Transfer-Encoding: BASE64" + "\n");

			} // end of if

			// we write an extra \n to distinguish the header from the body. Otherwise it will NOT be possible to
			// send lines of text with the format Something: description e.g.:
			//
			// To: important credits
			//
			// the To: combined with the 'enter' before important credits will be interpreted by the mailserver
			// as a header field which is not true.
			write(out, "\n");
			if (!doBase64encoding) {
				writeParts(out, text, false);
			} else {
				// add a trailing string diterminator
				String tempStr = text + "\n";
				printBase64Lines(out, tempStr, charEncoding.getJavaCharacterSet(charsetStr));
			}
			if (attachments != null) {
				for (int i = 0; i < attachments.length; i++) {
					if (AppFile.exists(attachments[i])) {
						String filename = toHeaderValue(AppFile.getName(attachments[i]));
						write(out, "\n");
						write(out, "------_=_NextPart_000_01C0B2DF.DE9D0F20\n");
						write(out, "Content-Type: application/octet-stream; name=\"" + filename + '"'
										+ "\n");
						write(out, "Content-Disposition: attachment; filename=\"" + filename + '"' + "\n");
						write(out, "Content-Transfer-Encoding: BASE64" + "\n\n");
						FileInputStream input = new FileInputStream(attachments[i]); // file to be sent

						// eact attachment will be read in one block
						// for a big amount this may present a problem
						byte[] tempArray = new byte[input.available()];   // bytearray with right size
						int actualRead;
						try {
							do {
								actualRead = input.read(tempArray);
								// actualRead == -1 means end of file is reached
								if (actualRead != -1) {
									// convert the byte array to a string and send 
									writeParts(out, AppBase64.encode(tempArray), true);
								}
							} while(actualRead > 0);
						} finally {
							input.close();
						}
					}				
					
				}
				write(out, "------_=_NextPart_000_01C0B2DF.DE9D0F20--");
	        }
			if (doBase64encoding) {
            write(out, "\r\n.\r\n");
			}
         out.flush();
		} catch (Exception ex) {
         AppLog.log("SMTPERROR", "From: " + fromAddr + " fromAlias: " + fromAlias  + " reply to: " + replyTo + " to: " + toAddress + " cc: " + copyTo + " bcc: " + BCC + " subject: " + subject + " body: " + text);
         String errMessage = "Mail server " + getSMTPServer() + " gives an error when try to send mail to " + toAddress + ": " + ex.getMessage();
         throw new AppException(errMessage);
		} finally {
         if(client != null) {
            try {
               client.closeServer();
            } 
            catch(IOException e) { }
         }
      }
	}

   private static String toHeaderValue(String s) {
      // line breaks in a header value would start new header lines
      return (s == null) ? null : s.replace('\r', ' ').replace('\n', ' ');
   }

   private void write(PrintWriter out, String s) {
      out.print(s);
      if (AppCompilerDirectives.DEBUG) {
      }
   }

	private void printBase64Lines(PrintWriter out, String toEncode, String charset) throws UnsupportedEncodingException {
		// encode the input in chunks of 57 bytes, so that every encoded line
		// holds 76 base64 characters

		final int MAX_LINE_BASE64 = 76;
		final int input_length_divisible_by = MAX_LINE_BASE64 * 75 / 100;
		int max = toEncode.length() / input_length_divisible_by;
		int beginIndex = 0;
		int endIndex = 0;
		String tempStr = "";

		for (int j = 0; j <= max; j++) {
			endIndex += input_length_divisible_by;
			tempStr = "";
			if (endIndex < toEncode.length()) {
				tempStr = AppBase64.encode(toEncode.substring(beginIndex, endIndex).getBytes(charset));
			} else {
				tempStr = AppBase64.encode(toEncode.substring(beginIndex, toEncode.length()).getBytes(charset));
			}
			out.print(tempStr);
			out.print("\n");
			beginIndex += input_length_divisible_by;
		}
	}

  private void writeParts(PrintWriter out,String s,boolean addEnter){

    final int MAXLINE=900;
    int stop=0;
    String line="";

    if (s!=null && s.length()>MAXLINE){
      for (int i=0;i<s.length();i+=MAXLINE){
        stop=(s.length()<(i+MAXLINE))?s.length():(i+MAXLINE);
        line=s.substring(i,stop);

        if (addEnter){
          write(out,line+'\n');
        }else{
          if (stop==s.length()){
            write(out,line+'\n');
          }else{
            write(out,line);
          }
        }
      }
    }else{
      write(out,s+'\n');
    }
  }
  
	private static final String toStandardMailAddress(String addresses) {
		
        if (addresses != null && addresses.length() > 0) {
            
            addresses = toHeaderValue(addresses);
            addresses = AppUtilities.replace(addresses, ";", ",", false);
            int index = addresses.indexOf("<");
            if (index > 0) {
                
                // format is already standard
                return addresses.trim();
                
            } else {
                
                index = addresses.indexOf(",");
                if( index > 0) { // multiple addres separated by comma's
                    
                    String[] to = AppUtilities.tokenize(addresses, ",");
                    if (to != null && to.length > 1) {
                        
                        StringBuffer toBuf = new StringBuffer();
                        for (int i = 0; i < to.length; i++) {
                            
                            String email = to[i];
                            if (i > 0) {
                                toBuf.append(",");
                            }
                            toBuf.append("<" + email.trim() + ">");
                        }
                        return toBuf.toString();
                    } else {
                        
                        // format is already standard
                        return addresses;
                    }
                } else {
                    
                    // format with one email
                    return "<" + addresses.trim() + ">";
                }
            }
        } else {
            return null;
        }
    }
	
	
	private static void test() {
		// sends a fixed test message directly through an SMTP client
		AppSmtpClient client = null;
		try 
		{
			client = new AppSmtpClient("relay.neth.example", 25);
			if ( !client.serverIsOpen() ) {
				throw new AppException("Unable to open");
			}
			
			client.from("<tester@corp.example>");
			client.to("<tester@relay.neth.example>");
			PrintWriter out = client.startMessage();
			out.print("From: tester@corp.example\n");
			out.print("To: <tester@relay.net.example>\n");
			out.print("Subject: test via relay 3\n");
			out.println("This is ze body via relay 3\nEcho\n");
		}
		catch (Exception ex) {
			throw new AppException(ex.getMessage());
		} finally {
			try {
				if (client != null) {
					client.closeServer();
				}
			} catch (IOException e) {
			}
		}
	}

    public static void main(String[] args) {

       // main function for testing purposes

       try {
          AppSystem.runAsClient(args); // the mail settings are general settings: start the system first
          getDefaultMailAccount().sendMail("tester@mailhost.example", "test", "testing\n1\n2\n3\n", MAIL_PRIORITY_HIGH);
          System.out.println("Mail send successfully");
       } catch(Exception e) {
          e.printStackTrace();
       }
    }
    
   public static final String REVISION = "$Revision: 34 $";
}
