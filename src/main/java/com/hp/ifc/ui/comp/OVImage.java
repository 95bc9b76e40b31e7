package com.hp.ifc.ui.comp;

import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.util.AppDebug;

import java.io.File;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * <p>The <b>OVImage</b> class represents a component that displays an
 * image file taken from the application's images folder.
 * 
 * <p>The image will appear as part of the OVShell window.<br><br>
 *
 */

public class OVImage extends OVAbstractComponent
{
	private final JPanel panel;

	private ImageIcon image = null;			// cached image object

	private boolean scaled = true;			// scaled formatting...

	/** Version of the component */
	public static final String REVISION = "$Revision: $";

	/**
	 *  Constructor: creates an empty image component.
	 */
	public OVImage()
	{
		this(null);
	}

	/**
	 *  Constructor: set up image handle from file name.
	 *
	 * @param  s  The file name of the image inside the images folder
	 */
	public OVImage(String s)
	{
		// pass to our implementor
		super(new JPanel());

		panel = (JPanel)component;

		loadImage(s);
	}

	/**
	 *  Loads the specified image into the OVImage widget.
	 *
	 * @param  name  The image to display.
	 */
	public void loadImage(String name)
	{
		// A null name leaves the panel as it is.
		if ( name != null )
		{
			// The name is appended to the images folder string as is; no separator is added.
			String full = AppSystem.getImagesFolder().concat(name);

			// A missing file is only reported, and the panel keeps any earlier image.
			if ( new File(full).exists() )
			{
				// right now, only supports existing images...
				try
				{
					image = new ImageIcon(full);

					JLabel panelLabel = new JLabel();
					panelLabel.setIcon(image);
					// The old label is removed before the new one is added, so the panel holds one
					// image. Revalidate and repaint are needed because the content changes after
					// layout.
					panel.removeAll();
					panel.add(panelLabel);
					panel.revalidate();
					panel.repaint();
				}
				catch ( Throwable ex )
				{
					AppDebug.error("Could not load image: " + full + ".",ex);
				}
			}

			else
				AppDebug.assert__2(true, "Image could not be found: " + full + ".");
		}
	}
}
