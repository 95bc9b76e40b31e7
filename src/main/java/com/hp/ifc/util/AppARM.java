package com.hp.ifc.util;

import armapi.ARMApplication;
import armapi.ARMTransaction;
import armapi.ARMTransactionInstance;

import com.hp.ifc.rep.AppSettings;
import com.hp.ifc.rep.AppSettingsGroup;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.sys.AppVersionInfo;

/**
 * This class represent an ARM defined application with transactions.
 * The number of transactions can be simple but could also be large and therefore requires
 * a more complex structure.
 * The application code should only use this class by (for example):
 *  private static AppARM uiArm = new AppARM("UserInterface");
 *  private static AppARM loadGroupArm = new AppARM("LoadOOTBServiceCalls", "ESFdata load screen");
 *  private static AppARM ciSearchArm = new AppARM("SearchConfigurationItem", "Name : "+search.getString());
 *  
 *  ciSearchArm.armApplication(); // only one arms application
 *  ciSearchArm.armTransaction();
 *  ciSearchArm.initTransaction();
 *  
 *  ciSearchArm.startTransaction();
 *  ...
 *  ciSearchArm.stopTransaction();
 *  
 *  ciSearchArm.startTransaction();
 *  ...
 *  ciSearchArm.stopTransaction();
 */
public final class AppARM {
  /**
   * Shared by every instance. It stays null unless initApplication succeeded, and armApplication
   * then cannot arm.
   */
  private static ARMApplication	armApp=null;		// native ARM application object
  /**
   * Indentation depth for TIMEDEBUG console output. It is shared, so starts and stops must pair or
   * the indentation drifts.
   */
  private static int		    level=0;
  private ARMTransaction		  tran=null;			// native ARM transaction object
  private ARMTransactionInstance  tranInst=null;
  
  private static final String 	logContext = "ARM";
  static {
    // Static initializers run in text order, so this runs before initApplication below.
    AppLogWriter.logContext("ARM");
  }
  public static final int		    ARM_GOOD=0;			// transaction succesful
  public static final int		    ARM_ABORT=1;		// transaction aborted by user
  public static final int		    ARM_FAILED=2;		// transaction failed (system error)
  
  // application definitions
  private static String 		    applicationAcronym = AppVersionInfo.getApplAcronym();
  /**
   * Built at class load from server settings, e.g. product name, a blank and the version. If
   * ProductName is missing, the acronym is used.
   */
  private static String			    applicationName = 
										new StringBuffer().append(AppSettings.SERVER_SETTINGS.getProperty("ProductName", applicationAcronym)).
										append(" ").append(AppSettings.SERVER_SETTINGS.getProperty("Version", "")).toString();
  private static String			    applicationUser = "*";
  private static boolean		    applicationIsArmed = false;		// should arm this application

  private String				      transactionName = "";
  private String				      transactionDetail = "";
  private int					        transactionHandle=-1;
  private int					        transactionResult=0;
  private boolean				      transactionIsArmed=false;
  /**
   * Shared by all instances, so the failed-start warning is printed at most once per JVM.
   */
  private static boolean		    msgAlreadyGiven=false;				// the failed start is logged only once
  private long					      startTime;
  
  public static final String REVISION = "$Revision: 18 $";
  
  static {
    // Must stay below applicationName and applicationUser, because initApplication reads them and
    // static fields are set in text order.
    initApplication();
  } 
  
  /**
   * define an empty transaction
   */
  public AppARM(){
	transactionName = "";
	transactionDetail = "";
	transactionHandle = -1;
	transactionResult= 0;
	transactionIsArmed=false;
  }

  /**
	* defines an initialized but not yet armed ARM transaction. Arm it with
	* armTransaction().
	*
	* @param name the name of this transaction
	*/
  public AppARM(String name){
	// Every transaction name gets the application acronym as a prefix. setTransactionName adds it
	// the same way.
	transactionName = new StringBuffer().append(applicationAcronym).append(name).toString();
	transactionDetail = "";
	transactionHandle = -1;
	transactionResult= 0;
	transactionIsArmed=false;
  }

  /**
	* defines an initialized but not yet armed ARM transaction. Arm it with
	* armTransaction().
	*
	* @param name the name of this transaction
	* @param details the detailed info about this transaction
	*/
  public AppARM(String name, String details){
	transactionName = new StringBuffer().append(applicationAcronym).append(name).toString();
	transactionDetail=details;
	transactionHandle = -1;
	transactionResult= 0;
	transactionIsArmed=false;
  }
  
  public String getApplicationName(){
	return applicationName;
  }
  public String getApplicationUser(){
	return applicationUser;
  }
  public String getTransactionName(){
	return transactionName;
  }
  public String getTransactionDetail(){
	return transactionDetail;
  }
  
  /**
   * this ARM-application should be armed 
   */
  public void armApplication(){
	// Arming has no effect when the native application could not be created.
	applicationIsArmed = (armApp != null);
  }
  
  /**
   * this transaction is armed
   */
  public void armTransaction(){
	transactionIsArmed=true;
  }
  
  /**
   * this ARM-application should be disarmed 
   */
  public void disArmApplication(){
	applicationIsArmed = false;
  }
  
  /**
   * this transaction is disarmed
   */
  public void disArmTransaction(){
	transactionIsArmed=false;
  }
  
  /**
   * is this application armed (never on the server)
   */
  public static boolean isApplicationArmed(){
	// False on a three-tier server even when armed, so every start, stop and end there skips the
	// native calls.
	return (applicationIsArmed && !(AppSystem.is3TierServer()));
  }
  
  /**
   * is this transaction armed
   */
  public boolean isTransactionArmed(){
	return transactionIsArmed;
  }
  
  /**
   * set the name of the application.
   */
  public static void setApplicationName(String name){
	applicationName = name;
  }
  
  /**
   * set the user name of the application. If no user is provided, than "*" is used.
   */
  public static void setApplicationUser(String user){
	applicationUser = user;
  }
  
  /**
   * set the name of the transaction
   */
  public void setTransactionName(String name){
	transactionName = new StringBuffer().append(applicationAcronym).append(name).toString();
  }
  
  /**
   * set the details of the transaction
   */
  public void setTransactionDetail(String details){
	transactionDetail=details;
  }
  
  /**
   * set the result of this transaction
   */
  public void setTransactionResult(int result){
  // Only under DEBUGARM are values other than the three result codes replaced by ARM_GOOD.
  // Otherwise any int is stored.
  if (AppCompilerDirectives.DEBUGARM){	
	if (( result != ARM_GOOD ) && (result != ARM_ABORT) && (result != ARM_FAILED ) ){
	  AppLog.log(logContext, "Warning: undefined transaction result "+result);
	  transactionResult=ARM_GOOD;
	  return;
	}
  }
	// The result is not reset by stopTransaction, so it carries over to later stops until it is
	// set again.
	transactionResult=result;
  }
  
  public static boolean getARM() {
	return AppSettings.USER_SETTINGS.getPropertyAsBoolean(
	  "ARM",
	  false);
  }

  public static void setARM(boolean newArm) {
	AppSettingsGroup user=AppSettings.USER_SETTINGS;
	// Without user settings, nothing is stored.
	if (user != null) {
	  user.setProperty("ARM", new Boolean(newArm));
	  user.save();
	}
  }

  /**
   * initializes the ARM-application, if ARM is turned on in the user settings.
   * On failure ARM is turned off in the user settings.
   */
  public static void initApplication(){
    // Runs once at class load. Later calls do nothing while the application is armed.
    if (!(applicationIsArmed)){
      if ( !getARM()) {
        return;
      }
      try{
        armApp = new ARMApplication(applicationName, applicationUser);
        applicationIsArmed = true;
        AppLog.log(logContext, "Application "+applicationName+" is ready to be armed");
      }
      catch (Throwable t){
        // On failure ARM is switched off in the saved user settings, so later starts do not retry
        // it.
        applicationIsArmed = false;
        setARM(false);
        AppLog.log(logContext, "Failed to initialize: "+t.getLocalizedMessage());
      }
    }
  }

  /**
   * finish this ARM application - normally called as last method 
   */ 
  public static void endApplication(){
	if (AppARM.isApplicationArmed()){
	  // A negative result from endARM leaves the application armed.
	  if (armApp.endARM() < 0)
		AppLog.log(logContext, "Warning: application "+applicationName+" could not be unarmed");
	  else{
		AppLog.log(logContext, "Application "+applicationName+" is unarmed");
		applicationIsArmed = false;
	  }
	}
  }
  
  /**
   * initialize this ARM-transaction for later use. 
   * this command should be called before any call 
   */
  public void initTransaction(){
	// Must run before startTransaction. While the application is not armed, tran stays null and
	// starts are not reported.
	if (AppARM.isApplicationArmed()){
	  tran = armApp.createTransaction(transactionName, transactionDetail);
	  if (tran == null){
		if (AppCompilerDirectives.DEBUGARM)
  		  AppLog.log(logContext, "Warning: transaction "+transactionName+" could not be armed");
  		transactionIsArmed = false;
	  }
	  else{
	  if (AppCompilerDirectives.DEBUGARM)
		AppLog.log(logContext, "Transaction "+transactionName+" is armed");
	  transactionIsArmed=true;
	  }
	}
  }
  
  /**
   * this method must be called for every start of the defined transaction
   */
  public void startTransaction(){
	
	if (AppARM.isApplicationArmed() && transactionIsArmed && tran != null){
	  // Each start creates a new instance. A start without a stop replaces the earlier instance,
	  // and that one is never stopped.
	  tranInst = tran.createTransactionInstance();
	  if (tranInst == null){
		if (AppCompilerDirectives.DEBUGARM)
		  AppLog.log(logContext, "Failed to create transaction instance");
	  }
	  else{
		transactionHandle = tranInst.startTran();
		if (transactionHandle == ARM_FAILED) {
		  if (!msgAlreadyGiven) {
			AppLog.log(
			  logContext,
			  "Warning: transaction " + transactionName + " is marked started unsuccesfully");
			msgAlreadyGiven=true;
		  }
		}
	  }
	}
	
	// Timing runs even when ARM is off. The depth only changes on a three-tier client.
	if (AppCompilerDirectives.TIMEDEBUG){
	  startTime = System.currentTimeMillis();
	  if (AppSystem.is3TierClient()){
		level++;
	  }
	  System.out.println(getTransactionText()+" : started");
	}
  }
  
  private String getTransactionText(){
	StringBuffer whiteSpace = new StringBuffer();
	// Three blanks per level, e.g. level 2 puts six blanks before the name.
	for (int i=0; i<level;i++){
	  whiteSpace.append("   ");
	}
	return whiteSpace.toString()+transactionName;
  }
  
  /**
   * after each call to startTransaction with this instance, a call to
   * stopTransaction must be made. This ensures the instance is prepared
   * for the next called transaction.
   */
  public void stopTransaction(){

	if(AppARM.isApplicationArmed() && transactionIsArmed && tranInst != null){
	  int tranInstResult = tranInst.stopTranInstance(transactionResult);
	  // Cleared so a second stop without a new start does not report again.
	  tranInst=null;
      if (AppCompilerDirectives.DEBUGARM){
        if (tranInstResult < 0)
      	  AppLog.log(logContext, "Warning: transaction "+transactionName+" is marked ended unsuccesfully");
		}
	}
	if (AppCompilerDirectives.TIMEDEBUG){
	  long end;
	  end = System.currentTimeMillis();
	  // Times are taken from startTime. A stop with no start before it measures from zero or from
	  // an older start.
	  AppTimeStats.addTime(transactionName, startTime, end);
	  System.out.println(getTransactionText()+" : "+(end-startTime)+" ms");
	  if (AppSystem.is3TierClient()){
		level--;
	  }
	}
  }
  
  /**
   * This is a simple emulator of transactions for test purpose.
   * If the DEBUGARM flag is set, then this method waits a random amount
   * of milliseconds. For viewing logging in the ARM collector log file.
   * @param medianMsec the minimal number of milliseconds to wait
   * @param variableMsec the maximal random addition in milliseconds
   */
  public void performTransaction(int medianMsec, int variableMsec){
	if (AppCompilerDirectives.DEBUGARM){
	  double rand;
	  long msec;
	  // The wait is median plus a rounded random part from 0 to variableMsec, e.g. (100, 10)
	  // sleeps 100 to 110 ms.
	  rand = medianMsec + Math.round(Math.random()*variableMsec);
	  msec = (long)rand;
	  try{
		Thread.sleep(msec);
	  }
	  catch (InterruptedException e){
		AppLog.log(logContext, "Warning: transaction interrupted");
	  }
	}
  }
 
  /**
   * only for test purpose
   */
  public static void main(String [] args){
	
	if (AppCompilerDirectives.DEBUGARM){	  
	  double count = 100.0;
  	  AppARM.initApplication();
	  
	  // initialize transactions
	  AppARM uiArm = new AppARM("InitializeUserInterface");
	  uiArm.initTransaction();
	  
	  AppARM serviceCallArm = new AppARM("StartServiceCallScreen", "Detail of start SC screen");
  	  serviceCallArm.initTransaction();
	  
	  AppARM caller = new AppARM();
	  caller.setTransactionName("SearchCaller");
	 	caller.initTransaction();
	  
	  AppARM ciSearchArm = new AppARM("SearchConfigurationItem");
	  ciSearchArm.setTransactionDetail("Detail of search CI");
	  ciSearchArm.initTransaction();
	  
	  AppARM saveScArm = new AppARM("SaveServiceCall");
	  saveScArm.initTransaction();
	  
	  AppARM saveCiArm = new AppARM("SaveConfigurationItem");
	  saveCiArm.initTransaction();
	  
	
	  
	  System.out.print("0 ");
	  System.out.print(uiArm.getTransactionName());
	  uiArm.startTransaction();
	  uiArm.performTransaction(800, 100);
	  uiArm.stopTransaction();
	  
	  // The count is a double. i runs 1 to 99, which with the first call above gives 100
	  // transactions.
	  for (int i=1; i<count; i++){
		System.out.print(i+" ");
		
		// simulate transactions
		switch ((int)Math.round(Math.random()*4.0)){
		  case 0:
			serviceCallArm.startTransaction();
			serviceCallArm.performTransaction(100, 10);
			serviceCallArm.stopTransaction();
			break;
		  case 1:
			caller.startTransaction();
			caller.performTransaction(250, 30);
			caller.stopTransaction();
			break;
		  case 2:
			ciSearchArm.startTransaction();
			ciSearchArm.performTransaction(400, 40);
			if (Math.random()<0.10){
			  ciSearchArm.setTransactionResult(AppARM.ARM_ABORT);
			}
			else
			  ciSearchArm.setTransactionResult(AppARM.ARM_GOOD);
			ciSearchArm.stopTransaction();
			break;
		  case 3:	
			saveScArm.startTransaction();
			saveScArm.performTransaction(550, 50);
			saveScArm.stopTransaction();
			break;
		  case 4:
			saveCiArm.startTransaction();
			saveCiArm.performTransaction(600, 80);
			if (Math.random()<0.05){
			  saveCiArm.setTransactionResult(AppARM.ARM_FAILED);
			}
			else
			  saveCiArm.setTransactionResult(AppARM.ARM_GOOD);
			saveCiArm.stopTransaction();
			break;
		  default:
		}

	  }
	  AppARM.endApplication();
	  System.exit(0);	
	}
  }

};
