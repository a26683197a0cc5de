/*
 * Tests MarcTranslate by writing rule text to a temporary file and loading it into a named
 * instance. That instance then translates one fixed GBK record, and the output is compared through
 * SimpleMarcTest.fields.
 */
package com.bravetor.MarcChange;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class MarcTranslateRulesTest {
	static final char SUB = (char) CONSTANTS.SUB_ID;
	static final String RULES = "T001=001\nT200af=245ac:0-0,1-1; -0\nT700a=100a\n"
			+ "C100a 8=008 0:d-s\nC100a 9=008 1\nC100a 12=008 4\n";

	/**
	 * Each call writes a fresh file, deleted at JVM exit, and loads it into the instance for that
	 * name. Tests pass different names because instances are shared per name.
	 */
	static MarcTranslate load(String name, String rules) throws Exception {
		File f = File.createTempFile("rules", ".fmt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(rules);
		w.close();
		MarcTranslate mt = MarcTranslate.getInstance(name);
		mt.load(f.getPath());
		return mt;
	}

	/**
	 * The source record has 001, 010, 100, 200 and 700. The 100 $a "20050101d1985" supplies the
	 * characters that the C rules copy into 008.
	 */
	static String record() throws Exception {
		SimpleMarc sm = SimpleMarc.Newrec("GBK");
		sm.addField("001", "0001");
		sm.addField("010", "  " + SUB + "a7-02");
		sm.addField("100", "  " + SUB + "a20050101d1985");
		sm.addField("200", "1 " + SUB + "a红楼梦" + SUB + "f曹雪芹著");
		sm.addField("700", " 0" + SUB + "a曹雪芹");
		return sm.toMarc("GBK");
	}

	@Test
	public void getInstanceGivesOnePerName() {
		assertSame(MarcTranslate.getInstance("a"), MarcTranslate.getInstance("a"));
		assertNotSame(MarcTranslate.getInstance("a"), MarcTranslate.getInstance("b"));
	}

	@Test
	public void translateByRules() throws Exception {
		String out = load("rules", RULES).translate(record(), "GBK");
		// Worked numbers for 008: character 8 of "20050101d1985" is 'd', so position 0 holds 's'.
		// Character 9 gives '1' at position 1, and character 12 gives '5' at position 4, with
		// blanks between them. The 200 indicators "1 " become "10", the 700's " 0" becomes blanks
		// in 100, and 010 has no rule so it is dropped.
		assertEquals("001 0001|008 s1  5|100   " + SUB + "a曹雪芹|245 10" + SUB + "a红楼梦" + SUB + "c曹雪芹著|",
				SimpleMarcTest.fields(new SimpleMarc(out, "GBK")));
	}

	@Test
	public void reserveKeepsFieldsWithoutRule() throws Exception {
		// Only 001 has a rule, yet with RESERVE every other field is expected to pass through
		// untouched, indicators included.
		String out = load("reserve", "T001=001\nRESERVE\n").translate(record(), "GBK");
		assertEquals("001 0001|010   " + SUB + "a7-02|100   " + SUB + "a20050101d1985|200 1 " + SUB + "a红楼梦" + SUB
				+ "f曹雪芹著|700  0" + SUB + "a曹雪芹|", SimpleMarcTest.fields(new SimpleMarc(out, "GBK")));
	}
}
