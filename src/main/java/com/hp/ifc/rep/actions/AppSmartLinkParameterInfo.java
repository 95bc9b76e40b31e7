/*
 * Holds one piece of a link parameter: fixed pre-text, an attribute path whose value goes between
 * the texts, post-text, and an ordering used only by compareTo. save writes version 1, the path
 * length or -1 for null, each step as a long, then the id, ordering and both texts. load reads
 * them back in the same order. updateEntity copies the same fields into an entity and adds one
 * child step per path element.
 */
package com.hp.ifc.rep.actions;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.IAppComparable;
import com.hp.ifc.util.marshal.AppAttributeSelection;
import com.hp.ifc.wf.IAppEntity;
import com.hp.ifc.wf.IAppEntitySet;

public class AppSmartLinkParameterInfo implements IAppPersistable,IAppComparable
{
	//=========================================================================

  public static final String REVISION = "$Revision: 14 $";

	//=========================================================================
	
	private AppOID  id;
	/**
	 * Path of attribute OIDs walked step by step from the entity. getAttribute hides it when it is
	 * empty or its first step is 0.
	 */
	private AppOID[]  attribute;
	private int ordering;
	private String preText;
	private String postText;

	//=========================================================================

	public AppSmartLinkParameterInfo(
		long id,
		int ordering,
		String preText,
		String postText,
 		AppOID[]  attribute){
	
		this.id = new AppOID(id);
		this.ordering = ordering;
		this.preText = preText;
		this.postText = postText;
		this.attribute = attribute;
	}
	
	//=========================================================================

	public AppSmartLinkParameterInfo(){}

	//=========================================================================
	
	public void load(IAppDataStream stream) {
		
		// The version is read to advance the stream but its value is not checked.
		stream.readInt(); 						// version
		int length = stream.readInt();
		// -1 is how save marks a null path. A length of 0 gives an empty array instead.
		if (length != -1){
			this.attribute = new AppOID[length];
			for (int i = 0; i < attribute.length; i++)
				attribute[i] = new AppOID (stream.readLong());
		}else this.attribute = null;
		this.id = new AppOID (stream.readLong());
		this.ordering = stream.readInt();
		this.preText = stream.readString();
		this.postText = stream.readString();
	}
	
	//=========================================================================

	public void save(IAppDataStream stream) {
		
		stream.writeInt(1);					// version
		if (attribute != null){
			stream.writeInt(attribute.length);
			for (int i = 0; i < attribute.length; i++)
				stream.writeLong(attribute[i].longValue());
		}
		else
			stream.writeInt(-1);
		// id must be non-null here; the no-argument constructor leaves it null until load runs.
		stream.writeLong(this.id.longValue());
		stream.writeInt(this.ordering);
		stream.writeString(this.preText);
		stream.writeString(this.postText);
	}

	//=========================================================================

	public String getExtension(){
		return ".rep";
	}
	
	//=========================================================================
	
	public int getOrdering(){
		return ordering;
	}

	//=========================================================================
	
	public String getPreText(){
		return preText;
	}

	//=========================================================================
	
	public String getPostText(){
		return postText;
	}

	//=========================================================================

	public AppOID getID(){
		return id;
	}

	//=========================================================================

	public AppOID[] getAttribute(){
		// Returns null for a null or empty path or when the first step is 0, so [0, 7] gives null.
		// Callers then treat the parameter as having no attribute.
		return (attribute!=null && attribute.length>0) ? (attribute[0].longValue()!=0L ?  attribute : null) : null;
	}

	//=========================================================================

	public static AppAttributeSelection getAttributeSelection()
	{
			// These are the same attribute IDs that updateEntity writes, so a loaded entity
			// carries everything needed to rebuild this object.
			AppAttributeSelection select = new AppAttributeSelection();
			select.putValue(416487L);
			select.putValue(416488L);
			select.putValue(2795175938L);
			// A nested selection for the path-step children, matching the one built in
			// updateEntity.
			AppAttributeSelection selAttributePath = new AppAttributeSelection();
			selAttributePath.putValue(428277764L);
			selAttributePath.putValue(428277765L);
			selAttributePath.putValue(21L);
			selAttributePath.putValue(29L);

		select.putValue(416485L, selAttributePath);
		select.putValue(21L);
		select.putValue(29L);
		return select;

	}
	//=========================================================================

	public String toString(){
		
		// Produces the pre-text, the bracketed attribute names, then the post-text. Pre-text "id="
		// and one attribute printed as "Name" give "id=[Name]".
		String result = preText!=null?preText:"";
		if (getAttribute()!=null && getAttribute().length>0){
			result += ("[");
			result += getParamAttributeToString();
			result += ("]");
		}
		result += (postText!=null && postText.length()>0?postText:"");
		return result;
	}

	//=========================================================================

	public String getParamAttributeToString(){

		String result = new String();
		if (getAttribute() != null){
			for (int i=0;i<getAttribute().length;i++){
				if (i>0)
					result += ";";
				// The attribute's own OID text is used when the object model has no info for that
				// step.
				Object info = AppObjectModel.getAttributeInfo(getAttribute()[i]);
				String name = (info == null ? String.valueOf(getAttribute()[i]) : info.toString()); 
				result += name;
			}
			return result;
		}
		return result;
	}


	//=========================================================================
	
	public void updateEntity(IAppEntity entity){
		
		// Texts and ordering are written under the same IDs that getAttributeSelection loads.
		entity.setValue(416488L,preText);
		entity.setValue(2795175938L,postText);
		entity.setValue(416487L,new Integer(ordering));
		
		// Nothing is added for a null or empty path.
		if (attribute!=null && attribute.length>0){
			AppAttributeSelection selAttributePath = new AppAttributeSelection();
			selAttributePath.putValue(428277764L);
			selAttributePath.putValue(428277765L);
			selAttributePath.putValue(21L);
			selAttributePath.putValue(29L);
			// The cast assumes this attribute holds an entity set of path steps.
			IAppEntitySet set=(IAppEntitySet)entity.getValue(416485L);
			for (int j=0;j<attribute.length;j++){
				IAppEntity pathStep=set.addNew(selAttributePath);
				// The step index j records each element's position so the path order can be
				// rebuilt.
				pathStep.setValue(428277764L,new Integer(j));
				pathStep.setValue(428277765L,attribute[j]);
				// Each new step pushes its changes as soon as its two values are set.
				pathStep.transferChanges();
			}

		}
	}

	//=========================================================================
	
	public int compareTo(Object o){

		// Only equal-class objects are ordered, by ordering value. Anything else, or an equal
		// ordering, compares as 0.
		if (o instanceof AppSmartLinkParameterInfo){
			int thisOrdering = this.getOrdering();
			int thatOrdering = ((AppSmartLinkParameterInfo)o).getOrdering();
			if (thisOrdering< thatOrdering) return -1;
			if (thisOrdering> thatOrdering) return 1;
		} 	
		return 0;
	}
}// end of class
