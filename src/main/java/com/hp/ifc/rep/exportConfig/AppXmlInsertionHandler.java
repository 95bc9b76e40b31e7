/*
 * Parses an import XML document with SAX and turns each top-level entity element into a table of
 * values keyed by attribute OID, then creates, updates or deletes it through AppImportEntity.
 * Entity and attribute names are resolved against object-model metadata through static lookup
 * tables built once when the class loads. The field typeState decides what each start tag must be.
 * Before each nested element, pushState saves a snapshot of the per-element fields on a stack, and
 * endElement pops it, so after a pop the handler is back in the state that opened the element.
 * Per-view counters feed the log summary and the optional monitor, and a cancel request from
 * another thread takes effect at the next start tag.
 */
package com.hp.ifc.rep.exportConfig;

import com.hp.ifc.ev.AppEvent;
import com.hp.ifc.ev.IAppEventHandler;
import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.sys.AppSystem;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.IAppCancelable;
import com.hp.ifc.util.marshal.IAppIterator;
import com.hp.ifc.wf.AppSession;

import java.util.Enumeration;
import java.util.Stack;

import org.xml.sax.AttributeList;
import org.xml.sax.HandlerBase;

public class AppXmlInsertionHandler extends HandlerBase implements IAppCancelable {
  private final static String NULL         = "NULL";
  private final static String NEWLINE      = "\n";

  /**
   * Parser states that tell startElement what the next start tag must be: ACES in the root state,
   * Entities in the top entity set state, any entity name for a top entity, and attribute names
   * inside an entity.
   */
  private final static int STATE_ROOT            = 0;
  private final static int STATE_TOP_ENTITY_SET  = 1;
  private final static int STATE_TOP_ENTITY      = 2;
  private final static int STATE_ENTITY          = 3;
  private final static int STATE_ENTITY_SET      = 4;
  private final static int STATE_ATTRIBUTE       = 5;
  private final static int STATE_ATTRIBUTE_VALUE = 6;

  /**
   * Actions read from the State attribute; they index parsedItemsPerView, completedItemsPerView
   * and ENTITY_ACTION_TEXTS, so ENTITY_ACTION_MAX must stay one above the last action.
   */
  private final static int ENTITY_ACTION_UNDEF   = 0;
  private final static int ENTITY_ACTION_NEW     = 1;
  private final static int ENTITY_ACTION_UPDATE  = 2;
  private final static int ENTITY_ACTION_DELETE  = 3;
  private final static int ENTITY_ACTION_MAX     = 4;

  /**
   * Log labels in the same order as the action constants.
   */
  private final static String[] ENTITY_ACTION_TEXTS = {
      "Parsed entities with undefined insert/update/delete: ", "inserts: ", "updates: ", "deletes: " };

  /**
   * Entity info by entity name, and for each entity OID a table of its attribute info by attribute
   * name; both are filled in the static block and only read afterwards.
   */
  private static final AppHashTable entityNameHash;
  private static final AppHashTable attributeNameHash;

  /**
   * Builds a hashtable of entities by unique name and, per entity OID,
   * a hashtable of its attributes by unique name.
   * Name conflicts in the object model are reported to the debug output.
   */
  static {
    AppEntityInfo[] allEntities = AppObjectModel.getAllEntities();
    int entitiesCount = allEntities.length;
    entityNameHash = new AppHashTable();

    for (int i = 0; i < entitiesCount; i++) {
      AppEntityInfo info = allEntities[i];

      // On a duplicate name the first entity keeps the slot, so lookups by that name resolve to
      // the earlier entry in getAllEntities order.
      if (!entityNameHash.containsKey(info.getName())) {
        entityNameHash.put(info.getName(), info);
      }
      else {
        AppAbstractInfo temp = (AppEntityInfo)entityNameHash.get(info.getName());
        AppDebug.println("Naming conflict, the entities with OID's " + temp.getID().toString()
                       + " and " + info.getID().toString() + " have the same name: " + info.getName());
      }
    }
    attributeNameHash = new AppHashTable();

    for (int i = 0; i < entitiesCount; i++) {
      final AppEntityInfo info   = allEntities[i];
      final AppAttributeInfo[] a = info.getAttributes();
      final int numAtr           = a.length;
      AppHashTable hash          = new AppHashTable();

      for (int j = 0; j < numAtr; j++) {
        AppAttributeInfo attr = a[j];

        // As with entities, the first attribute with a given name wins and later duplicates are
        // only reported.
        if (!hash.containsKey(attr.getName())) {
          hash.put(attr.getName(), attr);
        }
        else {
          AppAbstractInfo temp = (AppAttributeInfo)hash.get(attr.getName());
          AppDebug.println("Naming conflict, the entitie " + info.getName()
                      + " has two attributes with OID's " + temp.getID().toString()
                      + " and " + attr.getID().toString()
                      + " that have the same name: " + attr.getName());
        }
      }
      // Every entity gets a table, even an empty one, so getAttributeInfoByName finds a table for
      // any OID taken from entityNameHash.
      attributeNameHash.put(info.getID(), hash);
    }
  }

  private IAppInsertionMonitor monitor = null;
  private boolean parsing              = false;
  private boolean updateIfAlreadyExists= false;
  // 0 = not canceled, 2 = cancelation pending, 3 = canceled
  private int cancelState              = 0;
  /**
   * Listeners passed to cancel; they are notified when checkCancelationRequest turns a pending
   * cancel into a real one.
   */
  private AppList cancelListeners      = null;

  private AppSession session = null;
  /**
   * Number of Entities elements finished in the current document; it feeds the "n of m" part of
   * the log lines.
   */
  private int parsedViewCounter = 0;
  /**
   * Per-action counts for the current Entities element: parsed counts every top entity seen,
   * completed counts only those whose action returned without throwing. Both are reset at each
   * Entities start tag.
   */
  private int[] parsedItemsPerView    = new int[ENTITY_ACTION_MAX];
  private int[] completedItemsPerView = new int[ENTITY_ACTION_MAX];
  /**
   * Counts NEW items whose create call returned false.
   */
  private int updatesInsteadOfInserts = 0;

  /**
   * Holds one InternalState per open element, so its depth follows the XML nesting and endElement
   * can restore the enclosing state.
   */
  private Stack path;
  /**
   * Values of the top entity being parsed, keyed by attribute OID; nested entities are
   * AppHashTable values and entity sets are AppList values.
   */
  private AppHashTable currentTopEntity;

  private int currentTopEntityState;
  private AppOID currentTopEntityID;
  /**
   * Collects the text of the current attribute; SAX may deliver one value in several chunks.
   */
  private String currentPrimitiveValue = "";
  private boolean isCurrentAttributeNull = false;
  private boolean isForcedToEntity = false;

  private String atrCurrentGroupName;
  private String atrCurrentViewName;
  private String atrCurrentEntityName;
  private int    atrCurrentItems;
  private int    atrCurrentViews;

  private int typeState;
  /**
   * Target for add and for pushState(attrID, list): either the table of the entity being filled or
   * the AppList of an entity set.
   */
  private Object container;
  /**
   * The entity whose attribute names are looked up for the next attribute tag; it equals the top
   * entity until a nested entity or set member switches it.
   */
  private AppOID currentSubEntityID;
  private AppOID currentAttributeID;
  /**
   * Must be set before parsing: logViewSummaryStart, saveToEntity and str2int write to it without
   * a null check.
   */
  private AppAcesLogWriter log;

    /**
     * If set, creating an entity that already exists updates it instead.
     */
  public void setUpdateEntityIfAlreadyExists(boolean updateIfAlreadyExist) {
      updateIfAlreadyExists = updateIfAlreadyExist;
  }

  public boolean getUpdateEntityIfAlreadyExists(){
      return updateIfAlreadyExists;
  }

  public void setSession(AppSession s) {
    session = s;
  }

  public AppSession getSession() {
     return session;
  }

  /**
   * Optional; every call site checks it for null.
   */
  public void setMonitor(IAppInsertionMonitor m) {
    monitor = m;
  }

  public IAppInsertionMonitor getMonitor() {
    return monitor;
  }

   public void setLogWriter(AppAcesLogWriter w) {
     log = w;
   }

   public AppAcesLogWriter getLogWriter() {
     return log;
   }

  /**
  * Receive notification of the beginning of an XML document.
  */
  public synchronized void startDocument() {
    // Resets the per-document state so one handler can parse several documents in turn;
    // cancelState and cancelListeners are not touched here.
    parsing = true;
    path               = new Stack();
    currentTopEntityState  = 0;
    currentTopEntityID     = null;
    currentTopEntity       = null;
    currentPrimitiveValue = "";
    typeState              = STATE_ROOT;
    container          = null;
    currentSubEntityID     = null;
    currentAttributeID     = null;
    parsedViewCounter      = 0;
  }

  /**
  * Receive notification of the start of an XML element etc..
  */
  public void startElement(String name, AttributeList atts) {
    // Cancellation takes effect only here, at the start of an element, by throwing out of the
    // parse.
    checkCancelationRequest();

    switch (typeState) {
      // The root must be ACES; its SysVersion must match the running system, and Count gives the
      // number of Entities elements.
      case STATE_ROOT: {
        if (! name.equals("ACES"))
          throw new AppException(281479347831295L);

        handleRootInfo(atts);
        pushState();
        typeState = STATE_TOP_ENTITY_SET;
        break;
      }

      // Each Entities element is one view; its counters restart here, so the summary logged at its
      // end covers only that view.
      case STATE_TOP_ENTITY_SET: {
        if (! name.equals("Entities"))
          throw new AppException(281479347831298L);

        // reset entity counters per entitySet
        for (int i=0; i<ENTITY_ACTION_MAX; i++) {
          parsedItemsPerView[i]    = 0;
          completedItemsPerView[i] = 0;
          updatesInsteadOfInserts = 0;
        }
        handleEntitySetInfo(atts);
        logViewSummaryStart();
        pushState();
        typeState = STATE_TOP_ENTITY;
        break;
      }

      // Any element whose name matches an entity starts a new top entity; a fresh table becomes
      // the container for its attributes.
      case STATE_TOP_ENTITY: {
        AppEntityInfo topInfo = getEntityInfoByName(name);
        currentTopEntityID = (topInfo == null) ? null : topInfo.getID();

        if (currentTopEntityID == null)
          throw new AppException(281479347831301L, name);

        currentSubEntityID = currentTopEntityID;
        currentTopEntityState = getEntityStateFrom(atts);
        currentTopEntity = new AppHashTable();
        container = currentTopEntity;
        pushState();
        typeState = STATE_ATTRIBUTE;
        break;
      }
  
  
      // Reached inside an embedded-entity attribute: the new table is put into the enclosing
      // entity's table under that attribute's OID, and the names inside it are resolved on the
      // nested entity.
      case STATE_ENTITY: {
        pushState(currentAttributeID, new AppHashTable() );

        typeState = STATE_ATTRIBUTE;

        AppEntityInfo subInfo = getEntityInfoByName(name);
        currentSubEntityID = (subInfo == null) ? null : subInfo.getID();
         if (currentSubEntityID == null)
           throw new AppException(281479347831307L
                  , AppObjectModel.getEntityInfo(currentTopEntityID).getName()
                  , name);
         break;
      }

      // Each child of an entity-set attribute is one member; its table is appended to the set's
      // AppList, so the null key is never used.
      case STATE_ENTITY_SET: {
        pushState(null, new AppHashTable() );

        typeState = STATE_ATTRIBUTE;

        AppEntityInfo subInfo = getEntityInfoByName(name);
        currentSubEntityID = (subInfo == null) ? null : subInfo.getID();
        if (currentSubEntityID == null)
          throw new AppException(281479347831307L
                  , AppObjectModel.getEntityInfo(currentTopEntityID).getName()
                  , name);
        break;
      }

      // The attribute name is resolved on currentSubEntityID; Value and ForseEntity are read
      // before the attribute's system type decides the next state.
      case STATE_ATTRIBUTE: {
        AppAttributeInfo attInfo = getAttributeInfoByName(currentSubEntityID, name);
        if (attInfo == null)
         throw new AppException(281479347831304L
                  , AppObjectModel.getEntityInfo(currentTopEntityID).getName()
                  , name);

        handleAttributeInfo(atts);

        currentAttributeID = attInfo.getID();
        int sysType = attInfo.getSystemType();

        // The first system-type constant leads to a nested entity table, but only when forced or
        // dependent; the second starts an AppList stored under the attribute's OID; every other
        // case reads the value as text.
        if (sysType == 372965377L
             && (isForcedToEntity || attInfo.isDependent()) ) {
          // embedded entity support (dependent entity always stored as 'embedded')
          pushState();
          typeState = STATE_ENTITY;
        } else {
          if (sysType == 372965378L) {
            pushState(attInfo.getID(), new AppList() );
            typeState = STATE_ENTITY_SET;
          } else {
            pushState();
            typeState = STATE_ATTRIBUTE_VALUE;
          }
        }
        break;
      }
    } // end switch
  }

  /**
  * Receive notification of the character data inside an element.
  */
  public void characters(char ch[], int start, int length) {
    // Only text inside a primitive attribute is kept; whitespace between structural tags arrives
    // in other states and is dropped.
    if (typeState == STATE_ATTRIBUTE_VALUE)
      currentPrimitiveValue += new String(ch, start, length);
  }

  /**
  * Receive notification of the end of an element.
  */
  public void endElement(String name) {
    // After popState, typeState is the state in which this element's start tag was handled, so it
    // identifies what just ended; oldState tells whether the element's content was a primitive
    // value.
    int oldState = typeState;
    if (typeState == STATE_ATTRIBUTE_VALUE) {
    }
    popState();

    switch (typeState) {
      case STATE_ENTITY:
      case STATE_ENTITY_SET:
        break;

      // An Entities element ended: log its summary and count the view.
      case STATE_TOP_ENTITY_SET:
        logViewSummaryEnd();

        parsedViewCounter++;
        if (monitor != null)
          monitor.incrementViewCounter();
        break;

      // A top entity ended, so all of its nested values are now complete and it can be saved.
      case STATE_TOP_ENTITY:
        saveToEntity( currentTopEntityID, currentTopEntity );
        currentTopEntityState = 0;
        currentTopEntity = null;
        currentTopEntityID = null;
        break;

      case STATE_ATTRIBUTE:
        // Only a primitive attribute adds a value here; nested tables and sets were stored when
        // their elements started. The restored isCurrentAttributeNull is this attribute's own
        // flag, and when it is set null is stored whatever text was read.
        if (oldState == STATE_ATTRIBUTE_VALUE) {
          // set attribute
          add(currentAttributeID, (isCurrentAttributeNull) ? null : currentPrimitiveValue);
          currentPrimitiveValue = "";
        }
        break;

      case STATE_ATTRIBUTE_VALUE:
        break;

      case STATE_ROOT:
        break;
      default:
        AppDebug.println("Illegal State");
    }
  }

  /**
  * Receive notification of the end of a document.
  */
  public synchronized void endDocument() {
    parsing = false;
  }

  /*
  * Requests cancellation of the parsing; the registered listeners are
  * notified when the parsing is actually cancelled.
  * returns new cancelState
  */
  public synchronized int cancel(Object listener) {
    // Only while parsing and not yet cancelled, this records the listener and marks the cancel as
    // pending (2), and the parsing thread acts on it at its next start tag.
    if (parsing == true)
      if (cancelState != 3) {
        if (cancelListeners == null)
          cancelListeners = new AppList();
        cancelListeners.addItem(listener);
        cancelState = 2;
      }
    return cancelState;
  }

  public synchronized int getCancelState() {
      return cancelState;
  }

  public boolean isItemsParsedEqualToImports() {
    // True when no top entity lacked a State action and each action's parsed count equals its
    // completed count; the counters cover only the most recent Entities element.
    if (parsedItemsPerView[ENTITY_ACTION_UNDEF] > 0)
      return false;

    for (int i = ENTITY_ACTION_UNDEF+1; i < ENTITY_ACTION_MAX; i++) {
      if (parsedItemsPerView[i] > 0)
        if (parsedItemsPerView[i]- completedItemsPerView[i] > 0)
          return false;
    }
    return true;
  }

  /*
  * If a cancelation is pending, marks the parsing as cancelled, notifies
  * the listeners and throws an AppException.
  */
  private synchronized void checkCancelationRequest() {
    if (cancelState == 2) {
      // Setting 3 before notifying means a listener that calls cancel gets 3 back. Only listeners
      // implementing IAppEventHandler are notified.
      cancelState = 3;
      parsing = false;
      if (cancelListeners != null) {
        Enumeration e = cancelListeners.getItemEnumerator();
        IAppEventHandler eventClient;

        while (e.hasMoreElements())  {
          Object o = e.nextElement();
          if (o instanceof IAppEventHandler) {
            eventClient = (IAppEventHandler) o;
            eventClient.handleEvent(new AppEvent());
          }
        }
      }
      throw new AppException(281479347831286L, "Import items");
    }
  }

  /**
   * A missing or unknown State, matched case-sensitively, gives ENTITY_ACTION_UNDEF; saveToEntity
   * counts such an item and then throws for it.
   */
  private int getEntityStateFrom(AttributeList atts) {
    String s = atts.getValue("State");

    if ("New".equals(s))
      return ENTITY_ACTION_NEW;

    if ("Update".equals(s))
      return ENTITY_ACTION_UPDATE;

    if ("Delete".equals(s))
      return ENTITY_ACTION_DELETE;

    return ENTITY_ACTION_UNDEF;
  }

  private void logViewSummaryStart() {
    // parsedViewCounter+1 is the 1-based number of the current view; for example, the first
    // Entities element logs "1 of 3" when the root Count was 3.
    log.writeln("    " + "Start Importing ACES items   : "
                              + atrCurrentGroupName   + "/"
                              + atrCurrentViewName    + " of type: "
                              + atrCurrentEntityName  + " ("
                              + (parsedViewCounter+1) + " of "
                              + atrCurrentViews + ")");
  }

  /**
   * Undefined actions are logged as a plain count. For every other action with parsed items, the
   * successes are logged together with failures (parsed minus completed); for example, 5 NEW
   * parsed and 3 completed logs "Succesfull inserts: 3 / failures: 2".
   */
  private void logViewSummaryEnd() {
    String errorLine = null;

    if (parsedItemsPerView[ENTITY_ACTION_UNDEF] > 0) {
      errorLine = ENTITY_ACTION_TEXTS[ENTITY_ACTION_UNDEF] + parsedItemsPerView[ENTITY_ACTION_UNDEF];
      log.writeln("        " + errorLine);
    }

    for (int i = ENTITY_ACTION_UNDEF+1; i < ENTITY_ACTION_MAX; i++) {
      if (parsedItemsPerView[i] > 0) {
        errorLine = ENTITY_ACTION_TEXTS[i] + completedItemsPerView[i];
        if (parsedItemsPerView[i]- completedItemsPerView[i] > 0) {
          errorLine += " / failures: " + (parsedItemsPerView[i]- completedItemsPerView[i]);
          if (i == ENTITY_ACTION_NEW && updatesInsteadOfInserts > 0)
            errorLine +=" (" + updatesInsteadOfInserts + ") items were overwritten instead of newly created";
        }
        log.writeln("        " + "Succesfull " + errorLine);
      }
    }
                                   
    // parsedViewCounter is incremented only after this call, so the start and end lines show the
    // same number.
    log.writeln("    " + "End Importing ACES items     : "
                              + atrCurrentGroupName   + "/"
                              + atrCurrentViewName    + " of type: "
                              + atrCurrentEntityName  + " ("
                              + (parsedViewCounter+1) + " of "
                              + atrCurrentViews + ")");
  }

  private void handleRootInfo(AttributeList atts) {
    // The version check runs first, so a mismatched file fails before any count reaches the
    // monitor.
    checkSystemVersionFrom(atts);
    atrCurrentViews  = str2int ( atts.getValue("Count") );
    if (monitor != null)
      monitor.setCurrentImportFileViewCount(atrCurrentViews);
  }

  /**
   * SysVersion must equal the running system's long version string exactly; a missing attribute
   * and a mismatch throw different exceptions.
   */
  private void checkSystemVersionFrom(AttributeList atts) {
    String versionStr = atts.getValue("SysVersion");
    if (versionStr == null)
      throw new AppException(281479347831310L);
    if (! versionStr.equals(AppSystem.getVersionInfo().toLongVersionStringHelpAbout()))
      throw new AppException(281479347831313L
                    , AppSystem.getVersionInfo().toLongVersionStringHelpAbout()
                    , versionStr);
  }

  private void handleEntitySetInfo(AttributeList atts) {
    atrCurrentGroupName  = atts.getValue("Group");
    atrCurrentViewName   = atts.getValue("View");
    atrCurrentEntityName = atts.getValue("Name");
    atrCurrentItems      = str2int( atts.getValue("Count") );
    if (monitor != null)
      monitor.setCurrentViewInfo(atrCurrentGroupName, atrCurrentViewName, atrCurrentEntityName, atrCurrentItems);
  }

  private void handleAttributeInfo(AttributeList atts) {
      String s;
      s = atts.getValue("Value");
      // Both flags are set again for every attribute tag, and a missing attribute gives false.
      // Value must equal NULL exactly, while ForseEntity is compared with TRUE case-insensitively.
      isCurrentAttributeNull  = (s != null && s.equals(NULL)) ? true : false;

      s = atts.getValue("ForseEntity");
      isForcedToEntity = (s != null && s.toUpperCase().equals("TRUE") )? true : false;
  }

  private void saveToEntity(AppOID topEntityID, AppHashTable values) {
     // The item is counted as parsed before its action runs, so an action that throws shows up as
     // parsed minus completed.
     parsedItemsPerView[currentTopEntityState]++;
     
     AppImportEntity entity = new AppImportEntity(session, currentTopEntityID, currentTopEntity);
     boolean newCreated = true;

     try {
        switch (currentTopEntityState) {
            case ENTITY_ACTION_NEW:
                // A false result from create is counted in updatesInsteadOfInserts; the other
                // actions leave newCreated true.
                newCreated = entity.create(updateIfAlreadyExists);
                break;
            case ENTITY_ACTION_UPDATE:
                entity.update();
                break;
            case ENTITY_ACTION_DELETE:
                entity.delete();
                break;
            default:
                throw new AppException(281479347831316L);
        }
        completedItemsPerView[currentTopEntityState]++;
        if (! newCreated)
            updatesInsteadOfInserts++;
        String temp = entity.getLogInfo();
        if (temp != null)
            log.write(temp);
     } catch (Throwable e) {
        String itemInfo  = entity.getItemInfo();
        if (itemInfo != null)
            log.write(itemInfo);

        log.writeException(e);
        String temp = entity.getLogInfo();
        if (temp != null)
            log.write(temp);

        if (monitor != null)
            monitor.setStatusText(e);
     }
     if (monitor != null)
         monitor.incrementItemCounter();
  }

  private void pushState() {
    path.push(new InternalState() );
  }

  /**
   * Puts list into the current container (appended to an AppList, or stored under attrID in a
   * table), saves the state while the old container is still set, then makes list the container;
   * the pop at the element's end returns to the old container.
   */
  private void pushState(AppOID attrID, Object list) {
    if (container instanceof AppList)
      ((AppList)container).addItem(list);
    else
      ((AppHashTable)container).put(attrID, list);

    pushState();
    container = list;
  }

  private void popState() {
    ((InternalState)path.pop() ).restore();
  }

  /**
   * Only ever called with a table container, because primitive attributes occur only inside entity
   * elements.
   */
  private void add(AppOID attrID, Object value) {
    ((AppHashTable)container).put(attrID, value);
  }

  /**
   * Missing or non-numeric text is logged and gives 0 instead of stopping the parse.
   */
  private int str2int(String s) {
    int result = 0;
    try {
      result = Integer.parseInt(s);
    }
    catch (NullPointerException ex) {
      log.writeException(ex);
    }
    catch (NumberFormatException ex) {
      log.writeException(ex);
    }
    return  result;
  }

  /*
  * Snapshot of the parser state, restored when the element ends.
  */
  private class InternalState {
    /**
     * Copies of the outer handler's per-element fields; currentTopEntity and the counters are not
     * saved, so they are shared across all nesting levels.
     */
    private Object c;
    private AppOID entID;
    private AppOID attrID;
    private boolean isNull;
    private boolean isEntF;
    private int st;


  public InternalState() {
    c      = AppXmlInsertionHandler.this.container;
    entID  = AppXmlInsertionHandler.this.currentSubEntityID;
    attrID = AppXmlInsertionHandler.this.currentAttributeID;
    isNull = AppXmlInsertionHandler.this.isCurrentAttributeNull;
    isEntF = AppXmlInsertionHandler.this.isForcedToEntity;
    st     = AppXmlInsertionHandler.this.typeState;
  }

  public void restore() {
    AppXmlInsertionHandler.this.container  = c;
    AppXmlInsertionHandler.this.currentSubEntityID  = entID;
    AppXmlInsertionHandler.this.currentAttributeID = attrID;
    AppXmlInsertionHandler.this.isCurrentAttributeNull = isNull;
    AppXmlInsertionHandler.this.isForcedToEntity = isEntF;
    AppXmlInsertionHandler.this.typeState  = st;
  }
} // internal class



  /**
   * Prints the open top entity's name and then its attributes, walking nested entities and sets
   * recursively; it needs a top entity in progress, since currentTopEntityID is null otherwise.
   */
  public String toStringEx() {
    StringBuffer sb = new StringBuffer();
    AppEntityInfo entityInfo = AppObjectModel.getEntityInfo(currentTopEntityID);
    sb.append("Entity: " + entityInfo.getName() + NEWLINE);
    sb.append(toStringEx(currentTopEntity));
    return sb.toString();
  }

  private String toStringEx(AppList l) {
    StringBuffer sb = new StringBuffer();
    sb.append("Set start" + NEWLINE);
    Enumeration e = l.getItemEnumerator();

    while (e.hasMoreElements())
      sb.append(toStringEx( (AppHashTable)e.nextElement() ));
    sb.append("Set end" + NEWLINE);
    return sb.toString();
  }

  /**
   * Values are told apart by type: AppList is an entity set, AppHashTable a nested entity, and
   * anything else, including null, is printed as text.
   */
  private String toStringEx(AppHashTable t) {
    StringBuffer sb = new StringBuffer();
    AppAttributeInfo attrInfo;
    sb.append("Entity attributes start" + NEWLINE);
    IAppIterator i = t.getIterator();

    while (!i.atEnd()) {
      attrInfo = AppObjectModel.getAttributeInfo((AppOID)i.key() );
      Object o = i.value();
      if (o instanceof AppList) {
        sb.append(attrInfo.getName() + " = " + "Entity Set of " + getToName(attrInfo) + NEWLINE);
        sb.append(toStringEx((AppList)o));
      } else {
        if (o instanceof AppHashTable) {
          sb.append(attrInfo.getName() + " = " + "Entity of " + getToName(attrInfo) + NEWLINE);
          sb.append(toStringEx((AppHashTable)o));
        } else {
          sb.append(attrInfo.getName() + " = " + o + NEWLINE);
        }
      }
      i.advance();
    }

    sb.append("Entity attributes end" + NEWLINE);
    return sb.toString();
  }

  private String getToName(AppAttributeInfo a) {
    return a.getEntityToInfo().getName();
  }

  /**
   * Returns null for an unknown name; the callers turn that into an AppException.
   */
  private static AppEntityInfo getEntityInfoByName(String name) {
    return (AppEntityInfo) entityNameHash.get(name);
  }

  private static AppAttributeInfo getAttributeInfoByName(AppOID parentEntityOID, String attrName) {
    AppHashTable hash = (AppHashTable) attributeNameHash.get(parentEntityOID);
    return (AppAttributeInfo) hash.get(attrName);
  }
} // end Class
