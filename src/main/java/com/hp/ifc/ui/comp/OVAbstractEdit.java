package com.hp.ifc.ui.comp;

import com.hp.ifc.ui.event.OVChangeEvent;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JTextField;
import javax.swing.text.AbstractDocument;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;
import javax.swing.text.JTextComponent;

/**
 * <p>The <b>OVAbstractEdit</b> class is the base of the edit components.
 * The text the user typed is reported to the listeners as a change when
 * it is committed: when the edit loses the focus or, for a single line
 * edit, when the user presses enter. The change event carries the new
 * text.
 * <p>
 * The input mode restricts what may be typed: INPUT_ALL accepts any
 * text, INPUT_NUMERIC only digits.
 */

public abstract class OVAbstractEdit extends OVAbstractComponent
{
	/** Input mode: any text may be entered */
	public static final int INPUT_ALL = 0;

	/** Input mode: only digits may be entered */
	public static final int INPUT_NUMERIC = 1;

	private final JTextComponent edit;		// implementor

	private int inputMode = INPUT_ALL;

	private String committedText = "";		// text at the last commit

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for OVAbstractEdit objects.
	 *
	 * @param  edit  The Swing text component.
	 */
	public OVAbstractEdit(JTextComponent edit)
	{
		// pass to our implementor...
		super(edit);

		this.edit = edit;

		// commit when the user leaves the edit...
		edit.addFocusListener(new FocusAdapter()
		{
			public void focusLost(FocusEvent e)
			{
				commit();
			}
		});

		// ...or presses enter in a single line edit
		if ( edit instanceof JTextField )
			((JTextField)edit).addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					commit();
				}
			});

		if ( edit.getDocument() instanceof AbstractDocument )
			((AbstractDocument)edit.getDocument()).setDocumentFilter(new InputFilter());
	}

	// reports the text to the listeners if the user changed it
	private void commit()
	{
		String text = getText();

		if ( !text.equals(committedText) )
		{
			committedText = text;
			fireChange(new OVChangeEvent(this, text));
		}
	}

	/**
	 *  Sets the text of the edit; this is not reported as a user change.
	 *
	 * @param  text  The new text.
	 */
	public void setText(String text)
	{
		if ( text == null )
			text = "";

		// leave the caret where it is if nothing changes
		if ( !text.equals(edit.getText()) )
			edit.setText(text);

		committedText = text;
		super.setText(text);
	}

	/**
	 *  Returns the text of the edit.
	 *
	 * @return    The text.
	 */
	public String getText()
	{
		return edit.getText();
	}

	/**
	 *  Sets the edit read only; the text can still be selected and copied.
	 *
	 * @param  readonly  true if the text may not be changed.
	 */
	public void setReadonly(boolean readonly)
	{
		edit.setEditable(!readonly);
	}

	/**
	 *  Sets the input mode (INPUT_ALL or INPUT_NUMERIC).
	 *
	 * @param  mode  The input mode.
	 */
	public void setInputMode(int mode)
	{
		inputMode = mode;
	}

	/**
	 *  Returns the input mode.
	 *
	 * @return    The input mode.
	 */
	public int getInputMode()
	{
		return inputMode;
	}

	// refuses input that does not fit the input mode
	private class InputFilter extends DocumentFilter
	{
		public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException
		{
			if ( accepts(string) )
				super.insertString(fb, offset, string, attr);
		}

		public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException
		{
			if ( accepts(text) )
				super.replace(fb, offset, length, text, attrs);
		}

		private boolean accepts(String text)
		{
			if ( inputMode == INPUT_NUMERIC && text != null )
				for ( int i=0; i<text.length(); i++ )
					if ( !Character.isDigit(text.charAt(i)) )
						return false;

			return true;
		}
	}
}
