/*
 * Four byte-sized settings, held by HEADER in its execode field.
 */
package com.bravetor.MarcChange;

class EXECODE {
	byte type;
	byte blevel;
	byte hlevel;
	byte resrv1;
};
