package com.hp.ifc.util.marshal;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.hp.ifc.io.AppMemoryStream;
import com.hp.ifc.io.AppStreamer;
import com.hp.ifc.types.AppOID;
import com.hp.ifc.util.marshal.recordset.AppField;
import com.hp.ifc.util.marshal.recordset.AppFieldFactory;
import com.hp.ifc.util.marshal.recordset.AppRecordset;

import java.util.Vector;

import org.junit.jupiter.api.Test;

/**
 * A where built as the callers build it (AND/OR criteria, a list of IDs, a range on
 * a reference path, a negated criterium, a sub where) selects the rows of a recordset
 * through its AppRecordsetFilter, also after it has been streamed as it crosses ITP.
 */
class AppWhereTest
{
	/**
	 * The reference path status.ordering, used both as a selection entry and as the key of a range
	 * criterium.
	 */
	private static final AppOID[] STATUS_ORDERING = { new AppOID(200L), new AppOID(300L) };

	/** The recordset of the selection: ID, name, status.ordering, closed */
	private static AppRecordset records()
	{
		AppFieldFactory factory = AppFieldFactory.getInstance();
		AppRecordset rs = new AppRecordset();
		// The column order matches the rows below: ID, name, status ordering, closed.
		rs.setFields(new AppField[] { factory.createField(3, "C0", 20), factory.createField(7, "C1", 40),
			factory.createField(2, "C2", 10), factory.createField(1, "C3", 1) });
		rs.open();
		Object[][] rows = {
			{ new Long(1), "printer", new Integer(10), Boolean.FALSE },
			{ new Long(2), "scanner", new Integer(30), Boolean.TRUE },
			{ new Long(3), "laptop", new Integer(30), Boolean.FALSE },
			{ new Long(4), "monitor", new Integer(40), Boolean.TRUE },
			{ new Long(5), "desk", new Integer(20), Boolean.FALSE } };
		for (int i = 0; i < rows.length; i++)
		{
			rs.addNew();
			for (int f = 0; f < rows[i].length; f++)
				rs.getField(f).setValue(rows[i][f]);
		}
		return rs;
	}

	private static AppAttributeSelection selection()
	{
		AppAttributeSelection selection = new AppAttributeSelection();
		// Each criterium below names one of these entries, in the column order of records().
		selection.putValue(21L);
		selection.putValue(100L);
		selection.putValue(STATUS_ORDERING);
		selection.putValue(400L);
		return selection;
	}

	private static String select(AppWhere where)
	{
		AppRecordset rs = records();
		rs.setFilter(where.getFilter(selection()));
		return ids(rs);
	}

	/** The IDs of the rows the filter of the recordset selects */
	private static String ids(AppRecordset rs)
	{
		Vector ids = new Vector();
		// Moving through the recordset visits only the rows the filter passes.
		for (rs.moveFirst(); !rs.getEOF(); rs.moveNext())
			ids.addElement(new Long(rs.getField(0).getLong()));
		return ids.toString();
	}

	@Test
	void criteriaSelectTheRowsWithAndBeforeOr()
	{
		// ID in (1, 2) OR status.ordering >= 20 AND not closed
		AppWhere where = new AppWhere();
		where.putValue(1, new AppCriterium(21L, new AppOID[] { new AppOID(1L), new AppOID(2L) }));
		where.putValue(2, new AppCriterium(STATUS_ORDERING, new Integer(20), new Integer(Integer.MAX_VALUE)));
		where.putValue(1, new AppCriterium(400L, Boolean.FALSE));
		// As the comment above reads, 1 joins with AND and 2 with OR, and AND binds first. Rows 1
		// and 2 match by ID. Open rows with ordering of at least 20 add 3 (30) and 5 (20). Row 4
		// is closed.
		assertEquals("[1, 2, 3, 5]", select(where));

		// name is not 'desk' AND (the where above)
		AppCriterium notDesk = new AppCriterium(100L, "desk");
		// The negator turns name = 'desk' into its opposite, which drops row 5.
		notDesk.setNegator(true);
		AppWhere narrowed = new AppWhere();
		narrowed.putValue(1, notDesk);
		// The merged where stays one group. Unbracketed, "not desk AND ID in (1, 2) OR ordering >=
		// 20 AND open" would still pass row 5, giving [1, 2, 3, 5].
		narrowed.merge(where);
		assertEquals("[1, 2, 3]", select(narrowed));

		AppMemoryStream stream = new AppMemoryStream();
		AppStreamer.writeValue(stream, narrowed);
		// Rewound so the read starts at the written where; the copy must select the same rows.
		stream.setPosition(0L);
		assertEquals("[1, 2, 3]", select((AppWhere) AppStreamer.readValue(stream)));
	}

	@Test
	void filteredRecordsAreCountedAtTheEndAndAnotherFilterSelectsItsOwnRows()
	{
		// the closed rows, counted once all are passed
		AppRecordset rs = records();
		rs.setFilter(new AppWhere(400L, Boolean.TRUE).getFilter(selection()));
		assertEquals("[2, 4]", ids(rs));
		// The count is of filtered rows: 2 of the 5.
		assertEquals(2, rs.getRecordCount());
		assertTrue(rs.getEOF());

		// the open rows
		rs.setFilter(new AppWhere(400L, Boolean.FALSE).getFilter(selection()));
		// A new filter replaces the old one instead of narrowing it, so the open rows come back
		// although the previous filter passed only closed ones.
		assertEquals("[1, 3, 5]", ids(rs));
		assertEquals(3, rs.getRecordCount());
	}
}
