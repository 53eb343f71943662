/*
 * Finds declared members by reflection and calls setAccessible on whatever it returns, so private
 * members can be used. getField and getMethod walk from the given class up through its
 * superclasses and return the first match, which means a subclass member hides an inherited member
 * of the same name. getConstructor searches only the given class, because constructors are not
 * inherited. A miss returns null instead of throwing.
 */
package com.bytedance.pangle.reflect;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/** Declared-member lookup up the class chain; the member found is made accessible, null when none. */
public final class ReflectLookup {
    public static Constructor getConstructor(Class<?> cls, Class<?>... parameterTypes) {
        try {
            Constructor constructor = cls.getDeclaredConstructor(parameterTypes);
            constructor.setAccessible(true);
            return constructor;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    public static Field getField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException ignored) {
            }
        }
        return null;
    }

    public static Method getMethod(Class<?> cls, String name, Class<?>... parameterTypes) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, parameterTypes);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
            }
        }
        return null;
    }
}
