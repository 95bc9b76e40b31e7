/*
 * Progress and result callbacks for an import, counting files, views and items.
 * AppXmlInsertionHandler calls setCurrentImportFileViewCount, setCurrentViewInfo,
 * incrementViewCounter, incrementItemCounter and setStatusText(Throwable), each only when a
 * monitor is set.
 */
package com.hp.ifc.rep.exportConfig;

import java.io.File;

public interface IAppInsertionMonitor {
  /**
   * Status values for finished, with the same numbers as in IAppExtractionMonitor.
   */
  public final static int  COMPLETED_SUCCESFULLY = 0;
  public final static int  COMPLETED_WITH_ERRORS = 1;
  public final static int  CANCELLED_BY_USER     = 2;
  public final static int  FAILED                = 3;

  public void setTotalImportFiles(int newTotal, int totalViews);
  public void setCurrentImportFile(File file);
  public void setCurrentImportFileViewCount(int newTotal);
  public void incrementFileCounter();
  public void setCurrentViewInfo(String groupName, String viewName, String entityName, int totalItems);
  public void incrementViewCounter();
  public void incrementItemCounter();
  public void clear();
  public void finished(int status);

  public void setStatusText(long errorCode);
  public void setStatusText(long errorCode, String  infoOrViewNameOrFileName);
  public void setStatusText(long errorCode, String[] info);
  public void setStatusText(Throwable t);
  public void setStatusText(String message);
}
