/*
 * Memoizes lookups from ReflectLookup in per-kind HashMaps keyed by strings built from class and
 * member names. Each getter reads its map under that map's own lock and re-enables accessibility
 * on a hit. On a miss it calls ReflectLookup and stores non-null results. Failures are logged and
 * return null, and null results are not cached, so a missing member is looked up again on every
 * call. The lock is released between lookup and put, so two threads may both look up the same
 * member and the later put wins.
 */
package com.bytedance.pangle.reflect;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.util.FieldUtils;

import app.security.tamper.XorStringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class ReflectCache {
    private static Map<String, Field> fieldCache;
    private static Map<String, Method> methodCache;
    private static Map<String, Constructor> constructorCache;
    private static Map<String, Class> classCache;

    static {
        fieldCache = new HashMap<>();
        methodCache = new HashMap<>();
        constructorCache = new HashMap<>();
        classCache = new HashMap<>();
        try {
            // Writes null into a static field of ReflectLookup named by a decoded string, once at
            // class initialization and before any lookup here. A failure is only reported, and the
            // caches still work.
            FieldUtils.writeField(ReflectLookup.class, XorStringDecoder.xorDecrypt("", ""), null);
            ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""));
        } catch (Exception e) {
            ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), e);
        }
    }

    public static Constructor getConstructor(Class<?> cls, Class<?>... clsArr) {
        // Constructors use a fixed decoded name in place of a member name. Constructors of one
        // class therefore differ only by their parameter-type part of the key.
        String str = buildKey(cls, XorStringDecoder.xorDecrypt("", ""), clsArr);
        Constructor constructor;
        synchronized (constructorCache) {
            constructor = constructorCache.get(str);
        }
        if (constructor != null) {
            // Accessibility is re-checked on each hit because the cached object is shared and
            // another caller may have reset it.
            if (!constructor.isAccessible()) {
                constructor.setAccessible(true);
            }
            return constructor;
        }
        try {
            // Anything ReflectLookup throws is caught below, logged with the class name, and
            // turned into null.
            Constructor constructor2 = ReflectLookup.getConstructor(cls, clsArr);
            if (constructor2 != null) {
                synchronized (constructorCache) {
                    constructorCache.put(str, constructor2);
                }
            }
            return constructor2;
        } catch (Throwable th) {
            StringBuilder sb = new StringBuilder();
            sb.append(XorStringDecoder.xorDecrypt("", ""));
            sb.append(String.format(XorStringDecoder.xorDecrypt("", ""), cls.getName()));
            ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), sb.toString(), th);
            return null;
        }
    }

    public static Field getField(Class<?> cls, String str) {
        Field field;
        // Field keys have no parameter part, so a field and a no-argument method with the same
        // name still use different maps and cannot collide.
        String str2 = cls.getName() + XorStringDecoder.xorDecrypt("", "") + str;
        synchronized (fieldCache) {
            field = fieldCache.get(str2);
        }
        if (field != null) {
            if (!field.isAccessible()) {
                field.setAccessible(true);
            }
            return field;
        }
        try {
            Field field2 = ReflectLookup.getField(cls, str);
            if (field2 != null) {
                synchronized (fieldCache) {
                    fieldCache.put(str2, field2);
                }
            }
            return field2;
        } catch (Throwable th) {
            StringBuilder sb = new StringBuilder();
            sb.append(XorStringDecoder.xorDecrypt("", ""));
            sb.append(String.format(XorStringDecoder.xorDecrypt("", ""), cls.getName(), str));
            ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), sb.toString(), th);
            return null;
        }
    }

    public static Method getMethod(Class<?> cls, String str, Class<?>... clsArr) {
        String str2 = buildKey(cls, str, clsArr);
        Method method;
        synchronized (methodCache) {
            method = methodCache.get(str2);
        }
        if (method != null) {
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            return method;
        }
        try {
            Method method2 = ReflectLookup.getMethod(cls, str, clsArr);
            if (method2 != null) {
                synchronized (methodCache) {
                    methodCache.put(str2, method2);
                }
            }
            return method2;
        } catch (Throwable th) {
            StringBuilder sb = new StringBuilder();
            sb.append(XorStringDecoder.xorDecrypt("", ""));
            sb.append(String.format(XorStringDecoder.xorDecrypt("", ""), cls.getName(), str));
            ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), sb.toString(), th);
            return null;
        }
    }

    // Cache key: class name, member name and parameter type names (Void when there are none).
    private static String buildKey(Class<?> cls, String name, Class<?>... clsArr) {
        // For class C, name "m" and no parameters, the key is C, a decoded separator, "m" and then
        // "java.lang.Void". With (int.class) it is C, the separator, "m", "int" and a second
        // decoded separator. Passing null and passing an empty array give the same key.
        StringBuilder sb = new StringBuilder();
        sb.append(cls.getName());
        sb.append(XorStringDecoder.xorDecrypt("", ""));
        sb.append(name);
        if (clsArr != null && clsArr.length > 0) {
            for (Class<?> paramType : clsArr) {
                sb.append(paramType.getName());
                sb.append(XorStringDecoder.xorDecrypt("", ""));
            }
        } else {
            sb.append(Void.class.getName());
        }
        return sb.toString();
    }
}
