/*
 * Implements the attachment abstractions over one FTP connection. The server object opens an
 * FtpClient when it is built. Attachment objects map a business entity type and id to the
 * directory rootdir/item_type/item_id, and attached items name one file inside that directory. The
 * client keeps one current directory shared by all objects made from the same server, so every FTP
 * operation walks down from rootdir again before acting. IOException and FtpException are rethrown
 * as AppException, except in exists, which returns false; close clears the client, so it must be
 * the last call.
 */
package com.hp.ifc.attachments.ftp;

import com.hp.ftpclient.FtpClient;
import com.hp.ftpclient.FtpException;
import com.hp.ftpclient.FtpMsgHandler;
import com.hp.ifc.attachments.AttachedItem;
import com.hp.ifc.attachments.Attachment;
import com.hp.ifc.attachments.AttachmentServer;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppLog;

import java.io.IOException;
import java.util.Random;

public class FTP
{

public static AttachmentServer openAttachmentServer
                               (String host, String rootdir,
                                String user, String password, String serverPassive)
{
// Any value other than exactly "true", including null or "TRUE", selects active mode; calling
// equals on the literal keeps a null argument from throwing.
boolean blnServerPassive = "true".equals(serverPassive);
return new AttachmentServerFTP (host, rootdir, user, password, blnServerPassive);
}

private static class AttachmentServerFTP extends AttachmentServer
{
private FtpClient ftp_client;
private String rootdir;

public AttachmentServerFTP (String host, String rootdir,
                             String user, String password, boolean blnServerPassive)
{
// Server responses are written to the debug log only when debug directives are on; otherwise they
// are dropped.
FtpMsgHandler msg_handler = new FtpMsgHandler ()
  {
  public void response_msg (String response)
    {
    if (AppCompilerDirectives.DEBUG)
      {
      AppLog.debug (response);
      }
    }
  };

this.rootdir = rootdir;
try
  {
  // The connection and login happen here, so a server that cannot be reached surfaces as an
  // AppException thrown from openAttachmentServer.
  ftp_client = new FtpClient (host, user, password, msg_handler, blnServerPassive, true);
  }
catch (IOException e)
  {
  throw new AppException (e.getMessage ());
  }
catch (FtpException e)
  {
  throw new AppException (e.getMessage ());
  }
}

FtpClient get_ftp_client ()
{
return ftp_client;
}

public Attachment openAttachment (String item_type, String item_id)
{
return new AttachmentFTP (this, rootdir, item_type, item_id);
}

/** Checks the validity of connection to the attachment server.
  Throws an AppException if there are problems.

  @exception AppException in case of connection problems.
  */
public void testConnection ()
{
// A random suffix, such as "test-42" (nextInt may also give a negative number), makes it unlikely
// that the probe clashes with an existing entry.
String testdir = "test" + (new Random ()).nextInt ();
try
  {
  // A successful mkdir and rmdir in rootdir shows that the login works and that the account can
  // write there; if rmdir fails, the probe directory is left behind.
  get_ftp_client ().chdir (rootdir);
  get_ftp_client ().mkdir (testdir);
  get_ftp_client ().rmdir (testdir);
  }
catch (IOException e)
  {
  throw new AppException (e.getMessage ());
  }
catch (FtpException e)
  {
  throw new AppException (e.getMessage ());
  }
}

public void close ()
{
// A null client means the server is already closed, so a repeated close does nothing.
if (ftp_client == null) return;
try
  {
  ftp_client.close ();
  }
catch (IOException e)
  {
  throw new AppException (e.getMessage ());
  }
catch (FtpException e)
  {
  throw new AppException (e.getMessage ());
  }
finally
  {
  // The client is cleared in finally, so even a failed close leaves the server marked closed.
  ftp_client = null;
  };        // finally
}

}

private static class AttachmentFTP extends Attachment
{
private String rootdir;
private String item_type;
private String item_id;
private AttachmentServerFTP svr;

AttachmentFTP (AttachmentServerFTP svr, String rootdir, String item_type, String item_id)
{
this.svr = svr;
this.rootdir = rootdir;
this.item_type = item_type;
this.item_id = item_id;
};

public String[] listAttachedItems ()
{
try
  {
  // If the type or id directory is missing, chdir raises FtpException and the caller gets an
  // AppException, not an empty array.
  svr.get_ftp_client ().chdir (rootdir);
  svr.get_ftp_client ().chdir (item_type);
  svr.get_ftp_client ().chdir (item_id);
  return svr.get_ftp_client ().ls ();
  }
catch (IOException e)
  {
  throw new AppException (e.getMessage ());
  }
catch (FtpException e)
  {
  throw new AppException (e.getMessage ());
  }
}

public AttachedItem openAttachedItem (String name)
{
// Nothing is checked on the server here; the named item may not exist, and exists reports that.
return new AttachedItemFTP (svr, rootdir, item_type, item_id, name);
};

public AttachedItem createAttachedItem (String localFilename, String item_attach)
{
try
  {
  try
    {
    // rootdir must already exist, because only the type and id directories are created on demand
    // below.
    svr.get_ftp_client ().chdir (rootdir);
    }
  catch (FtpException e)
    {
    throw new AppException ("Error when put file " + localFilename + " to attachment server: " + e);
    }

  // create directory of the item type if it doesn't already exist
  try
    {
    // A failed chdir is taken to mean the directory is missing, so it is created and entered. For
    // example, the first attachment for type "order" and id "42" creates rootdir/order/42.
    svr.get_ftp_client ().chdir (item_type);
    }
  catch (FtpException e)
    {
    try
      {
      svr.get_ftp_client ().mkdir (item_type);
      svr.get_ftp_client ().chdir (item_type);
      }
    catch (FtpException fe)
      {
      throw new AppException ("Error when put file " + localFilename + " to attachment server: " + fe);
      }
    }

  // create directory object if and only if it doesn't already exist
  try
    {
    svr.get_ftp_client ().chdir (item_id);
    }
  catch (FtpException e)
    {
    try
      {
      svr.get_ftp_client ().mkdir (item_id);
      svr.get_ftp_client ().chdir (item_id);
      }
    catch (FtpException fe)
      {
      throw new AppException ("Error when put file " + localFilename + " to attachment server: " + fe);
      }
    }

  try
    {
    // The local file is uploaded into the current directory, which is now the id directory, under
    // the name item_attach.
    svr.get_ftp_client ().put (localFilename, item_attach);
    }
  catch (FtpException e)
    {
    throw new AppException ("Error when put file " + localFilename + " to attachment server: " + e);
    }
  }
catch (IOException e)
  {
  // IOException from any step above is reported with the same message form as the FtpException
  // cases.
  throw new AppException ("Error when put file " + localFilename + " to attachment server: " + e);
  }
return new AttachedItemFTP (svr, rootdir, item_type, item_id, item_attach);
};

}

private static class AttachedItemFTP extends AttachedItem
{
private String rootdir;
private String item_type;
private String item_id;
private String name;
private AttachmentServerFTP svr;

AttachedItemFTP (AttachmentServerFTP svr, String rootdir, String item_type, String item_id, String name)
{
this.svr = svr;
this.rootdir = rootdir;
this.item_type = item_type;
this.item_id = item_id;
this.name = name;
}

public void getCopy (String target_dir)
{
try
  {
  svr.get_ftp_client ().chdir (rootdir);
  svr.get_ftp_client ().chdir (item_type);
  svr.get_ftp_client ().chdir (item_id);
  svr.get_ftp_client ().get (name, target_dir);
  }
catch (FtpException e)
  {
  throw new AppException (e.getMessage ());
  }
catch (IOException e)
  {
  throw new AppException (e.getMessage ());
  }
};

public void delete ()
{
try
  {
  svr.get_ftp_client ().chdir (rootdir);
  svr.get_ftp_client ().chdir (item_type);
  svr.get_ftp_client ().chdir (item_id);
  svr.get_ftp_client ().unlink (name);
  }
catch (FtpException e)
  {
  throw new AppException (e.getMessage ());
  }
catch (IOException e)
  {
  throw new AppException (e.getMessage ());
 }
// After the file is removed, this tries to remove the id directory as well, so an entity with no
// files left keeps no folder. rmdir fails while other files remain, so FtpException is ignored,
// but IOException still propagates.
try
  {
  svr.get_ftp_client ().chdir (rootdir);
  svr.get_ftp_client ().chdir (item_type);
  svr.get_ftp_client ().rmdir (item_id);
  }
catch (FtpException e)
  {
  // ignore any exception here since the purpose is just to delete item_id directory
  // but we can't guaranteed that this is the last file of a directory
  // so if any exception thrown, just ignore it because it means directory is still not empty of other files exist
  }
catch (IOException e)
  {
  throw new AppException (e.getMessage ());
  }
};

public boolean exists ()
{
try
  {
  svr.get_ftp_client ().chdir (rootdir);
  svr.get_ftp_client ().chdir (item_type);
  svr.get_ftp_client ().chdir (item_id);
  // ls on a missing name raises FtpException, which is read as absent; an IOException such as a
  // lost connection also yields false.
  svr.get_ftp_client ().ls (name);
  }
catch (FtpException e)
  {
  return false;
  }
catch (IOException e)
  {
  return false;
  }
return true;
};

}


}
