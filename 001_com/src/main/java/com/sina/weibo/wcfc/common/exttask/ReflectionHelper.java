/*
 * Finds members by name through reflection and calls them, walking from the given class up its
 * superclass chain so private and inherited members are reached. Every public entry point resolves
 * a Method, Field or Constructor, makes it accessible, uses it, and routes any failure through
 * wrap, so callers only ever see an IllegalStateException. Method lookup comes in two forms: an
 * exact parameter-type list, or a search driven by the runtime classes of the arguments. The
 * helper holds no state, so one instance can be shared.
 */
package com.sina.weibo.wcfc.common.exttask;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Small reflection helper for platform members that are not present on every API level. Failures
 * are thrown as {@link IllegalStateException} wrapping the reflective cause.
 */
public class ReflectionHelper {

    /**
     * Resolves by the exact parameter types given, so a method declared with int must be asked for
     * with int.class, not Integer.class; primitive arguments are still passed boxed in args.
     */
    public Object invokeMethod(Object target, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = findMethod(target.getClass(), name, types);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    /**
     * Infers the signature from the arguments. For args {Integer 5} and a method foo(int), the
     * exact lookup for foo(Integer) fails, and the compatible search then matches foo(int) through
     * box.
     */
    public Object invokeMethod(Object target, String name, Object[] args) {
        try {
            Method method = findCompatibleMethod(target.getClass(), name, args);
            method.setAccessible(true);
            return method.invoke(target, args);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public Object invoke(Object target, String name, Class<?>[] types, Object[] args) {
        return invokeMethod(target, name, types, args);
    }

    public Object invokeStatic(String className, String name, Class<?>[] types, Object[] args) {
        try {
            Method method = findMethod(Class.forName(className), name, types);
            method.setAccessible(true);
            // The null receiver is ignored by Method.invoke when the resolved method is static.
            return method.invoke(null, args);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public Object getStaticField(String className, String name) {
        try {
            // Only fields declared on the named class itself are found; unlike method lookup,
            // there is no walk up the superclasses.
            Field field = Class.forName(className).getDeclaredField(name);
            field.setAccessible(true);
            return field.get(null);
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    public Object getStaticFieldValue(String className, String name) {
        return getStaticField(className, name);
    }

    public Object newInstance(String className, Object[] args) {
        try {
            Class<?> clazz = Class.forName(className);
            // Only public constructors are tried, in the order getConstructors returns them, and
            // the first whose parameters accept the arguments wins; a null args array matches a
            // no-argument constructor.
            for (Constructor<?> constructor : clazz.getConstructors()) {
                if (matches(constructor.getParameterTypes(), args)) {
                    return constructor.newInstance(args);
                }
            }
            throw new NoSuchMethodException(className + ".<init>");
        } catch (Exception e) {
            throw wrap(e);
        }
    }

    private static Method findMethod(Class<?> clazz, String name, Class<?>[] types) throws NoSuchMethodException {
        // Declared methods include private ones, so a method declared on the class wins over an
        // inherited one with the same signature.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                return c.getDeclaredMethod(name, types);
            } catch (NoSuchMethodException ignore) {
                // look in the superclass
            }
        }
        // Last lookup, for public methods that no class in the chain declares, such as those from
        // interfaces; if it also fails, its NoSuchMethodException goes to the caller's wrap.
        return clazz.getMethod(name, types);
    }

    private static Method findCompatibleMethod(Class<?> clazz, String name, Object[] args) throws NoSuchMethodException {
        try {
            return findMethod(clazz, name, typesOf(args));
        } catch (NoSuchMethodException ignore) {
            // fall back to a compatible signature
        }
        // When several overloads accept the arguments, the first one returned by
        // getDeclaredMethods is used, nearest class first; the platform does not specify that
        // order.
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                    return m;
                }
            }
        }
        for (Method m : clazz.getMethods()) {
            if (m.getName().equals(name) && matches(m.getParameterTypes(), args)) {
                return m;
            }
        }
        throw new NoSuchMethodException(clazz.getName() + "." + name);
    }

    private static Class<?>[] typesOf(Object[] args) {
        if (args == null) {
            return new Class<?>[0];
        }
        Class<?>[] types = new Class<?>[args.length];
        for (int i = 0; i < args.length; i++) {
            // A null argument has no runtime class, so Object.class is used for it. The exact
            // lookup then only hits a parameter declared as Object, and the compatible search
            // handles the rest.
            types[i] = args[i] == null ? Object.class : args[i].getClass();
        }
        return types;
    }

    private static boolean matches(Class<?>[] params, Object[] args) {
        int count = args == null ? 0 : args.length;
        if (params.length != count) {
            return false;
        }
        for (int i = 0; i < count; i++) {
            // A null argument is accepted for any parameter. Primitives are compared through their
            // wrapper class, because reflection receives the arguments boxed.
            if (args[i] != null && !box(params[i]).isInstance(args[i])) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> box(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        // After the seven checks above, char is the one remaining primitive a parameter can have.
        return Character.class;
    }

    private static RuntimeException wrap(Exception e) {
        // An InvocationTargetException is unwrapped, so callers see the exception the invoked code
        // threw rather than the reflection wrapper.
        Throwable cause = e instanceof InvocationTargetException ? ((InvocationTargetException) e).getCause() : e;
        return new IllegalStateException(cause);
    }
}
