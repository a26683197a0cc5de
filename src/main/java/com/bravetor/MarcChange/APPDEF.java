/*
 * Three byte-sized settings, held by HEADER in its appdef field.
 */
package com.bravetor.MarcChange;

class APPDEF {
	byte mode;
	byte clevel;
	byte format;
};
