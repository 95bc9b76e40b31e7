package com.hp.idk.rep;

import com.hp.ifc.rep.actions.AppActions;
import com.hp.ifc.rep.actions.AppSmartLinkActionInfo;
import com.hp.ifc.rep.actions.AppSmartLinkParameterInfo;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

import java.util.Vector;

/**
	An action is for every entity a task that can be executed.
	It can be a menu item that when selected, executes
	a command or opens/creates a subform.
	<br>
	@see com.hp.ifc.rep.actions.AppSmartLinkActionInfo
*/
public class SmartAction extends Action {
	public static final String REVISION = "$Revision: 14 $";

/**
	Copy the attributes of the kernel entity.
	@return the newly created but not saved entity.
*/
	public IAppEntity copy() {
		IAppEntity copy = super.copy();
		// The copy keeps the parameter set 416495 and, inside each parameter, its attribute list
		// 416485.
		copyEntitySetAttribute(copy, 416495L, 416485L, 
			com.hp.ifc.rep.actions.AppSmartLinkParameterInfo.getAttributeSelection());
		return copy;
	}

/**
	Add the new action to the cached actions.
*/
	protected void afterInsert() {
		super.afterInsert();
		// Runs after super.afterInsert(), so getID() holds the stored ID for the cache entry.
		AppActions.addAction(new AppSmartLinkActionInfo(
			getID().longValue(),
			getDisabled(),
			getEntityID().longValue(), 
			getText(),
			getApplicationID().longValue(),
			getParameters()));
	}

/**
	Update the cached action.
*/
	protected void afterUpdate() {
		super.afterUpdate();

		// Only an action already in the cache is refreshed; a missing one is not added here.
		AppSmartLinkActionInfo nfo = (AppSmartLinkActionInfo) AppActions.getAction(getID());
		if (nfo != null) {
			nfo.setEntityID(getEntityID()); 
			nfo.setName(getText());
			nfo.setApplicationID(getApplicationID());
			nfo.setParameters(getParameters());
			nfo.setDisabled(getDisabled());
		}
	}

/**
	Get the Application.Id field of the kernelobject.
	@return the ApplicationID.
*/
	private AppOID getApplicationID() {
		return ((AppOID) getSubOID(416364L));
	}

/**
	Get the parameters.
	@return the parameters
*/
	private AppSmartLinkParameterInfo[] getParameters() {
		// Never returns null: an action with no parameters gives an empty array.
		IAppEntitySet parms = getValueAsSet(416495L);

		Vector nfos = new Vector();
		if (parms != null) {
			AppOID[] ids = parms.getIdList();

			for (int i = 0; i < ids.length; i++) {
				IAppEntity entity = parms.open(ids[i], AppSmartLinkParameterInfo.getAttributeSelection());
				// Order fields must hold Integer values; a null here fails on unboxing.
				int order = ((Integer) entity.getValue(416487L)).intValue();
				String application = (String) entity.getValue(416488L);
				String parm = (String) entity.getValue(2795175938L);
				IAppEntitySet atts = entity.getValueAsSet(416485L);
				// A parameter without an attribute set is left out of the result.
				if (atts != null) {
					Vector v = new Vector();
					AppOID[] keys = atts.getIdList();
					for (int ai = 0; ai < keys.length; ai++) {
						IAppEntity attribute = atts.open(keys[ai]);
						int attribute_order = ((Integer) attribute.getValue(428277764L)).intValue();
						AppOID aid = (AppOID) attribute.getValue(428277765L);
						v.addElement(new SortedAttribute(attribute_order, aid));
					}
					SortedAttribute[] arr = new SortedAttribute[v.size()];
					v.copyInto(arr);
					// A fresh SortedAttribute serves only as the comparator. Attributes end up in
					// ascending order, e.g. orders 3, 1, 2 give 1, 2, 3.
					com.hp.ifc.util.AppArrays.sort(arr, new SortedAttribute());
					AppOID[] oids = new AppOID[v.size()];
					for (int k = 0; k < arr.length; k++)
						oids[k] = arr[k].attribute;
					nfos.addElement(new AppSmartLinkParameterInfo(ids[i].longValue(), order, application, parm, oids));
				}
			}
		}
		AppSmartLinkParameterInfo[] ret = new AppSmartLinkParameterInfo[nfos.size()];
		nfos.copyInto(ret);
		return ret;
	} 
}
