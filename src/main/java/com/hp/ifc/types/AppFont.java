/*
 * Holds a font's attributes and persists them in one of two layouts. MsStyle is a binary field
 * sequence; AppStyle is one semicolon-separated text of nine fields. Loading and saving take the
 * layout from the stream's getMsStyle unless a style is passed in. Each reader must follow its
 * writer's field order: loadMsFont mirrors saveMsFont, and parseAppFont mirrors toString.
 * DEFAULT_GUI is a shared static instance that can be replaced.
 */
package com.hp.ifc.types;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppUtilities;

/**
Contains descriptive attributes of a given font.<p>
@version            $Revision: 1 $
*/
public class  AppFont implements IAppPersistable
{
	/**
	 * Any style value other than MsStyle selects the text layout.
	 */
	public static int MsStyle = 1;
	public static int AppStyle = 2;

	/**
	 * Built from the text form when the class loads. The static setter below replaces it for every
	 * caller that reads it.
	 */
	public static AppFont DEFAULT_GUI = new AppFont("MS Sans Serif;11;2;500;false;false;false;0;0");


	// name   Specifies the name of the font.
	private String name;

	// size   Specifies the size of the font in UNITS.
	private float size;

	// units  Specifies the measurement unit.
	private int units;

	// weight Specifies the weight of the font.
	// A weight of 700 or more is bold.
	private int weight;

	// italic Set to true to specify an italic font.
	private boolean italic;

	// underline Set to true to specify an underlined font.
	private boolean underline;

	// strikeout Set to true to specify a strikeout font.
	private boolean strikeout;

	// Specifies the character set to use.
	private int characterSet;

	// Specifies the character orientation.
	private int orientation;

	public static final String REVISION = "$Revision: 1 $";

	public AppFont() {}

	/**
	 * Fills an existing instance. In the text layout, fields that a failed parse does not set keep
	 * their earlier values.
	 */
	public void load(IAppDataStream io)
	{
		if (io.getMsStyle())
			loadMsFont(io);
		else
			parseAppFont(io.readString());
	}

    public AppFont(IAppDataStream io)
    {
		this(io, io.getMsStyle() ? MsStyle : AppStyle);
    }

	/**
	 * Fields start at Java defaults (null name, zeros, false), so they stay that way if parsing
	 * sets nothing.
	 */
	public AppFont(IAppDataStream io, int style)
		{
			this();
			if (style == MsStyle)
				loadMsFont(io);
			else
				parseAppFont(io.readString());
		}

	public void save(IAppDataStream io)
	{
		save(io, io.getMsStyle() ? MsStyle : AppStyle);
	}

	public void save(IAppDataStream io, int style)
	{
		if (style == MsStyle)
			saveMsFont(io);
		else
			io.writeString(toString());
	}

	private void loadMsFont(IAppDataStream io)
	{
		int version;
		int flags;

		version = io.readInt();
		// Both header ints must match what saveMsFont writes; otherwise it throws before any field
		// is read.
		if (version != 0x00004a9f)
			throw new RuntimeException("Unable to deserialize a com.ms.wfc.ui.Font.");
		version = io.readInt();
		if (version != 2)
			throw new RuntimeException("Unable to deserialize a com.ms.wfc.ui.Font.");

		name = io.readUTF();

		// padding
		io.readInt();

		// The int read just before this is padding: saveMsFont writes 1 there, and the value read
		// back is discarded.
		this.size = io.readFloat();

		units = io.readInt();

		weight = io.readInt();

		// flags is a bitwise OR of the style bits below
		flags = io.readInt();

		// Only bits 0x100, 0x200 and 0x400 of flags are used. Each flag is cleared first, so
		// loading into a reused instance keeps no old true.
		italic = false;

		if ((flags & 0x00000100) > 0)
			italic = true;

		underline = false;

		if ((flags & 0x00000200) > 0)
			underline = true;

		strikeout = false;

		if ((flags & 0x00000400) > 0)
			strikeout = true;

		characterSet = io.readInt();

		orientation = io.readInt();

	}

	private void saveMsFont(IAppDataStream io)
	{
		int j;

		io.writeInt(0x00004a9f);
		io.writeInt(2);

		io.writeUTF(name);

		io.writeInt(1); // padding

		io.writeFloat((float)this.size);

		io.writeInt(units);

		io.writeInt(weight);

		// Flags start with the low byte set, which loadMsFont ignores; style bits are ORed on, so
		// italic plus strikeout gives 0x5ff.
		j = 0x000000ff;

		if (this.italic)
			j |= 0x00000100;

		if (this.underline)
			j |= 0x00000200;

		if (this.strikeout)
			j |= 0x00000400;

		io.writeInt(j);

		io.writeInt(this.characterSet);

		io.writeInt(this.orientation);

	}

	public AppFont( String strFont ) { parseAppFont( strFont );}

	private void parseAppFont( String font )
	{
		if (font != null)
		{
			// Needs exactly nine tokens in toString's order; with any other count nothing is set.
			// A token that fails to parse logs the stack trace and stops, which leaves earlier
			// fields set and later ones unchanged.
			String vars[] = AppUtilities.tokenize( font, ";", false );
			if (vars.length == 9)
			{
				try
				{
					setName( vars[0] );
					setSize( new Float( vars[1] ) );
					setUnits( Integer.parseInt( vars[2] ) );
					setWeight( Integer.parseInt( vars[3] ) );
					setItalic( Boolean.valueOf( vars[4] ).booleanValue() );
					setUnderline( Boolean.valueOf( vars[5] ).booleanValue() );
					setStrikeout( Boolean.valueOf( vars[6] ).booleanValue() );
					setCharacterSet( Integer.parseInt( vars[7] ) );
					setOrientation( Integer.parseInt( vars[8] ) );
				}
				catch( Exception e )
				{
					AppDebug.printStackTrace( e );
					return;
				}
			}
		}
	}

	/**
	 * Writes fields in the order parseAppFont reads them; size 11 is written as 11.0, which new
	 * Float reads back.
	 */
	public String toString()
	{
		StringBuffer strFont = new StringBuffer();
		strFont.append( getName() ).append( ";" );
		strFont.append( Float.toString( getSize() ) ).append( ";" );
		strFont.append( Integer.toString( getUnits() ) ).append( ";" );
		strFont.append( Integer.toString( getWeight() ) ).append( ";" );
		strFont.append( new Boolean( getItalic() ).toString() ).append( ";" );
		strFont.append( new Boolean( getUnderline() ).toString() ).append( ";" );
		strFont.append( new Boolean( getStrikeout() ).toString() ).append( ";" );
		strFont.append( Integer.toString( getCharacterSet() ) ).append( ";" );
		strFont.append( Integer.toString( getOrientation() ) );

		return strFont.toString();
	}

	public static AppFont toFont( String strFont )
	{
		return new AppFont( strFont );
	}

	public static final String toString ( AppFont Font )
	{
		return Font.toString();
	}

	public static AppFont DEFAULT_GUI() {return DEFAULT_GUI;}
	public static void DEFAULT_GUI( AppFont DEFAULT_GUI ) {AppFont.DEFAULT_GUI = DEFAULT_GUI;}

	public void setName( String name ) {this.name = name;}
	public String getName( ) {return name;}

	public void setSize( float size ) {this.size = size;}
	public float getSize( ) {return size;}

	public void setUnits( int units ) {this.units = units;}
	public int getUnits( ) {return units;}

	public void setWeight( int weight ) {this.weight = weight;}
	public int getWeight( ) {return weight;}

	public void setItalic( boolean italic ) {this.italic = italic;}
	public boolean getItalic( ) {return italic;}

	public void setUnderline( boolean underline ) {this.underline = underline;}
	public boolean getUnderline( ) {return underline;}

	public void setStrikeout( boolean strikeout ) {this.strikeout = strikeout;}
	public boolean getStrikeout( ) {return strikeout;}

	public void setCharacterSet( int characterSet ) {this.characterSet = characterSet;}
	public int getCharacterSet( ) {return characterSet;}

	public void setOrientation( int orientation ) {this.orientation = orientation;}
	public int getOrientation( ) {return orientation;}

	/**
	 * Bold is derived from weight (700 or more), so it has no setter of its own.
	 */
	public final boolean getBold() { return getWeight() >= 700; }
}
