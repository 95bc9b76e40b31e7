package com.hp.ifc.ui.comp;

import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.IOVComponentListener;
import com.hp.ifc.ui.event.OVChangeEvent;
import com.hp.ifc.ui.event.OVMouseEvent;

import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

/**
 * <p>The <b>OVFileSelector</b> class represents a button that can be used
 * to allow users to select a filename. For example, 
 * the following code creates a file selector that allows users to select
 * files with ".gif", ".jpg", or ".bmp" extensions:
 * <hr>
 * <font color=black><code><font color=#cc6666><b>OVFileSelector</b></font> f = <font color=9999ff><b>new</b></font> <font color=#cc6666><b>OVFileSelector</b></font>();</code></font><br>
 * <font color=black><code>f.addFilter(<font color=339933>".gif"</font>, <font color=339933>"GIF File Format"</font>);</code></font><br>
 * <font color=black><code>f.addFilter(<font color=339933>".jpg"</font>, <font color=339933>"JPG File Format"</font>);</code></font><br>
 * <font color=black><code>f.addFilter(<font color=339933>".bmp"</font>, <font color=339933>"BMP File Format"</font>);</code></font>
 * 
 * <hr>
 * 
 * There are three selection modes supported: Select Files (to allow
 * the selection of files only), Save Files (to allow the selection of a
 * filename that may or may not exist), and Select Directories (to allow
 * selection of directories only).
 *
 * <p>The file selector component will prompt a file browsing window when the 
 * appropriate button is pressed or when activate is called. Because this 
 * file browser is system-specific, it will look slightly different on different 
 * systems. Below is an example of the file selector on the Win32 platform:</p>
 * <center><p><IMG BORDER=0 SRC="file-selector-file.gif" HSPACE=6 VSPACE=6></p></center>
 *
 * <hr>
 * It may be worth noting that the initial directory that the file 
 * selection button displays may be a bit confusing at first: File Selector 
 * objects actually have two members that affect display of the 
 * <b>current directory</b>. They are <i>currentDirectory</i> and the 
 * <i>lastGlobalDirectory</i>. The <i>lastGlobalDirectory</i> field refers to 
 * the location of the current directory that a File Selector object
 * displayed last; it is used as the default for all File Selector instances. 
 * The <i>currentDirectory</i> field represents
 * the location that this particular <b>OVFileSelector</b> instance 
 * last used. It is set by either the user selecting a file from a file browsing
 * window, or a programmer explicitly setting it by calling 
 * <code>setCurrentDirectory</code>.<br><br>
 * 
 */

public class OVFileSelector extends OVButton implements IOVComponentListener 
{
	/** Selection Mode: Setting this mode indicates that the user may select a file only */
	public final static int SELECT_FILE = 1;

	/** Selection Mode: Setting this mode indicates that the user may select or enter a filename that may or may not exist.<br> */
	public final static int SAVE_FILE = 2;

	/** Selection Mode: Setting this mode indicates that the user may select a directory only (no files).<br> */
	public final static int SELECT_DIRECTORY = 3;

	// recently used directory, shared by all selectors
	private static File lastGlobalDirectory;

	// default to user.dir
	static 
	{
		// Starting directory for every selector until one of them has shown its dialog.
		lastGlobalDirectory = new File(System.getProperty("user.dir"));
	}

	// don't initialize to user.dir (show global instead...)
	private File currentDirectory = null;

	/**
	 * This selector's own listeners, kept apart from the button's; each one is held at most once.
	 */
	private final Vector listeners = new Vector();
	private int selectionMode;
	private IOVComponent parent = null;
	/**
	 * One chooser per selector, so filters and the selected file carry over between activations.
	 */
	private final JFileChooser chooser = new JFileChooser();

	/** Returned by Activate: the selection dialog was canceled by user. */
	public final static int CANCELLED  = 1;

	/** Returned by Activate: the file selection succeeded. */
	public final static int SUCCEEDED  = 2;

	/** Returned by Activate: the file selection dialog reported an error. */
	public final static int ERROR 	   = 3;
	
	/** Version of the component */
	public static final String REVISION = "$Revision: $";

	/**
	 *  Create a new OVFileSelector component. Defaults to
	 *  selecting existing file-like objects.
	 */
	public OVFileSelector() 
	{
		// set up properly...
		setSelectionMode(SELECT_FILE);

		// cannot select multiple files
		chooser.setMultiSelectionEnabled(false);

		// add to our implementor...
		super.addListener(this);
	}

	/**
	 *  Activates the browse window for the selected file.
	 *
	 * @return    an integer value indicating if the end user succeeded
	 * selecting a file name or not; or, if any error occured.
	 */
	public int activate() 
	{
		// by default, have chooser display last global directory:
		chooser.setCurrentDirectory( (currentDirectory != null)? 
									  currentDirectory : 
									  lastGlobalDirectory);

		// Save mode shows a save dialog and every other mode an open dialog. With no parent, the
		// dialog has no owner component.
		int ans;

		// either select or save...
		if ( selectionMode == SAVE_FILE )
			ans = chooser.showSaveDialog((parent == null) ? null : parent.getJComponent());

		else
			ans = chooser.showOpenDialog((parent == null) ? null : parent.getJComponent());

		// set last global directory for the next selector...
		lastGlobalDirectory = chooser.getCurrentDirectory();

		// also, make sure that we change to this directory...
		setCurrentDirectory(lastGlobalDirectory.getPath());

		// At this point the shared directory and this selector's directory both follow where the
		// dialog ended. This holds whatever the outcome, even on cancel.
		switch(ans) 
		{
			case JFileChooser.APPROVE_OPTION : 
					return SUCCEEDED;

			case JFileChooser.CANCEL_OPTION : 	
					return CANCELLED;

			// Any other chooser result, such as ERROR_OPTION, maps to ERROR.
			default :
					return ERROR;
		}
	}

	/**
	 *  Change the current selection mode. Note that, if activate is called, the
	 *  kind of dialog shown depends on what the mode is set to.
	 *
	 * @param  mode  The new selection mode (SELECT_FILE, SAVE_FILE or
	 * SELECT_DIRECTORY)
	 */
	public void setSelectionMode(int mode) 
	{
		// selectionMode starts at 0, which matches no mode, so the constructor's first call always
		// runs this setup. Passing the current mode again does nothing and leaves the filters
		// alone.
		if ( selectionMode != mode ) 
		{
			// store and set up new selection mode
			int oldMode   = selectionMode;
			// Switching between SELECT_FILE and SAVE_FILE keeps any added filters. Only leaving
			// directory mode resets them to the accept-all default.
			selectionMode = mode;

			// Both icons are looked up by name through OVIcon: first as given, then under
			// ./images.
			setIcon(new OVIcon((mode == SELECT_DIRECTORY) ?
								"folder.gif" :
								"findfile.gif"));

			// set up for directories vs files...
			chooser.setFileSelectionMode((mode == SELECT_DIRECTORY) ?
										 JFileChooser.DIRECTORIES_ONLY :
										 JFileChooser.FILES_ONLY);

			// if we're select directories, make sure that we setup filter:
			if ( mode == SELECT_DIRECTORY ) 
			{
				// Filters added for files are dropped. The directory filter then replaces the
				// accept-all entry, so only directories are offered.
				resetFilters();
				addFilter(new PSHDirFilter(this));
			}

			// otherwise, reset if we just turned directories off...
			else if ( oldMode == SELECT_DIRECTORY )
				resetFilters();
		} 
	}

	/**
	 *  Returns the current selection mode: SELECT_FILE, SAVE_FILE or
	 *  SELECT_DIRECTORY.
	 *
	 * @return    The selection mode.
	 */
	public int getSelectionMode() 
	{
		return selectionMode;
	}

	/**
	 *  Sets the parent component of the file selector.
	 *
	 * @param  comp  The new composite parent.
	 *
	 * @see	   #getParent
	 */
	public void setParent(IOVComponent comp) 
	{
		// The parent's component is used as the dialog owner; null leaves the dialog unowned.
		this.parent = comp;
	}

	/**
	 *  Returns the parent component.
	 *
	 * @return   The composite parent.
	 * @see	     #setParent
	 */
	public IOVComponent getParent() 
	{
		return this.parent;
	}

	/**
	 *  Set the current directory: file browser will start in this initial 
	 *	directory.
	 * 
	 * @param path	the new directory's path
	 */
	public void setCurrentDirectory(String path) 
	{
		// Null or empty clears this selector's directory, and activate then falls back to the
		// shared one.
		if (path == null || path.equals("")) currentDirectory = null;
		else currentDirectory = new File(path);
	}

	/**
	 *  Gets the current "current directory" object.
	 *
	 * @return path to current directory
	 */
	public String getCurrentDirectory() 
	{
		// Falls back to the shared directory when none is set for this selector.
		return (currentDirectory == null) ? lastGlobalDirectory.getPath() :
												currentDirectory.getPath();
	}

	/**
	 *  Sets the file selected by this file selector.
	 *
	 * @param  f  A file object.
	 */
	public void setSelected(File f) 
	{
		// The chooser shows this file as its initial selection on the next activate.
		chooser.setSelectedFile(f);
	}

	/**
	 *  Returns the selected file associated with this File Selector.
	 *
	 * @return    The selected File.
	 */
	public File getSelected() 
	{
		return chooser.getSelectedFile();
	}

	// does the actual thing...
	/**
	 * @exclude EXCLUDE FROM DOCS
	 */
	public void userChange(OVChangeEvent evt) 
	{
		// Runs when the button notifies this selector, which registered itself with the button in
		// the constructor.
		int ans = activate();

		// if cancelled, default is to do nothing: otherwise, inform listeners...
		if ( ans != CANCELLED )
			for ( Enumeration e = listeners.elements(); e.hasMoreElements(); )
				((IOVComponentListener)e.nextElement()).userChange(new OVChangeEvent(this,new Integer(ans)));
	}

	/**
	 *  Add a new IOVComponent listener.
	 *
	 * @param  lst  A new component listener.
	 */
	public void addListener(IOVComponentListener lst) 
	{
		// Listeners added here belong to the selector, not the button. They hear of presses only
		// through userChange and mouseClicked. A duplicate is ignored.
		if ( !listeners.contains(lst) )
			listeners.addElement(lst);
	}

	/**
	 *  Removes a IOVComponent listener.
	 *
	 * @param  lst  The component listener to remove.
	 */
	public void removeListener(IOVComponentListener lst) 
	{
		// Removing a listener that was never added does nothing.
		if ( listeners.contains(lst) )
			listeners.removeElement(lst);
	}

	/**
         * @exclude EXCLUDE FROM DOCS
         */
	public void mouseClicked(OVMouseEvent evt) 
	{
		// Click events go unchanged to this selector's listeners.
		for ( Enumeration ena = listeners.elements(); ena.hasMoreElements(); )
			((IOVComponentListener)ena.nextElement()).mouseClicked(evt);
	}

	/**
	 *  Adds the extension filter, for selecting files from folders.
	 *
	 * @param  ext		A file extension (e.g. ".gif" means allows .gif files).
	 * @param  descr	Description of file type supported by this filter. This 
	 * String is displayed next to the file listings in a file filter browser.
	 */
	public void addFilter(String ext, String descr) 
	{
		// Wraps the single extension so both overloads build the same kind of filter.
		String[] s = {ext};

		addFilter(s, descr);
	}

	/**
	 *  Adds the extension filter, for selecting files from folders.
	 *
	 * @param  ext		An array of file extensions to accept, for filtering 
	 * files from folders.
	 * @param  descr	Description of file type supported by this filter. This 
	 * String is displayed next to the file listings in a file filter browser.
	 */
	public void addFilter(String[] ext, String descr) 
	{
		// Each call adds one more choice to the dialog's filter list. Every call also removes the
		// accept-all choice, which comes back only after resetFilters.
		addFilter(new PSHExtFilter(this, ext, descr));
	}

	/**
	 *  Adds the filter, for selecting files from folders.
	 *
	 * @param  flt  A new instance of a Swing file filer.
	 */
	private void addFilter(FileFilter flt) 
	{
		// first, remove the all files filter:
		chooser.removeChoosableFileFilter(chooser.getAcceptAllFileFilter());

		// then add the new filter
		chooser.addChoosableFileFilter(flt);
	}

	/**
	 *  Removes all filters previously added to File Selector using addFilter methods.
	 */
	public void resetFilters() 
	{
		// Restores the chooser's default list, which holds only the accept-all filter. In
		// directory mode this also removes the directory filter.
		chooser.resetChoosableFileFilters();
	}


//::
//:: PRIVATE CLASSES
//::

	// private class: used to filter directory selection...
	private static class PSHDirFilter extends FileFilter
	{
		private final OVFileSelector outer;

		public PSHDirFilter(OVFileSelector o)
		{
			outer = o;
		}

		/**
		 * Plain files are hidden, so only directories can be browsed and chosen.
		 */
		public boolean accept(File f)
		{
			return ( f.isDirectory() );
		}
		public String getDescription()
		{
			return "Directories only";
		}
	}

	// private class: used for matching file extensions...
	private static class PSHExtFilter extends FileFilter
	{
		/**
		 * Lowercase extensions without the dot, e.g. "gif".
		 */
		private final Vector extensions;
		private final String description;
		private final OVFileSelector outer;

		/**
		 * ext may be null, giving a filter that accepts directories only.
		 */
		public PSHExtFilter(OVFileSelector o, String[] ext, String descr)
		{
			extensions = new Vector();
			description = descr;
			outer = o;

			if ( ext != null )
			{
				// lowercase every extension: and add it to our vector...
				for ( int i=0; i<ext.length; i++ )
				{
					// The leading " ." makes ".gif" and "gif" both work. ".gif" becomes " ..gif",
					// giving "gif"; "gif" becomes " .gif", also giving "gif". An empty extension
					// gives " ." and null, so it is skipped.
					String l = getExtension(" ."+ext[i]);

					if ( l != null )
						extensions.addElement(l);
				}
			}
		}
		public String getExtension(File f)
		{
			return getExtension(f.getName());
		}
		/**
		 * Returns the text after the last dot, lowercased. It is null when there is no dot or the
		 * dot is the first or last character. "Photo.JPG" gives "jpg"; ".profile" and "name." give
		 * null.
		 */
		public String getExtension(String s)
		{
			String ext = null;
			int    i   = s.lastIndexOf('.');

			if ( i > 0 && i < s.length() - 1 )
				ext = s.substring(i + 1).toLowerCase();

			return ext;
		}
		/**
		 * Matching ignores case, since both sides are lowercased. "a.tar.gz" is checked only
		 * against "gz". Directories pass so the user can browse into them.
		 */
		public boolean accept(File f)
		{
			// always accept directories: otherwise, check extensions...
			if ( f.isDirectory() )
				return true;

			String fExt = getExtension(f);

			if ( fExt != null )
				for ( Enumeration e = extensions.elements(); e.hasMoreElements(); )
					if ( fExt.equals((String)e.nextElement()) )
						return true;

			return false;
		}
		public String getDescription()
		{
			return description;
		}
	}

}
