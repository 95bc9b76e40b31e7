/*
 * Shows the progress of an XML import or reconciliation in a Swing window, driven by state events
 * from the importer. The importer posts a new AppImpState through setState and events through
 * impStateEvent, and both are queued onto the Swing event thread, so each event is handled after
 * any state posted before it. implImpStateEvent sends each event code to a handler that updates
 * labels, three progress bars, a history list and an error area, all from the shared state object.
 * For a reconciliation, the sort, delta, instance and relation phases are also mapped onto bands
 * of the total progress bar, which gives an estimated end time.
 */
package com.hp.ifc.ext.imp;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagLayout;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
  * Description:	Components + update code for the import progress window
*/
public class AppImpSwingStateListenerForm extends JFrame implements IAppImpStateListener {
	private static final String lineSep = System.getProperty("line.separator");
	private static final int initialWidth = 710;
	public final static String DEFAULT_DATEFORMAT = "EEE, dd/MM/yyyy HH:mm:ss";
	private static final SimpleDateFormat dateFormatter = new SimpleDateFormat(DEFAULT_DATEFORMAT);
	/**
	 * Placed at the start of the error text once old lines have been dropped, so clipErrorsText
	 * can recognise text it has already clipped and skip past the header.
	 */
	private static final String clipHeader = new StringBuffer().append(lineSep)
		.append("\t* * * Messages clipped (see log file) * * *")
		.append(lineSep).append(lineSep)
		.toString();
		
	static {
		// Runs before any instance field initializer creates a component, so every component is
		// built with the system look and feel; any failure leaves the default look and feel in
		// place.
		try {
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (Throwable e) {}
	}
	
	/**
	 * When true, closing the window also ends the JVM; main sets it after construction.
	 */
	boolean exitOnClose = false;
	
	//What these values mean depends on the context:
	//percentage of one chunk, or reconcile input, fine tuning reconcile delta or reconcile sort
	private final int[] recoTotalProgress = {30, 60, 80, 90, 100};
	//0 is start
	//1 sort progress
	//2 delta progress
	//3 import instances of chunk
	//4 import relations of chunk
	private int sortNr = 0;
	/**
	 * Set only on the event thread through setState; every handler reads it, so an event that
	 * arrives before any state has been posted finds it null.
	 */
	private AppImpState state;
	private long totProgStartTime = 0l;

	/**
	 * Running count of line separators appended to the error area, used by clipErrorsText to cap
	 * it at 1000 lines.
	 */
	int errorsLines = 0;

	//Main panel
	JPanel mainPanel = new JPanel(new BorderLayout());
	//Upper panel has progress-related content
	JPanel upperPanel = new JPanel(new GridBagLayout());
	//three labels containing XML name, start and finish time (but also some progress report)
	JLabel XMLfilename = new JLabel("Please be patient... Connecting to server...", JLabel.LEFT);
	JLabel XMLstartTime = new JLabel("Started at: ", JLabel.LEFT);
	JLabel XMLtimeLeft = new JLabel(" ", JLabel.RIGHT);
	//min, max, title, progressbar
	JLabel totProgTit = new JLabel("total progress", JLabel.CENTER);
	JLabel totProgMin = new JLabel("0%", JLabel.LEFT);
	JLabel totProgMax = new JLabel("100%", JLabel.RIGHT);
	JProgressBar totProgBar = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
	//min, max, title, progressbar
	JLabel progBar1Tit = new JLabel(" ", JLabel.CENTER);
	JLabel progBar1Min = new JLabel(" ", JLabel.LEFT);
	JLabel progBar1Max = new JLabel(" ", JLabel.RIGHT);
	JProgressBar progBar1 = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
	//min, max, title, progressbar
	JLabel progBar2Tit = new JLabel(" ", JLabel.CENTER);
	JLabel progBar2Min = new JLabel(" ", JLabel.LEFT);
	JLabel progBar2Max = new JLabel(" ", JLabel.RIGHT);
	JProgressBar progBar2 = new JProgressBar(JProgressBar.HORIZONTAL, 0, 100);
	//Status label
	JLabel subLabel = new JLabel(" ", JLabel.LEFT);
	//And, finally, the vertically divided error/history panel
	JSplitPane errorSplitter = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true);
	JPanel splitLeft = new JPanel(new BorderLayout());
	JPanel splitRight = new JPanel(new BorderLayout());
	JScrollPane errorPanelLeft = new JScrollPane();
	JScrollPane errorPanelRight = new JScrollPane();
	JTextArea rightErrors = new JTextArea();
	JList history = new JList(new DefaultListModel());
	JLabel errorLabelRight = new JLabel("Errors and warnings ", JLabel.LEFT);
	JLabel errorLabelLeft = new JLabel("History ", JLabel.LEFT);

	private void initForm() {
		
		this.setTitle("Import Progress");
		Font f = XMLfilename.getFont();
		int fontsize = f.getSize();
		// Scales the default label font by 5/4 with integer arithmetic, so a 12 point font becomes
		// 15 and 13 becomes 16.
		fontsize=fontsize*5/4;
		String fontname = f.getName();
		XMLfilename.setFont(new Font(fontname, Font.BOLD, fontsize));
		subLabel.setFont(new Font(fontname, Font.PLAIN, fontsize));
		// Each row pairs a component with its layout spec string, and the helper adds them to
		// upperPanel in array order.
		new GBConstraintsHelper(new Object[][]{
				{XMLfilename,		"E, 1, 1.00, 0.00, WE, HR,  0,  0,  0,  0, 0, 0"},
				{XMLstartTime,		"1, 1, 1.00, 0.00, WE, HR,  4,  0,  4,  0, 0, 0"},
				{XMLtimeLeft,		"E, 1, 1.00, 0.00, EA, HR,  4,  0,  4,  0, 0, 0"},
				{totProgMin,		"1, 1, 1.00, 0.00, WE, HR,  0,  0,  0,  0, 0, 0"},
				{totProgTit,		"1, 1, 1.00, 0.00, CT, HR,  0,  0,  0,  0, 0, 0"},
				{totProgMax,		"E, 1, 1.00, 0.00, EA, HR,  0,  0,  0,  0, 0, 0"},
				{totProgBar,		"E, 1, 1.00, 0.00, CT, HR,  0,  0,  0,  0, 0, 0"},
				{subLabel,			"E, 1, 1.00, 0.00, WE, HR, 10,  0,  4,  0, 0, 0"},
				{progBar1Min,		"1, 1, 1.00, 0.00, WE, HR,  0,  0,  0,  0, 0, 0"},
				{progBar1Tit,		"1, 1, 1.00, 0.00, CT, HR,  0,  0,  0,  0, 0, 0"},
				{progBar1Max,		"E, 1, 1.00, 0.00, EA, HR,  0,  0,  0,  0, 0, 0"},
				{progBar1,			"E, 1, 1.00, 0.00, CT, HR,  2,  0,  4,  0, 0, 0"},
				{progBar2Min,		"1, 1, 1.00, 0.00, WE, HR,  0,  0,  0,  0, 0, 0"},
				{progBar2Tit,		"1, 1, 1.00, 0.00, CT, HR,  0,  0,  0,  0, 0, 0"},
				{progBar2Max,		"E, 1, 1.00, 0.00, EA, HR,  0,  0,  0,  0, 0, 0"},
				{progBar2,			"E, 1, 1.00, 0.00, CT, HR,  2,  0,  4,  0, 0, 0"},
			}).addToPane(upperPanel);

		errorSplitter.setDividerLocation(350);
		errorSplitter.setLeftComponent(splitLeft);
		errorSplitter.setRightComponent(splitRight);
		splitLeft.add(errorLabelLeft, BorderLayout.NORTH);
		splitLeft.add(errorPanelLeft, BorderLayout.CENTER);
		splitRight.add(errorLabelRight, BorderLayout.NORTH);
		splitRight.add(errorPanelRight, BorderLayout.CENTER);
		errorPanelLeft.getViewport().add(history);
		errorPanelRight.getViewport().add(rightErrors);
		
		mainPanel.setBorder(BorderFactory.createEmptyBorder(4, 4, 4, 4));
		mainPanel.add(upperPanel, BorderLayout.NORTH);
		mainPanel.add(errorSplitter, BorderLayout.CENTER);

		history.setForeground(UIManager.getColor("textText"));
		history.setBackground(UIManager.getColor("text"));
		// Disabling the area makes it read-only; the disabled text colour is then set to the
		// normal text colour so the messages don't look greyed out.
		rightErrors.setEnabled(false);
		rightErrors.setDisabledTextColor(UIManager.getColor("textText"));
		rightErrors.setBackground(UIManager.getColor("text"));
		rightErrors.setFont(f);

		this.setContentPane(mainPanel);

		this.addWindowListener(new WindowAdapter() {public void windowClosing(WindowEvent event) {
			// The window is disposed before any exit, so processEventQue reports false from then
			// on.
			dispose();
			if (exitOnClose) System.exit(0);
		}});
	}
	
	/** Center window inside current working screen Dimension 
	  */
	protected void centerDialog() {
		// Puts the window's centre at the screen's centre: a 710x392 window on a 1920x1080 screen
		// lands at x = 960-355 = 605, y = 540-196 = 344.
		Dimension screenSize = this.getToolkit().getScreenSize();
		Dimension dialogSize = this.getSize();
		
		screenSize.height = screenSize.height / 2;
		screenSize.width = screenSize.width / 2;
		dialogSize.height = dialogSize.height / 2;
		dialogSize.width = dialogSize.width / 2;
		
		int y = screenSize.height - dialogSize.height;
		int x = screenSize.width - dialogSize.width;
		this.setLocation(x, y);
	}
	
	public AppImpSwingStateListenerForm() {
		super();
		initForm();
		// pack lays out the components first; the fixed 710x392 size then overrides the packed
		// size but keeps its position, and centring must follow because it reads the current size.
		this.pack();

		Rectangle r = this.getBounds();
		this.setBounds(r.x, r.y, initialWidth, 392);
		this.centerDialog();
		this.setVisible(true);
	}
	
	/**
	 * Sets state of this listener
	 * @see AppImpState for all the gory details
	 * @param newState new AppImpState of this client
	 */
	public void setState(final AppImpState newState) {
		// Only the assignment is queued, so the new state is seen by every event handled after it
		// on the event thread.
		SwingUtilities.invokeLater (
			new Runnable () {
				public void run() {state = newState;}
			}
		);
	}
	
	/** Start/stop events are handled here, on the Swing event thread.
	  */
	public void impStateEvent(final AppImpStateEvent e) {
		// Handling is queued on the event thread because the handlers change Swing components and
		// read the shared state.
		SwingUtilities.invokeLater (
			new Runnable () {
				public void run() {implImpStateEvent(e);}
			}
		);
	}
	
	public void implImpStateEvent(AppImpStateEvent e) {
		// Event codes not listed here are ignored. WARNING and ERROR are echoed to standard output
		// and appended to the error area as a new line.
		switch (e.event) {
			case AppImpStateEvent.START_XML: 
				startXML(); 
				break;
			case AppImpStateEvent.STOP_XML: 
				stopXML(); 	
				break;
			case AppImpStateEvent.START_CHUNK: 
				startChunk(); 
				break;
			case AppImpStateEvent.STOP_CHUNK: 
				stopChunk(); 
				break;
			case AppImpStateEvent.START_PARSE: 
				startParse(); 
				break;
			case AppImpStateEvent.START_INSTANCES: 
				startInstances(); 
				break;
			case AppImpStateEvent.PROGRESS_INSTANCES: 
				progressInstances(); 
				break;
			case AppImpStateEvent.STOP_PARSE: 
				stopParse(); 
				break;
			case AppImpStateEvent.START_RELATIONS: 
				startRelations(); 
				break;
			case AppImpStateEvent.PROGRESS_RELATIONS: 
				progressRelations(); 
				break;
			case AppImpStateEvent.WARNING: //warning
				System.out.println("WARNING:" + state.getLastWarning());
				rightErrors.setText(clipErrorsText(rightErrors.getText()
					, new StringBuffer().append(lineSep).append("warning: ")
						.append(state.getLastWarning()).toString()));
				break;
			case AppImpStateEvent.ERROR: //error
				System.out.println("ERROR:" + state.getLastError());
				rightErrors.setText(clipErrorsText(rightErrors.getText()
					, new StringBuffer().append(lineSep).append("ERROR: ")
						.append(state.getLastError()).toString()));
				break;
			case AppImpStateEvent.START_RECO_SORT: 
				startRecoSort(); 
				break;				
			case AppImpStateEvent.PROGRESS_RECO_SORT: 
				progressRecoSort(); 
				break;				
			case AppImpStateEvent.STOP_RECO_SORT: 
				stopRecoSort(); 
				break;				
			case AppImpStateEvent.START_RECO_DELTA: 
				startRecoDelta(); 
				break;				
			case AppImpStateEvent.PROGRESS_RECO_DELTA: 
				progressRecoDelta(); 
				break;				
			case AppImpStateEvent.STOP_RECO_DELTA: 
				stopRecoDelta(); 
				break;				
		}		
	}
	
	private void startXML() {
		// More than one task means a batch, so the label gets a "Batch n/total:" prefix before the
		// file name.
		if (state.getTotalNrOfTasks() > 1) { //batch importing
			XMLfilename.setText(new StringBuffer()
					.append("Batch ").append(state.getTaskNr())
					.append("/").append(state.getTotalNrOfTasks()).append(": ")
					.append(parseFilename(state.getXmlName())).toString());
		} else {
			XMLfilename.setText(parseFilename(state.getXmlName()));
		}

        XMLtimeLeft.setText(" ");
		XMLstartTime.setText(new StringBuffer().append(showDate(state.getXmlStartTime())).append(".").toString());

		// An empty reconcile file name marks a plain import; any other name means a
		// reconciliation, which also chooses the history text and the first status line.
		if (state.getRecoFileName().equals("")) { //import
			addHistoryLine(new StringBuffer().append("Importing ").append(state.getXmlName())
		    	.append(" started at ").append(showDate(state.getXmlStartTime())).append(".").toString());
			subLabel.setText("Creating chunks...");
		} else { //reconcile
			addHistoryLine(new StringBuffer().append("Reconciliation ").append(state.getRecoFileName()).append(" => ")
		    	.append(state.getXmlName()).append(" started at ").append(showDate(state.getXmlStartTime())).append(".").toString());
			subLabel.setText("Initializing...");
		}
		// Resets the sort counter, the total bar and the clock used for the end-time estimate, so
		// each XML task is timed from its own start.
		sortNr = 0;
		totProgBar.setValue(0);
		totProgStartTime = new Date().getTime();
	}
	
	private void stopXML() {
        XMLstartTime.setText(new StringBuffer().append("Finished in ").append(getElapsedTime()).append(".").toString());
		addHistoryLine("");
		addHistoryLine(new StringBuffer().append("Finished in ").append(getElapsedTime()).append(".").toString());
		addHistoryLine("");
		// Only a master resets its total bar here; a servant's total bar is hidden in startChunk.
		if (state.isMaster()) {
			totProgBar.setValue(0);
			totProgStartTime = new Date().getTime();
			subLabel.setText(" ");
		}
        XMLtimeLeft.setText(" ");
	}
	
	private void startChunk() {
		// A servant doesn't track total progress, so it hides the total bar and sends the user to
		// the master.
		if (!state.isMaster()) {
			XMLfilename.setText("Connected and running as servant.");
			this.totProgBar.setVisible(false);
			XMLstartTime.setText(new StringBuffer().append(showDate(new Date().getTime())).append(".").toString()); 
			XMLtimeLeft.setText("see master for total import progress");
		} 		
	}

	private void stopChunk() {
		addHistoryLine(new StringBuffer().append("Finished in ").append(formatDuration(
			state.getChunkEndTime() - state.getChunkStartTime())).append(".").toString());
		// Passing zero clears both bar titles and limits between chunks; whether each bar is
		// enabled still follows the counts in the state.
		resetInstanceProgress(0);
		resetRelationProgress(0);
		subLabel.setText("Searching for chunk...");
	}

	private void startParse() {
		this.subLabel.setText(new StringBuffer().append("Parsing chunk ").
			append(parseFilename(state.getChunkName())).append("...").toString());
		// Starts a new history entry that the calls below extend with addHistory, e.g. "Parsing
		// chunk c.xml (40-60%) ..." for chunk 2 of 5.
		this.addHistoryLine(new StringBuffer().append("Parsing chunk ").append(state.getChunkName()).toString());
		if (state.isMaster()) { //update total progress
			totProgMin.setText("0");
			totProgMax.setText(new StringBuffer().append("").append(state.getTotalXmlChunks()).toString());
			// The bar shows the share of chunks already done, truncated by integer division: chunk
			// 1 of 3 gives 33 and the range label (33-66%).
			totProgBar.setValue(state.getChunkNr()*100/state.getTotalXmlChunks());
			addHistory(new StringBuffer().append(" (")
				.append(Integer.toString(state.getChunkNr()*100/state.getTotalXmlChunks()))
				.append("-")
				.append(Integer.toString((state.getChunkNr()+1)*100/state.getTotalXmlChunks()))
				.append("%) ").toString());
		}
		addHistory("...");
	}

	private void stopParse() {
		this.subLabel.setText(new StringBuffer().append("Parsed chunk ").append(state.getChunkName())
			.append(" in ").append(formatDuration(state.getChunkEndParseTime()-state.getChunkStartTime()))
			.append(". Importing...").toString());
		addHistoryLine(new StringBuffer().append("Finished in ")
			.append(formatDuration(state.getChunkEndParseTime() - state.getChunkStartTime())).append(".").toString());
	}

	private void startInstances() {
		this.addHistoryLine(new StringBuffer().append("Start actual import of ").append(state.getXmlName()).append("...").toString());
		resetInstanceProgress(state.getNrOfInstances());
		progBar1.setValue(0);
	}

	private void resetInstanceProgress(int instances) {
		//initialize first progress bar
		progBar1Min.setText("0");
		progBar1Max.setText(new StringBuffer().append("").append(instances).toString());
		progBar1Tit.setText(new StringBuffer().append("").append(instances).append(" instances").toString());
		// The enabled flag follows the state's instance count, not the argument, so after
		// resetInstanceProgress(0) the bar stays enabled if the state still reports instances.
		if (state.getNrOfInstances() == 0) {
			progBar1.setEnabled(false);
		} else {
			progBar1.setEnabled(true);
		}
		progBar1.setValue(0);
	}

	private void progressInstances() {
		if (state.getNrOfInstances() != 0) {
			// Adds one to the zero-based instance number so the last instance reaches 100:
			// instance 49 of 200 gives 50*100/200 = 25.
			progBar1.setValue((state.getInstanceNr()+1)*100/state.getNrOfInstances());
			// Only a reconciliation feeds the total bar from here, as phase 3.
			if (!state.getRecoFileName().equals("")) {
				showRecoTotalProgress(3, progBar1.getValue());
			}
		} 		
	}
	
	private void startRelations() {
		resetRelationProgress(state.getNrOfRelations());
		progBar2.setValue(0);
	}
	
	private void resetRelationProgress(int relations) {
		//initialize second progress bar
		progBar2Min.setText("0");
		progBar2Max.setText(new StringBuffer().append("").append(relations).toString());
		progBar2Tit.setText(new StringBuffer().append("").append(relations).append(" relations").toString());
		// As with instances, enabling follows the state's relation count rather than the argument.
		if (state.getNrOfRelations() == 0) {
			progBar2.setEnabled(false);
		} else {
			progBar2.setEnabled(true);
		}
		progBar2.setValue(0);
	}
	
	private void progressRelations() {
		if (state.getNrOfRelations() != 0) {
			// Relation number is zero-based like instances; in a reconciliation this feeds the
			// total bar as phase 4.
			progBar2.setValue((state.getRelationNr()+1)*100/state.getNrOfRelations());
			if (!state.getRecoFileName().equals("")) {
				showRecoTotalProgress(4, progBar2.getValue());
			}
		} 		
	}
	
	private void startRecoSort() {
		addHistoryLine(new StringBuffer().append("Start sorting ").append(state.getRecoSortFileName())
			.append(" at ").append(showDate(state.getRecoSortStartTime())).append(".").toString());
		progBar1Min.setText("0");
		progBar1Max.setText("100%");
		progBar1Tit.setText(new StringBuffer().append("Sorting ").append(state.getRecoSortFileName()).toString());
		progBar1.setEnabled(true);
		subLabel.setText("Sorting...");
		// Counts the sorts started since startXML; the first sort reports as phase 0 and the
		// second as phase 1 of the total progress.
		sortNr++;
		progBar1.setValue(0);
	}

	private void progressRecoSort() {
		// Skips the update when the percentage hasn't changed, so repeated events don't recompute
		// the total bar and time estimate.
		if (progBar1.getValue() != state.getRecoSortProgress()) {
			progBar1.setValue(state.getRecoSortProgress());
			showRecoTotalProgress(sortNr-1, state.getRecoSortProgress());
		}
	}

	private void stopRecoSort() {
		progBar1.setValue(100);
		progBar1Tit.setText(new StringBuffer().append("Sorted ").append(state.getRecoSortFileName()).toString());
		addHistoryLine(new StringBuffer().append("Finished (")
			.append(formatDuration(state.getRecoSortStopTime() - state.getRecoSortStartTime()))
			.append(").").toString());
	}

	private void startRecoDelta() {
		addHistoryLine(new StringBuffer().append("Start delta processing at ")
			.append(showDate(state.getRecoDeltaStartTime())).append(".").toString());
		progBar2Min.setText("0");
		progBar2Max.setText("100%");
		progBar2Tit.setText("Delta processing");
		progBar2.setEnabled(true);
		subLabel.setText("Delta processing...");
		progBar2.setValue(0);
	}

	private void progressRecoDelta() {
		if (progBar2.getValue() != state.getRecoDeltaProgress()) {
			progBar2.setValue(state.getRecoDeltaProgress());
			showRecoTotalProgress(2, state.getRecoDeltaProgress());
		}
	}

	private void stopRecoDelta() {
		progBar2.setValue(100);
		addHistoryLine(new StringBuffer().append("Finished (")
			.append(formatDuration(state.getRecoDeltaStopTime() - state.getRecoDeltaStartTime()))
			.append(").").toString());
		// Both bars are cleared, since the phases after delta processing reuse them.
		subLabel.setText("Importing...");	
		progBar1.setValue(0);
		progBar2.setValue(0);
	}
	
	/**
	 * Maps a phase percentage onto a band of the total bar, using recoTotalProgress {30, 60, 80,
	 * 90, 100} as band ends. Phase 0 spans 0-30 and phase 1 spans 30-60. Phase 2 starts where the
	 * last sort ended, so with one sort it spans 30-80. Phases 3 and 4 span 80-90 and 90-100.
	 * Worked case: second sort at 50% gives 30 + 30*50/100 = 45.
	 */
	private void showRecoTotalProgress(int phase, int loprog) {
		int min = 0;
		// Phase 0, or any phase before a sort has started, begins its band at zero.
		if ((phase > 0) && (sortNr > 0)) {
			if (phase == 2) {
				min = recoTotalProgress[sortNr -1];
			} else {
				min = recoTotalProgress[phase-1];
			}
		}
		int max = recoTotalProgress[phase];
		int level = min + (max-min)*loprog/100;
		// Clamps the level so a phase percentage above 100 can't push the bar into the next band.
		level = Math.min(level, max);
		totProgBar.setValue(level);
		if (level > 0) {
			long totalTimeUsed = (new Date().getTime() - totProgStartTime);
			// Projects the total time linearly from the share done: 60000 ms used at level 15
			// gives 6000000/15 = 400000 ms, so the expected end is 400 seconds after the start.
			long totalTimeNeeded = 100*totalTimeUsed/level;
			XMLtimeLeft.setText(new StringBuffer().append("Expected end of this task: ").append(showDate(totProgStartTime + totalTimeNeeded)).toString());
		} 
	}

	/**
	 * Extends the text of the last history entry instead of adding a new one; on an empty list it
	 * adds the text as the first entry.
	 */
	private void addHistory(String add) {
		DefaultListModel model = (DefaultListModel)history.getModel();
		int lastIndex = model.getSize() - 1;
		if (lastIndex >= 0) {
			String s = (String)model.get(lastIndex);
			model.set(lastIndex, new StringBuffer().append(s).append(add).toString());
		} else {
			model.addElement(add);
		}
	}

	private void addHistoryLine(String addLine) {
		DefaultListModel model = (DefaultListModel)history.getModel();
		model.addElement(addLine);
	}

	private String parseFilename(String fileOrURL) {
		// Keeps only the text after the last backslash, so "C:\data\a.xml" shows as "a.xml"; names
		// with forward slashes or no backslash come back unchanged.
		int backSlash = fileOrURL.lastIndexOf("\\");
		if (backSlash > -1) {
			fileOrURL = fileOrURL.substring(backSlash+1);
		}
		return fileOrURL;
	}

	private int normalValue(int i) {
		return Math.max(0, Math.min(100, i));
	}

	private String showDate(long t) {
		return dateFormatter.format(new Date(t));
	}

	public String getElapsedTime() {
		// Reports the whole XML task from its start and end times. Milliseconds are dropped, so
		// 3725400 ms shows as "1 hrs. 2 min. 5 secs.".
		long t = state.getXmlEndTime()-state.getXmlStartTime();
		long mis = t%1000;
		t = t/1000;
		long ss = t%60;
		t = t/60;
		long mm = t%60;
		long hh = t/60;
		return new StringBuffer().append(hh).append(" hrs. ")
			.append(mm).append(" min. ")
			.append(ss).append(" secs.").toString();
	}
	
	private String formatDuration(long duration) {
		String ret = "";
		// Picks the largest unit the duration strictly exceeds and shows at most one smaller unit,
		// truncating the rest. An exact hour (3600000 ms) is not above the hour limit, so it shows
		// as "60 minutes", and 125000 ms gives "2 minutes 5 seconds".
		if (duration > 24*3600*1000) {
			int days = (int)(duration/(24*3600*1000));
			ret = ret + days + " day";
			if (days != 1) {
				ret = ret + "s";
			}
			// The smaller unit is left out when it is zero, so 86400000 + 1800000 ms gives just "1
			// day".
			int hours = (int)((duration-days*(24*3600*1000))/(60*60*1000));
			if (hours > 0) {
				ret = ret + " " + hours + " hour";
				if (hours != 1) {
					ret = ret + "s";
				}
			}
		} else if (duration > 60*60*1000) {
			int hours = (int)(duration/(60*60*1000));
			ret = ret + hours + " hour";
			if (hours != 1) {
				ret = ret + "s";
			}
			int minutes = (int)((duration-hours*(60*60*1000))/(60*1000));
			if (minutes > 0) {
				ret = ret + " " + minutes + " minute";
				if (minutes != 1) {
					ret = ret + "s";
				}
			}
		} else if (duration > 60*1000) {
			int minutes = (int)(duration/(60*1000));
			ret = ret + minutes + " minute";
			if (minutes != 1) {
				ret = ret + "s";
			}
			int seconds = (int)((duration-minutes*(60*1000))/1000);
			if (seconds > 0) {
				ret = ret + " " + seconds + " second";
				if (seconds != 1) {
					ret = ret + "s";
				}
			}
		} else {
			// Under a minute only whole seconds show; zero or a negative duration gives "0
			// seconds".
			int seconds = (int)(duration/1000);
			ret = ret + seconds + " second";
			if (seconds != 1) {
				ret = ret + "s";
			}
		}
		return ret;
	}

	private String clipErrorsText(String currentText, String toAdd) {
		// With no current text the new entry is returned as it stands, and the line count is not
		// updated.
		if (currentText == null) {return toAdd;}
		int basis = -1;
		// Starting the search just inside an existing header keeps the header out of the lines
		// that get dropped.
		if (currentText.startsWith(clipHeader)) {
			basis = clipHeader.length() - 1;
		}
		StringBuffer result;
		errorsLines = errorsLines + lineCount(toAdd);
		if (errorsLines > 1000) {
			// For each line over 1000, moves basis to the next line separator; the kept text
			// starts after the last one found and is prefixed with the header, which leaves the
			// count at 1000.
			while (errorsLines > 1000) {
				basis = currentText.indexOf(lineSep, basis + 1);
				errorsLines--;
			}
			result = new StringBuffer(clipHeader);
			result.append(currentText.substring(basis+1, currentText.length()));
		} else {
			result = new StringBuffer(currentText);
		}
		result.append(toAdd);
		return result.toString();
	}

	private int lineCount(String s) {
		int basis = -1;
		int lines = 0;
		// Counts each occurrence of the platform line separator; each warning or error entry
		// starts with one, so a one-line message counts as one line.
		while((basis = s.indexOf(lineSep, basis + 1)) != -1) {
			lines++;
		}
		return lines;
	}

	public static final String REVISION = "$Revision: 8 $";

	public boolean processEventQue() {
		// Stays true while the window is shown; after a close disposes it, this returns false.
		if (isVisible()) {
			return true;
		}
		return false;
	}

	public static void main(String[] s) {
		try {
			// The constructor already shows the window, so main only has to make closing it end
			// the program.
			AppImpSwingStateListenerForm f = new AppImpSwingStateListenerForm();
			f.exitOnClose = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
