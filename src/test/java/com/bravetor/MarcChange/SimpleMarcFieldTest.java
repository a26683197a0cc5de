/*
 * Exercises SimpleMarcField: subfield lookup by code and occurrence, indicator replacement, and
 * adding, changing and deleting subfields. Results are checked through getFieldContent, which
 * always ends with the field terminator.
 */
package com.bravetor.MarcChange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SimpleMarcFieldTest {
	static final char SUB = (char) CONSTANTS.SUB_ID;

	@Test
	public void getAddSubAndIndicators() {
		SimpleMarcField sf = new SimpleMarcField("245", "10" + SUB + "aOne" + SUB + "bX" + SUB + "aTwo");
		// Occurrences count from 1 and only among subfields with the same code, so the $b between
		// the two $a is skipped.
		assertEquals("Two", sf.getSub('a', 2));
		assertNull(sf.getSub('a', 3));
		assertNull(sf.getSub('c', 1));

		sf.setFieldInd("01");
		assertEquals("01" + SUB + "aOne" + SUB + "bX" + SUB + "aTwo" + (char) CONSTANTS.FIELD_ID, sf.getFieldContent());

		// A field built from only an ID starts with two blank indicators.
		SimpleMarcField nf = new SimpleMarcField("100");
		nf.addSub('a', "Name");
		assertEquals("  " + SUB + "aName" + (char) CONSTANTS.FIELD_ID, nf.getFieldContent());
	}

	@Test
	public void modAndDelSub() {
		SimpleMarcField sf = new SimpleMarcField("245", "10" + SUB + "aOne" + SUB + "bX" + SUB + "aTwo" + SUB + "cY");
		// The edit methods return 0 on success and -1 when the occurrence is missing. After the
		// second $a is deleted only one remains, so the later modSub on occurrence 2 fails.
		assertEquals(0, sf.modSub('a', "New", 2));
		assertEquals("New", sf.getSub('a', 2));
		assertEquals(0, sf.delSub('a', 2));
		assertEquals("10" + SUB + "aOne" + SUB + "bX" + SUB + "cY" + (char) CONSTANTS.FIELD_ID, sf.getFieldContent());
		assertEquals(-1, sf.modSub('a', "x", 2));
		assertEquals(-1, sf.delSub('d', 1));
	}
}
