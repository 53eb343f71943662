/*
 * Calls a static method chosen by name and by the runtime types of the arguments. Declared methods
 * are searched from the class up through its superclasses, and the first method that fits is
 * invoked. With overloads, the choice depends on the order getDeclaredMethods returns, which is
 * not specified.
 */
package com.bytedance.pangle.util;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/** Static method call by name, choosing the method whose parameters take the given arguments. */
public final class MethodUtils {
    public static Object invokeStaticMethod(Class<?> cls, String name, Object... args) throws Exception {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name) && Modifier.isStatic(method.getModifiers()) && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method.invoke(null, args);
                }
            }
        }
        throw new NoSuchMethodException(cls.getName() + "." + name);
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        if (types.length != args.length) {
            return false;
        }
        for (int i = 0; i < types.length; i++) {
            // A primitive parameter is checked against its wrapper class, found by reading the
            // default slot of a new one-element array; for example, int gives Integer, so an
            // Integer argument fits an int parameter.
            Class<?> type = types[i].isPrimitive()
                    ? java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(types[i], 1), 0).getClass() : types[i];
            // A null argument fits any reference parameter but no primitive one.
            if (args[i] == null ? types[i].isPrimitive() : !type.isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }
}
