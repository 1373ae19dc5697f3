package com.sina.weibochaohua.sdk.utils;

import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class ReflectUtils {
	/**
	 * Every failure is logged and returned as null, so null cannot be told apart from a method
	 * that really returns null.
	 */
	public static Object invokeMethod(Object object, Method method, Object... params) {
		Object result = null;
		if (method == null) {
			Log.e("ReflectUtils", "invokeMethod  params is not legal");
			return null;
		}

		else {

			try {
				result = method.invoke(object, params);
			} catch (IllegalArgumentException e) {
				Log.e("ReflectUtils", "", e);
			} catch (IllegalAccessException e) {
				Log.e("ReflectUtils", "", e);
			} catch (InvocationTargetException e) {
				Log.e("ReflectUtils", "", e);
			} catch (Exception e) {
				Log.e("ReflectUtils", "", e);
			}
		}

		return result;
	}
	
	/**
	 * Calls each no-argument method with this name from the runtime class up to Object. Private
	 * versions run once per class that declares one; an overridable one runs once, as the object's
	 * own override, and the walk stops there. Classes that do not declare it log
	 * NoSuchMethodException.
	 */
	public static void invokeDeclaredMethod(Object inst, String methodStr) {
        Class<?> clazz = inst.getClass();
        while (clazz != Object.class) {

            try {
                Method method = clazz.getDeclaredMethod(methodStr);
                if (method != null) {
                	method.invoke(inst);
                	if (!Modifier.isPrivate(method.getModifiers())) {
                		return;
                	}
                }
            } catch (NoSuchMethodException e) {
            	Log.e("ReflectUtils", e.getMessage());
            } catch (IllegalAccessException e) {
            	Log.e("ReflectUtils", e.getMessage());
            } catch (IllegalArgumentException e) {
            	Log.e("ReflectUtils", e.getMessage());
            } catch (InvocationTargetException e) {
            	Log.e("ReflectUtils", "", e);
            }
            clazz = clazz.getSuperclass();
        }
    }
}
