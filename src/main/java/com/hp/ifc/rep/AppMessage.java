/*
 * Carries a message text, a show-help flag and a severity, and streams them to and from an
 * IAppDataStream after whatever the superclass streams.
 */
package com.hp.ifc.rep;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;

/**
 * AppMessage
 */
public final class AppMessage extends AppAbstractInfo {
   String text;
   boolean showHelp;
   int severity;

   public AppMessage(String text, boolean showHelp, int severity) {
      this.text= text;
      this.showHelp= showHelp;
      this.severity = severity;
   }

   /**
    * Leaves text, showHelp and severity at their defaults until load fills them.
    */
   public AppMessage() {
      super();
   }

   /**
    * Reads in exactly the order save writes: superclass data, UTF text, boolean, then int, so
    * changing one method without the other breaks the round trip.
    */
   public void load(IAppDataStream input) {
      super.load(input);
      text = AppStreamer.readUTF(input);
      showHelp = input.readBoolean();
      severity = input.readInt();
   }

   public void save(IAppDataStream output) {
      super.save(output);
      AppStreamer.writeUTF(output, text);
      output.writeBoolean(showHelp);
      output.writeInt(severity);
   }

   public String getText() {
      return text;
   }

   public boolean showHelp(){
      return showHelp;
   }

   public int getSeverity() {
      return severity;
   }
   
   public static final String REVISION = "$Revision: 7 $";
}
