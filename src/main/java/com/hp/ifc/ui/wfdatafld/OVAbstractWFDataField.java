package com.hp.ifc.ui.wfdatafld;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppException;
import com.hp.ifc.ui.IOVComponent;
import com.hp.ifc.ui.datafld.OVAbstractDataField;
import com.hp.ifc.util.AppLog;
import com.hp.ifc.util.marshal.AppAttributeSelection;

/**
 * Abstract baseclass for all workflow dataFields
 */
public abstract class OVAbstractWFDataField extends OVAbstractDataField {
  
  
  private boolean						     validating=true;
  private AppAttributeInfo				attribInfo; // the attribute, which is represented in this componnent

  public static final String REVISION = "$Revision: $";

  /**
   * construct the baseclass
   *
   * @param attributeComponent the component this datafield belongs to
   */
  public OVAbstractWFDataField(IOVComponent attributeComponent) {
	super(attributeComponent);
  }
  

  /**
   * should the value be copied to the workflow on changes? 
   * 
   * @param validating the state to set
   */
  protected final void setValidating(boolean validating) {
	this.validating=validating;
  }
  
  protected final boolean isValidating() {
	return validating;
  }
  
  /**
   * Acts only while validating and the value is changed. Listeners are notified, then the changed
   * flag is cleared, so a second call without a new edit does nothing.
   */
  public final boolean validate() {
	boolean result = true;
	try {
	  if (validating && isChanged()) {
		if (result = true) {
		  notifyListeners();
		  setChanged(false);
		}
		else
		  requestFocus();
	  }
	}
	catch (AppException e) {
	  requestFocus();
	  result = false;
      setChanged(true);
	}
	catch (NullPointerException e) {
	  AppLog.log("GUI", e);
	}
	catch (Exception e) {
	  requestFocus();
	  result = false;
      setChanged(true);
	}
	return result;
  }


  /**
   * get the selection for a two-tired attribute using this class.
   *
   * @param attribInfo the attribinfo to which to attach this selection
   * @return the attribute selection
   */
  public AppAttributeSelection getSubSelection(AppAttributeInfo attribInfo) {
	// Returns null by default, so addToSelection puts in the plain attribute ID.
	return null;
  }
  
  /**
   * put this attribute in the selection, together with any sub select
   */
  public final void addToSelection(AppAttributeSelection selection, AppAttributeInfo attribInfo) {
	// A null attribInfo adds nothing. putValueIfNotExists keeps any entry already present for the
	// same ID.
	if (attribInfo != null) {
	  AppAttributeSelection subSelect = getSubSelection(attribInfo);
	  if (subSelect != null)   // only put if not null
		selection.putValueIfNotExists(attribInfo.getID(), subSelect);
	  else
		selection.putValueIfNotExists(attribInfo.getID());
	}
  }

}
