/*
 * Holds one field of a record: its tag, a type flag and the raw content string. Content with
 * subfields is two indicator characters followed by runs of the delimiter CONSTANTS.SUB_ID, a
 * one-character code and a value. findSub locates the n-th run of a code, and getSub, modSub and
 * delSub cut the content around the positions it returns.
 */
package com.bravetor.MarcChange;

public class SimpleMarcField {	
	private String FieldID;
	/**
	 * COMMON_FIELD or FIXED_FIELD as the constructors and editing methods set it; stays 0 after
	 * the one-argument constructor.
	 */
	private int FieldType;
	private String FieldContent;	
		
	
	public SimpleMarcField(String id,int type,String content){
		FieldID = id;
		FieldType = type;
		FieldContent = content;
	}
	public SimpleMarcField(String id,String content){
		FieldID = id;
		FieldContent = content;
		
		// COMMON_FIELD only for more than 3 characters with the delimiter third, e.g. two
		// indicators, delimiter, code, value; anything else, null included, is FIXED_FIELD.
		if(content !=null && content.length()>3 && content.charAt(2)==CONSTANTS.SUB_ID)
			FieldType = CONSTANTS.COMMON_FIELD;
		else
			FieldType = CONSTANTS.FIXED_FIELD;
	}
	/**
	 * Content stays null, so getFieldContent returns null and toMarc skips the field until content
	 * is added.
	 */
	public SimpleMarcField(String id){
		FieldID = id;
	}
	
	/**
	 * Value of the nIndex-th run of code subid, counting from 1, without delimiter and code; null
	 * when absent.
	 */
	public String getSub(char subid,int nIndex){
		int[] b = findSub(subid,nIndex);
		if(b==null)
			return null;
		return FieldContent.substring(b[0],b[1]);
	}
	
	/**
	 * Start and end of the value that getSub returns, or null when the occurrence does not exist.
	 */
	private int[] findSub(char subid,int nIndex){
		
		char[] ch = new char[2];
		ch[0]=(char)CONSTANTS.SUB_ID;
		ch[1]=subid;
		String s = new String(ch);
		int offset = 0,idx=0;
		while(true){
			// Each search resumes after the previous match's delimiter and code.
			offset = FieldContent.indexOf(s,offset);
			if(offset<0)
				break;
			
			offset+=s.length();
			idx++;
			// idx is 1 at the first match, so nIndex 0 or below never matches and ends in null.
			if(idx==nIndex){
				// With no later delimiter (indexOf gives -1) the value runs to the end of the
				// content; for two blanks, delimiter, aX, delimiter, bY, code b gives 7 and 8, the
				// value Y.
				int end = FieldContent.indexOf((char)CONSTANTS.SUB_ID,offset);
				
				if(end<=offset)
					end = FieldContent.length();
				return new int[]{offset,end};	
			}
							
		}		
		return null;		
	}
	
	/**
	 * Marks the field COMMON_FIELD and appends at the end; empty content first becomes two blanks
	 * so the delimiter lands at index 2, where the two-argument constructor looks for it.
	 */
	public int addSub(char subid,String subbuf){
		FieldType = CONSTANTS.COMMON_FIELD;
		if(FieldContent==null || FieldContent.length()==0)
			FieldContent = "  ";			
		
		FieldContent+=(char)CONSTANTS.SUB_ID;
		FieldContent+=subid;
		FieldContent+=subbuf;
		
		return 0;	
	}
	
	public int modSub(char subid,String subfld,int nIndex){
		int[] b = findSub(subid,nIndex);
		if(b==null)
			return -1;
		// Only the value is replaced; delimiter and code stay.
		FieldContent = FieldContent.substring(0,b[0])+subfld+FieldContent.substring(b[1]);
		return 0;	
	}
	
	/**
	 * Removes the code with its value.
	 */
	public int delSub(char subid,int nIndex){
		int[] b = findSub(subid,nIndex);
		if(b==null)
			return -1;
		// b[0]-2 steps back over delimiter and code; removing bY from the example above leaves two
		// blanks, delimiter, aX.
		FieldContent = FieldContent.substring(0,b[0]-2)+FieldContent.substring(b[1]);
		return 0;	
	}
	
	
	public static void main(String[] args) {		

	}
	/**
	 * Adds one CONSTANTS.FIELD_ID when the content does not already end with it, leaving the
	 * stored content unchanged; null and empty content come back as they are.
	 */
	public String getFieldContent() {
		
		if(FieldContent==null)
			return FieldContent;
		
		int len = FieldContent.length();
		
		if(len>0 && FieldContent.charAt(len-1)!=(char)CONSTANTS.FIELD_ID){
			return FieldContent+(char)CONSTANTS.FIELD_ID; 
		}else{
			return FieldContent;
			
		}
	}
	public void setFieldContent(String fieldContent) {
		FieldContent = fieldContent;
	}
	public String getFieldID() {
		return FieldID;
	}
	public void setFieldID(String fieldID) {
		FieldID = fieldID;
	}
	public int getFieldType() {
		return FieldType;
	}
	public void setFieldType(int fieldType) {
		FieldType = fieldType;
	}
	
	/**
	 * Writes the first two characters of ind over the first two of the content, or makes them the
	 * whole content when it is shorter, and marks the field COMMON_FIELD; ind shorter than two
	 * changes nothing.
	 */
	public void setFieldInd(String ind){		
		if(ind.length()<2)
			return;
		
		String s = ind.substring(0,2);
		FieldType = CONSTANTS.COMMON_FIELD;
		if(FieldContent==null || FieldContent.length()<2)			
			FieldContent = s;
		else
			FieldContent = s+FieldContent.substring(2);
		
	}

}
