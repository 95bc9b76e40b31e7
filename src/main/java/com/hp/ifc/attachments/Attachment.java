package com.hp.ifc.attachments;

/** An Attachment allows to manipulate items attached to a business object.

 @see AttachedItem
 */
public abstract class Attachment
{

/** Returns the names of all items attached to this object. */
public abstract String[] listAttachedItems ();

/** Opens an item attached to this object. The returned item will provide
  means to interrogate status and content of that attachment. */
public abstract AttachedItem openAttachedItem (String name);

/** Creates a new attachment with the content of given file. */
public abstract AttachedItem createAttachedItem
                             (String localFilename, String name);

}
