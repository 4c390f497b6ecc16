/*
 * Looks up classes by name, or takes an instance, then reads or writes public fields and calls
 * public methods through reflection. Every failure is printed and turned into null or false
 * instead of being thrown, so a caller can't tell a null result from an error.
 */
package com.quaralia.core.util.reflect;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectUtil {
	public static Object getField(String className, String fieldName) {
		try {
			Class<?> clazz = Class.forName(className);
			Field field = clazz.getField(fieldName);
			// Field.get ignores its argument for a static field, so this reads the class-level
			// value.
			return field.get(fieldName);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static Object invokeMethod(String className, String methodName) {
		// Both nulls choose the no-argument lookup and call in the overload below.
		return invokeMethod(className, methodName, null, null);
	}

	public static boolean setField(String className, String fieldName,
			String text) {
		try {
			Class<?> clazz = Class.forName(className);
			Field field = clazz.getField(fieldName);
			Class<?> fieldClass = field.getType();
			// The new value comes from the field type's public String constructor, e.g. an Integer
			// field given "42" gets new Integer("42"); a type without one throws and the method
			// returns false.
			Object retObj = fieldClass.getConstructor(String.class).newInstance(
					text);
			// As in getField, the receiver is ignored for a static field.
			field.set(clazz, retObj);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static Object invokeMethod(String className, String methodName,
			Class<?>[] parameterTypes, Object[] parameterValues) {
		try {
			Class<?> clazz = Class.forName(className);
			if (clazz != null) {
				Method method = null;
				// A null type array looks up the no-argument overload; getMethod also finds
				// inherited public methods.
				if (parameterTypes == null) {
					method = clazz.getMethod(methodName);
				} else {
					method = clazz.getMethod(methodName, parameterTypes);
				}
				if (method != null) {
					if (parameterValues == null) {
						// The Class object is passed as the receiver, which Method.invoke ignores
						// for static methods.
						return method.invoke(clazz);
					} else {
						return method.invoke(clazz, parameterValues);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Same lookup as the name-based overload, but on obj's runtime class and invoked on obj
	 * itself, so instance methods work; a null obj returns null.
	 */
	public static Object invokeMethod(Object obj, String methodName,
			Class<?>[] parameterTypes, Object[] parameterValues) {
		if (obj != null) {
			try {
				Class<?> clazz = obj.getClass();
				if (clazz != null) {
					Method method = null;
					if (parameterTypes == null) {
						method = clazz.getMethod(methodName);
					} else {
						method = clazz.getMethod(methodName, parameterTypes);
					}
					if (method != null) {
						if (parameterValues == null) {
							return method.invoke(obj);
						} else {
							return method.invoke(obj, parameterValues);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}
}
