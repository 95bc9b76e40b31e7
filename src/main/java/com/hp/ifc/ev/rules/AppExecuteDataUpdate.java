/*
 * Applies a rule's data-update actions to an entity. execute walks each update, works out the new
 * value from the operator code, and writes it either along an attribute path of the parameter
 * entity or onto every related entity found through a relation or a reverse lookup. update
 * resolves paths of one, two or more steps, reopening master entities through their homes and
 * saving them itself. setNewValue and getAndCheckNewValue turn operator, rule value and current
 * operand into the stored value. The class-wide commit flag decides whether execute opens an edit,
 * queues an update marker and saves, and getAttributeSelection lists the attributes execute will
 * read.
 */
package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.AppSmartLinkActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleDataUpdatesInfo;
import com.hp.ifc.rep.rules.actions.AppRuleUpdateDataInfo;
import com.hp.ifc.sys.AppTimeZone;
import com.hp.ifc.types.AppCalendar;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppLogWriter;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.AppSession;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

public class AppExecuteDataUpdate
{
    /**
     * Class-wide switch shared by every caller. When true, execute opens and saves an edit on the
     * parameter entity and queues an update marker, and update wraps non-master linked entities in
     * beginEdit/transferChanges; master entities reopened in update are saved whether or not it is
     * set.
     */
    private static boolean commit = false;

public static void setCommit(boolean commitParam)
{
    commit = commitParam;
}

	public static final String REVISION = "$Revision: 22 $";
	private static final String _context = "RuleManager:Update";
	private static final String _contextError = "RuleManager Error:Update";

	/**
	 * Same as the five-argument form with an internal instance ID of 0.
	 */
	public static void execute(boolean bDetail, AppRuleDataUpdatesInfo cDataUpdatesInfo, long instanceId, String ruleName)
	{
		execute(bDetail,cDataUpdatesInfo,instanceId,0,ruleName);
	}
	public static void execute(boolean bDetail, AppRuleDataUpdatesInfo cDataUpdatesInfo, long instanceId, long internalInstanceId, String ruleName)
	{
		if (bDetail)
			AppLog.log(_context,"Rule: " + ruleName + ", " + cDataUpdatesInfo.toStringEx());
                IAppEntity paramEntity = cDataUpdatesInfo.getParamEntity();
                AppRuleUpdateDataInfo[] updateDataInfos = cDataUpdatesInfo.getUpdateDataInfos();
		try
		{
                    // Only the beginEdit call depends on commit; the braced block below runs in
                    // every case.
                    if (commit == true)
paramEntity.beginEdit(false);
{
                    for(int i=0; i< updateDataInfos.length; ++i)
                    {
                      AppRuleUpdateDataInfo updateDataInfo = updateDataInfos[i];
                      AppOID[] attributeIDs = updateDataInfo.getAttribute();
                      // The last OID of the path names the attribute being written; the earlier
                      // ones are the hops taken to reach the entity that holds it.
                      AppOID attributeID = attributeIDs[attributeIDs.length-1];
                      AppAttributeInfo attributeInfo = AppObjectModel.getAttributeInfo(attributeID);
                      int op = updateDataInfo.getUpdateOperator();
                      Object value;
                      // Operator 8 takes its value from another field of the parameter entity,
                      // read as a string when the target's primitive type is 2, which
                      // getAndCheckNewValue treats as text and truncates; all other operators use
                      // the constant stored in the rule.
                      if (op == 8)
                      {
                        if(attributeInfo.getPrimitiveType() == 2){
                          value = AppSmartLinkActionInfo.getValueAsString(paramEntity, updateDataInfo.getValueFromField());
                        }
                        else
                          value = AppSmartLinkActionInfo.getValue(paramEntity, updateDataInfo.getValueFromField());
                      }
                      else
                      {
                        value = updateDataInfo.getValue();
                      }
                      if (bDetail)
                        AppLog.log(_context,"Rule: " + ruleName + ", " + updateDataInfo.toString(paramEntity.getSession()) + ", Value: " + attributeInfo.valueToString(paramEntity.getSession(), value));
                      // Current value along the full path, the base that operators 2 and 3 add to
                      // or subtract from. For related-item updates this same value from the
                      // parameter entity is passed to every item.
                      Object operand = paramEntity.getValue(attributeIDs);
                      if (updateDataInfo.getRelatedEntityID() != null)
                      { //update related items
                        updateRelatedItems(attributeIDs,paramEntity,attributeInfo,op,value,operand, updateDataInfo.getReverseServiceEventRelationAttribute(), updateDataInfo.getRelatedAttribute(), updateDataInfo.getRelatedEntityID(), updateDataInfo.getReverseServiceEventRelationEntityID());
                      }
                      else
                      { //update one item
                        update(attributeIDs,paramEntity,attributeInfo,op,value,operand);
                      }
                    }
                    if (commit == true)
                    {
                    // The marker is queued before saveEdit so it is present while the save runs;
                    // when nothing changed no save happens and the marker is taken out of the
                    // queue again.
                    AppUpdatedByDBRuleEntry cEntry = new AppUpdatedByDBRuleEntry(instanceId,internalInstanceId);
                    AppUpdatedByDBRuleQueue.put(cEntry);
                    
                     if (paramEntity.isChanged())
                         paramEntity.saveEdit();
                     else
                     {
                        int index = AppUpdatedByDBRuleQueue.isInQueue(cEntry);
                       if (index > -1)
                       {
                   
                          AppUpdatedByDBRuleQueue.remove(index);
                       }
                     }
                   }
}

		}
		catch(RuntimeException e)
		{
			// Failures are logged and swallowed, so nothing propagates to the caller, and values
			// already set before the failure are not rolled back here.
			AppLogWriter.logContext(_contextError);
			AppLog.log(_contextError,"Rule: " + ruleName + " " + cDataUpdatesInfo.toStringEx()); 
			AppLog.log(_contextError,e);
		}
                catch (Throwable e)
		{
			AppLog.log(_contextError,"Rule: " + ruleName + " " + cDataUpdatesInfo.toStringEx()); 
			AppLog.log(_contextError,e);
		}
	}
	
        /**
         * Applies one update to each entity related to the given one, saving each item right after
         * its update if it changed. Every item gets the same path, operator, value and operand.
         * Example: three related items, a numeric (type 0) field, op 2, value "1" and operand 5
         * from the parameter entity give 6 on each item, whatever its own value was.
         */
        private static void updateRelatedItems(AppOID paramID[], IAppEntity entity, AppAttributeInfo attributeInfo, int op, Object value, Object operand, long reverseServiceEventRelationAttribute, AppOID relatedAttribute ,AppOID relatedEntity, long reverseServiceEventRelationEntityID)
              throws Exception
        {
    IAppEntitySet relatedEntities=null;


  // The selection holds the update path so each opened item already carries the attribute to be
  // written.
  AppAttributeSelection selection = new AppAttributeSelection();
  selection.putValueIfNotExists(paramID);
  //we have to investigate whether <related entity id> is direct linked in current entity
  if ((reverseServiceEventRelationAttribute != 0) && (relatedAttribute == null))
  {
    //related entity set to current entity
    AppEntityHome reverseLinkingEntityHome = entity.getSession().getEntityHome(relatedEntity);
    AppWhere filter = new AppWhere();
    AppCriterium crit = new AppCriterium();
    crit.putValue(new long[]{reverseServiceEventRelationAttribute, reverseServiceEventRelationEntityID}, entity.getID());
    filter.putValue(1, crit);
    relatedEntities = reverseLinkingEntityHome.find(selection, filter);
   }
   else
   { //relation entity set 
    // Direct case: the set held by relatedAttribute on this entity. If the reverse attribute is 0
    // and relatedAttribute is null, this call throws and execute logs the failure.
    relatedEntities = entity.getValueAsSet(relatedAttribute.longValue());
    
   }
   AppOID[] entityIDS=relatedEntities.getIdList();
   for (int i=0; i< entityIDS.length; i++){
      IAppEntity relatedItem = relatedEntities.open(entityIDS[i], selection, false);
      
      update(paramID,relatedItem,attributeInfo,op,value,operand);
      if (relatedItem.isChanged()) {
        relatedItem.saveEdit();
      }
   }
        }
    /**
     * Writes one computed value at the end of the path paramID, starting from entity; the path
     * length decides how the owning entity is reached and who saves it. An empty path does
     * nothing.
     */
    private static void update(AppOID paramID[], IAppEntity entity, AppAttributeInfo attributeInfo, int op, Object value, Object operand)
	{
		switch(paramID.length)
		{
			case 0:
			break;
			case 1:
				// state 2: entity is only being viewed
				if (entity.getEntityState() == 2)
					entity.beginEdit();
				setNewValue(entity,attributeInfo,op,value, operand);
			break;
			case 2:
				// Two-step path: if the first hop leads to a master entity, that master is
				// reopened through its own home with an empty selection, edited and saved here;
				// otherwise the linked entity is edited in place and, under commit, its changes
				// are handed on with transferChanges instead of being saved.
				AppAttributeInfo attributeInfo_1 = AppObjectModel.getAttributeInfo(paramID[0]);
				if (attributeInfo_1.getEntityToInfo().isMaster())
				{
					IAppEntity entity_master = (IAppEntity)entity.getValue(paramID[0]);
					AppAbstractInfo masterEntityInfo = AppObjectModel.getAttributeInfo(paramID[0]).getEntityToInfo();
					AppEntityHome masterHome = entity.getSession().getEntityHome(masterEntityInfo.getID().longValue());
					IAppEntity entity_1 = masterHome.open(entity_master.getID(),new AppAttributeSelection());
					entity_1.beginEdit();
					setNewValue(entity_1,attributeInfo,op,value, operand);
					if (entity_1.isChanged())
						entity_1.saveEdit();
				}
				else
				{
					IAppEntity entity_2 = (IAppEntity)entity.getValue(paramID[0]);
                                        if (commit==true){
					entity_2.beginEdit();
                                        }
					setNewValue(entity_2,attributeInfo,op,value, operand);
                                        if (commit==true){
					entity_2.transferChanges();
                                        }
				}
			break;
			default:
				// Three or more steps: if the hop before the attribute leads to a master, the path
				// without its last OID is resolved, that entity is reopened with its selection,
				// edited and saved here. Example: for [a,b,c] b is checked and [a,b] is resolved.
				AppAttributeInfo attributeInfo_deepMaster = AppObjectModel.getAttributeInfo(paramID[paramID.length-2]);
				if (attributeInfo_deepMaster.getEntityToInfo().isMaster())
				{
					AppOID[] entityID = new AppOID[paramID.length - 1];
					int i = 0;
					while(i<entityID.length)
					{
						entityID[i] = paramID[i];
						++i;
					}

					IAppEntity entity_dm = (IAppEntity)entity.getValue(entityID);


					// A missing entity, or one with a null ID, at the end of the prefix is skipped
					// without error.
					if((entity_dm != null) && (entity_dm.getID() != null))
					{
						AppAbstractInfo typeInfo = AppObjectModel.getAttributeInfo(paramID[paramID.length-2]).getEntityToInfo();
						AppEntityHome home = entity_dm.getSession().getEntityHome(typeInfo.getID().longValue());
						IAppEntity entity_dm2 = home.open(entity_dm.getID(),entity_dm.getSelection());
						entity_dm2.beginEdit(false);
						setNewValue(entity_dm2,attributeInfo,op,value, operand);
						if (entity_dm2.isChanged())
							entity_dm2.saveEdit();
					}
				}
				else 
		                {
		                    // Otherwise the hop two before the attribute is checked: for [a,b,c]
		                    // that is a, so [a] is resolved and reopened as the master, b is read
		                    // from it and edited as a child, and the master is saved if changed.
		                    // If neither hop leads to a master, nothing is written.
		                    AppAttributeInfo attributeInfo_deepmaster_master = AppObjectModel.getAttributeInfo(paramID[paramID.length-3]);
		                    if (attributeInfo_deepmaster_master.getEntityToInfo().isMaster())
		                    {
		                        AppOID[] entityIDMaster = new AppOID[paramID.length - 2];
		                        int i = 0;
		                        while(i<entityIDMaster.length)
		                        {
		                            entityIDMaster[i] = paramID[i];
		                            ++i;
		                        }
                                        
		                        IAppEntity entity_dmm = (IAppEntity)entity.getValue(entityIDMaster);
		
		
		                        if((entity_dmm != null) && (entity_dmm.getID() != null))
		                        {
		                            AppAbstractInfo typeInfo = AppObjectModel.getAttributeInfo(paramID[paramID.length-3]).getEntityToInfo();
		                            AppEntityHome home = entity_dmm.getSession().getEntityHome(typeInfo.getID().longValue());
		                            IAppEntity entity_dmm2 = home.open(entity_dmm.getID(),entity_dmm.getSelection());
		                            entity_dmm2.beginEdit(false);
		                            Object object = entity_dmm2.getValue(paramID[paramID.length-2]);
		
		                            IAppEntity entity_dm = (IAppEntity)object;
		                            if (commit==true){
		                              entity_dm.beginEdit();
		                            }
		                            setNewValue(entity_dm,attributeInfo,op,value, operand);
		                            if (commit==true){
		                              entity_dm.transferChanges();
                                            }
                                            
                                            
		                            if (entity_dmm2.isChanged())
		                                entity_dmm2.saveEdit();
		                        }
		                    }
				}
			break;
		}
 	}
        
	/**
	* Method to get the needed attributeselection for this rule
         * @return the given <code>AppAttributeSelection</code> with the attributes needed by the updates added, or null on error.
	*/
	public static AppAttributeSelection getAttributeSelection(AppAttributeSelection attributeSelection, AppRuleDataUpdatesInfo cDataUpdatesInfo, AppOID subjectParameter)
	{
		// Works on the caller's selection in place, adding each attribute at most once.
		AppRuleUpdateDataInfo[] rUpdateActions = cDataUpdatesInfo.getUpdateDataInfos();
		try
		{
			for(int i = 0; i < rUpdateActions.length; i++)
      			{
                          AppRuleUpdateDataInfo updateDataInfo = rUpdateActions[i];
                          // A direct relation attribute is added with an empty sub-selection so
                          // its set can be listed; the reverse-lookup case adds nothing because
                          // updateRelatedItems builds its own selection for the items it finds.
                          if (updateDataInfo.getRelatedEntityID() != null)
                          { //update number of entities
                            if (updateDataInfo.getRelatedAttribute()!=null) {
                              attributeSelection.putValueIfNotExists(updateDataInfo.getRelatedAttribute(), new AppAttributeSelection());
                            } else {
                              //related entity nothing to get here
                            }
                          }
                          else 
                          { //update one item
			  attributeSelection.putValueIfNotExists(updateDataInfo.getAttribute());
                          }

		          // The source field read by operator 8 must be loaded as well.
		          if (updateDataInfo.getValueFromField() != null)
					  attributeSelection.putValueIfNotExists(updateDataInfo.getValueFromField());
			}
                        // When a subject entity type is given, every attribute that type marks as
                        // required is also added.
                        if(subjectParameter != null){
                            AppEntityInfo rulesEntityInfo = AppObjectModel.getEntityInfo(subjectParameter);
                            AppAttributeInfo[] attributes = rulesEntityInfo.getAttributes();
                            for(int i=0;i<attributes.length;i++){
                                AppOID attributeID = attributes[i].getID();
                                if(rulesEntityInfo.isRequired(attributes[i]))
                                    attributeSelection.putValueIfNotExists(attributeID);
                            }
                        }
			return attributeSelection;
		}
		catch(AppException e)
		{
			AppLogWriter.logContext(_contextError);
			AppLog.log(_contextError, e);
		}
		catch (Throwable e)
		{
			AppLog.log("AppExecuteUpdateData", e);
		}
        return null;
	}
	
	/**
	 * Operator 4 always clears the field. For the other operators a null result leaves the field
	 * untouched, so op 1 with a null constant or op 2/3 on an empty field changes nothing.
	 */
	private static void setNewValue(IAppEntity entity, AppAttributeInfo attributeInfo, int op, Object value, Object operand)
	{
		if(op  == 4)
			entity.setValue(attributeInfo.getID(), null, false);
		else
		{
			Object newValue = getAndCheckNewValue(entity.getSession(), attributeInfo , op, value, operand);
			if (newValue!= null)
				entity.setValue(attributeInfo.getID(), newValue, false);
		}
	}
	
	/**
	 * Maps the operator code to the value to store, or null for no change: 1 stored constant, 2
	 * and 3 add to or subtract from the operand, 4 clear, 5 current UTC time, 6 and 7 move a new
	 * AppCalendar forward or back by a millisecond delta, 8 copied field value; any other code
	 * gives null.
	 */
	private static Object getAndCheckNewValue(AppSession session, AppAttributeInfo attributeInfo, int op, Object value, Object operand)
	{
		switch(op)
		{
			case 1:
				// The constant is converted by the attribute without a session.
				if (value != null)
					value = attributeInfo.toObject(null, value);
				return value;
			case 2:
			case 3:
				if (operand == null)
				{
					return null;
				}
				else 
				{
					Object operand1 = value;
					Object operand2 = operand;

					switch(attributeInfo.getPrimitiveType())
					{
						case 0:
							// Numeric type: the rule value is parsed as a Double, or taken as 0
							// when it is not a String, then applied in the operand's own class.
							// Example: Long operand 10, value "2.7", op 3 gives 10 - 2 = 8,
							// because longValue truncates the delta. An operand of any other class
							// is returned unchanged.
							Double db;
							if (operand1 instanceof String)
								db = new Double((String)operand1);
							else
								db = new Double(0);
							
							if (operand2 instanceof Long)
								return new Long(op == 2?((Long)operand2).longValue() + db.longValue():(((Long)operand2).longValue() - db.longValue()));
							else if (operand2 instanceof Integer)
								return new Integer(op == 2?((Integer)operand2).intValue() + db.intValue():(((Integer)operand2).intValue() - db.intValue()));
							else if (operand2 instanceof Double)
								return new Double(op == 2?((Double)operand2).doubleValue() + db.doubleValue():(((Double)operand2).doubleValue() - db.doubleValue()));
							else if (operand2 instanceof Float)
								return new Float(op == 2?((Float)operand2).floatValue() + db.floatValue():(((Float)operand2).floatValue() - db.floatValue()));
							else
								return operand2;
						case 1:
							// Calendar type: the value is a millisecond count and the operand a
							// calendar stored as a Double. Example: value "5400000" with op 2
							// moves the date forward 1 hour 30 minutes.
							long delta = new Long((String)operand1).longValue(); 
							AppCalendar calendar = addDeltaTime(new AppCalendar(((Double)operand2).doubleValue()),delta,op == 2?true:false);
							return new Double(calendar.toDouble());
						case 2:
						default:
							// Type 2 and any other type are not added to; returning null keeps the
							// field unchanged.
							AppLog.log("AppExecuteUpdateData", "Class not handled: " + operand1.getClass());
						return null;	
					}
				}
			case 6:
			case 7:
				// The value must be a String holding a whole millisecond count; anything else
				// throws here and execute logs it.
				long delta = new Long((String)value).longValue();
				AppCalendar calendar = addDeltaTime(new AppCalendar(),delta,op == 6?true:false);
				return new Double(calendar.toDouble());
			case 4:
				return null;
			case 8:
				// Text longer than the attribute's maximum length is cut to fit, and an entity
				// value is replaced by its ID before conversion.
				if(attributeInfo.getPrimitiveType() == 2){
                                  if((value instanceof String)&&(((String)value).length()>attributeInfo.getMaxLength()))
                                    value = ((String)value).substring(0,attributeInfo.getMaxLength());
				}
				if(value instanceof IAppEntity) 
				  value = ((IAppEntity)value).getID();
				return attributeInfo.toObject(session,value);
			case 5:
				return new Double(AppTimeZone.getCurrentUTC().toDouble());
			default:
			return null;
		}
	}
	
	/**
	 * Adds or subtracts the delta's whole days, then hours, then minutes; seconds and milliseconds
	 * in timeAdd are dropped. The calendar passed in is changed and returned.
	 */
	protected static AppCalendar addDeltaTime(AppCalendar calendar, long timeAdd, boolean positive)
	{
		AppDeltaTime deltaTime = new AppDeltaTime(timeAdd);
		int add = positive ? 1 : -1; 
		int days = add * deltaTime.getDays();
		int hours = add * deltaTime.getHours();
		int minutes = add * deltaTime.getMinutes();
		calendar.addDays(days);
		calendar.addHours(hours);
		calendar.addMinutes(minutes);
		return calendar;
	}
	
	/**
	 * Splits a millisecond duration into whole days, hours and minutes.
	 */
	public static class AppDeltaTime
	{
		private static final int MAXDAYS = 999;
	
		private int days = 0;
		private int hours = 0;
		private int minutes = 0;
		
		/**
		 * Each part is what remains after the larger units, truncated. Example: 90061000 ms is 1
		 * day (86400000), then 1 hour (3600000), then 61000 ms, which gives 1 minute; the extra
		 * second is lost.
		 */
		public AppDeltaTime(long timeInMills)
		{
			this((int)(timeInMills / 86400000L),
			     (int)((timeInMills - (timeInMills / 86400000L) * 86400000L) / 3600000L),
			     (int)((timeInMills - (timeInMills / 86400000L) * 86400000L - ((timeInMills - (timeInMills / 86400000L) * 86400000L) / 3600000L) * 3600000L) / 60000L));
		}
		
		public AppDeltaTime(int days, int hours, int minutes)
		{
			this.days = days;
			this.hours = hours;
			this.minutes = minutes;
			if (days < 0)
				days = 0;
			if (days > MAXDAYS)
				days = MAXDAYS;
			if (hours < 0)
				hours = 0;
			if (hours > 23)
				hours = 23;
			if (minutes < 0)
				minutes = 0;
			if (minutes > 59)
				minutes = 59;
		}		
		
		public int getDays()
		{
			return days;
		}
		
		public int getHours()
		{
			return hours;
		}	
		
		public int getMinutes()
		{
			return minutes;
		}	
	}
}
