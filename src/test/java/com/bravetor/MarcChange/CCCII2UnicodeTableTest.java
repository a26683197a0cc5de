/*
 * Checks CCCII-to-Unicode conversion on whole MARC records and on bare strings. Records are built
 * with SimpleMarc, serialized in GBK and run through the shared CCCII2Unicode instance's
 * translate. The result is parsed back and compared as the field list from SimpleMarcTest.fields.
 */
package com.bravetor.MarcChange;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CCCII2UnicodeTableTest {
	static final char SUB = (char) CONSTANTS.SUB_ID;

	@Test
	public void translateMergesCCCII880() throws Exception {
		SimpleMarc sm = SimpleMarc.Newrec("GBK");
		sm.addField("001", "1");
		sm.addField("245", "10" + SUB + "6880-01" + SUB + "aZhongguo wen xue");
		// The 880's $6 points back to 245-01, as the 245's $6 points to 880-01. The expected
		// result keeps one 245 with the 880's indicators "14" and translated text, and drops both
		// $6 subfields and the 880 itself.
		sm.addField("880", "14" + SUB + "6245-01/$1" + SUB + "a\u001b$1!04!7o!BX!:`\u001b(B");
		String out = CCCII2Unicode.getInstance().translate(sm.toMarc("GBK"), "GBK");
		assertEquals("001 1|245 14" + SUB + "a中國文學|", SimpleMarcTest.fields(new SimpleMarc(out, "GBK")));

		// A record with no fields must come back unchanged.
		String plain = SimpleMarc.Newrec("GBK").toMarc("GBK");
		assertEquals(plain, CCCII2Unicode.getInstance().translate(plain, "GBK"));
	}

	@Test
	public void translateMarkersOutOfOrder() throws Exception {
		SimpleMarc sm = SimpleMarc.Newrec("GBK");
		// In the 245 only the text after the escape into the CCCII set is converted. The 246 opens
		// the CCCII set but never escapes back, and it is expected to stay exactly as written.
		sm.addField("245", "10" + SUB + "a\u001b(Bx\u001b$1!04\u001b(B");
		sm.addField("246", "10" + SUB + "a\u001b$1!04");
		String out = CCCII2Unicode.getInstance().translate(sm.toMarc("GBK"), "GBK");
		assertEquals("245 10" + SUB + "a\u001b(Bx中|246 10" + SUB + "a\u001b$1!04|",
				SimpleMarcTest.fields(new SimpleMarc(out, "GBK")));
	}

	@Test
	public void unmappedGroupRepeatsCharBefore() {
		// The group after the first three-byte group is expected to repeat the preceding output
		// character rather than be dropped.
		assertEquals("中中", CCCII2Unicode.getInstance().change("!04~~~"));
	}
}
