/*
 * Reads or writes a field by name through ReflectLookup, so private and inherited fields can be
 * reached. Passing a Class selects a static field of that class and uses a null receiver; any
 * other object selects a field of its runtime class. A missing field raises NoSuchFieldException
 * naming the class and field, instead of passing on ReflectLookup's null.
 */
package com.bytedance.pangle.util;

import com.bytedance.pangle.reflect.ReflectLookup;

import java.lang.reflect.Field;

/** Field read and write by name; a Class target means a static field. */
public final class FieldUtils {
    public static Object readField(Object target, String name) throws Exception {
        return lookup(target, name).get(target instanceof Class ? null : target);
    }

    public static void writeField(Object target, String name, Object value) throws Exception {
        lookup(target, name).set(target instanceof Class ? null : target, value);
    }

    private static Field lookup(Object target, String name) throws NoSuchFieldException {
        Class<?> cls = target instanceof Class ? (Class<?>) target : target.getClass();
        Field field = ReflectLookup.getField(cls, name);
        if (field == null) {
            throw new NoSuchFieldException(cls.getName() + "." + name);
        }
        return field;
    }
}
