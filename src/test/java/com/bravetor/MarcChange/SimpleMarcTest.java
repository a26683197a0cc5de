/*
 * Round-trip tests for SimpleMarc. Records are built with Newrec and addField, serialized with
 * toMarc and parsed back through the string constructor, then compared as field lists. Field
 * edits, sorting and the parser's negative error codes are covered as well.
 */
package com.bravetor.MarcChange;

import static org.junit.Assert.assertEquals;

import java.util.Iterator;

import org.junit.Test;

public class SimpleMarcTest {
	static final char SUB = (char) CONSTANTS.SUB_ID;
	static final char FT = (char) CONSTANTS.FIELD_ID;

	/**
	 * Field IDs and contents, terminators dropped, as "ID content|...".
	 */
	static String fields(SimpleMarc sm) {
		StringBuffer b = new StringBuffer();
		// The iterator yields fields in stored order, so the string also checks field order.
		for (Iterator it = sm.iterator(); it.hasNext();) {
			SimpleMarcField sf = (SimpleMarcField) it.next();
			b.append(sf.getFieldID() + " " + sf.getFieldContent().replace("" + FT, "") + "|");
		}
		return b.toString();
	}

	static SimpleMarc reread(SimpleMarc sm) throws Exception {
		return new SimpleMarc(sm.toMarc("GBK"), "GBK");
	}

	@Test
	public void toMarcReadsBack() throws Exception {
		SimpleMarc sm = SimpleMarc.Newrec("GBK");
		sm.addField(new SimpleMarcField("001", "012005001234"));
		sm.addField(new SimpleMarcField("200", "1 " + SUB + "a红楼梦" + SUB + "f曹雪芹著"));
		SimpleMarc back = reread(sm);
		// An error code of 0 means the serialized record parsed cleanly.
		assertEquals(0, back.getErrCode());
		assertEquals("001 012005001234|200 1 " + SUB + "a红楼梦" + SUB + "f曹雪芹著|", fields(back));
	}

	@Test
	public void toMarcLeavesNullFieldOutOfBaseAddress() throws Exception {
		SimpleMarc sm = SimpleMarc.Newrec("GBK");
		sm.addField("001", "1");
		sm.addField("005", null);
		sm.addField("245", "10" + SUB + "a围城");
		String marc = sm.toMarc("GBK");
		// The null 005 is expected to get no directory entry. The base address is then 24 for the
		// leader, plus 2 entries of 12, plus 1 terminator, giving 49.
		assertEquals("00049", marc.substring(12, 17));
		assertEquals("001 1|245 10" + SUB + "a围城|", fields(new SimpleMarc(marc, "GBK")));
	}

	@Test
	public void addAndModField() throws Exception {
		SimpleMarc sm = SimpleMarc.Newrec("GBK");
		assertEquals(0, sm.addField("245", "10" + SUB + "aOld"));
		assertEquals(0, sm.addField("245", "10" + SUB + "aSecond"));
		// Occurrence 2 selects the second 245. Asking for a third 245 or for an absent tag returns
		// -1 and changes nothing.
		assertEquals(0, sm.modField("245", 2, "00" + SUB + "a围城"));
		assertEquals(-1, sm.modField("245", 3, "x"));
		assertEquals(-1, sm.modField("300", 1, "x"));
		assertEquals("245 10" + SUB + "aOld|245 00" + SUB + "a围城|", fields(reread(sm)));
	}

	@Test
	public void sortOrdersByFieldIdKeepingEqualIdsInOrder() throws Exception {
		SimpleMarc sm = SimpleMarc.Newrec("GBK");
		sm.addField("700", " 0" + SUB + "aA");
		sm.addField("245", "10" + SUB + "aB");
		sm.addField("001", "1");
		sm.addField("245", "10" + SUB + "aC");
		// Fields are ordered by ID, and the two 245 fields keep their insertion order B then C.
		sm.sort();
		assertEquals("001 1|245 10" + SUB + "aB|245 10" + SUB + "aC|700  0" + SUB + "aA|", fields(reread(sm)));
	}

	@Test
	public void errorPaths() {
		// A five-character string is too short to hold a leader, so parsing reports -1 with this
		// message.
		SimpleMarc sm = new SimpleMarc("00010", "GBK");
		assertEquals(-1, sm.getErrCode());
		assertEquals("marc parser error.", sm.getErrMsg());
		// record length, then base address out of range
		assertEquals(-2, new SimpleMarc("99999n    2200037   450 001000300000" + FT + "12" + FT, "GBK").getErrCode());
		// The data here start at 37, that is 24 leader characters plus one 12-character entry plus
		// the terminator, so 41 points past them.
		assertEquals(-2, new SimpleMarc("00041n    2200041   450 001000300000" + FT + "12" + FT, "GBK").getErrCode());
		// a directory entry running past the end
		assertEquals(-3, new SimpleMarc("00041n    2200037   450 001009900000" + FT + "12" + FT + "\u001d", "GBK").getErrCode());

		sm = SimpleMarc.Newrec("GBK");
		sm.addField("245", "10" + SUB + "aB");
		// Only one 245 exists, so occurrence 2 fails. Deleting occurrence 1 leaves no fields at
		// all.
		assertEquals(-1, sm.delField("245", 2));
		assertEquals(0, sm.delField("245", 1));
		assertEquals("", fields(sm));
	}
}
