package com.hp.idk.rep;

import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppEntityInfo;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.rep.templates.AppTemplateInfo;
import com.hp.ifc.rep.templates.AppTemplates;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;
import com.hp.ifc.wf.IAppEntitySetListener;
import com.hp.ifc.wf.SpecificSet;

/**
 *
 * this entity serves as a joint between Template and Attribute,
 * and also supplies a value or Aggregation/LookUpTemplate
 *
 * @see Template
 */
public class TemplateValues extends Entity implements IAppEntitySetListener
{
	/**
	 * Each constant is the 1-based column of that field in getAttributeSelection, so keep the
	 * constants and that list in the same order.
	 */
	public final static short sShowAttribute = 1;
	public final static short sShowValue = 2;
	public final static short sPK = 3;
	public final static short sAttribute = 4;
	public final static short sAttributeAggr = 5;
	public final static short sTemplateValue = 6;
	public final static short sValue = 7;
	public final static short sRequired = 8;
	public final static short sLockseq = 9;

	public final static String REVISION = "$Revision: 23 $";

	/**
	 * Writes to value, lookup template, aggregation attribute and attribute go through the setters
	 * below rather than the plain store.
	 */
	protected void register() 
	{
		super.register();

		registerSpecificSet(81776L,new SpecificSet() {
			public void set(Object value)
			{
				setValueValue(value);
			}
		});
		registerSpecificSet(281478711672833L,new SpecificSet() {
			public void set(Object value)
			{
				setTemplateValue(value);
			}
		});
		registerSpecificSet(151676L,new SpecificSet() {
			public void set(Object value)
			{
				setAggregationAttribute(value);
			}
		});
		registerSpecificSet(81771L,new SpecificSet() {
			public void set(Object value)
			{
				setTemplatableAttribute(value);
			}
		});
	}

	
   public void initialize()
   {
      super.initialize();
      // The listener is added only when the child set exists. From then on, entitySetEvent mirrors
      // that set into the value field.
      IAppEntitySet es = getValueAsSet(152793L);
      if(es != null)
         es.addEntitySetListener(this);
   }

	
   public void entitySetEvent(IAppEntitySet source, int eventID, Object eventData)
   {
      switch(eventID)
      {
         // these events can change the value
         case 1:
         case 2:
         case 32:
            // A non-empty child set stores "Yes" as the value and an empty one clears it. Any
            // other event ID leaves the value untouched.
            setValue(81776L,(source.getIdList().length > 0) ? "Yes" : null);
         default:
      }
   }
	

	/**
	 * Value and lookup template exclude each other, so a non-null value clears the template.
	 * Setting null leaves the template as it is, so the two setters never keep clearing each
	 * other.
	 */
	private void setValueValue(Object value)
	{
		standardSetValue(81776L,value);
		if(value != null)
			setValue(281478711672833L,null);
		calculateComputedFields(this);
	}

	
	/**
	 * Mirror of setValueValue: a non-null template clears the value.
	 */
	private void setTemplateValue(Object value)
	{
		standardSetValue(281478711672833L,value);
		if(value != null)
			setValue(81776L,null);
		calculateComputedFields(this);
	}

	/**
	 * An entity is stored directly. An OID is stored only when the object model knows the
	 * attribute. Anything else, including null, is ignored and the old value stays.
	 */
	private void setAggregationAttribute(Object o)
	{
      if (o instanceof IAppEntity)
         standardSetValue(new AppOID(151676L),o,false);
      else if (o instanceof AppOID)
      {
         AppAttributeInfo attr = AppObjectModel.getAttributeInfo((AppOID)o);
         if(attr != null)
            setObject(151676L,o,false);
      }
	}

	/**
	 * Same rules as setAggregationAttribute, applied to the attribute field.
	 */
	private void setTemplatableAttribute(Object o)
	{
      if (o instanceof IAppEntity)
         standardSetValue(new AppOID(81771L),o,false);
      else if (o instanceof AppOID)
      {
         AppAttributeInfo attr = AppObjectModel.getAttributeInfo((AppOID)o);
         if(attr != null)
            setObject(81771L,o,false);
      }
	}

	/**
	 * Caption, display value and required flag are rebuilt after every query so they match the
	 * loaded attribute, aggregation and value.
	 */
	protected void afterQuery()
	{
		super.afterQuery();
		calculateComputedFields(this);
	}

	/**
	 *
	 * creates caption and creates text-values for computed fields:
	 * - CaptionText of displayed attribute, based on aggregation and/or attribute
	 * - Value to be displayed in dialog;
	 * - Required-flag, based on aggregation and/or attribute
	 */
	public static void calculateComputedFields(IAppEntity ent)
	{
		// Either ID may be null. Without attribute info only the caption is set, to an empty
		// string, and display value and required flag keep their old contents.
		AppOID attributeOID = (AppOID)ent.getValue(81771L);
		AppOID aggrOID = (AppOID)ent.getValue(151676L);

		AppAttributeInfo attr = AppObjectModel.getAttributeInfo(attributeOID);

		// generate the caption
		String capText;

		if(aggrOID != null && attr != null) 
		{
			AppAttributeInfo aggrAttr = AppObjectModel.getAttributeInfo(aggrOID);
			// Aggregation text comes first, e.g. "Order" and "Amount" give "Order, Amount".
			capText = aggrAttr.getText() + ", " + attr.getText();
		} 
		else if(attr != null)
			capText = attr.getText();
		else
			capText = "";

		// The cut to 80 characters happens before ampersands are removed, so the stored caption
		// can end up shorter than 80.
		if(capText != null && capText.length() > 80)
			capText = capText.substring(0,80);
				
		ent.standardSetValue(new AppOID(281478770589697L),AppUtilities.toCaptionWithoutAmpersand(capText),false);

		// display the value
		// if only display is available, display that in readonly-fields
		if(attr != null) 
		{
			AppOID templateOID = ent.getSubOID(281478711672833L);
			String s = (String)ent.getValue(81776L);
			// A single space is shown when no branch below produces text, e.g. a template OID with
			// no template, or a null value.
			String value = " ";

			if(templateOID != null) 
			{
				AppTemplateInfo templ = AppTemplates.getTemplate(templateOID);
				if(templ != null)
					value = AppUtilities.toCaptionWithoutAmpersand(ent.getSession().getDictionary().getLabelText(81690L)) + ": " + templ.toString();
			} 
			else if(attr.getPrimitiveType() == 1) 
			{
				// Shows a label, the stored text and a second label chosen by whether the text is
				// exactly "1" or "-1".
				if(s != null)
					value = ent.getSession().getDictionary().getLabelText(151911L) + ": " + s + " " + (s.equals("1") || s.equals("-1") ? ent.getSession().getDictionary().getLabelText(4553900033L) : ent.getSession().getDictionary().getLabelText(171013L));
			} 
			else if(attr.getSystemType() == 372965378L) 
			{
				// Any non-null value shows one fixed label instead of the value itself.
				if(s != null)
					value = ent.getSession().getDictionary().getLabelText(1116405761L);
			}
			else
			{
				// attribute must be primitive! 
				// the value-stuff does not work for compound attributes anyway
				value = attr.valueToString(ent.getSession(),attr.toObject(ent.getSession(),s));
			}
			ent.standardSetValue(new AppOID(281478770589700L),value,false);
			
			// find out if this attribute is required; 
			// required is computed based on aggregation or entity
			boolean bRequired = false;
			AppEntityInfo entInf = null;
			// With an aggregation, the attribute's own entity decides. Otherwise the domain
			// element of the owning Template decides, and without one only isAllwaysRequired
			// counts.
			if(aggrOID != null) 
			{    
			    // if an Aggregation is set, use the required-flag specific to this
				// aggregation/domainElem/attribute - configuration
				entInf = attr.getEntityInfo();
			}
			else if ( (ent.getParent() instanceof IAppEntitySet) &&
				(((IAppEntitySet)ent.getParent()).getParent() instanceof Template   ) )
			{
				// use the required-flag specific to this Entity/attribute - configuration
				AppOID domainElemID = ((Template)((IAppEntitySet)ent.getParent()).getParent()).getSubOID(81692L);
				if(domainElemID != null)
					entInf = AppObjectModel.getEntityInfo(domainElemID);
			}
			// Primitive type 3 is never flagged required, even when always required.
			if( attr.isAllwaysRequired() || (entInf != null && entInf.isRequired(attr)) )
            bRequired = (attr.getPrimitiveType() == 3) ? false : true;

			ent.standardSetValue(new AppOID(281478896287745L),new Boolean(bRequired),false);
		}
	}


	/**
	 * in addition to the automatic Seq-Incrementing, the parent (if Template) has to be 
	 * incremented too.
	 */
	protected void afterUpdate()
	{
		super.afterUpdate();

		if (getParent() instanceof IAppEntitySet && ((IAppEntitySet)getParent()).getParent() instanceof Template)
			((Template)((IAppEntitySet)getParent()).getParent()).afterUpdate();
	}
	
	
	/**
	 * in addition to the automatic Seq-Incrementing, the parent (if Template) has to be 
	 * incremented too.
	 */
	protected void afterInsert()
	{
		super.afterInsert();
		// afterUpdate also runs super.afterUpdate, so the base update hook runs here after the
		// base insert hook.
		afterUpdate();
	}
	
	
	/**
	 * in addition to the automatic Seq-Incrementing, the parent (if Template) has to be 
	 * incremented too.
	 */
	protected void afterDelete()
	{
		super.afterDelete();
		// As in afterInsert, the base update hook runs after the base delete hook.
		afterUpdate();
	}
	
	/**
	 * called by selection-framework
	 */
	public static AppAttributeSelection getAttributeSelection()
	{
		AppAttributeSelection result = new AppAttributeSelection();

		// the 1-based positions match the s* constants above
		result.putValue(281478770589697L); // caption
		result.putValue(281478770589700L); // display value
		// Column 3, read through sPK.
		result.putValue(21L);
		result.putValue(81771L); // attribute
		result.putValue(151676L); // aggregation attribute
		result.putValue(281478711672833L); // lookup template
		result.putValue(81776L); // value
		result.putValue(281478896287745L); // required
		// Column 9, read through sLockseq.
		result.putValue(29L);

		return result;
	}
}
