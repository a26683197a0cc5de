/*
 * Orders SimpleMarcField objects by field ID with String.compareTo, so IDs sort lexicographically.
 */
package com.bravetor.MarcChange;

import java.util.Comparator;

public class FieldComparator implements Comparator {
	public int compare(Object o1, Object o2) {
		SimpleMarcField sf1 = (SimpleMarcField) o1;
		SimpleMarcField sf2 = (SimpleMarcField) o2;

		return (sf1.getFieldID().compareTo(sf2.getFieldID()));
	}
}
