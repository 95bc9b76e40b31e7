package com.hp.ifc.ui.comp;

import javax.swing.JTextArea;

/** 
 * <p>The <b>OVMultiLineEdit</b> class represents a multi line implementor
 * of the edit component. It extends <b>OVAbstractEdit</b> and adds 
 * methods that are exclusive to multi-line edit objects.
 * <p>
 * <hr><center><IMG BORDER=0 SRC="edit-multi-dialog.gif" HSPACE=6 VSPACE=6></center><hr>
 * <p>
 */

public class OVMultiLineEdit extends OVAbstractEdit 
{
	private final JTextArea edit;		// underlying text area

	/** Version of this component */
	public static final String REVISION = "$Revision: $";

	/**
	 *  Constructor for an OVMultiLineEdit object.
	 */
	public OVMultiLineEdit() 
	{
		// Defaults to empty text and five visible rows.
		this("", 5);
	}

	/**
	 *  Constructor for an OVMultiLineEdit object.
	 *
	 * @param  vis  number of rows to display
	 */
	public OVMultiLineEdit(int vis) 
	{
		this("", vis);
	}

	/**
	 *  Constructor for an OVMultiLineEdit object.
	 *
	 * @param  string	string to display in edit area
	 */
	public OVMultiLineEdit(String string) 
	{
		this(string, 5);
	}

	/**
	 *  Constructor for an OVMultiLineEdit object.
	 *
	 * @param  string	string to display in edit area
	 * @param  vis		number of rows to display in edit area
	 */
	public OVMultiLineEdit(String string, int vis) 
	{
		// pass to our implementor...
		super(new JTextArea() {
			// Reports that the area does not manage focus itself. Swing consults this setting to
			// decide whether Tab moves focus out of a component.
			public boolean isManagingFocus()
			{
				return false;
			}});

		edit = (JTextArea)component;
		
		// Sets the preferred height in rows; it does not limit the text.
		edit.setRows(vis);

		// put string
		setText(string);
	}

	/**
	 *  Set whether lines are wrapped in their container if they are too long
	 *
	 * @param  wrap	should they?
	 */
	public void setLineWrap(boolean wrap)
	{
		edit.setLineWrap(wrap);
	}

	/**
	 *  Set whether complete words, or individual characters, are wrapped if the line is too long
	 *
	 * @param  word	set wrap to work on complete words?
	 */
	public void setWrapStyleWord(boolean word)
	{
		edit.setWrapStyleWord(word);
	}

	/**
	 *  Append text to the document
	 *
	 * @param  txt	text to append
	 */
	public void appendText(String txt)
	{
		// No newline is added; include one to start a new line.
		edit.append(txt);
	}

	/**
	 *  Get the number of lines of text in the document
	 *
	 * @return	number of lines of text
	 */
	public int getLineCount()
	{
		// Counts newline-separated lines, at least 1 even when empty. Soft-wrapped lines are not
		// counted.
		return edit.getLineCount();
	}

}
