/*
 * Copies an array into a new ArrayList in order, and null gives an empty list.
 */
package com.obbevo.baselib.util;

import java.util.ArrayList;

public class ListUtils {
	public static <T> ArrayList<T> toArrayList(T[] args) {
		ArrayList<T> al = new ArrayList<>();
		if (args != null) {
			for (T t : args) {
				al.add(t);
			}
		}
		return al;
	}
}
