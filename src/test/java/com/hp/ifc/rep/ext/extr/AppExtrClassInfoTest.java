/*
 * Builds an extraction class by hand from two sources, six columns, one join, three filters and
 * one sort, and checks the SQL text each part gives. Column, join, filter and sort texts are asked
 * of the class info, which resolves each column's source and alias. The sources text comes from
 * AppExtrClassSources over the class's source array.
 */
package com.hp.ifc.rep.ext.extr;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.hp.ifc.types.AppOID;

import java.sql.Types;

import org.junit.jupiter.api.Test;

/**
 * An extraction class over two tables gives the SQL fragments of its
 * sources, columns, join, filters and sort.
 */
class AppExtrClassInfoTest
{
	@Test
	void givesSqlFragmentsOfClassSource()
	{
		AppExtrClassSourceInfo request = new AppExtrClassSourceInfo(new AppOID(1L), "REQUEST", "R");
		// The person source has an empty alias, so its name is used wherever the source is named.
		AppExtrClassSourceInfo person = new AppExtrClassSourceInfo(new AppOID(2L), "PERSON", "");

		AppExtrClassColumnInfo reqId = new AppExtrClassColumnInfo(new AppOID(11L), "ID", "", request.getID(), null, Types.INTEGER, 10, true, false);
		AppExtrClassColumnInfo reqDescr = new AppExtrClassColumnInfo(new AppOID(12L), "DESCRIPTION", "Descr", request.getID(), null, Types.VARCHAR, 80, false, false);
		AppExtrClassColumnInfo reqRequestor = new AppExtrClassColumnInfo(new AppOID(13L), "REQUESTOR_ID", "", request.getID(), null, Types.INTEGER, 10, false, false);
		AppExtrClassColumnInfo perId = new AppExtrClassColumnInfo(new AppOID(21L), "ID", "", person.getID(), null, Types.INTEGER, 10, true, false);
		AppExtrClassColumnInfo perName = new AppExtrClassColumnInfo(new AppOID(22L), "NAME", "", person.getID(), null, Types.VARCHAR, 40, false, false);
		// A column with no source and a fixed value "SD" stands for a constant in the select list.
		AppExtrClassColumnInfo source = new AppExtrClassColumnInfo(new AppOID(23L), "", "Source", null, "SD", Types.VARCHAR, 2, false, false);

		AppExtrClassJoinInfo join = new AppExtrClassJoinInfo(reqRequestor, perId, AppJoinTypeEnum.joinLeftOuter);
		AppExtrClassFilterInfo contains = new AppExtrClassFilterInfo(reqDescr, AppFilterOperatorEnum.opContains, new Object[]{ "printer" });
		AppExtrClassFilterInfo between = new AppExtrClassFilterInfo(reqId, AppFilterOperatorEnum.opBetween, new Object[]{ "10", "20" });
		AppExtrClassFilterInfo isIn = new AppExtrClassFilterInfo(perName, AppFilterOperatorEnum.opIsIn, new Object[]{ "Smith", "Jones" });
		AppExtrClassSortInfo sort = new AppExtrClassSortInfo(perName, AppSortOrderEnum.sortDescending);

		AppExtrClassInfo classInfo = new AppExtrClassInfo(new AppOID(100L), "Requests",
			new AppExtrClassSourceInfo[]{ request, person }, false,
			new AppExtrClassColumnInfo[]{ reqId, reqDescr, reqRequestor, perId, perName, source },
			null, null, null, null,
			new AppExtrClassJoinInfo[]{ join },
			new AppExtrClassFilterInfo[]{ contains, between, isIn },
			new AppExtrClassSortInfo[]{ sort }, -1, false, false, 1);

		assertEquals("[REQUEST] [R]", classInfo.getSources()[0].toSQLDescription());
		assertEquals("[PERSON]", classInfo.getSources()[1].toSQLDescription());
		assertEquals("REQUEST R, PERSON", new AppExtrClassSources(classInfo.getSources()).toSourcesQueryString());

		// Without an alias a column is named after its source and column, "REQUEST" and "ID"
		// giving REQUEST_ID; with an alias, the alias is used.
		assertEquals("[R].[ID] AS [REQUEST_ID]", reqId.toSQLDescription(classInfo));
		assertEquals("[R].[DESCRIPTION] AS [Descr]", reqDescr.toSQLDescription(classInfo));
		assertEquals("'SD' AS [Source]", source.toSQLDescription(classInfo));

		// The left outer join puts the (+) on the requestor side; toString gives the same join
		// without brackets.
		assertEquals("[R].[REQUESTOR_ID] (+) = [PERSON].[ID]", classInfo.getJoins()[0].toSQLDescription(classInfo));
		assertEquals("R.REQUESTOR_ID (+) = PERSON.ID", join.toString(new AppExtrClassSources(classInfo.getSources())));

		// The filter names the column by its alias, while the BETWEEN filter on a column without
		// an alias uses source and column.
		assertEquals("[Descr] LIKE '%printer%'", classInfo.getFilters()[0].toSQLDescription(classInfo));
		// quote marks and wildcards in the value match themselves
		contains.setValues(new Object[]{ "50%_off's!" });
		// Each % _ and ! is prefixed with ! and the quote is doubled, and the ESCAPE clause then
		// appears, though it was absent for the plain value.
		assertEquals("[Descr] LIKE '%50!%!_off''s!!%' ESCAPE '!'", contains.toSQLDescription(classInfo));
		// The INTEGER column's values are written unquoted, while the VARCHAR values in IN are
		// quoted.
		assertEquals("[R].[ID] BETWEEN 10 AND 20", classInfo.getFilters()[1].toSQLDescription(classInfo));
		assertEquals("[PERSON].[NAME] IN ('Smith', 'Jones')", classInfo.getFilters()[2].toSQLDescription(classInfo));

		assertEquals("[PERSON].[NAME] DESC", classInfo.getOrderings()[0].toSQLDescription(classInfo));
	}
}
