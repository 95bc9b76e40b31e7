package com.hp.ifc.ui.comp;

import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.IAppComparator;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

/**
 * <p>The <b>OVListItem</b> class represents an item that is to be added to a 
 * list component. While OVListItem was designed to be a helper class, it also 
 * may be used alone to initialize lists. Here are example lists constructed 
 * with a list of strings and then with numbers:
 * <hr>
 * <font color=black><code><font color=#cc6666><b>OVListItem</b></font> lst[] = <font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVListItem</b></font>[]{</code></font><br>
 * <font color=black><code>// create four items and add them to the list...</code></font><br>
 * <font color=black><code>	<font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVListItem</b></font>(<font color=339933>"Company"</font>),</code></font><br>
 * <font color=black><code>	<font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVListItem</b></font>(<font color=339933>"State"</font>),</code></font><br>
 * <font color=black><code>	<font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVListItem</b></font>(<font color=339933>"City"</font>),</code></font><br>
 * <font color=black><code>	<font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVListItem</b></font>(<font color=339933>"Address"</font>) };</code></font>
 * <p>
 * <font color=black><code><font color=#cc6666><b>OVListItem</b></font>[] lst = <font color=#cc6666><b>OVListItem</b></font>.createItems(<font color=9999ff><b>new</b></font> <font color=4444ff><b>String</b></font>[]{</code></font><br>
 * <font color=black><code>// To Do...</code></font><br>
 * <font color=black><code>	<font color=339933>"Make resume"</font>,</code></font><br>
 * <font color=black><code>	<font color=339933>"Call person"</font>,</code></font><br>
 * <font color=black><code>	<font color=339933>"Email person"</font>,</code></font><br>
 * <font color=black><code>	<font color=339933>"Waste time"</font>}, 1);</code></font>
 * <hr>
 * 
 */

public class OVListItem
{
	/** The value of the item: if not the same as text, may be hidden */
	public Object 	value;

	/** The text associated with the item */
	public String 	text;

	/** The icon displayed with the text item */
	public OVIcon	icon;

	// used for getCellRenderer
	private static final OVListItem dummy = new OVListItem(null);

	/** Version of the component */
	public static final String REVISION = "$Revision: $";

	/**
	 *  Constructor for OVListItem objects.
	 *
	 * @param  object  Value of object: text not specified.
	 */
	public OVListItem(Object object)
	{
		// A null value gives empty text rather than "null".
		this(object, (object == null) ? "" : object.toString(), null);
	}

	/**
	 *  Constructor for OVListItem objects.
	 *
	 * @param  object  Value of object.
	 * @param  string  Label of the list item.
	 */
	public OVListItem(Object object, String string)
	{
		this(object, string, null);
	}

	/**
	 *  Constructor for OVListItem objects.
	 *
	 * @param  object  Value of object: text not specified.
	 * @param  icon	   An icon to display in the list item
	 */
	public OVListItem(Object object, OVIcon icon)
	{
		// Unlike the one-argument constructor, a null object fails here, since its toString is
		// called.
		this(object, object.toString(), icon);
	}

	/**
	 *  Constructor for OVListItem objects.
	 *
	 * @param  object  Value of object.
	 * @param  string  Label of the list item.
	 * @param  icon	   An icon to display in the list item
	 */
	public OVListItem(Object object, String string, OVIcon icon)
	{
		// set up internals
		this.value = object;
		this.text  = string;
		this.icon  = icon;
	}

	/**
	 *  Creates a set of OVListItem objects from an Object array.
	 *
	 * @param  object  The array to make the OVListItem items for.
	 * @return		   A list of OVListItem objects.
	 */
	public static OVListItem[] createItems(Object object[])
	{
		// The array must not be null; a null entry gives an item with empty text.
		OVListItem items[] = new OVListItem[object.length];

		for ( int i=0; i<object.length; i++ )
			items[i] = new OVListItem(object[i]);

		return items;
	}

	/**
	 *  Creates a set of OVListItem objects from a string array.
	 *
	 * @param  string  The array to make the OVListItem items for.
	 * @param  index   The Integer value of the first item; following items 
	 * get consecutive values.
	 * @return		   A list of OVListItem objects.
	 */
	public static OVListItem[] createItems(String string[], int index)
	{
		OVListItem items[] = new OVListItem[string.length];

		// Values count up from index: {"a","b"} with 1 gives values 1 and 2.
		for ( int i=0; i<string.length; i++ )
			items[i] = new OVListItem(new Integer(index + i), string[i]);

		return items;
	}

	/**
	 *  Searches for an item in an OVListItem array whose text is given.
	 *
	 * @param  menu	   The array to search through.
	 * @param  text	   The value of the item as text.
	 * @return		   The item in the array which has the given text, if found. 
	 * Otherwise, null.
	 */
	public static OVListItem findItemWithText(OVListItem menu[], String text)
	{
		OVListItem retval = null;

		// Null entries and null texts are skipped, and the first match wins. A null text argument
		// never matches.
		for ( int i=0; i<menu.length; i++ )

			if ( menu[i] != null && menu[i].text != null )

				if ( menu[i].text.equals(text) )
				{
					// we found text...
					retval = menu[i];
					break;
				}

		return retval;
	}

	/**
	 *  Searches for an item in an OVListItem array whose value is given.
	 *
	 * @param  menu	   The array to search through.
	 * @param  value	   The value of the item as an object.
	 * @return		   The item in the array which has the given value, if found. 
	 * Otherwise, null.
	 */
	public static OVListItem findItemWithValue(OVListItem menu[], Object value)
	{
		OVListItem retval = null;

		// Null entries are skipped; the first match wins.
		for ( int i=0; i<menu.length; i++ )
			if ( menu[i] != null && AppUtilities.equals(menu[i].value, value) )
			{
				// we found value...
				retval = menu[i];
				break;
			}

		return retval;
	}

	/**
	 *  Loads a text representation of the OVListItem, suitable for display as label.
	 *
	 * @return	a text representation of the OVListItem, suitable for display as label
	 */
	public String toString()
	{
		// May be null when the item was built with null text.
		return text;
	}

	/**
	 *  Returns a cell renderer that displays the text and icon of OVListItem objects.
	 *
	 * @return	A list cell renderer for OVListItem objects.
	 */
	public static ListCellRenderer getCellRenderer()
	{
		// The shared instance lets this static method build a renderer; each call returns a new
		// one.
		return dummy.getExplicitCellRenderer();
	}

	private ListCellRenderer getExplicitCellRenderer()
	{
		return new IconCellRenderer(this);
	}

	/**
	 * One label paints every cell. Each call must set every property it uses, or the previous
	 * cell's state would show.
	 */
	private static class IconCellRenderer extends JLabel implements ListCellRenderer
	{
		protected Border noFocusBorder;
		private final OVListItem outer;

		public IconCellRenderer(OVListItem outer)
		{
			// pass to super
			super();
			this.outer = outer;

			noFocusBorder = new EmptyBorder(1, 1, 1, 1);
			setOpaque(true);
			setBorder(noFocusBorder);
		}
  	
		public Component getListCellRendererComponent(
		  JList list, Object value, int index,
		  boolean isSelected, boolean cellHasFocus)
		{
			// A value that is not an OVListItem shows its toString text and no icon; a null value
			// fails.
			String 	str = null;
			OVIcon	icn = null;

			if ( value instanceof OVListItem )
			{
				str = ((OVListItem)value).text;
				icn = ((OVListItem)value).icon;
			}

			else
				str = value.toString();

			setText		 (str);
			// An icon whose load failed has no image, so the cell shows text only.
			setIcon		 (icn == null ? null : icn.getJIcon());

			if ( isSelected )
			{
				setBackground(list.getSelectionBackground());
				setForeground(list.getSelectionForeground());
			}

			else
			{
				setBackground(list.getBackground());
				setForeground(list.getForeground());
			}

			setEnabled(list.isEnabled());
			setFont(list.getFont());

			// The focused cell gets the look-and-feel highlight border; other cells get an empty
			// one-pixel border.
			setBorder((cellHasFocus) ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);

			return this;
		}
	}

	/**
	 * Implementation of an IAppComparator that orders list items by their text.
	 * @see com.hp.ifc.util.IAppComparator
	 */
	public static class TextSorter implements IAppComparator
	{
		/**
		 * Does the comparison by calling String.compareTo in the item's text fields.
		 * @param 	a First item in comparison
		 * @param 	b Second item in comparison
		 * @return 	< 0 if a goes before b, 0 if they are equal or not both list items, > 0 if a goes after b								
		 * @see com.hp.ifc.util.IAppComparator
		 * @see java.lang.String#compareTo
		 */
		public int compare(Object a, Object b)
		{
			// Items with null text fail here. Ordering is case-sensitive by character code, so
			// "Zeta" sorts before "alpha".
			if ( a instanceof OVListItem && b instanceof OVListItem )
				return ((OVListItem)a).text.compareTo(((OVListItem)b).text); 

			// A pair that is not two list items compares equal.
			return 0; 
		}
	}

}
