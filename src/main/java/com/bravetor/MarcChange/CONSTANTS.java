package com.bravetor.MarcChange;

public class CONSTANTS {
	/**
	 * IS1-IS3 hold the same bytes as SUB_ID, FIELD_ID and REC_END_ID.
	 */
	public static byte IS1 = 31; /* subfield-separator */
	public static byte IS2 = 30; /* field-separator */
	public static byte IS3 = 29; /* 记录结束标志 */

	public static byte SUB_ID = 31; /* subfield tag id */
	public static byte FIELD_ID = 30; /* field tag id */
	public static byte REC_END_ID = 29;

	public static int MRECLEN = 10240; /* 最大记录长度 */
	static int MFLDLEN = 4096; /* 最长字段长度 */

	public static String ENCODE = "GB2312";
	
	public static int	FIXED_FIELD		= 1;	/* 定长字段 */
	public static int	COMMON_FIELD		= 2;	/* 非定长字段 */
}
