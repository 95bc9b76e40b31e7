package com.hp.ifc.wf;

/**
* This is a class intended to create messages.
*/
public abstract class SpecificMessageHandler{
   /**
   * Create the message.
   */

    public abstract void createMessage();
}
