package com.hp.ifc.ui.layout;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * The anchor constraints place the west component left of the centre and the east one right of it.
 */
class OVLayoutConstraintsTest
{
	@Test
	void westIsLeftOfTheCentreAndEastRightOfIt()
	{
		assertEquals(0, OVLayoutConstraints.getAnchorConstraints(OVLayoutConstraints.WEST).getX());
		assertEquals(1, OVLayoutConstraints.getAnchorConstraints(OVLayoutConstraints.CENTER).getX());
		assertEquals(2, OVLayoutConstraints.getAnchorConstraints(OVLayoutConstraints.EAST).getX());
	}
}
