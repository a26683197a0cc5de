/*
 * Reads records from export.txt decoded as GBK, one per readMarc call, and for each prints the raw
 * record and its CCCII2Unicode translation with terminators shown as & and #, then parses and
 * dumps both with SimpleMarc. Both parses use GBK, the charset the file was read with, so
 * directory byte offsets line up with the text. The loop ends at the first string of 24 characters
 * or less, which covers the empty string at end of file and "-1" after a read error.
 */
package com.bravetor.test;

import com.bravetor.MarcChange.CCCII2Unicode;
import com.bravetor.MarcChange.CONSTANTS;
import com.bravetor.MarcChange.SimpleMarc;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

import org.apache.commons.lang.StringUtils;

public class CCCII2UnicodeTest {
    final static char RID = (char) CONSTANTS.REC_END_ID;
    BufferedReader in;

    public CCCII2UnicodeTest(File f) throws IOException {

        InputStreamReader read = new InputStreamReader(new FileInputStream(f),
                "gbk");
        in = new BufferedReader(read);

    }

    /**
     * Collects characters up to and including RID; at end of input it returns whatever was
     * collected, possibly empty or partial, and an IOException gives "-1".
     */
    public String readMarc() throws IOException {
        StringBuffer bufS = new StringBuffer();
        int idx = 0;
        int tmpI;
        try {
            while ((tmpI = in.read()) != -1) {

                // skip line breaks before the start of a record
                if (idx == 0 && ( (tmpI == 0x0d) || (tmpI == 0x0a) ))
                    continue;



                bufS.append((char) tmpI);

                // idx counts kept characters, so line breaks are dropped only before the first one
                // and kept inside a record.
                idx++;
                if (tmpI == RID)
                    break;
            }
        }
        catch (IOException e) {
            return "-1";
        }

        return bufS.toString();

    }

    public static void main(String[] argv) throws Exception {
        CCCII2UnicodeTest mr = new CCCII2UnicodeTest(new File("export.txt"));

        CCCII2Unicode 		c2u = CCCII2Unicode.getInstance();

        int j = 0;
        String s = mr.readMarc();
        while (s != null && s.length() > 24) {
            System.out.println(StringUtils.repeat("=", 50));
            // j numbers records from 0, not file lines.
            System.out.println("line : " + j);
            System.out.println("marc : " + s.replace((char) CONSTANTS.REC_END_ID,'&').replace((char) CONSTANTS.FIELD_ID,'#'));

            String nmarc = c2u.translate(s,"gbk");
            System.out.println("new  : " + nmarc.replace((char) CONSTANTS.REC_END_ID,'&').replace((char) CONSTANTS.FIELD_ID,'#'));
            System.out.println(StringUtils.repeat("=", 50));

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
        System.out.println(StringUtils.repeat("=", 50));
    }

}
