/*
 * Answers, with memoized reflection, whether a class itself declares a method with a given name
 * and parameter types. A string key is built from the class name, method name and parameter type
 * names; the first answer for each key is stored in a shared static map and returned on later
 * calls. The two object-based helpers check a decoded no-argument method name on the object's
 * runtime class.
 */
package com.qq.e.comm.util;

import app.security.tamper.XorStringDecoder;

import java.util.HashMap;
import java.util.Map;

public class MethodChecker {
    /**
     * Shared by all callers and never cleared in this class, so it grows by one entry per distinct
     * key.
     */
    public static final Map<String, Boolean> methodCache = new HashMap<String, Boolean>();

    public static boolean isMethodDeclared(Class<?> clazz, String methodName, Class<?>... parameterTypes) {
        String cacheKey = generateMethodKey(clazz, methodName, parameterTypes);

        // A missing entry means not yet checked. getDeclaredMethod only sees methods declared on
        // clazz itself, so an inherited or superclass method gives false.
        if (methodCache.get(cacheKey) == null) {
            try {
                clazz.getDeclaredMethod(methodName, parameterTypes);
                methodCache.put(cacheKey, true);
                return true;
            } catch (NoSuchMethodException e) {
                methodCache.put(cacheKey, false);
                return false;
            }
        } else {
            return Boolean.TRUE.equals(methodCache.get(cacheKey));
        }
    }

    private static String generateMethodKey(Class<?> clazz, String methodName, Class<?>[] parameterTypes) {
        StringBuilder keyBuilder = new StringBuilder();

        if (clazz == null) {
            return "";
        } else {
            keyBuilder.append(clazz.getName()).append(XorStringDecoder.xorDecrypt("", ""));
        }

        keyBuilder.append(methodName);
        // Each parameter type name follows a decoded separator, so overloads such as (int) and
        // (long) get distinct keys.
        for (Class<?> paramType : parameterTypes) {
            keyBuilder.append(XorStringDecoder.xorDecrypt("", "")).append(paramType.getName());
        }

        return keyBuilder.toString();
    }

    public static boolean isMethodPresent(Object obj) {
        if (obj == null) {
            return false;
        }
        // Null objects are reported absent without touching the cache; otherwise the runtime class
        // is checked for a decoded method name taking no parameters.
        return isMethodDeclared(obj.getClass(), XorStringDecoder.xorDecrypt("", ""), new Class<?>[0]);
    }

    public static boolean isMethodAvailable(Object obj) {
        if (obj == null) {
            return false;
        }
        return isMethodDeclared(obj.getClass(), XorStringDecoder.xorDecrypt("", ""), new Class<?>[0]);
    }
}
