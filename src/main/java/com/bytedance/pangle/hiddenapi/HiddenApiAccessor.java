/*
 * Looks up constructors, fields and methods by invoking Class's own declared-member lookups
 * through Method objects obtained once in the static initializer, and marks each result
 * accessible. When a getter is null, its invocation throws, or it returns null, each method falls
 * back to ReflectCache, which does a plain lookup and caches the result. Failed reflective
 * attempts are logged as warnings, not thrown, so callers see either a member or the ReflectCache
 * result, which may be null.
 */
package com.bytedance.pangle.hiddenapi;

import com.bytedance.pangle.log.ZeusLogger;
import com.bytedance.pangle.reflect.ReflectCache;

import app.security.tamper.XorStringDecoder;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class HiddenApiAccessor {
    private static Method declaredFieldGetter;
    private static Method declaredMethodGetter;
    private static Method declaredConstructorGetter;
    private static Method declaredClassGetter;

    // Lookups go through methods of Class obtained reflectively, falling back to the cached plain lookup.
    static {
        try {
            // The first getDeclaredMethod that throws ends the block. That getter and all later
            // ones stay null, and their lookups go straight to ReflectCache.
            declaredFieldGetter = Class.class.getDeclaredMethod(XorStringDecoder.xorDecrypt("", ""), String.class);
            declaredMethodGetter = Class.class.getDeclaredMethod(XorStringDecoder.xorDecrypt("", ""), String.class, Class[].class);
            declaredConstructorGetter = Class.class.getDeclaredMethod(XorStringDecoder.xorDecrypt("", ""), Class[].class);
            declaredClassGetter = Class.class.getDeclaredMethod(XorStringDecoder.xorDecrypt("", ""), String.class);
        } catch (Throwable th) {
            ZeusLogger.errReport(XorStringDecoder.xorDecrypt("", ""), XorStringDecoder.xorDecrypt("", ""), th);
        }
    }

    public static Constructor getConstructor(Class<?> cls, Class<?>... clsArr) {
        Method method = declaredConstructorGetter;
        Constructor constructor;
        if (method != null) {
            try {
                // The array is wrapped in an Object[] so that invoke passes it as the single
                // Class[] argument instead of spreading its elements as separate arguments.
                constructor = (Constructor) method.invoke(cls, new Object[]{clsArr});
                if (constructor != null) {
                    constructor.setAccessible(true);
                }
            } catch (Throwable th) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.xorDecrypt("", ""));
                // The formatted message carries the class name and the literal 1 instead of the
                // parameter types.
                sb.append(String.format(XorStringDecoder.xorDecrypt("", ""), cls.getName(), 1));
                ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), sb.toString(), th);
                constructor = null;
            }
        } else {
            constructor = null;
        }
        if (constructor != null) {
            return constructor;
        }
        return ReflectCache.getConstructor(cls, clsArr);
    }

    public static Field getField(Class<?> cls, String str) {
        Method method = declaredFieldGetter;
        Field field = null;
        if (method != null) {
            try {
                // A failed or null lookup leaves field null, which sends the call on to
                // ReflectCache.getField.
                field = (Field) method.invoke(cls, str);
                if (field != null) {
                    field.setAccessible(true);
                }
            } catch (Throwable th) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.xorDecrypt("", ""));
                sb.append(String.format(XorStringDecoder.xorDecrypt("", ""), cls.getName(), str));
                ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), sb.toString(), th);
            }
        }
        if (field != null) {
            return field;
        }
        return ReflectCache.getField(cls, str);
    }

    public static Method getMethod(Class<?> cls, String str, Class<?>... clsArr) {
        Method getter = declaredMethodGetter;
        Method method = null;
        if (getter != null) {
            try {
                // Two arguments make invoke build an Object[] of the name and the whole parameter
                // array, which matches the getter's (String, Class[]) signature.
                method = (Method) getter.invoke(cls, str, clsArr);
                if (method != null) {
                    method.setAccessible(true);
                }
            } catch (Throwable th) {
                StringBuilder sb = new StringBuilder();
                sb.append(XorStringDecoder.xorDecrypt("", ""));
                sb.append(String.format(XorStringDecoder.xorDecrypt("", ""), cls.getName(), str));
                ZeusLogger.w(XorStringDecoder.xorDecrypt("", ""), sb.toString(), th);
            }
        }
        if (method != null) {
            return method;
        }
        return ReflectCache.getMethod(cls, str, clsArr);
    }
}
