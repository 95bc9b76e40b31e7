/*
 * Progress and result callbacks for an extraction, counting groups, views and items. The finished
 * method takes one of the four status constants, and the setStatusText overloads report an error
 * code, a code with details, an exception or a plain message.
 */
package com.hp.ifc.rep.exportConfig;

public interface IAppExtractionMonitor {

  public final static int  COMPLETED_SUCCESFULLY = 0;
  public final static int  COMPLETED_WITH_ERRORS = 1;
  public final static int  CANCELLED_BY_USER     = 2;
  public final static int  FAILED                = 3;

  public void setTotalGroups(int newTotal);
  public void setCurrentGroupInfo(String groupName, int newTotal);
  public void incrementGroupCounter();
  public void setCurrentViewInfo(String viewName, String entityName);
  public void setCurrentViewInfoCount(int newTotal);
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
