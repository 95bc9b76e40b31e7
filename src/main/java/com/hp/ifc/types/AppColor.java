/*
 * Holds a color as one int with red in the low byte, green in the next and blue in the third. The
 * component constructor packs the bytes, the int constructor keeps a packed value as given, and
 * load and save move that int through a data stream unchanged. getRGB gives the same color with
 * red and blue swapped.
 */
package com.hp.ifc.types;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.util.AppCompilerDirectives;

/**
 * <P>This class provide an encapsulation of a color value. Each color
 * component is one byte in length; red is held in the lowest byte, then
 * green, then blue.
 */
public class AppColor implements IAppPersistable {

	/**
	 * Stores the value with no masking, so the top byte can be set, as it is for the second group
	 * of constants.
	 */
	public AppColor(int p_value)
    {
		super();
        this.value = p_value;
    }

	/**
	 * @param p_iRed
	 * @param p_iGreen
	 * @param p_iBlue
	 */
	public AppColor(int p_iRed, int p_iGreen, int p_iBlue)
	{
		super();
		// Each component is masked to its low byte, so 300 (0x12C) counts as 0x2C; for (0x10,
		// 0x20, 0x3F) the packed value is 0x3F2010.
		this.value = ((p_iRed & 0xFF) | ((p_iGreen & 0xFF) << 8) | ((p_iBlue & 0xFF) << 16));  
	}

    /**
     * The value stays 0, the same value as BLACK.
     */
    public AppColor()
    {
		super();
    }

	/**
	 * Reads one int with no version marker, so it must stay paired with the single writeInt in
	 * save.
	 */
	public void load(IAppDataStream p_stream)
	{
		value = p_stream.readInt();
	}
	
	public void save(IAppDataStream p_stream)
	{
		p_stream.writeInt(getValue());
	}

	/**
	 * Gets the value attribute of the AppColor object
	 *
	 * @return The value value
	 */
	public int getValue()
	{
		return value;
	}

	/**
	 * @return the value with red and blue swapped, red in the highest byte
	 */
	public int getRGB()
	{
		int x = getValue();
		// Moves blue down and red up while green stays in place, so 0x3F2010 becomes 0x10203F; the
		// top byte is dropped, so 0x8000000F gives 0x0F0000.
		return (x & 0x00FF00) | ((x & 0x0000FF) << 16) | ((x & 0xFF0000) >> 16);
	}

	/**
	 * @param args
	 */
	public static void main(String[] args)
	{
		// Prints nothing unless DEBUG is on; otherwise it prints "#3f2010" and "#10203f", because
		// Integer.toHexString uses lower case and drops leading zeros.
		if (AppCompilerDirectives.DEBUG)
		{
			AppColor col = new AppColor(0x10, 0x20, 0x3F);
			
			System.out.println("#" + Integer.toHexString(col.getValue())); //$NON-NLS-1$ 
			System.out.println("#" + Integer.toHexString(col.getRGB())); //$NON-NLS-1$ 
		}

	}

 	/**
 	 * Package-visible and without a setter, so code outside this package can change it only
 	 * through load.
 	 */
 	int value;

	public static final AppColor AQUA 								= new AppColor(0x808000);
	public static final AppColor BLACK 								= new AppColor(0x000000);
	public static final AppColor BROWN 								= new AppColor(0x408080);
	public static final AppColor BLUE                               = new AppColor(0xFF0000);
	public static final AppColor CYAN                               = new AppColor(0xFFFF00);
	public static final AppColor DARKGRAY                           = new AppColor(0x404040);
	public static final AppColor GRAY 								= new AppColor(0x808080);
	public static final AppColor GREEN 								= new AppColor(0x00FF00);
	public static final AppColor LIGHTGRAY							= new AppColor(0xC0C0C0);
	public static final AppColor MAGENTA 							= new AppColor(0xFF00FF);
	public static final AppColor ORANGE 							= new AppColor(0x0080FF);
	public static final AppColor PURPLE 							= new AppColor(0x800080);
	public static final AppColor RED                                = new AppColor(0x0000FF);
	public static final AppColor WHITE 								= new AppColor(0xFFFFFF);
	public static final AppColor YELLOW 							= new AppColor(0x00FFFF);

	/**
	 * These values have bit 31 set, so getValue returns a negative int for them; HOTTRACK has the
	 * same value as HIGHLIGHT.
	 */
	public static final AppColor ACTIVEBORDER						= new AppColor(0x8000000A);
	public static final AppColor ACTIVECAPTION						= new AppColor(0x80000002);
	public static final AppColor ACTIVECAPTIONTEXT					= new AppColor(0x80000009);
	public static final AppColor APPWORKSPACE						= new AppColor(0x8000000C);
	public static final AppColor CONTROL							= new AppColor(0x8000000F);
	public static final AppColor CONTROLDARK						= new AppColor(0x80000010);
	public static final AppColor CONTROLDARKDARK					= new AppColor(0x80000015);
	public static final AppColor CONTROLLIGHT						= new AppColor(0x80000016);
	public static final AppColor CONTROLLIGHTLIGHT					= new AppColor(0x80000014);
	public static final AppColor CONTROLTEXT						= new AppColor(0x80000012);
	public static final AppColor DESKTOP							= new AppColor(0x80000001);
	public static final AppColor GRAYTEXT							= new AppColor(0x80000011);
	public static final AppColor HIGHLIGHT							= new AppColor(0x8000000D);
	public static final AppColor HIGHLIGHTTEXT						= new AppColor(0x8000000E);
	public static final AppColor INACTIVEBORDER						= new AppColor(0x8000000B);
	public static final AppColor INACTIVECAPTION					= new AppColor(0x80000003);
	public static final AppColor INACTIVECAPTIONTEXT				= new AppColor(0x80000013);
	public static final AppColor MENU								= new AppColor(0x80000004);
	public static final AppColor MENUTEXT							= new AppColor(0x80000007);
	public static final AppColor HOTTRACK							= new AppColor(0x8000000D);
	public static final AppColor INFO								= new AppColor(0x80000018);
	public static final AppColor INFOTEXT							= new AppColor(0x80000017);
	public static final AppColor SCROLLBAR							= new AppColor(0x80000000);
	public static final AppColor WINDOW								= new AppColor(0x80000005);
	public static final AppColor WINDOWFRAME						= new AppColor(0x80000006);
	public static final AppColor WINDOWTEXT							= new AppColor(0x80000008);
}
