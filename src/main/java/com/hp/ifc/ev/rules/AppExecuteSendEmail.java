/*
 * Builds and sends one email for a rule action. It joins recipient, subject and body text from the
 * three parameter lists of an AppRuleEmailInfo, resolving each attribute path against the rule's
 * parameter entity. It sends through the default mail account only when both recipients and
 * subject are non-empty. A recipient value can be read directly from an attribute, taken from one
 * email attribute of a related entity, or collected by searching another entity type.
 * getAttributeSelection adds every attribute path used by the three lists to a caller-supplied
 * selection. Both methods log failures instead of throwing them.
 */
package com.hp.ifc.ev.rules;

import com.hp.ifc.rep.AppAbstractInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.rep.AppMailAccount;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.actions.AppSmartLinkActionInfo;
import com.hp.ifc.rep.rules.actions.AppRuleEmailInfo;
import com.hp.ifc.rep.rules.actions.AppRuleParameterInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.AppLogWriter;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.util.marshal.AppCriterium;
import com.hp.ifc.util.marshal.AppWhere;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppRecordset;
import com.hp.ifc.wf.AppEntityHome;
import com.hp.ifc.wf.IAppEntity;

public class AppExecuteSendEmail
{
   private static AppMailAccount oMailAccount = new AppMailAccount();

   private static final String _context = "RuleManager:Email";
   private static final String _contextError = "RuleManager Error:Email";

   static public final String REVISION = "$Revision: 22 $";

   /**
    * Every Throwable raised while building or sending is caught and logged together with the
    * rule's description, so a failing rule does not propagate to the caller.
    */
   public static void execute(boolean debug, AppRuleEmailInfo ruleEmailInfo, String sRuleName)
   {
      try
      {
         if(debug)
            AppLog.log(_context, "Rule:" + sRuleName + ", " + ruleEmailInfo.toStringEx());

         StringBuffer toBuff = new StringBuffer();
         String     sValue   = null;
         //get the to-part of ruleEmailInfo
         AppRuleParameterInfo[] ruleParamInfos = ruleEmailInfo.getToParams();
         //fill toBuff with to-values
         for(int i=0; i<ruleParamInfos.length; i++)
         {
            String sTextConstant = ruleParamInfos[i].getPreText();
            if(sTextConstant != null)
               toBuff.append(sTextConstant);
            AppOID[] aAttrs = ruleParamInfos[i].getAttribute();
            // The last element of the attribute path decides the strategy: a plain attribute is
            // read as text, while one that points at another entity type is resolved through that
            // type's email configuration.
            if(aAttrs != null)
            {
               // check if value is from relation reference
               AppAbstractInfo relToEntInfo = AppObjectModel.getAttributeInfo(aAttrs[aAttrs.length-1]).getEntityToInfo();
               IAppEntity entity = ruleEmailInfo.getParamEntity();
               if(relToEntInfo == null)
               {
                  //value has no relation reference
                  sValue = AppSmartLinkActionInfo.getValueAsString(entity, aAttrs);
                  if(sValue == null)
                     sValue = "";
               }
               else
               {
                  // The length of the related home's email attribute array picks the case: null
                  // reads the path as text, one id names an email attribute, and four ids describe
                  // a recipients search. Any other length assigns nothing to sValue here.
                  long[] alEmailAttrIDs = entity.getSession().getEntityHome(relToEntInfo.getID()).getAttributesForEmail();
                  if(alEmailAttrIDs == null)
                  {
                     //email attributes are not specified
                     sValue = AppSmartLinkActionInfo.getValueAsString(entity, aAttrs);
                     if(sValue == null)
                        sValue = "";
                  }
                  else if(alEmailAttrIDs.length==1)
                  {
                     //email attribute is specified
                     long a_attrID = alEmailAttrIDs[0];
                     //find out OID to open
                     IAppEntity aEntRef = (IAppEntity) entity.getValue(aAttrs);
                     sValue = "";
                     //fetch entity with only the email attribute
                     AppEntityHome a_EntHome = entity.getSession().getEntityHome(relToEntInfo.getID().longValue());
                     AppAttributeSelection attrKeySelection = new AppAttributeSelection(a_attrID);
                     // The referenced entity is reopened with a selection holding only the email
                     // attribute, so only that value is fetched. A null reference leaves sValue
                     // empty.
                     IAppEntity relFetchedEntity = aEntRef == null ? null : a_EntHome.open(aEntRef.getID(), attrKeySelection);
                     if(relFetchedEntity != null)
                     {
                        sValue = relFetchedEntity.getValueAsString(a_attrID);
                        if(sValue == null)
                           sValue = "";
                     }
                  }
                  else if(alEmailAttrIDs.length==4)
                  {
                     //found by recipients search expression N:M relation
                     sValue = "";
                     // The path can yield either an entity or a bare OID; in both cases only its
                     // OID is used as the search key.
                     Object oRef = entity.getValue(aAttrs);
                     if(oRef != null)
                     {
                        AppOID oidKeyExpression = null;
                        if(oRef instanceof IAppEntity)
                        {
                           oidKeyExpression = ((IAppEntity) oRef).getID();
                        }
                        else {
                           oidKeyExpression = (AppOID)oRef;
                        }
                        //key expression reference
                        long l_RTreeAttrID = alEmailAttrIDs[0];
                        // By position, ids 0 and 1 form the attribute path that is matched against
                        // the key, id 2 is the entity type searched, and id 3 is the only
                        // attribute fetched for each record.
                        long l_RTreeLinkAttrID = alEmailAttrIDs[1];
                        long l_RTreeEntID = alEmailAttrIDs[2];
                        long l_RTreeRecipientsAttrID = alEmailAttrIDs[3];

                        AppOID[] aRTreeHeaderAttrs = {
                           new AppOID(l_RTreeAttrID),          //primary key
                           new AppOID(l_RTreeLinkAttrID)       //relation to expression
                        };

                        AppEntityHome a_RTreeEntHome = entity.getSession().getEntityHome(l_RTreeEntID);
                        AppAttributeSelection a_OnlyOneAttrSelection = new AppAttributeSelection(l_RTreeRecipientsAttrID);
                        //build AppWhere for RTree expression recipients search
                        AppWhere aRTreeEntWhere = new AppWhere();
                        AppCriterium aCriterium = new AppCriterium(aRTreeHeaderAttrs,oidKeyExpression);
                        // The criterium compares the two-step path with the reference OID and is
                        // stored under key 1 of the where clause.
                        aRTreeEntWhere.putValue(1, aCriterium);

                        AppRecordset recordsetRTree = a_RTreeEntHome.find(a_OnlyOneAttrSelection,aRTreeEntWhere).getRecordset();
                        // The find selects a single attribute, so field 0 is the recipients
                        // column.
                        AppField fieldRTree = recordsetRTree.getField(0);

                        if(recordsetRTree.getRecordCount()>0)
                        {
                           recordsetRTree.moveFirst();
                           while(!recordsetRTree.getEOF())
                           {
                              String sValueFromRTree = fieldRTree.getString();
                              // Each non-null record value gets a trailing comma, so "a@x" and
                              // "b@y" give "a@x,b@y,". That trailing comma stays in the To string.
                              if(sValueFromRTree != null && !sValueFromRTree.equals("null"))
                                 sValue += sValueFromRTree + ",";
                              recordsetRTree.moveNext();
                           }
                        }
                     }
                  }
               }
            }

            // sValue still holds the previous value if this parameter has no attribute
            if(sValue != null && !sValue.equals("null"))
            {
               if(toBuff.length() != 0)
                  toBuff.append(",");
               toBuff.append(sValue);
            }
         }
         //create subject buffer
         StringBuffer subjBuff = new StringBuffer();
         //get subject-part of ruleEmailInfo
         ruleParamInfos = ruleEmailInfo.getSubjectParams();
         //fill subjBuff with subject-values
         for(int i=0; i<ruleParamInfos.length; i++)
         {
            String sTextConstant = ruleParamInfos[i].getPreText();
            if(sTextConstant != null)
               subjBuff.append(sTextConstant);
            // A NullPointerException raised while resolving one parameter drops only that
            // parameter's value. Its pre-text is already appended, and the loop carries on.
            try
            {
               AppOID[] aAttrs = ruleParamInfos[i].getAttribute();
               if(aAttrs != null)
               {
                  // Unlike the To list, subject and body read every path as plain text, with no
                  // relation lookup.
                  sValue = AppSmartLinkActionInfo.getValueAsString(ruleEmailInfo.getParamEntity(), aAttrs);
                  if(sValue != null)
                     subjBuff.append(sValue);
               }
            }
            catch(NullPointerException npe)
            {
            }
         }
         //create body buffer
         StringBuffer bodyBuff = new StringBuffer();
         //get body-part of ruleEmailInfo
         ruleParamInfos = ruleEmailInfo.getBodyParams();
         //fill bodyBuff with body-values
         for(int i=0; i<ruleParamInfos.length; i++)
         {
            String sTextConstant = ruleParamInfos[i].getPreText();
            if(sTextConstant != null)
               bodyBuff.append(sTextConstant);
            // As with the subject, a NullPointerException skips this parameter's value but keeps
            // its pre-text.
            try
            {
               AppOID[] aAttrs = ruleParamInfos[i].getAttribute();
               if(aAttrs != null)
               {
                  sValue = AppSmartLinkActionInfo.getValueAsString(ruleEmailInfo.getParamEntity(), aAttrs);
                  if(sValue != null)
                     bodyBuff.append(sValue);
               }
            }
            catch(NullPointerException npe)
            {
            }
         }

         String sTo = toBuff.toString();
         String sSubject = subjBuff.toString();
         String sBody = bodyBuff.toString();

         if(debug)
            AppLog.log(_context, "Rule:" + sRuleName + ", To: " + sTo + 
               " Subject: " + sSubject);

         // The body may be empty. If To or Subject is empty, nothing is sent, and only the first
         // missing part (To before Subject) is logged.
         if(sTo != null && sTo.length()>0 && sSubject != null && sSubject.length()>0)
         {
            AppMailAccount.getDefaultMailAccount().sendMail(sTo, sSubject, sBody,
                                                            ruleEmailInfo.getPriority());
         }
         else if(sTo == null || sTo.length()==0)
            AppLog.log(_context, "Rule:" + sRuleName + " No mail send, <To:> required ");
         else if(sSubject == null || sSubject.length()==0)
            AppLog.log(_context, "Rule:" + sRuleName + " No mail send, <Subject:> required");
      }
      catch(Throwable e)
      {
         AppLog.log(_contextError, e);
         AppLog.log(_contextError, "Rule:" + sRuleName + " " + ruleEmailInfo.toStringEx());
      }
   }



   /**
    * Walks the To, subject and body lists in that order and adds each non-null attribute path,
    * skipping paths already present. It returns the same selection object it was given. On an
    * AppException it logs the message resolved through the parameter entity's session dictionary
    * and returns null. It also returns null after logging any other Throwable.
    */
   public static AppAttributeSelection getAttributeSelection(AppAttributeSelection selection, AppRuleEmailInfo ruleEmailInfo)
   {
      AppRuleParameterInfo[] toParams = ruleEmailInfo.getToParams();
      AppRuleParameterInfo[] subjectParams = ruleEmailInfo.getSubjectParams();
      AppRuleParameterInfo[] bodyParams = ruleEmailInfo.getBodyParams();
      try
      {
         for(int i=0; i < toParams.length; i++)
         {
            AppOID[] oids = toParams[i].getAttribute();
            if(oids != null)
               selection.putValueIfNotExists(oids);
         }
         for(int i=0; i < subjectParams.length; i++)
         {
            AppOID[] oids = subjectParams[i].getAttribute();
            if(oids != null)
               selection.putValueIfNotExists(oids);
         }
         for(int i=0; i < bodyParams.length; i++)
         {
            AppOID[] oids = bodyParams[i].getAttribute();
            if(oids != null)
               selection.putValueIfNotExists(oids);
         }

         return selection;
      }
      catch(AppException ex)
      {
         String s = ex.getMessage(ruleEmailInfo.getParamEntity().getSession().getDictionary());
         AppLogWriter.logContext(_contextError);
         AppLog.log(_contextError, s);
      }
      catch(Throwable e)
      {
         AppLog.log("AppExecuteSendEmail", e);
      }
      return null;
   }

   /**
    * removes the unnecessary chars in the email adresses
    */
   private static String removeObsoleteChars(String s)
   {
      if(s.indexOf(";")==-1 && s.indexOf(",")==-1)
         return s;

      String[] obs = new String[] {", ", ",,", "; ", ";;"};

      for(int i=0; i<obs.length; ++i)
      {
         String ob = obs[i];
         char rep = ob.charAt(0);

         while(s.indexOf(ob) >= 0)
         {
            s = s.substring(0,s.indexOf(ob)) + rep + 
               s.substring(s.indexOf(ob) + ob.length());
         }
         if(s.length() > 0 && s.charAt(s.length()-1) == rep)
            s=s.substring(0,s.length()-1);
      }
      return s;
   }
}
