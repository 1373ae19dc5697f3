/*
 * Null-safe equality: two nulls are equal, and otherwise the result comes from the first object's
 * equals.
 */
package com.sina.weibochaohua.sdk.utils;

public class ObjectEqualUtils {

	public static boolean equalsNullSafe(Object object1, Object object2) {
		return object1 == null ? object2 == null : object1.equals(object2);
	}
}
