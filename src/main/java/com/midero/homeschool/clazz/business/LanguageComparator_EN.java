/*
 * Orders strings alphabetically while ignoring case, so "apple" and "Apple" compare as equal.
 */
package com.midero.homeschool.clazz.business;

import java.util.Comparator;

public class LanguageComparator_EN implements Comparator<String> {

	@Override
	public int compare(String ostr1, String ostr2) {
		return (ostr1.compareToIgnoreCase(ostr2));
	}

}
