/*
 * Keeps a table of typed values stored column by column in aValues, plus a rowSequence of Row
 * entries that maps each display position to a storage slot in that matrix and records the row's
 * state. Live rows fill the first rowCount entries of rowSequence and deleted rows follow them, so
 * cursor moves stop at the first deleted or empty entry. A cursor (curRowNum into rowSequence,
 * curRowPtr into the matrix) is set by the move methods, and every getter and setter works on the
 * cell at curRowPtr. Fields must be set or loaded and the recordset opened before the cursor and
 * value methods, which call checkOpen. An optional filter is evaluated lazily and cached per Row;
 * sorting reorders only the live entries.
 */
package com.hp.ifc.util.marshal.recordset;

import com.hp.ifc.io.AppMemoryStream;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.io.IAppDataStream;
import com.hp.ifc.io.IAppPersistable;
import com.hp.ifc.util.AppArrays;
import com.hp.ifc.util.AppCompilerDirectives;
import com.hp.ifc.util.AppDebug;
import com.hp.ifc.util.IAppComparable;

import java.util.Date;

/**
* AppRecordset holds rows of typed field values.
* <BR><BR>
* AppRecordset implements IAppPersistable, so you can Marshal and Unmarshal a recordset.
*
*/
public class AppRecordset implements IAppPersistable
{
	/**
	 * Row states kept in Row.state; Row's isX tests compare with ==, so a row is in exactly one
	 * state at a time.
	 */
	public static final int ORIGINAL = 1;
	public static final int DELETED  = 2;
	public static final int CREATED  = 4;
	public static final int UPDATED  = 8;
	
	/**
	 * Cached filter result per Row: FILTER_NONE means the filter has not yet been run for that
	 * row.
	 */
	private static final int FILTER_NONE = -1;
	private static final int FILTER_FALSE = 0;
	private static final int FILTER_TRUE = 1;
    
	
	
	// Main data is a 2Dim array with columns for fields. Dimension 1: field; Dimension 2: row
	private Row[] rowSequence			= null;
	/**
	 * rowCount counts live rows at the front of rowSequence; delCount counts deleted rows stored
	 * right after them, whose values stay in aValues and are saved.
	 */
	private int rowCount 				= 0;
	private int delCount				= 0;
	/**
	 * curRowNum is a position in rowSequence (-1 before the first row or when empty); curRowPtr is
	 * the matching storage slot in aValues; newRowPtr is the next unused slot, so slots of deleted
	 * rows are never reused.
	 */
	private transient int curRowNum		= -1;
	private transient int curRowPtr;
	private transient int newRowPtr;
	/**
	 * Cursor state is transient: load rebuilds it through open and moveFirst.
	 */
	private transient boolean open		= false;
	private transient boolean EOF		= true;
	private transient boolean BOF		= true;
	
	private AppField[] aFields				= null;
	/**
	 * Indexed [field][storage slot], not by display position, so sorting and deleting only
	 * rearrange rowSequence and never move values.
	 */
	private AppValue[][] aValues			= null;
	private transient AppRecordsetFilter filter = null;
	/**
	 * -1 means the filtered count must be recomputed; addNew and setFilter reset it, delete
	 * decrements it when it is known.
	 */
	private transient int filteredRecordCount = -1;
	
	/**
	* Save the recordset
	*/
	public void save(IAppDataStream oStream) {
		// Format: a leading 1 (read and dropped by load), capacity, column count, rowCount,
		// delCount, then the used Row entries, the fields, and the values column by column.
		// Example: 2 live and 1 deleted row with 3 columns writes 3 Rows, 3 fields and 9 values.
		oStream.writeInt(1);
		// Capacity includes unused spare entries, so iRows can exceed rowCount + delCount; load
		// uses it to size its arrays.
		int     iRows = rowSequence == null ? 0 : rowSequence.length;
		int		iCols = aFields == null ? 0 : aFields.length;
		oStream.writeInt(iRows);
		oStream.writeInt(iCols);
		oStream.writeInt(rowCount);
		oStream.writeInt(delCount);
		
		// Slots 0 to rowCount + delCount - 1 are the ones handed out, since addNew raises rowCount
		// and newRowPtr together and delete moves one row from rowCount to delCount.
		for (int i = 0; i < rowCount + delCount; i++)
			rowSequence[i].save(oStream);

		// Write field info
		for (int f = 0; f < iCols; f++)
			AppStreamer.writeValue(oStream, aFields[f]);
            
		// Write row info
		for (int f = 0; f < iCols; f++)
			for (int ptr = 0; ptr < rowCount + delCount; ptr++)
          		aValues[f][ptr].save(oStream);
	}
	
	/**
	* Load a recordset from the stream. Open the recordset after loading.
	*/
	public void load(IAppDataStream oStream) {
		// Discards the leading marker written by save.
		oStream.readInt();
		int     iRows = oStream.readInt();
		int		iCols = oStream.readInt();
		rowCount = oStream.readInt();
		delCount = oStream.readInt();
		
		// Read objects from the stream and put them in AppValue objects in the matrix
		initialSize(iRows, iCols, false);

		for (int i = 0; i < rowCount + delCount; i++)
			rowSequence[i] = new Row(oStream);

		// New rows continue after the last loaded slot, matching the numbering that save relied
		// on.
		newRowPtr = rowCount + delCount;

		// Get field info
		aFields = new AppField[iCols];
		for (int f = 0; f < iCols; f++)
		{
			aFields[f]= (AppField)AppStreamer.readValue(oStream);
			// Each field read from the stream is linked back to this recordset and told its column
			// index.
			aFields[f].setRecordSet(this);
			aFields[f].setArrayPosition(f);
		}

		// Get row info
		aValues = new AppValue[iCols][iRows];
		// The field's type code picks the AppValue subclass; each reads rowCount + delCount values
		// in the same column-major order save used, and an unknown code throws.
		for (int f = 0; f < iCols; f++)
			switch (aFields[f].getType())
			{
			case 1:
				for (int ptr = 0; ptr < rowCount + delCount; ptr++)
					aValues[f][ptr] = new AppBooleanValue(oStream); 
				break;
			case 2:
				for (int ptr = 0; ptr < rowCount + delCount; ptr++)
					aValues[f][ptr] = new AppIntValue(oStream); 
				break;
			case 3:
				for (int ptr = 0; ptr < rowCount + delCount; ptr++)
					aValues[f][ptr] = new AppLongValue(oStream); 
				break;
			case 4:
				for (int ptr = 0; ptr < rowCount + delCount; ptr++)
					aValues[f][ptr] = new AppDoubleValue(oStream); 
				break;
			case 5:
				for (int ptr = 0; ptr < rowCount + delCount; ptr++)
					aValues[f][ptr] = new AppFloatValue(oStream); 
				break;
			case 6:
				for (int ptr = 0; ptr < rowCount + delCount; ptr++)
					aValues[f][ptr] = new AppDateValue(oStream); 
				break;
			case 7:
				for (int ptr = 0; ptr < rowCount + delCount; ptr++)
					aValues[f][ptr] = new AppStringValue(oStream); 
				break;        
			case 8:
				for (int ptr = 0; ptr < rowCount + delCount; ptr++)
					aValues[f][ptr] = new AppMemoValue(oStream); 
				break;  
			case 9:
				for (int ptr = 0; ptr < rowCount + delCount; ptr++)
					aValues[f][ptr] = new AppObjectValue(oStream); 
				break;            
			default:
				throw new RuntimeException("Invalid datatype");            
			}

    // open resets the cursor to before the first row and moveFirst then places it on the first
    // live row.
    open();
    moveFirst();
    checkConsistancy();
	}

    /**
     * Opens the recordset. The recordset should still be in 'original' state, e.g. not yet containing any deleted or new fields.
     */
    public void open() {
    	// A recordset from setFields with no rows still passes: 3 fields give a 3 x 10 matrix from
    	// initialSize.
    	if (aValues == null || aValues.length == 0)
    		throw new RuntimeException("Resultset can not be opened before assigning column list");
		
    	BOF = true;
    	curRowNum = -1;
		// When rows exist EOF keeps its previous value, so callers follow open with moveFirst, as
		// load and setFilter do.
		if (rowCount == 0) EOF = true;
        open	= true;
		checkConsistancy();
    }
    
    /**
     * 
     * Call this method only if you know what you are doing!
     * 
     * Marks the recordset as opened without any further initialization.
     * 
     */
    protected void hardOpen()
    {
      // Only sets the flag; cursor position, EOF and BOF keep whatever values they had.
      open = true;
    }

    public boolean isOpen() {
    	return open;
    }

    /**
     * Checks is the recordset is opened.
     */
    private void checkOpen() {
    	if (!open)
    		throw new RuntimeException("Action can only be performed when resultset has been opened.");
    }

    /**
     * Initialized the number of rows and the number of columns.
     * @param iRows Number of records
     * @param iCols Number of fields
     */
    protected synchronized void initialSize(int iRows, int iCols) {
			// Public path: allocates the matrix and creates iRows ORIGINAL rows.
			initialSize(iRows, iCols, true);
			checkConsistancy();		
    }

    private synchronized void initialSize(int iRows, int iCols, boolean realData) {
    	int iActRows = iRows;
    	if(realData)
	    	iActRows = Math.max(iRows * 1, iRows + 10);
	    	// This assignment runs in both modes, so load also gets a rowSequence of exactly iRows
	    	// entries.
	    	rowSequence = new Row[iActRows];
			
		int iActCols = iCols;

		if(realData) 
		{
	    	// With realData the row capacity is at least 10, so the matrix is skipped only when
	    	// there are no columns.
	    	if (!(iActRows == 0 || iActCols == 0))
      	aValues	= new AppValue[iActCols][iActRows];  
	    	// Each created row maps position p to slot p; delCount is not reset here.
	    	rowCount = iRows;
			newRowPtr = rowCount;
			for(int rowPtr = 0; rowPtr < iRows; rowPtr++) 
	    		rowSequence[rowPtr] = new Row(rowPtr);
		}
    	checkConsistancy();
    }
	
    private void extendRowNum() {
    	// Grows by 20% or by 10 entries, whichever is larger: 15 entries become max(18, 25) = 25,
    	// 100 become max(120, 110) = 120.
    	int iActNewRows = Math.max(120 * rowSequence.length / 100, rowSequence.length + 10);
    	int iActNewCols = aFields.length;

    	// Only the used slots are copied into the larger matrix; with no columns the matrix is
    	// left as it was.
    	if (!(iActNewRows == 0 || iActNewCols == 0)) {
    	AppValue[][] aNewValues = new AppValue[iActNewCols][iActNewRows];
      for (int f = 0; f < iActNewCols; f++) 
   			System.arraycopy(aValues[f], 0, aNewValues[f], 0, rowCount + delCount);
			aValues = aNewValues;    
    	}
			// rowSequence is copied whole, spare null entries included.
			Row[] rowNewSequence = new Row[iActNewRows];
    	System.arraycopy(rowSequence, 0, rowNewSequence, 0, rowSequence.length);
    	rowSequence = rowNewSequence;
    	checkConsistancy();
    }
    
    public void release() {
    }

	// FIELD RELATED METHODS
	public AppField getField(int iField) { return aFields[iField]; }
	
	/**
	* Call this method first to set the table conataining the fields
 	* @param aFields table containing all fields
 	*/
   public final void setFields(AppField[] aFields) {
	// Replaces the column list and resets the table to zero rows with 10 spare slots, so it is
	// called before open and before any addNew.
	this.aFields = aFields;

	for (int f = aFields.length - 1; f >= 0; f--) {
   	 aFields[f].setRecordSet(this);
   	 aFields[f].setArrayPosition(f);
   	}
	
	// Runs after the fields are bound so the matrix is sized to the new column count.
	initialSize(0, aFields.length);
  }

   /**
  * Returns the table containing all fields
	*/
   public final AppField[] getFields() { return aFields; } 

  /**
  * Returns the index of the field with fieldname <i>strName</i>, or 0 if there is no such field.
  * @param strName The fieldname to look for.
  * @return the index of <i>strName</i>
	*/ 
   public int getFieldIndex(String strName) {
  	// An unknown or null name yields 0, the same result as a match on the first column, so
  	// setSort(String) with such a name sorts by column 0.
  	int iField = 0;
  	if (strName != null) {
  		AppField[] aFields = getFields();
  		for (int f = 0; f < aFields.length; f++)
  			if (strName.equals(aFields[f].getName())) {
  				iField = f;
  				break;
  			}
  	}
  	
  	return iField;
  }

	// NAVIGATION METHODS
	/**
	* Returns the record count of the recordset
	*/
  public int getRecordCount() {
		checkOpen();
    // Without a filter the count is just rowCount; with one it needs a scan.
    if (filter == null) return rowCount;
    else return filteredRecordCount();
  }

  private int filteredRecordCount() {
  	// Walks the visible rows with moveFirst/moveNext, which also fills each Row's filter cache,
  	// then restores the saved cursor; later calls reuse the cached count until it is reset.
  	if (filteredRecordCount == -1) {
  		int curRowNum = this.curRowNum;
  		int curRowPtr = this.curRowPtr;
  		boolean eof = this.EOF;
  		boolean bof = this.BOF;
  		this.filteredRecordCount = 0;
  		
  		moveFirst();
  		while (!getEOF()) {
	  		this.filteredRecordCount++;
  			moveNext();
  		}
  		this.curRowNum = curRowNum;
  		this.curRowPtr = curRowPtr;
  		this.EOF = eof;
  		this.BOF = bof;
  	}

  	checkConsistancy();
  	return filteredRecordCount;
  }

	/**
	* Move to the first record
	*/
	public synchronized void moveFirst() {
		checkOpen();
		// Position 0 is the first live row, since live rows fill the front of rowSequence.
		if (rowCount > 0) {
      EOF = false;
			BOF = false;
			curRowNum = 0;
			curRowPtr = rowSequence[curRowNum].getRow();
			// If the first row fails the filter, the cursor is put before the start and moveNext
			// scans forward; if no row passes, EOF ends true and BOF stays true.
			if (filter != null)
				if (!isCurrentRowInFilter()) {
					BOF = true;
					curRowNum = - 1;
					moveNext();
				}
		}
    else curRowNum = -1;
		checkConsistancy();  }
		
	/**
	* Move to the next record. If you move past the last record, EOF will be set to true.
	*/
	public synchronized void moveNext() {
		checkOpen();
		// The loop repeats only to skip rows the filter rejects; without a filter it advances
		// exactly one position.
		while (!EOF) {
			Row row = null;
			curRowNum++;	
      if (curRowNum < rowSequence.length) 
      	row = rowSequence[curRowNum];
			// The end is reached at a deleted entry or a spare null slot. Example: with 3 live and
			// 1 deleted row, moving on from position 2 lands on the deleted entry at 3 and sets
			// EOF with curRowNum 3.
			if (row == null || row.isDeleted()) EOF = true;
			else 
			{
				curRowPtr = row.getRow();
				if (filter != null) {
					if (!isCurrentRowInFilter()) continue;
					else {
						BOF = false;
					}
				}
				break;
			}
		}  
    checkConsistancy();
	}
		
	/**
	* Move to the last record. If there are no records, EOF and BOF will both be true.
	*/
	public synchronized void moveLast() {
		checkOpen();
	  if (rowCount > 0) {
	  	EOF = false;
	  	BOF = false;
	  	// The last live row sits at rowCount - 1; deleted rows after it are never visited here.
	  	curRowNum = rowCount - 1;
	  	curRowPtr = rowSequence[curRowNum].getRow();
	    if (filter != null)
				if (!isCurrentRowInFilter()) {
					EOF = true;
					movePrevious();
				}
	  } else {
	  	BOF = true;
	  	EOF = true;
	  	curRowNum = -1;
		}
    checkConsistancy();  	
	}
		
	/**
	* Move to the previous record
	*/
  public synchronized void movePrevious() {
   	checkOpen();
    // Walking backwards never meets deleted rows, since they all sit after the live block;
    // stepping to -1 sets BOF.
    while (!BOF) {
	    Row row = null;
    	curRowNum--;
      if (curRowNum >= 0) 
      	row = rowSequence[curRowNum];	 
      if (row == null) {
      	BOF = true;
      	curRowNum = -1;
      }
      else {
				curRowPtr = row.getRow();
    		if (filter != null)
					if (!isCurrentRowInFilter()) continue;
					else { 
						EOF= false;
					}
      }		
      // Leaves the loop after a passing row, after reaching the start, or at once when there is no
      // filter.
      break;
    }
    checkConsistancy();
  }

	/**
	* Returns true if at the end of the recordset.
	*/
	public boolean getEOF() {
		checkOpen();
		return EOF;
	}

	/**
	* Returns true if at the beginning of the recordset.
	*/
	public boolean getBOF() {
		checkOpen();
		return BOF;
	}
	
	/**
	 * Callers set curRowPtr before calling, so the cursor is already on the row being tested;
	 * filter.filter() runs at most once per Row until setFilter clears the caches.
	 */
	private boolean isCurrentRowInFilter() {
		int iFS = rowSequence[curRowNum].getFilterState();
		if (iFS == FILTER_NONE) {
			if (filter.filter()) {
				rowSequence[curRowNum].setFilterState(FILTER_TRUE);
				return true;
			} else {
				rowSequence[curRowNum].setFilterState(FILTER_FALSE);
				return false;
			}
		} else {
			// setSort builds new Row objects, so cached results are dropped after a sort and
			// recomputed.
			return  iFS == FILTER_TRUE;
		}
	}
	
	/**
	* Move to a specific row number. First record is 0, last record is getRecordCount()-1
	* @pre use moveFirst() and moveNext() if the recordset has a filter set.
	* @throws RuntimeException if a filter is set.
	*/
  public synchronized void move(int val) {
  	move(val, false);
    checkConsistancy();
  }
  
  public synchronized void move(int val, boolean filterOverride) {
  	// A direct jump would bypass the filter test, so it is allowed only with filterOverride.
  	if (!filterOverride && filter != null) throw new RuntimeException("You cannot move to a target row if the recordset has a filter. Use moveFirst() and moveNext() instead.");
  	
		checkOpen(); 	
  	if (val >= 0 && val <= rowCount) {
    	EOF	= false;
			BOF = false;
    	curRowNum = val;
    	// Sets the cursor directly, without consulting the filter.
    	curRowPtr = rowSequence[curRowNum].getRow();
    	checkConsistancy();
  	}
  	else throw new RuntimeException(val + " is not a valid row number");
  }
	
  /**
  * Insert a new record at the current record position.
  */
  public synchronized void addNew() {
  	checkOpen(); 	
		// After moving past the end, the cursor goes back to the last row so the new row is
		// appended after it.
		if (EOF && !BOF) moveLast();
		EOF = false;
		BOF = false;
		
  	// Grows when fewer than three entries would stay free: with 10 entries and 8 used, 9 >= 9
  	// triggers growth to 20.
  	if (rowCount + delCount + 1 >= rowSequence.length - 1) {
  		extendRowNum();
  	}
  	// Shift the rowsequence one place up, to make space for the new row
  	int iRowsToCopy = rowCount + delCount - curRowNum -1;
  	if (iRowsToCopy > 0)
  		System.arraycopy(rowSequence, curRowNum + 1, rowSequence, curRowNum + 2, iRowsToCopy);
  	curRowNum ++;
    // The new row takes a fresh storage slot and is marked CREATED; its filter cache starts at
    // FILTER_NONE.
    rowSequence[curRowNum] = new Row(newRowPtr++, CREATED);

  	curRowPtr = rowSequence[curRowNum].getRow();
  	// Each cell starts as its field's empty value, so getters work before anything is set.
  	for (int f = 0; f < aFields.length; f++)
  		aValues[f][curRowPtr] = aFields[f].getEmptyValue();
    
  	rowCount++;
  	// The new row may or may not pass the filter, so the cached count is dropped.
  	filteredRecordCount = -1;
  	checkConsistancy();
  }
  
  /**
   * Deletes the current record by marking it as deleted.
   */  
  public void delete() {
  	checkOpen();
  	// The row's values stay in aValues; only its Row entry changes state and position.
  	rowSequence[curRowNum].setState(DELETED);
  	rowCount--;
  	delCount++;
  	
    // Only rows already counted as passing reduce a known filtered count.
    if(filter != null && filteredRecordCount > -1 && rowSequence[curRowNum].getFilterState() == FILTER_TRUE)
  	  filteredRecordCount--;

	  // Moves the deleted entry to the front of the deleted block. Example: live A B C D, deleting
	  // B at position 1 gives rowCount 3, copies C and D down, and yields A C D B.
	  Row rowTmp = rowSequence[curRowNum];
  	System.arraycopy(rowSequence, curRowNum + 1, rowSequence, curRowNum, rowCount - curRowNum);
  	rowSequence[rowCount] = rowTmp;
		curRowPtr = rowSequence[curRowNum].getRow();
  	// If a live row slid into the cursor position, movePrevious then moveNext (or moveFirst at the
  	// start) settles on it while honouring the filter; otherwise the last live row was deleted and
  	// moveLast repositions.
  	if (rowSequence[curRowNum] != null && rowSequence[curRowNum].getState() != DELETED ) { 
  		movePrevious();
  		if (BOF) moveFirst();
  		else moveNext();
  	}
  	else {
  		EOF = true;
  		moveLast();
  	}
  	checkConsistancy();
  }

   // HELPER METHODS
   // These methods implement the creating different states
   private boolean isCreated() {
  	 checkOpen();
     return rowSequence[curRowNum].isCreated();
   }
   
   private boolean isOriginal() {
  	 checkOpen();
     return rowSequence[curRowNum].isOriginal();
   }
    
   private boolean isUpdated() {
  	 checkOpen();
     return rowSequence[curRowNum].isUpdated();
   }
    
   private boolean isDeleted() {
  	 checkOpen();
     return rowSequence[curRowNum].isDeleted();
   }

	//  FIELDVALUE SETTERS AND GETTERS
  /**
  * Returns true if the value in the field with index <i>iColumn</i> for the current record is null.
  */
  public final boolean isNullValue(int iColumn) {
  	checkOpen();
    // Cells are addressed by curRowPtr, the storage slot, not by the display position curRowNum.
    return aValues[iColumn][curRowPtr].isNull();
  }

		/**
		* Set the value in the field with index <i>iField</i> for the current record to null.
		*/
    public final void setNull(int iField) { 
    	checkOpen();
    	aValues[iField][curRowPtr].setNull(); 	
    }
    
    public final boolean getBoolean(int iField) { 
    	checkOpen();
      return aValues[iField][curRowPtr].getBoolean(); 	
    }
    
    public final void setBoolean(boolean bVal, int iField) { 
    	checkOpen();
      aValues[iField][curRowPtr].setBoolean(bVal); 	
      // The null flag is cleared after storing, so a set value always reads back as not null.
      aValues[iField][curRowPtr].setNull(false); 	
    }
		
    public final int getInt(int iField) { 
    	checkOpen();
      return aValues[iField][curRowPtr].getInt(); 	
    }
    
    public final void setInt(int iVal, int iField) { 
    	checkOpen();
      aValues[iField][curRowPtr].setInt(iVal); 
      aValues[iField][curRowPtr].setNull(false); 	
    }
    
    public final double getDouble(int iField) {
    	checkOpen();
      return aValues[iField][curRowPtr].getDouble(); 	
    }
    
    public final void setDouble(double dVal, int iField) { 
    	checkOpen();
      aValues[iField][curRowPtr].setDouble(dVal); 
      aValues[iField][curRowPtr].setNull(false); 	
    }
    
    public final float getFloat(int iField) { 
    	checkOpen();
      return aValues[iField][curRowPtr].getFloat(); 	
    }
    
    public final void setFloat(float fVal, int iField) { 
    	checkOpen();
      aValues[iField][curRowPtr].setFloat(fVal); 
      aValues[iField][curRowPtr].setNull(false); 	
    }
    
    public final long getLong(int iField) { 
    	checkOpen();
      return aValues[iField][curRowPtr].getLong(); 	
    }
    
    public final void setLong(long lVal, int iField) { 
    	checkOpen();
      aValues[iField][curRowPtr].setLong(lVal); 
      aValues[iField][curRowPtr].setNull(false); 	
    }
    
    public final Date getDate(int iField) { 
    	checkOpen();
      return aValues[iField][curRowPtr].getDate(); 	
    }
    
    public final void setDate(Date dtVal, int iField) { 
    	checkOpen();
      aValues[iField][curRowPtr].setDate(dtVal); 
      aValues[iField][curRowPtr].setNull(false); 	
    }
    
    public final String getString(int iField) { 
    	checkOpen();
      return aValues[iField][curRowPtr].getString(); 	
    }
    
    public final void setString(String strVal, int iField) { 
    	checkOpen();
    	// Here the null flag is cleared before the value is stored, the reverse of the numeric
    	// setters.
    	aValues[iField][curRowPtr].setNull(false);
      aValues[iField][curRowPtr].setString(strVal); 
    }
    
    public final Object getValue(int iField) { 
    	checkOpen();
      return aValues[iField][curRowPtr].getValue(); 	
    }
    
    public final void setValue(Object objVal, int iField) { 
    	checkOpen();
    	aValues[iField][curRowPtr].setNull(false);
      aValues[iField][curRowPtr].setValue(objVal); 
    }
    
    /**
     * Prints the data matrix and the list of rows to standard output.
     */ 
    protected void print() {
    	System.out.println("\r\nPrinting the data matrix:");
    	// Prints storage slots in storage order, not in sort or filter order, while the second
    	// loop prints Row entries in display order.
    	for (int i = 0; i < rowCount; i++) {
    		String strLine = "";
    		for (int j = 0; j < aFields.length; j++) {
    			strLine += aValues[j][i].getValue() + "\t";
    		}
    		System.out.println(strLine);
    	}
    	System.out.println("\r\nPrinting the list of rows:");
    	for (int k = 0; k < rowCount; k++) {
    			System.out.println("\r\nRow " + k);
    			rowSequence[k].print();
    	}
    }
    
    public void setFilter(AppRecordsetFilter filter) {
    	// Acts only when the filter object changes; every Row cache, deleted rows included, is
    	// cleared and the count reset.
    	if (this.filter != filter) {
				this.filter = filter;
			
				if (filter == null) {
					for (int i = 0; i < rowSequence.length; i++) 
						if (rowSequence[i] != null) rowSequence[i].setFilterState(FILTER_NONE);
					filteredRecordCount = -1;	
					moveFirst();
				} else {
					for (int i = 0; i < rowSequence.length; i++) 
						if (rowSequence[i] != null) rowSequence[i].setFilterState(FILTER_NONE);
					filteredRecordCount = -1;	
					// The filter is given the recordset before open resets the cursor and
					// moveFirst finds the first passing row.
					filter.parse(this);
    			open();
					moveFirst();
				} 
    	}
    }

		public Object clone() {
			return clone(false);
		}

		public Object clone(boolean useFilter) {
			// Without a filter the copy goes through save and load, so it keeps deleted rows, row
			// states and storage slots; the copy has no filter.
			if (!useFilter || filter == null) {
				AppMemoryStream stream = new AppMemoryStream();
				save(stream);
				stream.setPosition(0L);
		
				AppRecordset recordset = new AppRecordset();
				recordset.load(stream);
				return recordset;
			} else {
				// With a filter, all columns of the rows that pass are copied through the
				// column-index clone.
				int iCount = getFields().length;
				int[] aCols = new int[iCount];
				for (int i = 0; i < iCount; i++) aCols[i] = i;
				return clone(aCols, true);
			}
		}

    public AppRecordset clone(String strFields[]) {
    	return clone(strFields, true);
    }
  
    public AppRecordset clone(String strFields[], boolean useFilter) {
     	AppField[] aFields = getFields();
    	int[] aIndices = new int[strFields.length];
    	
    	// Names are matched exactly; an unknown name throws, and a name given twice yields two
    	// copies of that column.
    	for (int i = 0; i < strFields.length; i++) {
    		String strField = strFields[i];
    		boolean bFound = false;
    		for (int j = 0; j < aFields.length; j++) {
    			if (aFields[j].getName().equals(strField)) {
    				aIndices[i] = j;
    				bFound = true;
    				break;
    			}
    		}
    		if (!bFound) throw new RuntimeException("Could not find field with name " + strField + " during clone.");
    	}
    	
    	return clone(aIndices, useFilter);
    }
    
    public AppRecordset clone(int aiFields[]) {
    	return clone(aiFields, true);
    }
    
    /**
     * Copies only rows reached by moveFirst/moveNext, so deleted rows are left out and every
     * copied row is CREATED in the new recordset.
     */
    public AppRecordset clone(int aiFields[], boolean useFilter) {
    	AppRecordset aNewRec = null;
    	AppRecordsetFilter tempFilter = filter; 
    	aNewRec = new AppRecordset();
    	cloneFields(aNewRec, aiFields);
    	aNewRec.open();
    	
    	// With useFilter false the filter is removed for the copy and set again afterwards, which
    	// re-parses it and clears the row caches.
    	if (tempFilter != null && !useFilter) setFilter(null);
    	moveFirst();
    	while (!getEOF()) {
    		aNewRec.addNew();
    		cloneRecord(aNewRec, aiFields);
    		moveNext();
    	}
    	if (tempFilter != null && !useFilter) setFilter(tempFilter);
    	// The source cursor ends on its first row, not where it was before the clone.
    	moveFirst();
    	aNewRec.moveFirst();
    	
    	return aNewRec;
    }

    private void cloneFields(AppRecordset aTarget, int aiFields[]) {
    	AppField fields[] = getFields();
    	AppField aNewFields[] = new AppField[aiFields.length];
    	int j = 0;
    	
    	AppMemoryStream aStream = new AppMemoryStream();
    	// Each field is written to a memory stream and read back, giving the target its own field
    	// objects; the stream is reset so each read sees only one field.
    	for (int i = 0; i < aiFields.length; i++) {
    		aStream.reset();
    		AppStreamer.writeValue(aStream, fields[aiFields[i]]);
    		aStream.setPosition(0L);
    		aNewFields[j++] = (AppField)AppStreamer.readValue(aStream);
    	}
    	
    	// setFields binds the new fields to the target and sizes its empty table.
    	aTarget.setFields(aNewFields);
    }

    private void cloneRecord(AppRecordset aTarget, int aiFields[]) {
    	AppField fields[] = getFields();
    	AppField targetFields[] = aTarget.getFields();
    	int j = 0;
    	
     	// Target field j receives source field aiFields[j]; a null source is passed on through
     	// setNull rather than as a value.
     	for (int i = 0; i < aiFields.length; i++) {
     		if (fields[aiFields[i]].isNull()) targetFields[j++].setNull();
     		else targetFields[j++].setValue(fields[aiFields[i]].getValue());

    	}
    }
  
    /**
    * Sort this recordset.
    */
    public synchronized void setSort(int index) { setSort(new int[] { index }); }

    /**
    * Sort this recordset.
    */
    public synchronized void setSort(String fieldname) { setSort(new int[] { getFieldIndex(fieldname) }); }

    /**
    * Sort this recordset.
    */
    public synchronized void setSort(int[] indizes) {
    	checkOpen();	
			int nosortcols = indizes.length;
			
			// Holds references to the sort columns' cells for every used slot, so Sorter can look
			// values up by storage slot.
			AppValue sortdata[][] = new AppValue[nosortcols][rowCount + delCount];
			for (int c = 0; c < nosortcols; c++) 
				System.arraycopy(aValues[indizes[c]], 0, sortdata[c], 0, rowCount + delCount);
			
			// Only the live block is sorted; deleted entries keep their positions after it.
			Row[] nRowSequence = new Row[rowCount];
			System.arraycopy(rowSequence, 0, nRowSequence, 0, rowCount);
			// Key order follows indizes: the first index is the primary key.
			nRowSequence = new Sorter(nRowSequence, sortdata).sort();
    	System.arraycopy(nRowSequence, 0, rowSequence, 0, rowCount);
    	// The old cursor position has no meaning after reordering, so it is reset.
    	moveFirst();
    }

    /**
     * Verifies the internal state if AppCompilerDirectives.RSCONSISTANCY is set and reports problems through AppDebug.
     */
    private void checkConsistancy() {
    	// Does nothing unless the directive is on; it reads every non-null cell of every used row,
    	// remembers the last failure, and reports through AppDebug instead of throwing.
    	if (AppCompilerDirectives.RSCONSISTANCY) {
    		String strError = null;
    		Throwable error = null;
    		for (int i = 0; i < rowCount + delCount; i++) {
    			int row = rowSequence[i].getRow();
    			for (int f = 0; f < aFields.length; f++) {
    				try {
    					if (!aValues[f][row].isNull()) aValues[f][row].getValue();
    				} catch (Throwable t) {
    					error = t;
    					strError = "AppRecorordset inconsistant: " + (i < rowCount ? "created" : "deleted") + " row missing (rowsequence=" + i + ", row=" + row + ", col=" + f + ").";
    				}
    			}
    		}
    		// For an empty recordset the cursor must be at -1 and EOF must be true.
    		if (rowCount == 0 && curRowNum != -1) error = new Throwable("No rows, but curRowNum != -1.");
    		if (rowCount == 0 && !EOF) error = new Throwable("No rows, but EOF == false.");
    		if (error != null) {
    			AppDebug.println(strError + "\r\n" + error.getMessage());
    			AppDebug.printStackTrace(error);
    		}
    	}
    }

    /**
     * Each "record" in the recordset is driven by an instance of this class, indicating whether the record is created, updated or deleted.
     **/
    private class Row implements IAppPersistable {
		/**
		 * valueRow is the storage slot in aValues; state is one of the row-state constants.
		 */
		int valueRow;
		int state;
		// Cached filter result for this row: FILTER_NONE, FILTER_FALSE or FILTER_TRUE
		transient int filterState = FILTER_NONE;

		/**
		 * Used by no shown code path; every shown creation sets valueRow and state.
		 */
		protected Row() {
			}

		protected Row(int pValueRow) {
			this(pValueRow, ORIGINAL);
			}

		/**
		 * filterState is not part of the stream, so loaded rows start at FILTER_NONE.
		 */
		protected Row(IAppDataStream oStream) {
			load(oStream);
			}

		protected Row(int pValueRow, int pState) {
			valueRow = pValueRow;
			state = pState;
			}
	
		protected int getRow() {
			return valueRow;
			}

		protected void setState(int pState) {
			state = pState;		
			}

		protected int getState() {
			return state;
			}
	
		protected void setFilterState(int pFilterState) {
			filterState = pFilterState;		
			}

		protected int getFilterState() {
			return filterState;
			}
	
		protected boolean isCreated() {
			return getState() == CREATED;
			}

		protected boolean isOriginal() {
			return getState() == ORIGINAL;
			}
	
		protected boolean isUpdated() {
			return getState() == UPDATED;
			}
	
		protected boolean isDeleted() {
			return getState() == DELETED;
			}
	
		
		protected void print() {
			System.out.println("Original row = " + valueRow);
			System.out.println("State        = " + state);
		}
	
		public void save(IAppDataStream oStream) {
			// Writes only the slot and state; the filter cache is not persisted.
			oStream.writeInt(valueRow);
			oStream.writeInt(state);
		}
	
		public void load(IAppDataStream oStream) {
			valueRow = oStream.readInt();
			state    = oStream.readInt();
		}
    }
  
 
    /**
     * This represents a row for sorting.
     **/ 
    class SortRow implements IAppComparable{
  		/**
  		 * originalPos holds the storage slot, copied back into a new Row after sorting.
  		 */
  		private int originalPos;
  		private int state;
  		private AppValue[] values;
  		
  		private SortRow(int pOrigPos, int pState, AppValue[] pValues) {
			originalPos   = pOrigPos;
			state = pState;
			values = pValues;
		}
	
		private int getOriginalPosition() {
			return originalPos;
		}
	
		private int getState() {
			return state;
		}
	
		private AppValue getValue(int i) {
			return values[i];
		}
		
		public int compareTo(Object o) {
			if (o instanceof SortRow) { 
				int result = 0;
				// The loop returns at the first column that differs, so result is 0 whenever it
				// goes on; keys (1, b) and (1, a) are decided by the second column.
				for (int i = 0; i < values.length; i++) {
					result += getValue(i).compareTo(((SortRow) o).getValue(i));
					if (result != 0) return result; 
				}
				return 0;
			}
			else throw new RuntimeException("Comparison impossible: incompatable types");
		}
  	
		private void print() {
			System.out.println("Original pos:\t" + originalPos);
			System.out.println("State       :\t" + state);
			for (int i = 0; i < values.length; i++) {
				System.out.println("Value " + i + "   :\t" + values[i].getValue());
			}
			System.out.println("");
		}
  	
    }

    /**
     * Holds sort information for a recordset
     **/ 
    class Sorter {
    	private SortRow[] rowList;
	    
    	private Sorter(Row[] nRows, AppValue[][] nSortData) {
			// One SortRow per live Row, holding only the values of the sort columns.
			rowList = new SortRow[nRows.length];
	
			int nosortcols = nSortData.length; 
			int norows = nRows.length;
			for (int r = 0; r < norows; r++) {
				Row thisrow = nRows[r];
				int realRow = thisrow.getRow();
				AppValue data[] = new AppValue[nosortcols];
				// Values are looked up by storage slot, since nSortData is indexed like aValues.
				for (int c = 0; c < nosortcols; c++) data[c] = nSortData[c][realRow];
				rowList[r] = new SortRow(thisrow.getRow(), thisrow.getState(), data);
			}
    	}
    
    	private Row[] sort() {
			AppArrays.sort(rowList);
			Row[] result = new Row[rowList.length];
			// Fresh Row objects keep slot and state but not the cached filter result.
			for (int i = 0; i < result.length; i++) result[i] = new Row(rowList[i].getOriginalPosition(), rowList[i].getState());
			return result;
    	}
    
    	private void print() {
    		System.out.println("\r\n\r\nCurrent state of the sorter:");
			for (int i = 0; i < rowList.length; i++) rowList[i].print();
    	}
    }

    public static final String REVISION    = "$Revision: 2 $";

	public void show() {
		StringBuffer omSB = new StringBuffer();
		// Prints the field names on one line, then one line per visible row.
		for (int j = 0; j < getFields().length; j++) {
			omSB.append(getFields()[j].getName());
			omSB.append(" ");
		}
		AppDebug.println(omSB);
		
		omSB = new StringBuffer();
		// Loop through records and Dump typed fields
		if (getRecordCount() > 0) moveFirst();
		while (!getEOF()) {
			omSB = new StringBuffer();
			for (int n = 0; n < getFields().length; n++) {
				// Values come from the field objects, separated by "; ".
				omSB.append(getFields()[n].getValue());
				omSB.append("; ");
			}
			AppDebug.println(omSB);
			moveNext();
		}
		// The cursor is left on the first row after the dump.
		if (getRecordCount() > 0) moveFirst();
    }
}
