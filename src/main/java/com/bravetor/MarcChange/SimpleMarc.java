/*
 * Holds a MARC-style record as a 24-character header plus an ordered list of SimpleMarcField
 * objects, and converts between that list and the flat record string. The constructor encodes the
 * input with the given charset, lets Gethead check and unpack the header, then initMarc walks the
 * 12-byte directory and cuts each field's bytes out of the data area; failures end up in errCode
 * instead of escaping as exceptions. Fields are then added, removed or replaced by tag and 1-based
 * occurrence number. toMarc rebuilds directory, lengths and header from the list in its current
 * order, so sort decides the output order.
 */
package com.bravetor.MarcChange;

import java.text.DecimalFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.apache.commons.collections.FastArrayList;

public class SimpleMarc {
	
	/**
	 * 24-character header; toMarc copies it and overwrites the record length (characters 0-4) and
	 * base address (12-16), so it must be set, by parsing or by Newrec, before toMarc runs.
	 */
	private String sHead;
	/**
	 * Fields in record order; toMarc writes them in this order, and the occurrence numbers of
	 * delField and modField count along it.
	 */
	private FastArrayList m_arList = new FastArrayList();
	/**
	 * Encoding for turning the input into bytes and decoding each field; directory offsets are
	 * byte offsets in this encoding, so it must match the one the record was written in.
	 */
	private String charset;
	
	
	/**
	 * 0 after a clean parse, -1 when parsing threw, -2 when the header was rejected, -3 when a
	 * directory entry reaches past the end of the data.
	 */
	private int errCode;
	/**
	 * Set only together with errCode -1.
	 */
	private String errMsg;
	
	
	
	/**
	 * A null record leaves the list empty and the header null. The header is copied whenever
	 * initMarc returns without throwing, even with -2 or -3, so such a record keeps its header and
	 * any fields read before the failing entry.
	 */
	public SimpleMarc(String marc,String charset){
		this.charset = charset;
		if(marc==null)
			return;
		try{
			initMarc(marc);	
			sHead = marc.substring(0,24);
		}catch(Exception e){
			errCode = -1;
			errMsg = "marc parser error.";
		}
		
	}
	
	/**
	 * Starts an empty record from a fixed 24-character header whose length and base-address digits
	 * toMarc overwrites.
	 */
	public static SimpleMarc Newrec(String charset){
		SimpleMarc sm = new SimpleMarc(null,charset);
		String s = "00026n    2200025   450 ";
		sm.sHead = s;
		return sm;
	}
	
	/**
	 * The two-argument constructor picks the field type from the content before the field is
	 * appended.
	 */
	public int addField(String fid,String fcontent){
		return addField(new SimpleMarcField(fid,fcontent));
	}
	
	public int addField(SimpleMarcField sf){
		// Appends after all existing fields, duplicate tags included.
		m_arList.add(sf);
		return 0;
	}
	
	/**
	 * Removes the nIndex-th field with tag fid, counting from 1 in list order, so 0 or a negative
	 * index matches nothing; with tags 200, 606, 606, delField("606",2) removes the third entry.
	 * Returns 0 on removal, -1 otherwise.
	 */
	public int delField(String  fid,int nIndex){
		
		if(nIndex<0)
			return -1;
		
		Iterator it = m_arList.iterator();
		
		boolean del = false;
		
		int idx = 0;
		while(it.hasNext()){		
			SimpleMarcField sf = (SimpleMarcField)it.next();	
			if(sf.getFieldID().equals(fid)){
				idx++;
				if(idx==nIndex){
					del = true;
					// Removing through the iterator keeps the walk valid; the loop stops right
					// after.
					it.remove();
					break;
				}
			}		
		}
		
		if(!del)
			return -1;
		else{
			return 0;	
		}
	
	
	}
	/**
	 * Removes the first field whose tag equals fid and returns 0, or returns -1 when there is
	 * none.
	 */
	public int normalField(String fid,String tag,String content){
		
		Iterator it = m_arList.iterator();
		
		boolean del = false;
		
		int idx = 0;
		while(it.hasNext()){		
			SimpleMarcField sf = (SimpleMarcField)it.next();	
			if(sf.getFieldID().equals(fid)){
				idx++;
					del = true;
					it.remove();
					break;
				
			}		
		}
		
		if(!del)
			return -1;
		else{
			return 0;	
		}
	
	
	}
	
	
	/**
	 * Replaces the nIndex-th field with tag fid (counting from 1) by a new object, so the type is
	 * recomputed from the new content; -1 when that occurrence does not exist.
	 */
	public int modField(String fid,int nIndex,String content){		
		if(nIndex<0)
			return -1;
		int idx = 0;
		for(int i=0;i<m_arList.size();i++){
			// The && keeps ++idx from running for other tags, so idx counts only matching fields.
			if(((SimpleMarcField)m_arList.get(i)).getFieldID().equals(fid) && ++idx==nIndex){
				m_arList.set(i,new SimpleMarcField(fid,content));
				return 0;
			}
		}
		return -1;
	}
	
	/**
	 * Fields reached through it are the stored objects, so changing them changes the record.
	 */
	public Iterator iterator(){
		return m_arList.iterator();
	}
	
	/**
	 * Fills header from the raw bytes and returns 0, or -1 when the record length is below 25 or
	 * above CONSTANTS.MRECLEN, -2 when the base address is below 25 or not below that length, -3
	 * when the derived entry count is negative; each rejection prints the first 26 bytes.
	 */
	private int Gethead(byte[] recbuf,HEADER header){
		

		header.reclen = ByteUtil.sh_atoi(recbuf, 0, 5);
		
		if( (header.reclen < 25) || (header.reclen > CONSTANTS.MRECLEN)){			
			System.out.println("error[length]:"+header.reclen);
			System.out.println(new String(recbuf,0,26));
						
			return -1;
		}

		// Base address from bytes 12-16, checked here before it is reduced to an entry count, e.g.
		// 61 becomes (61-25)/12 = 3.
		header.dires = ByteUtil.sh_atoi(recbuf, 12, 5);
		if((header.dires < 25) || (header.dires >= header.reclen)){		
			System.out.println("error[dires]:"+header.dires);
			System.out.println(new String(recbuf,0,26));
			return -2;
		}
	
		header.status = recbuf[5];
	
		header.execode.type = recbuf[6];
		header.execode.blevel = recbuf[7];
		header.execode.hlevel = recbuf[8];
		header.execode.resrv1 = recbuf[9];
	
		header.idlen = recbuf[10];
		header.submlen = recbuf[11];
	
		// base address converted to the number of 12-byte directory entries
		header.dires = (ByteUtil.sh_atoi(recbuf, 12, 5) - 25)/12;
		
	
		header.appdef.clevel = recbuf[17];
		header.appdef.format = recbuf[18];
		header.appdef.mode = recbuf[19];
	
		header.resrv2 = recbuf[22];
		header.resrv3 = recbuf[23];

		if(header.dires < 0){			
			System.out.println("error[dires](2):" + header.dires);
			System.out.println(new String(recbuf,0,26));
			return -3;
		}
		return 0;
	}
	
	/**
	 * Entry n starts at byte 24+12(n-1) and holds a 3-character tag, a 4-digit length and a
	 * 5-digit offset. Offsets count from the data area at 25+12*entries, past header, directory
	 * and one terminator byte; with 3 entries an offset of 10 points at byte 71. Fields are
	 * appended in directory order.
	 */
	private int initMarc(String marc) throws Exception{
	
		// Offsets and lengths are byte counts, so the string is re-encoded with the same charset
		// later used to decode each field.
		byte[] RecBuf = marc.getBytes(this.charset);
		
		int length = RecBuf.length;
		
		HEADER head = new HEADER();
		// A rejected header stops parsing before any field is added.
		if(this.Gethead(RecBuf, head)!=0){
			System.out.println("initMarc error.");
			errCode = -2;
			return -2;			
		}
		
	
		
		for (int n = 1; n <= head.dires; n++) {
			String field = "";
			field += (char) RecBuf[12 * (n - 1) + 24];
			field += (char) RecBuf[12 * (n - 1) + 25];
			field += (char) RecBuf[12 * (n - 1) + 26];
			
			int offset = ByteUtil.sh_atoi(RecBuf, 24+12 * (n - 1) + 7, 5)+25+12 * head.dires;
			int len = ByteUtil.sh_atoi(RecBuf, 24+12 * (n - 1) + 3, 4);
			
			// A 000 field is taken one byte shorter than its directory length.
			if(field.equals("000"))
				len--;
			
			// Rejects a field ending at or past the buffer's end, so at least one byte must follow
			// the last field; fields added before this entry stay in the list.
			if(offset+len>=length){
				errCode = -3;
				
				return -3;
			}
			
			
			
			
			// Keeps every byte the directory length covers, including a field terminator stored
			// there, in which case getFieldContent adds no second one.
			String fld = new String(RecBuf, offset, len, charset);
			
			int order = 1;
			
			for(int j=n-1;j>0;j--){
				String stmp = "";
				stmp += (char) RecBuf[12 * (j - 1) + 24];
				stmp += (char) RecBuf[12 * (j - 1) + 25];
				stmp += (char) RecBuf[12 * (j - 1) + 26];
				if(field.equals(stmp))
					order++;				
				
			}
			
			
			SimpleMarcField sf = new SimpleMarcField(field,fld);		
			m_arList.add(sf);			
		}
		
		
		return 0;
	}
	
	/**
	 * Each field's content, with the terminator getFieldContent supplies, goes into the data area
	 * and gets a directory entry of tag, 4-digit byte length and 5-digit offset; null content
	 * leaves the field out of both. Contents of 10 and 20 bytes give entries 0010/00000 and
	 * 0020/00010.
	 */
	public String toMarc(String encoding) throws Exception{
		DecimalFormat	 df4 = new DecimalFormat("0000");
		DecimalFormat	 df5 = new DecimalFormat("00000");
		
		StringBuffer b1 	= new StringBuffer();
		StringBuffer b2 	= new StringBuffer();
		int offset			= 0;
		
		
		for(Iterator it=m_arList.iterator();it.hasNext();){
			SimpleMarcField sf = (SimpleMarcField)it.next();
			String s = sf.getFieldContent();
			
			if(s==null)
				continue;
			
			b2.append(s);
			// Measured in bytes of the target encoding, the unit initMarc reads lengths and
			// offsets in.
			int len = s.getBytes(encoding).length;
			b1.append(sf.getFieldID());
			b1.append(df4.format(len));
			b1.append(df5.format(offset));
			offset+=len;
		}
		
		StringBuffer b = new StringBuffer();
		
		// Header, directory, terminator, data, terminator, record end; the base address
		// 25+directory length lands just past the first terminator.
		b.append(sHead);
		b.append(b1);
		b.append((char)CONSTANTS.FIELD_ID);
		b.append(b2);
		b.append((char)CONSTANTS.FIELD_ID);
		b.append((char)CONSTANTS.REC_END_ID);
		
		// Byte length of the whole assembled record in the target encoding, written over
		// characters 0-4.
		String slen= df5.format(new String(b).getBytes(encoding).length);
		// Counts the directory as written, skipped fields left out, for example 3 entries give 61.
		String sdirs = df5.format(b1.length()+25);
		
		b.replace(0, 5, slen);	
		b.replace(12, 17, sdirs);	
		return new String(b);
	}
	
	public void sort(){
		Comparator comp = new FieldComparator();
		
		// FastArrayList keeps its elements apart from the ArrayList it extends, whose sort sees
		// none of them; its sublist view is sorted in place, equal IDs in their order.
		Collections.sort(m_arList.subList(0,m_arList.size()), comp);
		
		
	}
	
	/**
	 * Prints tag plus content per field; COMMON_FIELD content shows each subfield delimiter as
	 * '@', other fields get two spaces after the tag.
	 */
	public void dump(){
		Iterator it = m_arList.iterator();
		while(it.hasNext()){
			SimpleMarcField sf = (SimpleMarcField)it.next();
			if(sf.getFieldType()==CONSTANTS.COMMON_FIELD)
				System.out.println(sf.getFieldID()+sf.getFieldContent().replace((char)CONSTANTS.SUB_ID,'@'));
			else
				System.out.println(sf.getFieldID()+"  "+sf.getFieldContent());
		}
	}


	public static void main(String[] args) {

	}
	
	public int getErrCode() {
		return errCode;
	}

	public void setErrCode(int errCode) {
		this.errCode = errCode;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public void setErrMsg(String errMsg) {
		this.errMsg = errMsg;
	}
	

}
