/*
 * Record header values; each instance creates its own EXECODE and APPDEF parts.
 */
package com.bravetor.MarcChange;

public class HEADER {
	byte status;
	EXECODE execode = new EXECODE();
	public int reclen;
	int dires;
	APPDEF appdef = new APPDEF();
	byte resrv2;
	byte resrv3;
	byte idlen;
	byte submlen;
}
