package com.hp.ifc.util.marshal;

import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.rep.AppAttributeInfo;
import com.hp.ifc.rep.AppDictionary;
import com.hp.ifc.rep.AppObjectModel;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppHashTable;
import com.hp.ifc.util.AppList;
import com.hp.ifc.util.AppUtilities;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppFieldFactory;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.io.IOException;
import java.util.Vector;

/**
 * The AppAttributeSelection class provides a mechanism for defining
 * a selection of attributes from the object model in a hierarchical fashion.
 *
 */
public class AppAttributeSelection extends AppMarshal {
  /**
   * Each entry is either an AppOID for a plain attribute or a nested AppAttributeSelection, which
   * stands for the attribute held in its parentId.
   */
  private AppList     selection;
  /**
   * Null for a top-level selection. putValue fills it in when this selection is nested under an
   * attribute.
   */
  private AppOID      parentId;

  public AppAttributeSelection() {
    selection = new AppList();
  }

  public AppAttributeSelection(int capacity) {
    selection = new AppList(capacity);
  }

  public AppAttributeSelection(int initialCapacity, int capacityIncrement) {
    selection = new AppList(initialCapacity, capacityIncrement);
  }


  /**
   * Creates a new AppAttributeSelection and
   * adds the specified attribute to it.
   *
   * @param attributeId the attributeId to add to the selection
   */
  public AppAttributeSelection(AppOID attributeId) {
    // Capacity 1 because exactly one entry is added.
    this(1);
    putValue(attributeId);
  }

  /**
   * Creates a new AppAttributeSelection and
   * adds the specified attribute to it.
   *
   * @param attributeId the attributeId to add to the selection
   */
  public AppAttributeSelection(long attributeId) {
    this(1);
    putValue(new AppOID(attributeId));
  }

  public AppAttributeSelection(AppOID listId, AppAttributeSelection nestedSelection) {
    this(1);
    putValue(listId, nestedSelection);
  }

  public AppAttributeSelection(long listId, AppAttributeSelection nestedSelection) {
    this(1);
    putValue(new AppOID(listId), nestedSelection);
  }

  /**
   * A null id is ignored here. The long overloads always add an entry.
   */
  public void putValue(AppOID attributeId) {
    if (attributeId != null)
      selection.addItem(attributeId);
  }

  public void putValue(long attributeId) {
    selection.addItem(new AppOID(attributeId));
  }

  public void putValueIfNotExists(long attributeId) {
    putValueIfNotExists(new AppOID(attributeId));
  }

  public void putValueIfNotExists(AppOID attributeId) {
    if (attributeId != null && !selection.containsItem(attributeId))
      selection.addItem(attributeId);
  }

  /**
   * Adds a path of attribute ids, outermost first. An empty or null path adds nothing, and a
   * one-element path adds a plain attribute. Duplicates are not checked, so the same path added
   * twice appears twice.
   */
  public void putValue(AppOID[] attrs) {
    if (attrs == null || attrs.length == 0) {
      return;
    }
    if (attrs.length == 1) {
      putValue(attrs[0]);
      return;
    }

    AppAttributeSelection sel = null;

    Object top = null;

    // Only the entry returned by peekStack is checked for a shared first id. Paths with a common
    // prefix therefore share a sub-selection only when they are added back to back. In main,
    // [5,2,6,9] followed by [1,5] creates a second entry for 1.
    if (selection.getSize() != 0) {
      top = selection.peekStack();
    }

    if (top instanceof AppAttributeSelection && ((AppAttributeSelection)top).parentId.equals(attrs[0])) {
      AppAttributeSelection top2 = (AppAttributeSelection) top;
      AppOID[] remaining = new AppOID[attrs.length-1];

      for (int i = 0;i < attrs.length - 1; i++) {
        remaining[i] = attrs[i+1];
      }

      // Recursion strips one level per call, so [1,2,6] merged into an existing 1 Sub[2 Sub[...]]
      // descends to add 6 under 2.
      top2.putValue(remaining);
      return;
    }

    for (int i = attrs.length-1;i > 0; i--) {
      sel = new AppAttributeSelection(attrs[i], sel);
    }

    putValue(attrs[0], sel);
  }

  /**
   * Same path handling as putValue(AppOID[]), but each level is added only when contains does not
   * already report it.
   */
  public void putValueIfNotExists(AppOID[] attrs) {
    if (attrs == null || attrs.length == 0) {
      return;
    }
    if (attrs.length == 1) {
      putValueIfNotExists(attrs[0]);
      return;
    }

    AppAttributeSelection sel = null;

    Object top = null;

    if (selection.getSize() != 0) {
      top = selection.peekStack();
    }

    if (top instanceof AppAttributeSelection && ((AppAttributeSelection)top).parentId.equals(attrs[0])) {
      AppAttributeSelection top2 = (AppAttributeSelection) top;
      AppOID[] remaining = new AppOID[attrs.length-1];

      for (int i = 0;i < attrs.length - 1; i++) {
        remaining[i] = attrs[i+1];
      }

      top2.putValueIfNotExists(remaining);
      return;
    }

    for (int i = attrs.length-1;i > 0; i--) {
      AppAttributeSelection old = sel;

      sel = new AppAttributeSelection();

      sel.putValueIfNotExists(attrs[i], old);
    }

    putValueIfNotExists(attrs[0], sel);
  }

  public void putValue(long listId, AppAttributeSelection nestedSelection) {
    putValue(new AppOID(listId), nestedSelection);
  }

  /**
   * A null nested selection degrades to a plain attribute. Otherwise the passed selection's
   * parentId is overwritten, so one selection object can carry only one parent id.
   */
  public void putValue(AppOID listId, AppAttributeSelection nestedSelection) {
    if (nestedSelection == null) {
      putValue(listId);
    }
    else {
      nestedSelection.parentId = listId;
      selection.addItem(nestedSelection);
    }
  }

  public void putValueIfNotExists(AppOID listId, AppAttributeSelection nestedSelection) {
    if (nestedSelection == null) {
      putValueIfNotExists(listId);
    } else {
      // parentId must be set before contains runs, because contains matches sub-selections by
      // parentId.
      nestedSelection.parentId = listId;
      if(!contains(nestedSelection)){
        putValue(listId, nestedSelection);
      }
    }
  }

  public void putValueIfNotExists(long listId, AppAttributeSelection nestedSelection){
    putValueIfNotExists(new AppOID(listId), nestedSelection);
  }

  /**
   * Returns whether or not this selection contains an attribute or a sub selection
   */
  public boolean contains(Object o) {
    // For an AppOID, only this level's list is searched and nested levels are not. For a
    // selection, the result is true when some stored sub-selection with the same parentId contains
    // every entry of it, recursively. The argument is then a subset, not necessarily an equal.
    if (o instanceof AppOID) {
      return selection.containsItem(o);
    } else if (o instanceof AppAttributeSelection) {
      AppAttributeSelection sel = (AppAttributeSelection) o;

      for (int i = 0; i < selection.getSize(); i++) {
        if (selection.getItem(i) instanceof AppAttributeSelection) {
          AppAttributeSelection subSel = (AppAttributeSelection) selection.getItem(i);

          // The size test is only a shortcut. A larger selection cannot be contained in a smaller
          // one.
          if (AppUtilities.equals(sel.parentId, subSel.parentId) && sel.selection.getSize() <= subSel.selection.getSize()) {
            //we need to compare all subselection items
            boolean allContained = true;

            for (int j = 0; j < sel.selection.getSize(); j++) {
              if (!subSel.contains(sel.selection.getItem(j))) {
                //we have found a mismatch..
                allContained = false;
                break;
              }
            }

            if (allContained)
              return true;

          }
        }
      }

      return false;
    }
    else
      return false;
  }

  /**
   * Entry order is ignored. Each entry of the other selection is looked up by id with indexOf,
   * which finds the first match, and must be the same kind, plain or sub-selection, at that index.
   */
  public boolean equals(Object obj2) {
    if (!(obj2 instanceof AppAttributeSelection))
      return false;

    AppAttributeSelection AttributeSelection2 = (AppAttributeSelection) obj2;

    int size1 = getSize();
    int size2 = AttributeSelection2.getSize();

    if (size1 != size2)
      return false;

    if (!AppUtilities.equals(parentId, AttributeSelection2.getParentId()))
      return false;

    for (int i = 0; i < size1; i++) {
      Object item2 = AttributeSelection2.getValue(i);

      if (item2 instanceof AppAttributeSelection) {
        int subSelectionIndex = indexOf(((AppAttributeSelection) item2).getParentId());

        if (subSelectionIndex < 0)
          return false;

        if (!containsSubSelection(subSelectionIndex))
          return false;

        if (!getSubSelection(subSelectionIndex).equals(item2))
          return false;
      } else {
        int attributeIndex = indexOf((AppOID) item2);

        if (attributeIndex < 0)
          return false;

        if (containsSubSelection(attributeIndex))
          return false;
      }
    }

    return true;
  }

  public final synchronized void setValueAt(Object value, int index) {
    selection.setItem(index, value);
  }

  public void delete(int index) {
    selection.removeItem(index);
  }

  public Object getValue(int index) {
    return selection.getItem(index);
  }

  /**
   * For a sub-selection, this returns the id of the attribute it hangs under.
   */
  public AppOID getAttributeId(int index) {
    Object value = getValue(index);

    return (value instanceof AppAttributeSelection) ? ((AppAttributeSelection) value).parentId : (AppOID) value;
  }

  public AppAttributeSelection getSubSelection(int index) {
    Object value = getValue(index);

    return (value instanceof AppAttributeSelection) ? (AppAttributeSelection) value : null;
  }

  public AppOID getParentId() {
    return parentId;
  }

  public boolean containsSubSelection(int index) {
    return getValue(index) instanceof AppAttributeSelection;
  }

  public synchronized IAppIterator begin() {
    return new AppIterator(selection.getItemEnumerator());
  }

  public int getSize() {
    return selection.getSize();
  }

  /**
   * Returns the flattened column position of a plain top-level attribute, or -1. Each
   * sub-selection counts as its total leaf count. For [10, 20 Sub[30,40], 50], the position of 50
   * is 1 + 2 = 3.
   */
  public int getPlace(AppOID attributeId) {
    int totalPlace = 0;
    int ourSize = getSize();
    long specificId = attributeId.longValue();

    for (int i = 0; i < ourSize; i++) {
      if (containsSubSelection(i)) {
        totalPlace += getSubSelection(i).getTotalSize();
      } else {
        if (getAttributeId(i).equals(specificId)) {
          return totalPlace;
        }

        totalPlace++;
      }
    }

    return -1;
  }

  /**
   * Path lookup. A one-element path matches a plain attribute at this level, and a longer path
   * descends into sub-selections with the matching parent. For [10, 20 Sub[30,40]], the path
   * [20,40] gives 1 + 1 = 2.
   */
  public int getPlace(AppOID[] path) {
     int totalPlace = 0;
     AppAttributeSelection selection = this;

     for (int i = 0; i < selection.getSize(); i++) {
       if (selection.containsSubSelection(i)) {
         AppAttributeSelection subSel = selection.getSubSelection(i);
         AppOID parentId = subSel.getParentId();

         if (path.length > 1 && parentId.equals(path[0])) {
           AppOID[] remaining = new AppOID[path.length-1];
           for (int j = 0;j < path.length - 1; j++) {
             remaining[j] = path[j+1];
           }

           int subPlace = subSel.getPlace(remaining);

           if (subPlace != -1) {
             return totalPlace + subPlace;
           }

           // No match inside this sub-selection. Later entries may repeat the same parent, so
           // counting continues past it.
           totalPlace += subSel.getTotalSize();

         } else {
           totalPlace += subSel.getTotalSize();
         }

       } else {
         AppOID attributeId = selection.getAttributeId(i);

         if (path.length == 1 && attributeId.equals(path[0])) {
           return totalPlace;
         }

         totalPlace++;
       }
     }

     return -1;

  }

  /**
   * Number of leaves. This equals the number of fields constructFields adds and the number of
   * paths getAttribsSet returns.
   */
  public int getTotalSize() {
    int totalSize = 0;
    int ourSize = getSize();

    for (int i = 0; i < ourSize; i++) {
      if (containsSubSelection(i))
        totalSize += getSubSelection(i).getTotalSize();
      else
        totalSize++;
    }

    return totalSize;
  }

  public int getTotalSizeExcludingSetRefs() {
    int totalSize = 0;
    int ourSize = getSize();

    // A sub-selection under a set-reference attribute contributes nothing, but a plain
    // set-reference attribute still counts 1. getAttributeInfo is expected to resolve every
    // sub-selection's id.
    for (int i = 0; i < ourSize; i++) {
      if (containsSubSelection(i)){
        AppOID attrId = getAttributeId(i);
        AppAttributeInfo acp =
        com.hp.ifc.rep.AppObjectModel.getAttributeInfo(attrId);
         // 372965378L is the system type of set references
         if(acp.getSystemType() != 372965378L){
           totalSize += getSubSelection(i).getTotalSizeExcludingSetRefs();
         }

      }
      else
        totalSize++;
    }

    return totalSize;
  }

  public synchronized Object clone() {
    AppAttributeSelection attributeSelection = new AppAttributeSelection();
    int             size = selection.getSize();

    for (int i = 0; i < size; i++) {
      Object obj = selection.getItem(i);

      if (obj instanceof AppAttributeSelection) {
        AppAttributeSelection attrSel = (AppAttributeSelection) obj;

        // Sub-selections are cloned recursively and re-parented through putValue. Plain entries
        // are added as the same AppOID objects.
        attributeSelection.putValue(attrSel.parentId.longValue(), (AppAttributeSelection) attrSel.clone());
      }
      else
        attributeSelection.selection.addItem(obj);
    }

    return attributeSelection;
  }

  /**
   * attributeId must not be null. The first match is returned, whether it is plain or a
   * sub-selection parent.
   */
  public int indexOf(AppOID attributeId) {
    for (int i = 0; i < getSize(); i++)
      if (getAttributeId(i).equals(attributeId.longValue()))
        return i;

    return -1;
  }

  /**
   * Indexes into getAttribsSet, so the result follows the same depth-first leaf order as the
   * recordset columns.
   */
  public final int indexOf(AppOID []attribs) {
    AppOID attribSet[][] = getAttribsSet();

    for (int i = 0; i < attribSet.length; i++) {
      if (AppUtilities.equals(attribs, attribSet[i]))
        return i;
    }

    return -1;
  }

 /**
  * Condenses this attribute selection by merging entries for the same attribute.
  *
  * @return condensed attribute selection
  */
  public AppAttributeSelection condense() {
    // Within one level, entries with the same id are merged. For example, [1 Sub[2], 1 Sub[3], 4,
    // 4] becomes [1 Sub[2,3], 4]. Set-reference entries are copied unmerged, so their duplicates
    // survive. Every entry's id must resolve in AppObjectModel.
    AppAttributeSelection condensedSelection = new AppAttributeSelection();
    int length = getSize();

    for (int i = 0; i < length; i++) {
      AppOID attributeId = getAttributeId(i);
      AppAttributeInfo acp = AppObjectModel.getAttributeInfo(attributeId);

      //Don't condense set references (system type 372965378L)

      if (acp.getSystemType() == 372965378L) {
        if (containsSubSelection(i)) {
          condensedSelection.putValue(attributeId, (AppAttributeSelection)getSubSelection(i).clone());
        }
        else {
          condensedSelection.putValue(attributeId);
        }
      }
      else {

        if (condensedSelection.indexOf(attributeId) == -1) {
          if (containsSubSelection(i))
            condensedSelection.putValue(attributeId, getSubSelection(i).condense());
          else
            condensedSelection.putValue(attributeId);
        }
        else {
          // A repeated plain entry adds nothing. A repeated sub-selection either replaces a plain
          // entry or merges into the existing sub-selection.
          if (containsSubSelection(i)) {
            for (int j = 0, ssize = condensedSelection.getSize(); j < ssize; j++) {
              if (condensedSelection.getAttributeId(j).longValue() == attributeId.longValue()) {
                if (!condensedSelection.containsSubSelection(j)) {
                  AppAttributeSelection sel = getSubSelection(i).condense();

                  // condense returns a selection with no parentId, and setValueAt bypasses
                  // putValue, so the parent has to be set by hand.
                  sel.parentId = attributeId;

                  condensedSelection.setValueAt(sel, j);
                }
                else {
                  AppAttributeSelection sel1 = condensedSelection.getSubSelection(j);
                  AppAttributeSelection sel2 = getSubSelection(i);
                  sel1.merge(sel2);

                  sel1 = sel1.condense();

                  sel1.parentId = attributeId;

                  condensedSelection.setValueAt(sel1, j);
                }
              }
            }
          }
        }
      }
    }

    return condensedSelection;
  }


  /**
   * Merges sel into this selection in place and returns this. A null sel leaves it unchanged.
   * Incoming sub-selections are cloned when added, and matching sub-selections are merged
   * recursively. An incoming plain entry for an id already present changes nothing.
   */
  public AppAttributeSelection merge(AppAttributeSelection sel) {
    int size = getSize();

    if(sel == null){
      return this;
    }

    for(int i=0; i< sel.getSize(); i++){
      int j=0;

      AppAttributeSelection newSel = null;

      AppOID attrId=sel.getAttributeId(i);

      //is this one of our attributes??
      for(; j<size; j++){
        if(getAttributeId(j).longValue() == attrId.longValue()){
          break;
        }
      }

      if(sel.getSubSelection(i) != null){
        newSel = (AppAttributeSelection)sel.getSubSelection(i).clone();
      }

      if(j==size){
        //it was not one of our attributes
        putValueIfNotExists(new AppOID(sel.getAttributeId(i).longValue()), newSel);
      }
      else{
        //it was one of our attributes. Lets now determine  if
        //we have a subselection.
        if(!containsSubSelection(j)){
           //we did not have a sub selection. Lets see it the one passed
           //in does.
           if(newSel != null){
             //it does, we now will over-write the previous one.
             //We will change the attribute selection that is currently
             //selected to be the sub-selection.
             delete(j);
             // The plain entry is removed and the sub-selection is appended at the end. This moves
             // that attribute's column position.
             putValueIfNotExists(new AppOID(sel.getAttributeId(i).longValue()), newSel);
           }
        }
        else{
           AppAttributeSelection newSel1 = getSubSelection(j);
           AppAttributeSelection newSel2 = sel.getSubSelection(i);

           newSel1.merge(newSel2);
        }
      }
    }

    return this;
  }

 /**
  * Determines if sel is a sub set of this attribute selection.
  *
  * @param sel selection
  *
  * @return True if sel is a sub set
  */
  public boolean hasSubSet(AppAttributeSelection sel) {
    // Every entry of sel must match an id here. Plain matches plain. When both sides have
    // sub-selections, the match is checked recursively. When only one side has a sub-selection,
    // the result is false at once.
    int sizeP = sel.getSize();
    int length = getSize();
    boolean isSubSet = false;

    if (sizeP > length)
      return false;

    for (int i = 0; i < sizeP; i++) {
      AppOID attributeId = sel.getAttributeId(i);

      isSubSet = false;

      for (int j = 0; j < length; j++) {
        if (attributeId.longValue() == getAttributeId(j).longValue()) {
          isSubSet = true;

          boolean hasThisSubSel = containsSubSelection(j);
          boolean hasPassedSubSel = sel.containsSubSelection(i);

          if (hasThisSubSel && hasPassedSubSel) {
            isSubSet = getSubSelection(j).hasSubSet(sel.getSubSelection(i));

            if (isSubSet)
              break;
          } else if (hasThisSubSel || hasPassedSubSel)
            return false;
        }
      }

      if (!isSubSet)
        return false;
    }

    return true;
  }

  /**
   * Returns the first id that occurs twice at the same level, checking each entry's own
   * sub-selection first, or null. Ids repeated at different levels are not reported.
   */
  public AppOID doubleAttributes() {
    AppOID x;
    int ourSize = getSize();

    //must be N^2
    for (int i = 0; i < ourSize; i++) {
      long specificId = getAttributeId(i).longValue();

      if (containsSubSelection(i)) {
        AppOID o = getSubSelection(i).doubleAttributes();

        if (o != null)
          return o;
      }

      for (int i2 = i + 1; i2 < ourSize; i2++) {
        x = getAttributeId(i2);

        if (x.equals(specificId))
          return x;
      }
    }

    return null;
  }

  /**
   * Builds a one-entry selection from the entry at index. A sub-selection is cloned, so the copy
   * is independent of it.
   */
  public synchronized AppAttributeSelection copy(int index) {
    AppAttributeSelection copySelection = new AppAttributeSelection();

    if (containsSubSelection(index))
      copySelection.putValue(getAttributeId(index).longValue(), (AppAttributeSelection) getSubSelection(index).clone());
    else
      copySelection.putValue(getAttributeId(index).longValue());

    return copySelection;
  }

  /**
   * Same layout as toString, but with raw ids instead of dictionary text. A nested level prints as
   * "parent Sub[a,b]".
   */
  public synchronized String toStringEx() {
    StringBuffer buffer = new StringBuffer();
    if (parentId != null)
      buffer.append(parentId + " Sub[");

    for (int i = 0; i < selection.getSize(); i++) {
      if (i > 0)
        buffer.append(',');
      Object obj = selection.getItem(i);
      if (obj instanceof AppOID)
        buffer.append(obj);
      else if (obj instanceof AppAttributeSelection)
        buffer.append(((AppAttributeSelection) obj).toStringEx());
    }

    if (parentId != null)
      buffer.append("]");

    return buffer.toString();
  }


  /**
   * @return a string representation of this AppAttributeSelection
   */
  public synchronized String toString() {
    StringBuffer buffer = new StringBuffer();
    if (parentId != null)
      buffer.append(AppDictionary.getInstance().getAttributeText(parentId) + " Sub[");

    for (int i = 0; i < selection.getSize(); i++) {
      if (i > 0)
        buffer.append(',');
      Object obj = selection.getItem(i);
      if (obj instanceof AppOID)
        buffer.append(AppDictionary.getInstance().getAttributeText((AppOID) obj));
      else if (obj instanceof AppAttributeSelection)
        buffer.append(((AppAttributeSelection) obj).toString());
    }

    if (parentId != null)
      buffer.append("]");

    return buffer.toString();
  }

 /**
  * Returns all the attributes (of possible sub-selections) as an array.
  *
  * @return Array
  */
  public AppOID[] getAttributesArray() {
    // Leaves in depth-first order. Sub-selection parent ids are not included.
    AppList list = new AppList();
    int size=selection.getSize();

    for (int i=0; i < size; i++) {
      Object obj = selection.getItem(i);

      if (obj instanceof AppOID) {
        list.addItem((AppOID) obj);
      }
      else{
        AppOID[] subAttributes = ((AppAttributeSelection)obj).getAttributesArray();

        if(subAttributes != null){
          for(int j=0; j<subAttributes.length; j++){
           list.addItem(subAttributes[j]);
          }
        }
      }
    }

    return (AppOID[]) list.getAllItems(AppOID.class);
  }


 /**
  * Returns all the attribute collections (of possible sub-selections) as an array.
  *
  * @return multi-array of all attribute paths in this selection
  */
  public AppOID[][] getAttribsSet() {
    // One full path per leaf, parent ids first. [10, 20 Sub[30,40]] yields {[10], [20,30],
    // [20,40]}. An empty sub-selection yields no path.
    AppList list = _getAttribsSet(this);

    int listSize = list.getSize();
    AppOID attribsArray[][] = new AppOID[listSize][];

    for (int i = 0; i < listSize; i++) {
      AppList subList = (AppList) list.getItem(i);
      int subListSize = subList.getSize();
      AppOID attribs[] = new AppOID[subListSize];

      for (int j = 0; j < subListSize; j++) {
        attribs[j] = (AppOID) subList.getItem(j);
      }

      attribsArray[i] = attribs;
    }

    return attribsArray;
  }

 /**
  * Returns all collections of attributes (including sub-selections) as lists.
  *
  * @param sel selection to calculate
  *
  * @return list of attribute paths, each a list of attributes
  */
  private static AppList _getAttribsSet(AppAttributeSelection sel) {
    AppList list = new AppList();
    int size=sel.getSize();

    for (int i=0; i < size; i++) {
      Object obj = sel.getValue(i);

      if (obj instanceof AppOID) {
        //single attribute
        AppList subList = new AppList(1);

        subList.addItem(obj);

        list.addItem(subList);
      }
      else{
        AppAttributeSelection subSel =
        (AppAttributeSelection)obj;

        AppOID parentId = subSel.getParentId();

        AppList subList=_getAttribsSet(subSel);

        if(subList != null){
          int subListSize = subList.getSize();

          for (int j = 0; j < subListSize; j++) {
            //build the list
            AppList tempList = new AppList();

            //add the parent as part of the list
            tempList.addItem(parentId);
            AppList js = (AppList) subList.getItem(j);

            int jsSize = js.getSize();

            for (int k = 0; k < jsSize; k++) {
              tempList.addItem(js.getItem(k));
            }

            list.addItem(tempList);
          }
        }
      }
    }

    return list;
  }

  /**
   * Adds one nullable field per leaf, in the same depth-first order as getPlace and
   * getAttributesArray.
   */
  private void constructFields(AppFieldFactory fieldFactory, Vector fields) {
    int length = getSize();

    for (int i = 0; i < length; i++) {
      if (containsSubSelection(i)) {
        AppAttributeSelection subSel = getSubSelection(i);

        subSel.constructFields(fieldFactory, fields);
      }
      else {
        int string;
        AppAttributeInfo acp = AppObjectModel.getAttributeInfo(getAttributeId(i));
        // Column width is the attribute's maximum length plus 10.
        int length2 = acp.getMaxLength() + 10;

        // map the attribute's primitive type to a recordset column type
        switch (acp.getPrimitiveType()) {
        case 0:
            string = 4;
            break;

        case 1:
            string = 6;
            break;

        case 3:
            string = 1;
            break;

        default:
            string = 7;
        }

        // Names come from the running field count, including fields that were already present.
        // With 2 existing fields, the next ones are C2, C3 and so on.
        AppField field = fieldFactory.createField(string, "C" + fields.size(), length2);
        field.setNullable(true);
        fields.addElement(field);
      }
    }
  }

  /**
   * Existing fields keep their positions, and this selection's columns are appended after them.
   */
  public void constructRecordset(AppRecordset recordSet) {
    Vector fields = new Vector();
    AppField appFields[] = recordSet.getFields();

    if (appFields != null) {
      for (int i = 0; i < appFields.length; i++) {
        fields.addElement(appFields[i]);
      }
    }

    constructFields(AppFieldFactory.getInstance(), fields);

    appFields = new AppField[fields.size()];
    fields.copyInto(appFields);

    recordSet.setFields(appFields);
  }

  /**
   * Creates a recordset from this attribute selection
   */
  public AppRecordset constructRecordset() {
    AppRecordset recordSet = new AppRecordset();
    constructRecordset(recordSet);
    // Fields are set before the recordset is opened.
    recordSet.open();

    return recordSet;
  }

  /**
   * Wire format: an int count, then for each entry a boolean (true for plain) and a long id. A
   * sub-selection follows its parent id with its own nested block. This must stay in step with
   * unmarshal, and every sub-selection needs a non-null parentId.
   */
  public void marshal(IAppDataStream out) throws IOException {
    int size = selection.getSize();

    out.writeInt(size);

    for ( int i=0; i<size; i++ ) {
      Object obj = selection.getItem(i);

      if (obj instanceof AppOID) {
        out.writeBoolean(true);
        out.writeLong(((AppOID)obj).longValue());
      }
      else{
        AppAttributeSelection sel = (AppAttributeSelection)obj;
        out.writeBoolean(false);
        out.writeLong(sel.parentId.longValue());
        sel.marshal(out);
      }
    }
  }

  /**
   * Replaces the whole entry list. parentId is not read from the stream. The caller sets it
   * through putValue.
   */
  public void unmarshal(IAppDataStream in) throws IOException, ClassNotFoundException {
    int size = in.readInt();

    selection = new AppList(size);

    for ( int i=0; i<size; i++ ) {
       if (in.readBoolean())
         putValue(new AppOID(in.readLong()));
       else {
         long listId = in.readLong();
         AppAttributeSelection nestedSel = new AppAttributeSelection();
         nestedSel.unmarshal(in);
         putValue(new AppOID(listId), nestedSel);
       }
    }
  }

  /**
   * Combines entry hashes in list order, then the parentId hash, using 0 for null.
   */
  public int hashCode() {
     int hashValue = 0;

     if(selection != null){
       int size = selection.getSize();

       for(int i=0; i<size; i++){
         hashValue = AppHashTable.combine(hashValue,
         selection.getItem(i).hashCode());
       }
     }

     return AppHashTable.combine(parentId==null?0:parentId.hashCode(),
     hashValue);
  }
  public static void main(String[] args) {
    if(AppCompilerDirectives.DEBUG){
      AppAttributeSelection attrSel1;

      attrSel1 = new AppAttributeSelection();
      attrSel1.putValue(new AppOID[] {
                            new AppOID(1), new AppOID(2), new AppOID(3)
        });
      attrSel1.putValue(new AppOID[] {
                            new AppOID(1), new AppOID(2), new AppOID(6)
        });
      attrSel1.putValue(new AppOID[] {
                            new AppOID(1), new AppOID(2), new AppOID(6),
                            new AppOID(8)
        });
      attrSel1.putValue(new AppOID[] {
                            new AppOID(1), new AppOID(2), new AppOID(6),
                            new AppOID(7)
        });
      attrSel1.putValue(new AppOID[] {
                            new AppOID(3)
        });
      attrSel1.putValue(new AppOID[] {
                            new AppOID(5), new AppOID(2), new AppOID(6), new AppOID(9)
        });
      // The most recent entry is the 5 sub-selection, so this path starts a new top-level entry
      // for 1.
      attrSel1.putValue(new AppOID[] {
                            new AppOID(1), new AppOID(5)
        });
      attrSel1.putValue(new AppOID[] {
                            new AppOID(1), new AppOID(2), new AppOID(6), new AppOID(12)
        });
      attrSel1.putValue(new AppOID[] {
                            new AppOID(1), new AppOID(2), new AppOID(14)
        });
      attrSel1.putValue(new AppOID[] {
                            new AppOID(1), new AppOID(2), new AppOID(14)
        });

      System.out.println("GOT: " + attrSel1);

      // OK now test cloning..
      AppAttributeSelection sel1;

      sel1 = new AppAttributeSelection();
      sel1.putValue(3000);
      sel1.putValue(3001);
      sel1.putValue(3002);
      attrSel1 = new AppAttributeSelection();
      attrSel1.putValue(4001);
      attrSel1.putValue(4002);
      sel1.putValue(3003, attrSel1);

      AppAttributeSelection clone;

      clone = (AppAttributeSelection) sel1.clone();

      System.out.println("Original                         : " + sel1);
      System.out.println("Cloned                           : " + clone);

      attrSel1.putValue(4005);

      System.out.println("Original (after change)          : " + sel1);
      System.out.println("Cloned (after changing original) : " + clone);
      System.out.println("Subselection : " + sel1.getSubSelection(3));
      System.out.println("Copy of attr : " + sel1.copy(1));
      System.out.println("Copy of sub  : " + sel1.copy(3));

      try {
        // now write the selection to disk..
        AppUtilities.saveObject(sel1, "C:\\TEMP\\attrsel.tmp");

        // now read it back in..
        Object o = AppUtilities.loadObject("C:\\TEMP\\attrsel.tmp");

        System.out.println("Read object : " + o);
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

  }
}
