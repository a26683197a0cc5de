/*
 * Checks that CCCII2UnicodeTest, opened on a file, returns one record per readMarc call. Each
 * record ends at the 0x1d terminator, and an empty string comes back once the file is used up.
 */
package com.bravetor.test;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;

public class ReadMarcTest {

	@Test
	public void readMarcSplitsAfterRecordEnd() throws Exception {
		File f = File.createTempFile("export", ".txt");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		// The leading CRLF and the newline after each terminator are expected to be skipped. The
		// newline inside the first record is kept.
		w.write("\r\nab\nc\u001d\nde\u001d");
		w.close();
		CCCII2UnicodeTest mr = new CCCII2UnicodeTest(f);
		assertEquals("ab\nc\u001d", mr.readMarc());
		assertEquals("de\u001d", mr.readMarc());
		assertEquals("", mr.readMarc());
	}
}
