package com.hp.ifc.attachments;

import com.hp.ifc.attachments.ftp.FTP;

/** An AttachmentServer can be used to manipulate Attachment
  objects associated to business objects.
  <p> There are several types of external server:
  <ul>
  <li>ATS_FTP_SERVER (FTP server, the only option open at this time)
  <li>ATS_ITP_SERVER (ITP server)
  <li>ATS_INTERNAL_DB (internal ITPDB server)
  <li>ATS_EXTERNAL_DB (external JDBC server)
  </ul>
  <p> openAttachmentServer takes a type, and another argument vector
  with parameters depending on the type of server.
  */
public abstract class AttachmentServer
{

public static final int ATS_ITP_SERVER = 665;
public static final int ATS_FTP_SERVER = 666;
public static final int ATS_INTERNAL_DB = 667;
public static final int ATS_EXTERNAL_DB = 668;

/** Opens a connection to a server. Returns a connection handle.
  */
public static AttachmentServer openAttachmentServer
                               (int type, String[] args)
{

// Only the FTP type is handled; every other type, including the three other constants, falls
// through to return null, so callers must check for null.
switch (type)
  {

  case ATS_FTP_SERVER:
  // Needs at least five args in this order: host, root directory, user, password, passive flag;
  // fewer throws ArrayIndexOutOfBoundsException.
  return FTP.openAttachmentServer (args[0], args[1], args[2], args[3], args[4]);

  }

return null;    /* Unknown parameter combination */

}

public abstract Attachment openAttachment (String bus_entity, String bus_handle);

/** Checks the validity of connection to the attachment server.
  Throws an AppException if there are problems.

  @exception AppException in case of connection problems.
  */
public abstract void testConnection ();

public abstract void close ();

}
