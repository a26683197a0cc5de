/*
 * Static helpers for byte ranges and for ASCII decimal numbers.
 */
package com.bravetor.MarcChange;

class ByteUtil {
	static void copy(byte src[], int offset, int len, byte dst[], int offset2) {
		for (int i = 0; i < len; i++) {
			dst[offset2 + i] = src[offset + i];
		}
	}

	/**
	 * Compares signed bytes, so values 0x80 and up sort below ASCII.
	 */
	static int compare(byte[] s1, int offset1, byte[] s2, int offset2, int len) {
		for (int i = 0; i < len; i++) {
			if (s1[offset1 + i] > s2[offset2 + i]) {
				return 1;
			} else if (s1[offset1 + i] < s2[offset2 + i]) {
				return -1;
			}
		}
		return 0;
	}

	/**
	 * Stops after slen chars or at the first non-digit: "12a" gives 12, and no digits gives 0.
	 */
	public static int sh_atoi(byte sbuf[], int offset, int slen) {
		int i, pos = 0;

		i = 0;

		while (slen-- > 0 && (sbuf[offset + pos] >= '0' && sbuf[offset + pos] <= '9')) {
			i = i * 10 + sbuf[offset + pos] - '0';
			pos++;
		}
		return i;
	}

	/**
	 * Writes num as exactly len zero-padded digits, with negatives written as 0: 42 with len 5
	 * gives "00042", and digits beyond len are dropped.
	 */
	public static int sh_retu(byte[] sbuf, int offset, int num, int len) {
		int i, len0;

		if (num < 0)
			num = 0;

		String s = String.valueOf(num);
		len0 = len - s.length();
		if (len0 < 0)
			len0 = 0;

		for (i = 0; i < len0; i++) {
			sbuf[offset + i] = '0';
		}

		for (; i < len; i++) {
			sbuf[offset + i] = (byte) s.charAt(i - len0);
		}

		return (0);
	}
}
