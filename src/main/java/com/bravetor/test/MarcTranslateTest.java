/*
 * Runs a MarcTranslate converter over test.marc, one record per line of GBK text: each line and
 * its translation are printed with record and field terminators shown as & and #, then both are
 * parsed with SimpleMarc and dumped. The loop stops at end of file or at the first empty line.
 */
package com.bravetor.test;

import com.bravetor.MarcChange.CONSTANTS;
import com.bravetor.MarcChange.MarcTranslate;
import com.bravetor.MarcChange.SimpleMarc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;

public class MarcTranslateTest {
    final static char RID = (char) CONSTANTS.REC_END_ID;
    BufferedReader in;

    public MarcTranslateTest(File f) throws IOException {

        InputStreamReader read = new InputStreamReader(new FileInputStream(f),
                "gbk");
        in = new BufferedReader(read);

    }

    /**
     * readLine drops the line break, so each record must sit on one line with no line break inside
     * it.
     */
    public String readMarc() throws IOException {
        return in.readLine();

    }

    public static void main(String[] argv) throws Exception {
        MarcTranslate mt = MarcTranslate.getInstance("cn_lc");
        MarcTranslate mt2 = MarcTranslate.getInstance("cn_lc");
        // Each instance loads the format file from the working directory before any translate
        // call.
        mt.load("./cn_lc.fmt");
        mt2.load("./cn_lc.fmt");
        MarcTranslateTest mr = new MarcTranslateTest(new File("test.marc"));
        int j = 0;
        String s = mr.readMarc();
        while (s != null && s.length()>0) {
            System.out.println("line : " + j);
            System.out.println("marc : " + s.replace((char) CONSTANTS.REC_END_ID,'&').replace((char) CONSTANTS.FIELD_ID,'#'));

            String nmarc = mt.translate(s,"gbk");
            System.out.println("new  : " + nmarc.replace((char) CONSTANTS.REC_END_ID,'&').replace((char) CONSTANTS.FIELD_ID,'#'));
            System.out.println(StringUtils.repeat("=", 50));

            // Parsing with GBK, the charset the line was decoded with, keeps directory byte
            // offsets in step with the text.
            SimpleMarc sm1 = new SimpleMarc(s,"gbk");
            sm1.dump();


            System.out.println(StringUtils.repeat("=", 50));

            SimpleMarc sm2 = new SimpleMarc(nmarc,"gbk");
            sm2.dump();

            System.out.println(StringUtils.repeat("=", 50));

             s = mr.readMarc();
             j++;
        }
        mr.in.close();

    }

}
