/*
 * Holds one display format: an enabled flag, label text, a color, four font-style flags, an
 * optional condition and a system flag. The no-argument constructor leaves every field at its Java
 * default, so an instance built that way is meant to be filled by load. save always writes stream
 * version 3, and load reads versions 1 to 3 in the same field order.
 */
package com.hp.ifc.rep.views;

import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.types.AppColor;

/**
* AppFormatInfo is the class used to represent the format configuration
* for a table view.  It contains the condition and the color
* and font properties.
*
*/
public final class AppFormatInfo extends AppAbstractInfo implements Cloneable {
  
  private String text;
  private boolean enabled;
  /**
   * True for formats loaded from any stream older than version 3, since those carry no flag of
   * their own.
   */
  private boolean bSystem;
  private AppColor   color;
  private boolean fontBold;
  private boolean fontItalic;
  private boolean fontUnderline;
  private boolean fontStrikeThru;
  private AppConditionInfo  condition;
  public static final String REVISION = "$Revision: 14 $";

  /**
   * Starts with black color, no font styles and no condition.
   */
  public AppFormatInfo(String text, boolean enabled, boolean bSystem) {
    this.text = text;
    this.enabled = enabled;
    this.color = AppColor.BLACK;
    this.fontBold = false;
    this.fontItalic = false;
    this.fontUnderline = false;
    this.fontStrikeThru = false;
    this.bSystem = bSystem;
  }

  public AppFormatInfo() {
  }

  @Override
  public void load(IAppDataStream stream)
  {
    super.load(stream);

    // The version decides which later fields exist; a version 2 stream, for example, reads every
    // field up to the condition and then gets bSystem = true.
    int iVersion = stream.readInt();
    if(iVersion >= 1)
    {
      enabled = stream.readBoolean();
      // Version 1 text was written with the stream's own UTF format; from version 2 on it goes
      // through AppStreamer, which save also uses.
      if(iVersion == 1)
        text = stream.readUTF();
      else if(iVersion >= 2)
        text = AppStreamer.readUTF(stream);
      fontBold = stream.readBoolean();
      fontItalic = stream.readBoolean();
      fontUnderline = stream.readBoolean();
      fontStrikeThru = stream.readBoolean();
      color = new AppColor(stream.readInt());
      // A boolean marker precedes the nested condition data, so a null condition round-trips as
      // false with nothing after it.
      boolean hasCondition = stream.readBoolean();
      if(hasCondition)
      {
        condition = new AppConditionInfo();
        condition.load(stream);
      }
      else
        condition = null;

      if(iVersion >= 3)
        bSystem = stream.readBoolean();
      else
        bSystem = true;
    }
    else
    {
      // A version below 1 carries nothing past the header, so every other field keeps its current
      // value.
      bSystem = true;
    }
  }

  @Override
  public void save(IAppDataStream stream)
  {
    super.save(stream);
    // Each write below must stay in step with the reads in load; a new field needs a higher
    // version and a matching branch there.
    stream.writeInt(3);
    stream.writeBoolean(enabled);
    AppStreamer.writeUTF(stream, text);
    stream.writeBoolean(fontBold);
    stream.writeBoolean(fontItalic);
    stream.writeBoolean(fontUnderline);
    stream.writeBoolean(fontStrikeThru);
    // color must be set before saving, because its int value is always written.
    stream.writeInt(color.getValue());
    if (condition==null)
      stream.writeBoolean(false);
    else
    {
      stream.writeBoolean(true);
      condition.save(stream);
    }
    stream.writeBoolean(bSystem);
  }

  public Object clone() throws java.lang.CloneNotSupportedException {
    return super.clone();
  }

  @Override
  public String getExtension()
  { return null; }

  public String getText() { return text; }
  public void setText(String text) { this.text = text; }

  public final boolean getSystem() { return bSystem; }

  public boolean getEnabled() { return this.enabled; }
  public void setEnabled(boolean fmtEnabled) { this.enabled = fmtEnabled; }

  public void setColor(AppColor fmtColor) { this.color = fmtColor; }
  public AppColor getColor() { return this.color; }

  public void setFontBold(boolean fmtFontBold) { this.fontBold = fmtFontBold; }
  public boolean getFontBold() { return this.fontBold; }

  public void setFontItalic(boolean fmtFontItalic) { this.fontItalic = fmtFontItalic; }
  public boolean getFontItalic() { return this.fontItalic; }

  public void setFontUnderline(boolean fmtFontUnderline) { this.fontUnderline = fmtFontUnderline; }
  public boolean getFontUnderline() { return this.fontUnderline; }

  public void setFontStrikeThru(boolean fmtFontStrikeThru) { this.fontStrikeThru = fmtFontStrikeThru; }
  public boolean getFontStrikeThru() { return this.fontStrikeThru; }

  public void setConditionInfo(AppConditionInfo fmtCondition) {
    this.condition = fmtCondition;
  }

  public AppConditionInfo getConditionInfo() { return this.condition; }
  
  @Override
  public String toString()
  {
    // Returns the label text, which is null if none was set or loaded.
    return text;
  }
  
}
