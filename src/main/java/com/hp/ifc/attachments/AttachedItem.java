package com.hp.ifc.attachments;

/** An AttachedItem is associated to an instance of {@link Attachment}.

  @see Attachment
  */
public abstract class AttachedItem
{

/**
 * Fetches a copy of this item; what target names depends on the implementation.
 */
public abstract void getCopy (String target);

public abstract void delete ();

public abstract boolean exists ();

}
