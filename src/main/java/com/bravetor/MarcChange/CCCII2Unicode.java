/*
 * Converts each run between a begin and an end marker sequence in a MARC record's fields into
 * Unicode text, by looking up three-char codes in a table that a shared singleton loads once.
 * translate rebuilds every field through translateString and change. normal then turns linked 880
 * fields into ordinary ones, and the record is sorted and written back in the given charset.
 */
package com.bravetor.MarcChange;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.collections.FastArrayList;

public class CCCII2Unicode {
	private static CCCII2Unicode instance = null;
	/**
	 * Maps a six-char code from the table file to the hex digits of one char.
	 */
	private HashMap hash = null;

	private CCCII2Unicode() {
		hash = new HashMap();
	}

	/**
	 * An IOException is only printed; the instance stays cached, so load is not retried.
	 */
	public static synchronized CCCII2Unicode getInstance() {
		if (instance == null) {
			instance = new CCCII2Unicode();
			try {
				instance.load("/Unihan_CCCII_2.txt");
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return instance;
	}

	/**
	 * Clears any earlier table first. Only lines of exactly 11 chars count: chars 0-5 are the key,
	 * char 6 is skipped and chars 7-10 are the value.
	 */
	public void load(String fname) throws IOException {
		hash.clear();

		String sLine;
		InputStream ip = getClass().getResourceAsStream(fname);
		InputStreamReader read = new InputStreamReader(ip, "UTF-8");
		BufferedReader in = new BufferedReader(read);

		while (true) {
			sLine = in.readLine();
			if (sLine == null)
				break;

			if (sLine.length() != 11)
				continue;

			int nIdx = 6;
			String scode = sLine.substring(0, nIdx);
			String svalue = sLine.substring(nIdx + 1);
			hash.put(scode, svalue);
		}
		in.close();
		read.close();
	}

	/**
	 * Reads the input three chars at a time and writes each char's code in unpadded hex, so a
	 * group forms a six-char key only when every char is between 0x10 and 0xFF. For example, chars
	 * 0x21 0x30 0x21 give the key "213021". One or two trailing chars are ignored.
	 */
	public String change(String oldbuf) {

		String CCCII_code;
		String Uni_code;
		String newbuf = "";
		char ch_hanzi = ' ';
		int len = oldbuf.length();

		for (int i = 0; (3 * i + 2) < len; i++) {
			CCCII_code = Integer.toString(oldbuf.charAt(i * 3), 16);
			CCCII_code += Integer.toString(oldbuf.charAt(i * 3 + 1), 16);
			CCCII_code += Integer.toString(oldbuf.charAt(i * 3 + 2), 16);
			CCCII_code = CCCII_code.toUpperCase();
			Uni_code = (String) hash.get(CCCII_code);
			// When the key is not found, ch_hanzi keeps its last value, so the previous char is
			// appended again, or a space if there was no earlier hit.
			if (Uni_code != null) {
				Uni_code = "0x" + Uni_code;
				ch_hanzi = (char) Integer.decode(Uni_code).intValue();
			}
			newbuf += ch_hanzi;
		}

		return newbuf;
	}

	private boolean isCCCII(String marc) {
		if (marc == null)
			return false;
		char[] data1 = { 0x1b, 0x24, 0x31 };
		String C_begin = new String(data1); /* CCCII汉字开始标记 */
		char[] data2 = { 0x1b, 0x28, 0x42 };
		String C_end = new String(data2); /* CCCII汉字结束标志 */

		if (marc.indexOf(C_begin) < 0 && marc.indexOf(C_end) < 0) {
			return false;
		} 
		else {
			return true;
		}
	}

	private String translateString(String marc) {
		int pos, end_pos, beg_pos;

		String newmarc = marc;
		if (newmarc == null)
			return "";

		char[] data1 = { 0x1b, 0x24, 0x31 };
		String C_begin = new String(data1); /* CCCII汉字开始标记 */
		char[] data2 = { 0x1b, 0x28, 0x42 };
		String C_end = new String(data2); /* CCCII汉字结束标志 */

		pos = 0;
		// Each pass replaces one marked run, both 3-char markers included, with its converted
		// text. A begin marker with no end marker after it is left as it is, with the rest.
		while ((beg_pos = newmarc.indexOf(C_begin, pos)) >= 0) {
			end_pos = newmarc.indexOf(C_end, beg_pos + 3);
			if (end_pos < 0)
				break;
			String stmp = newmarc.substring(beg_pos + 3, end_pos);
			String sout = change(stmp);

			newmarc = newmarc.substring(0, beg_pos) + sout + newmarc.substring(end_pos + 3);
		}
		return newmarc;
	}

	/**
	 * A record without either marker is returned unchanged and is not parsed.
	 */
	public synchronized String translate(String marc, String charset) throws Exception {
		if (!isCCCII(marc))
			return marc;

		SimpleMarc sm = new SimpleMarc(marc, charset);
		SimpleMarc newmarc = SimpleMarc.Newrec(charset);
		Iterator it = sm.iterator();
		while (it.hasNext()) {
			SimpleMarcField sf = (SimpleMarcField) it.next();

			SimpleMarcField nf = transField(sf);
			if (nf != null)
				newmarc.addField(nf);
		}
		newmarc = normal(newmarc, charset);
		newmarc.sort();
		return newmarc.toMarc(charset);
	}

	/**
	 * Non-880 fields are copied as they are. An 880 field is kept only if char 7 of its content is
	 * '-' and "/$1" follows it. It then becomes field chars 4-6, holding its first two chars plus
	 * everything after "/$1", and a pair such as "245:01" is queued for remove. Other 880 fields
	 * are dropped.
	 */
	public synchronized SimpleMarc normal(SimpleMarc sm, String charset) throws Exception {
		SimpleMarc newmarc = SimpleMarc.Newrec(charset);
		FastArrayList arList = new FastArrayList();

		Iterator it = sm.iterator();
		while (it.hasNext()) {
			SimpleMarcField sf = (SimpleMarcField) it.next();
			if (!sf.getFieldID().equals("880")) {
				newmarc.addField(sf);
				continue;
			}

			String s = sf.getFieldContent();
			int pos1 = 7;
			if (s.length() > pos1 && s.charAt(pos1) == '-') {
				int pos2 = s.indexOf("/$1", pos1);
				if (pos2 > 0) {
					String content = s.substring(0, 2) + s.substring(pos2 + 3);

					String fldid = s.substring(4, pos1);
					String tag = s.substring(pos1 + 1, 10);
					arList.add(fldid + ":" + tag);

					SimpleMarcField nf = new SimpleMarcField(fldid, content);
					newmarc.addField(nf);
				}
			}
		}

		it = arList.iterator();
		while (it.hasNext()) {
			String s = (String) it.next();
			newmarc = remove(newmarc, s);
		}

		newmarc.sort();

		return newmarc;
	}

	/**
	 * Deletes from sm itself each field with that ID whose content holds "880-" plus the tag at an
	 * index above 0. Input without ':' leaves sm as it is.
	 */
	private SimpleMarc remove(SimpleMarc sm, String s1) {
		int pos = s1.indexOf(':');
		if (pos < 0)
			return sm;

		String fldid = s1.substring(0, pos);
		String tag = s1.substring(pos + 1);

		tag = "880-" + tag;

		Iterator it = sm.iterator();
		while (it.hasNext()) {
			SimpleMarcField sf = (SimpleMarcField) it.next();
			String ofldid = sf.getFieldID();
			String ocontent = sf.getFieldContent();

			if (ofldid.equals(fldid) && ocontent.indexOf(tag) > 0) {
				it.remove();
			}
		}

		return sm;
	}

	/**
	 * Always returns a field, with the same ID and translated content.
	 */
	private SimpleMarcField transField(SimpleMarcField in) {

		SimpleMarcField out = new SimpleMarcField(in.getFieldID(), translateString(in.getFieldContent()));

		return out;
	}

	public static void main(String[] args) throws Exception {
	}
}
