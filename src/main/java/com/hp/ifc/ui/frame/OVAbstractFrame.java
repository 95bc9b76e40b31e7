package com.hp.ifc.ui.frame;

import com.hp.ifc.ui.IOVDataField;
import com.hp.ifc.ui.IOVDataFieldContainer;
import com.hp.ifc.ui.border.OVBorder;
import com.hp.ifc.ui.datafld.container.OVDataFieldGroup;
import com.hp.ifc.ui.layout.OVLayout;

import java.awt.BorderLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * <p>The <b>OVAbstractFrame</b> class is the base of the application
 * windows. A frame is also a data field container: data fields and data
 * field containers (groups) added to it are laid out from top to bottom.
 * <p>
 * When the user closes the window the frame is closed; an auto stop
 * frame (the default, e.g. the main window of a program) then also stops
 * the program.
 */

public abstract class OVAbstractFrame
{
	private final JFrame frame = new JFrame();		// implementor

	private final OVDataFieldGroup content = new OVDataFieldGroup();

	private boolean autoStop = true;

	/** Version of the component */
	public static final String REVISION = "$Revision: 1 $";

	/**
	 *  Constructor for an empty frame.
	 */
	public OVAbstractFrame()
	{
		JComponent panel = content.getJComponent();
		panel.setBorder(new OVBorder(OVLayout.EXTERNAL_PADDING, OVLayout.EXTERNAL_PADDING,
									 OVLayout.EXTERNAL_PADDING, OVLayout.EXTERNAL_PADDING).getJBorder());

		frame.getContentPane().add(panel, BorderLayout.CENTER);
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter()
		{
			public void windowClosing(WindowEvent e)
			{
				close();
			}
		});
	}

	/**
	 *  Adds a data field below the ones already added.
	 *
	 * @param  field  The data field.
	 */
	public void add(IOVDataField field)
	{
		content.add(field);
	}

	/**
	 *  Adds a data field container (a group) below the ones already added.
	 *
	 * @param  container  The container.
	 */
	public void add(IOVDataFieldContainer container)
	{
		content.add(container);
	}

	/**
	 *  Adds vertical glue, so that the fields stay at the top when the
	 *  frame grows.
	 */
	public void addVerticalGlue()
	{
		content.addVerticalGlue();
	}

	/**
	 *  Sets the width of the labels of all data fields.
	 *
	 * @param  width  The label width.
	 */
	public void setLabelWidth(int width)
	{
		content.setLabelWidth(width);
	}

	/**
	 *  Sets the window title.
	 *
	 * @param  title  The title.
	 */
	public void setTitle(String title)
	{
		frame.setTitle(title);
	}

	/**
	 *  Sets whether closing this frame stops the program.
	 *
	 * @param  autoStop  true to stop the program on close.
	 */
	public void setAutoStop(boolean autoStop)
	{
		this.autoStop = autoStop;
	}

	/**
	 *  Sizes the frame to its contents and shows it in the middle of the screen.
	 */
	public void show()
	{
		frame.pack();
		frame.setLocationRelativeTo(null);
		frame.setVisible(true);
	}

	/**
	 *  Returns whether the frame is on screen.
	 *
	 * @return    true if it is showing.
	 */
	public boolean isShowing()
	{
		return frame.isShowing();
	}

	/**
	 *  Closes the frame; an auto stop frame also stops the program.
	 */
	public void close()
	{
		frame.dispose();

		if ( autoStop )
			System.exit(0);
	}

	/**
	 * @exclude EXCLUDE FROM DOCS
	 */
	public JFrame getJWindow()
	{
		return frame;
	}
}
