/*
 * Finds a field by name among declared fields of any visibility, walking up the superclasses. The
 * nearest class wins, and null means no class declares it.
 */
package com.obbevo.baselib.util;

import java.lang.reflect.Field;

/**
 * @className FieldUtils.java
 * @description 获取属性
 */
public class FieldUtils{
	
	public static Field findField(Class clazz, String fieldName){
		Field[] fields = clazz.getDeclaredFields();
		for (Field field : fields) {
			if(field.getName().equals(fieldName)) {
				return field;
			}
		}
		if(null != clazz.getSuperclass()){
			return findField(clazz.getSuperclass(), fieldName);
		}
		return null;
	}
	
}
