/*
 * Rewrites a MARC record field by field, following rules read from a text file with one rule per
 * line. translate picks, for each field, the first rule whose field ID starts at index 1. A 'T'
 * rule copies or remaps subfields and indicators, and a 'C' rule builds a fixed-position field
 * char by char. Fields with no result are dropped, or kept unchanged when a line reads RESERVE,
 * and the record is then sorted and written.
 */
package com.bravetor.MarcChange;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;

import org.apache.commons.collections.FastArrayList;
import org.apache.commons.lang.StringUtils;

public class MarcTranslate {
	private static HashMap hashInstances = null;
	/**
	 * Rule lines in file order. Each line is a type char, a source definition, '=', and a
	 * destination definition whose first three chars are the field ID.
	 */
	private FastArrayList m_arList;
	private String paraFile = "";

	private MarcTranslate() {
		m_arList = new FastArrayList();
	}

	/**
	 * One instance per name, each with its own rules, created on first request and shared after
	 * that.
	 */
	public static synchronized MarcTranslate getInstance(String instanceName) {
		
		if (hashInstances == null) {
			hashInstances = new HashMap();
		}
		MarcTranslate ins = (MarcTranslate) hashInstances.get(instanceName);
		if (ins == null) {
			ins = new MarcTranslate();
			hashInstances.put(instanceName, ins);
		}

		return ins;
	}

	/**
	 * A name that matches the loaded file, ignoring case, returns at once. Reads with the platform
	 * default charset and keeps only lines longer than six chars.
	 */
	public void load(String fname) throws IOException {
		String sLine;
		
		if (paraFile.equalsIgnoreCase(fname))
			return;
		
		m_arList.clear();
		paraFile = fname;
		
		File f = new File(fname);
		
		InputStreamReader read = new InputStreamReader(new FileInputStream(f));
		BufferedReader in = new BufferedReader(read);
		

		while (true) {
			sLine = in.readLine();
			if (sLine == null){
				break;
			}
			if( sLine.length() > 6){
				m_arList.add(sLine);
			}			
		}
		in.close();
		read.close();
	}

	/**
	 * Returns the first rule in which fid first occurs at index 1, just after the type char, or
	 * null.
	 */
	public String getTransExpress(String fid) {
		Iterator it = m_arList.iterator();
		while (it.hasNext()) {
			String s = (String) it.next();
			if (s.indexOf(fid) == 1)
				return s;
		}
		return null;
	}
	
	private boolean isReserve() {
		Iterator it = m_arList.iterator();
		while (it.hasNext()) {
			String s = (String) it.next();
			if (s.equalsIgnoreCase("RESERVE"))
				return true;
		}
		return false;
	}
	
	public synchronized String translate(String marc, String charset) throws Exception {
		
		SimpleMarc sm = new SimpleMarc(marc, charset);
		SimpleMarc newmarc = SimpleMarc.Newrec(charset);
		Iterator it = sm.iterator();
		while (it.hasNext()) {
			SimpleMarcField sf = (SimpleMarcField) it.next();

			SimpleMarcField nf = transField(sf);
			if (nf != null)
				newmarc.addField(nf);
			else if(isReserve())
				newmarc.addField(sf);
		}
		newmarc.sort();
		return newmarc.toMarc(charset);
	}

	/**
	 * One more than the largest destination position among all 'C' rules for this field. For
	 * example, "C100a 8=008 17:a-b" asks for 18.
	 */
	private int getFixFieldLen(SimpleMarcField in) {
		String srcFid = in.getFieldID();
		Iterator it = m_arList.iterator();
		int len = 0;
		while (it.hasNext()) {
			String exp = (String) it.next();
			if (exp.indexOf(srcFid) != 1 || exp == null || exp.length() < 6)
				continue;

			int pos = exp.indexOf('=');
			if (pos < 4)
				continue;
			char type = exp.charAt(0);

			if (type != 'C')
				continue;

			String dstDef = exp.substring(pos + 1);
			if (dstDef.length() <= 3)
				continue;
			// Skips the field ID and the subfield code, then cuts at ':' so that only the position
			// is left; a position that is not all digits is ignored.
			String s = dstDef.substring(4);
			pos = s.indexOf(':');
			if (pos > 0) {
				s = s.substring(0, pos);
			}
			s = s.trim();

			if (StringUtils.isNumeric(s)) {
				int a = Integer.valueOf(s);
				if (a >= len)
					len = a + 1;
			}

		}
		return len;
	}

	/**
	 * Starts from a blank field of getFixFieldLen chars, and each C rule for this field writes one
	 * char into it. For "C100a 8=008 17:a-b", char 8 of subfield a goes through "a-b" and lands at
	 * position 17 of an 18-char 008 field.
	 */
	private SimpleMarcField transFixField(SimpleMarcField in) {
		int len = getFixFieldLen(in);
		if (len <= 0)
			return null;

		StringBuffer strbuf = new StringBuffer(StringUtils.repeat(" ", len));

		String srcFid = in.getFieldID();
		Iterator it = m_arList.iterator();
		
		// These are overwritten by each rule, so the output field takes the last rule's ID and
		// subfield code.
		String dstFid = null;
		String dstDef = null;
		char dstSubid = ' ';
		
		while (it.hasNext()) {
			String exp = (String) it.next();
			if (exp.indexOf(srcFid) != 1 || exp == null || exp.length() < 6)
				continue;

			int pos = exp.indexOf('=');
			if (pos < 4)
				continue;

			String srcDef = exp.substring(1, pos);
			dstDef = exp.substring(pos + 1);
			
			dstFid = dstDef.substring(0, 3);

			if (!(srcDef.length() >= 5 && dstDef.length() >= 5))
				continue;
			
			char srcSubid = srcDef.charAt(3);
			dstSubid = dstDef.charAt(3);

			int npos = dstDef.indexOf(':');
			String chmap = dstDef;
			if (npos >= 0) {
				chmap = dstDef.substring(0, npos);
			}

			int pos1 = Integer.valueOf(srcDef.substring(4).trim());
			int pos2 = Integer.valueOf(chmap.substring(4).trim());

			char c = ' ';
			// A blank source subfield code reads the position from the whole field content.
			if (srcSubid == ' ') {
				String fld = in.getFieldContent();
				if (pos1 < fld.length())
					c = fld.charAt(pos1);
			} else {
				String s = in.getSub(srcSubid, 1);
				if (pos1 < s.length())
					c = s.charAt(pos1);
			}
			c = changeC(c, dstDef);

			if (pos2 < strbuf.length())
				strbuf.setCharAt(pos2, c);
		}
		
		String s1 = new String(strbuf);
		SimpleMarcField out = null;
		// A blank subfield code puts the chars straight into the content; any other code puts them
		// in that subfield.
		if (dstSubid == ' ') {
			out = new SimpleMarcField(dstFid, s1);
		} else {
			out = new SimpleMarcField(dstFid);
			out.addSub(dstSubid, s1);
		}

		return out;
	}

	/**
	 * Maps the first two chars of fldbuf through the pairs after ':' in def, with first-indicator
	 * pairs before ';' and second-indicator pairs after it. With def "200ae:1-0;0-1" and content
	 * "10", the result is "01". An unlisted indicator, a missing ':' or content shorter than two
	 * chars gives spaces.
	 */
	private String changeTInd(String fldbuf, String def) {
		String s = "  ";
		if (fldbuf.length() < 2)
			return s;

		int pos1 = def.indexOf(':');
		if (pos1 < 0)
			return s;

		int pos2 = def.indexOf(';', pos1);

		String ind1 = "";
		if (pos2 < 0) {
			ind1 = def.substring(pos1 + 1);
		} else {
			ind1 = def.substring(pos1 + 1, pos2);
		}

		String tmp = fldbuf.substring(0, 1) + "-";
		int nfind = ind1.indexOf(tmp);
		if (nfind >= 0) {
			int pos = nfind + 2;
			if (pos >= ind1.length())
				return s;
			char c = ind1.charAt(pos);
			s = c + " ";
		}

		if (pos2 < 0)
			return s;

		String ind2 = def.substring(pos2 + 1);
		tmp = fldbuf.substring(1, 2) + "-";
		nfind = ind2.indexOf(tmp);
		if (nfind >= 0) {
			int pos = nfind + 2;
			if (pos >= ind2.length())
				return s;
			char c = ind2.charAt(pos);
			s = s.substring(0, 1) + c;
		}

		return s;
	}

	/**
	 * Without ':' the char passes through unchanged. With a map, a listed char becomes its
	 * partner, so 'a' with "x:a-b" gives 'b', and any unlisted char becomes a space.
	 */
	private char changeC(char oldchar, String def) {
		char c = ' ';

		int pos1 = def.indexOf(':');
		if (pos1 < 0)
			return oldchar;

		String ind2 = def.substring(pos1 + 1);
		String tmp = oldchar + "-";
		int nfind = ind2.indexOf(tmp);
		if (nfind >= 0) {
			int pos = nfind + 2;
			if (pos >= ind2.length())
				return c;
			c = ind2.charAt(pos);
		}

		return c;
	}

	/**
	 * Unmatched fields, short rules and types other than T or C give null. A T rule with a
	 * three-char source copies the whole content. Otherwise the chars from index 3 on pair up
	 * subfield codes: "T245ab=200ae" moves $a to $a and $b to $e.
	 */
	private SimpleMarcField transField(SimpleMarcField in) {

		String srcFid = in.getFieldID();

		String exp = getTransExpress(srcFid);
		if (exp == null || exp.length() < 6)
			return null;

		int pos = exp.indexOf('=');
		if (pos < 4)
			return null;

		char type = exp.charAt(0);
		String srcDef = exp.substring(1, pos);
		String dstDef = exp.substring(pos + 1);
		String dstFid = dstDef.substring(0, 3);

		SimpleMarcField out = null;
		if (type == 'T') {
			if (srcDef.length() == 3) {
				out = new SimpleMarcField(dstFid, in.getFieldContent());
			} else {
				out = new SimpleMarcField(dstFid);
				int len0 = srcDef.length();
				int len1 = dstDef.length();
				for (int i = 3; i < len0 && i < len1; i++) {
					char subid0 = srcDef.charAt(i);
					char subid1 = dstDef.charAt(i);
					String s = in.getSub(subid0, 1);
					if (s != null)
						out.addSub(subid1, s);
				}
				String ind = changeTInd(in.getFieldContent(), dstDef);
				out.setFieldInd(ind);
			}
		} else if (type == 'C') {
			out = transFixField(in);
		}

		return out;
	}

	private void dump() {
		Iterator it = m_arList.iterator();
		while (it.hasNext()) {
			String s = (String) it.next();
			System.out.println(s);
		}
	}

	/**
	 * Loads ./cn_lc.fmt from the working directory and prints its rules.
	 */
	public static void main(String[] arg) throws IOException {
		MarcTranslate mt = new MarcTranslate();

		mt.load("./cn_lc.fmt");

		mt.dump();
	}

}
