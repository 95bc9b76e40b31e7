package com.hp.ifc.rep.exportConfig;

import com.hp.idk.rep.WFExportView;
import com.hp.ifc.ev.AppEvent;
import com.hp.ifc.ev.IAppEventHandler;
import com.hp.ifc.io.AppXmlWriter;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.IAppCancelable;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;

/**
 * Runs the export of all selected group sets on its own thread. It also acts as the cancelable
 * parent of every visitor it starts.
 */
public class AppExportWorkerThread extends Thread implements IAppCancelable {

    AppOID[]        setIds;
    IAppEntity[]    exportSets; // The sets of Groups input by the user
    /**
     * Row i holds the view entities of exportSets[i]. A row is empty when its set has no view
     * infos.
     */
    IAppEntity[][]  exportViews; // An array of the groups' views (as the outer array is the set, the inner ones
    // are the viewInfos of the set).

    AppSession                  session               = null;
    IAppExtractionMonitor       monitor               = null;
    File                        output                = null;
    File                        logFile               = null;
    AppAcesLogWriter            log                   = null;
    boolean                     checked               = false;
    /**
     * This is the sum of all row lengths of exportViews. It is filled by collectSelectedViewInfos
     * and passed to consumer.header before any view is visited.
     */
    int                         totalViewInfos        = 0;

    // Cancelation support
    AppList                     cancelListeners       = null;
    /**
     * 0 means not cancelled, 2 means a cancel was requested by cancel(), and 3 means a cancel is
     * in progress after checkCancelationRequest acted on it.
     */
    int                         cancelState           = 0;

    AppXmlWriter                writer                = null;

    /**
     * Session, output and log file must be set before run or preRunCheck. setIds fixes the length
     * of exportSets and exportViews.
     */
    public AppExportWorkerThread( AppOID[] setIds ) {
        super( "ExportWorker" );
        this.setIds = setIds;
    }

    /**
     * Set the progress monitor to be used during extraction.
     */
    public void setMonitor( IAppExtractionMonitor monitor ) {
        this.monitor = monitor;
    }

    /**
     * Gets the progress monitor used during extraction.
     */
    public IAppExtractionMonitor getMonitor() {
        return this.monitor;
    }

    /**
     * Sets the log file to be used during extraction.
     */
    public void setLogFile( File logFile ) {
        this.logFile = logFile;
    }

    /**
     * Gets the log file to be used during aces extraction.
     */
    public File getLog() {
        return this.logFile;
    }

    /**
     * Sets the output file to be used during extraction.
     */
    public void setFile( File file ) {
        this.output = file;
    }

    /**
     * Gets the output file used during aces extraction.
     */
    public File getFile() {
        return this.output;
    }

    /**
     * Sets the session to be used during extraction.
     */
    public void setSession( AppSession session ) {
        this.session = session;
    }

    /**
     * Gets the session used during aces extraction.
     */
    public AppSession getSession() {
        return this.session;
    }

    /**
     * This method could be called by an external thread to ensure that the extraction can be run.
     * 
     * Do not call run if this method was called before and threw an exception! If this method should be called
     * explicitly, call it before run(), otherwise it is called at startup of run.
     * 
     */
    public void preRunCheck() {
        // try to create log writer
        try {
            // The log is opened first so that failures in the later steps can still be written to
            // it by handleException.
            log = new AppAcesLogWriter( this.logFile );
        } catch( IOException e ) {
            throw new AppException( 281479347831280L, this.logFile.toString(), e.getMessage() );
        }

        // get view infos for the group sets
        collectSelectedViewInfos();

        // check every view
        for( int i = 0; i < exportSets.length; i++ ) {
            // Views are validated before the output file is opened. If validation throws, writer
            // stays null and handleException neither closes nor deletes any output.
            for( int j = 0; j < exportViews[i].length; j++ ) {
                ( (WFExportView) exportViews[i] [j] ).checkValidToExport();
            }
        }

        // try to create xml writer
        try {
            // Opening the FileOutputStream creates the output file or truncates an existing one.
            writer = new AppXmlWriter( new BufferedOutputStream( new FileOutputStream( output ) ) );
        } catch( IOException e ) {
            throw new AppException( 281479347831280L, this.output.toString(), e.getMessage() );
        }

        // A check that threw leaves this false, so run would check again.
        checked = true;
    }

    /**
     * Does the extraction. <br>
     */
    public void run() {
        boolean isError = false;
        try {
            // When no explicit check was made, run performs it here inside the try, so its
            // failures also reach handleException and the monitor.
            if ( !checked ) {
                preRunCheck();
            }
            log.header( "ACES Export Settings" );

            AppXmlExtractionConsumer consumer = new AppXmlExtractionConsumer( writer );
            consumer.header( totalViewInfos );

            if ( monitor != null ) {
                monitor.setTotalGroups( exportSets.length );
            }

            for( int i = 0; i < exportSets.length; i++ ) {
                String groupName = (String) exportSets[i].getValue( 281478807028211L );

                log.writeln( "Start Exporting ACES group       : " + groupName + " (" + ( i + 1 ) + " of " + exportSets.length + ")" );

                if ( monitor != null ) {
                    monitor.setCurrentGroupInfo( groupName, exportViews[i].length );
                }

                for( int j = 0; j < exportViews[i].length; j++ ) {
                    String viewName = (String) exportViews[i] [j].getValue( 281478807028187L );
                    String viewType = (String) exportViews[i] [j].getValue( 281478807028192L );

                    log.writeln( "    Exporting ACES view          : " + viewName + " of type: " + viewType + " (" + ( j + 1 ) + " of " + exportViews[i].length + ")" );

                    if ( monitor != null ) {
                        monitor.setCurrentViewInfo( viewName, viewType );
                    }

                    AppAbstractExportViewInfo aesViewInfo = (AppAbstractExportViewInfo) exportViews[i] [j].getValue( 281478807028196L );
                    AppAbstractExtractionVisitor visitor = aesViewInfo.getExtractionVisitor();

                    visitor.setCancelableParent( this );

                    // start with the consumer.
                    visitor.setConsumer( consumer );
                    visitor.setMonitor( monitor );
                    visitor.setLogWriter( log );
                    // The consumer must know the current group and view before visitor.start emits
                    // entities for them.
                    consumer.setGroupViewInfo( groupName, viewName );

                    // go do it
                    visitor.start( session );

                    // Between views a pending cancel is turned into an exception. That ends the
                    // loop and skips the end-of-view log line and counter.
                    checkCancelationRequest(); // now is a good time as any otherwise.

                    log.writeln( "    End Exporting ACES view      : " + viewName + " of type: " + viewType + " (" + ( j + 1 ) + " of " + exportViews[i].length + ")" );

                    if ( monitor != null ) {
                        monitor.incrementViewCounter();
                    }
                }

                log.writeln( "End Exporting ACES group         : " + groupName + " (" + ( i + 1 ) + " of " + exportSets.length + ")" );
                log.writeln( "" );

                if ( monitor != null ) {
                    monitor.incrementGroupCounter();
                }
            }

            // The footer is written only when every set finished; any exception skips it and the
            // partial file is removed outside DEBUG.
            consumer.footer();
        } catch( Throwable t ) {
            isError = true;
            // Throwable is caught so that even errors mark the run as failed for the monitor.
            handleException( t );
        } finally {
            if ( writer != null )
                try {
                    // Close failures are ignored so that the monitor and log are still finalized.
                    // writer is null here if handleException already closed it.
                    writer.close();
                } catch( IOException e ) {
                    ;
                }
            if ( monitor != null ) {
                // 0 = finished, 2 = canceled, 3 = error
                int state = 0;
                // A cancel also sets isError because it arrives as an exception, so cancelState 3
                // is checked first and reported as monitor state 2.
                if ( cancelState == 3 ) {
                    state = 2;
                } else if ( isError ) {
                    state = 3;
                }

                monitor.finished( state );
            }

            if ( log != null ) {
                log.footer();
            }
        }
    }

    /**
     * Handle the exception. If the exception occurs on opening the output stream no closing of the XML writer is
     * performed and no removal of the output file. If an exception occurs during creating the XML output the
     * status text of the monitor is set and, unless in debug mode, the written XML file is closed and deleted. In all
     * cases the corresponding message or the complete stack trace of the exception is logged to the log file.
     * 
     * @param e the thrown exception
     */
    private void handleException( Throwable e ) {
        // on exception stop everything
        if ( !AppCompilerDirectives.DEBUG && writer != null ) {
            // Outside DEBUG a failed export leaves no partial file. writer is cleared so the
            // finally block in run does not close it again.
            try {
                writer.close();
                writer = null;
                if ( output.exists() ) {
                    output.delete();
                }
            } catch( IOException ee ) {
                ;
            }
        }

        if ( log != null ) {
            // A cancel is logged as a single line instead of the trace of the exception thrown by
            // checkCancelationRequest.
            if ( cancelState == 3 ) {
                log.write( "Process cancelled by user" );
            } else {
                log.writeFatalException( e );
            }
        }

        if ( monitor != null ) {
            monitor.setStatusText( e );
        }
    }

    /**
     * @see com.hp.ifc.util.IAppCancelable#cancel(java.lang.Object)
     */
    public synchronized int cancel( Object cl ) {

        // 2 = cancel requested, 3 = cancel in progress
        if ( isAlive() && ( cancelState != 3 ) ) {
            if ( cancelListeners == null ) {
                cancelListeners = new AppList();
            }

            cancelListeners.addItem( cl );

            cancelState = 2;
        }
        return cancelState;
    }

    /**
     * @see com.hp.ifc.util.IAppCancelable#getCancelState()
     */
    public synchronized int getCancelState() {
        return cancelState;
    }

    /**
     * If cancel was called, change the state to be querying and cancel the process by throwing an exception. To be
     * called before every significant action.
     */
    private synchronized void checkCancelationRequest() {
        // Synchronized with cancel, so the change from 2 to 3 happens once. Listeners are notified
        // on the worker thread while this object's lock is held, and then the thrown exception
        // unwinds run.
        if ( cancelState == 2 ) {
            cancelState = 3;
            if ( cancelListeners != null ) {
                for( Enumeration e = cancelListeners.getItemEnumerator(); e.hasMoreElements(); ) {
                    Object l = e.nextElement();
                    if ( l instanceof IAppEventHandler ) {
                        ( (IAppEventHandler) l ).handleEvent( new AppEvent() );
                    }
                }
            }
            throw new AppException( 281479347831286L, "Export Items" );
        }
    }

    /**
     * Builds nested selections from each group set to its view infos and then to the referenced
     * view entity. It fills exportSets, exportViews and totalViewInfos, and checks for a cancel
     * before opening each set. Example: sets with 3 and 0 views give a total of 3.
     */
    private void collectSelectedViewInfos() {
        // select the things we want for the group
        AppAttributeSelection selGroupSet = new AppAttributeSelection();
        selGroupSet.putValue( 281478807028211L ); // name
        // select the things we want for the GroupViewInfos
        AppAttributeSelection selVInfos = new AppAttributeSelection();
        selVInfos.putValue( 281478807028204L ); // viewId
        selVInfos.putValue( 281478807028202L ); // sort key
        selGroupSet.putValue( 281478807028210L, selVInfos );
        // select the things we want for the the single viewInfo
        AppAttributeSelection selViewsForExport = new AppAttributeSelection();
        AppAttributeSelection selOneViewInfo = new AppAttributeSelection();

        selViewsForExport.putValue( 281478807028204L, selOneViewInfo );

        selOneViewInfo.putValue( 281478807028196L ); // TheView
        selOneViewInfo.putValue( 281478807028187L ); // Name
        selOneViewInfo.putValue( 281478807028188L );
        selOneViewInfo.putValue( 281478829769167L );

        exportSets = new IAppEntity[setIds.length];
        exportViews = new IAppEntity[setIds.length] [];
        AppEntityHome exportGroupHome = session.getEntityHome( 281478807028206L );
        this.totalViewInfos = 0;
        for( int i = 0; i < setIds.length; i++ ) {
            checkCancelationRequest();
            exportSets[i] = exportGroupHome.open( setIds[i], selGroupSet );
            IAppEntitySet viewInfos = exportSets[i].getValueAsSet( 281478807028210L );

            // Orders the view infos by the sort-key attribute, which fixes the order in which
            // their views are exported.
            viewInfos.setSort( viewInfos.getAttributeSelection().getPlace( new AppOID( 281478807028202L ) ) );

            AppOID[] viewIds = viewInfos.getIdList();

            // A null id list counts as a set without views.
            exportViews[i] = new IAppEntity[ ( viewIds == null ) ? 0 : viewIds.length];
            this.totalViewInfos += exportViews[i].length;
            for( int j = 0; j < exportViews[i].length; j++ ) {
                IAppEntity viewInfo = viewInfos.open( viewIds[j], selViewsForExport );
                // The row stores the referenced view entity, not the view info; run reads its
                // values.
                exportViews[i] [j] = viewInfo.getValueAsEntity( 281478807028204L );
            }
        }
    }
}
