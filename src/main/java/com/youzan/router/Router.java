package com.youzan.router;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Resolves the routes that {@code @Nav} declares and the names that {@code @Call} declares, from the
 * route table made at build time from the sources in the build (buildtools/RouteIndex.java), and
 * opens them: {@code new Router.RouterBuilder(context).withExtras(bundle).build().open("//home/main")}
 * starts the activity of a route with the extras; a fragment route ("/order/detail") gives its class
 * through {@link #findFragmentClass}; {@link #invoke} calls a {@code @Call} method by its name.
 */
public final class Router {
    private static Map<String, String> routes;
    private static Map<String, String[]> calls;

    private Router() {
    }

    /**
     * Builds both maps in locals and stores them only at the end, so a throw while reading the
     * table leaves routes null and the next call tries again. A repeated key keeps its last entry.
     */
    private static synchronized void load() {
        if (routes != null) return;
        Map<String, String> r = new HashMap<>();
        for (String[] nav : RouteTable.NAVS) r.put(nav[0], nav[1]);
        Map<String, String[]> c = new HashMap<>();
        for (String[] call : RouteTable.CALLS) c.put(call[0], new String[]{call[1], call[2]});
        routes = r;
        calls = c;
    }

    /** The route of a url: without its query and without a scheme before "//". */
    static String routeOf(String url) {
        if (url == null) return "";
        int q = url.indexOf('?');
        String path = q < 0 ? url : url.substring(0, q);
        int scheme = path.indexOf("://");
        if (scheme > 0 && path.substring(0, scheme).matches("[A-Za-z][\\w+.-]*")) {
            // Cuts just after the colon, so the route keeps its leading "//".
            path = path.substring(scheme + 1);
        }
        return path;
    }

    /** The class that declares a route, or null. */
    public static Class<?> findClass(String url) {
        load();
        String cls = routes.get(routeOf(url));
        if (cls == null) return null;
        try {
            // A route whose class is absent from the build fails with an exception instead of
            // reading as unknown.
            return Class.forName(cls);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException("route " + url + ": " + cls + " is not in the build", e);
        }
    }

    /** The activity of a route, or null when no activity declares it. */
    public static Class<?> findActivityClass(String url) {
        Class<?> cls = findClass(url);
        return cls != null && Activity.class.isAssignableFrom(cls) ? cls : null;
    }

    /** The fragment (or other screen part) of a route, or null when none declares it. */
    public static Class<?> findFragmentClass(String url) {
        Class<?> cls = findClass(url);
        // Any class that is not an activity counts, not only fragments.
        return cls != null && !Activity.class.isAssignableFrom(cls) ? cls : null;
    }

    /** An intent that starts the activity of a route, or null when no activity declares it. */
    public static Intent buildIntent(Context context, String url) {
        Class<?> cls = findActivityClass(url);
        if (cls == null) return null;
        Intent intent = new Intent(context, cls);
        Navigator.putQuery(intent, url);
        return intent;
    }

    /**
     * Calls the method that {@code @Call} names {@code name} (a static method, or one of a Kotlin
     * object) with the given arguments and returns its result.
     */
    public static Object invoke(String name, Object... args) throws MappingNotFoundException {
        load();
        String[] target = calls.get(name);
        if (target == null) {
            throw new MappingNotFoundException("no @Call named " + name);
        }
        try {
            Class<?> cls = Class.forName(target[0]);
            // A null varargs array counts as no arguments.
            int argc = args == null ? 0 : args.length;
            for (Method method : cls.getDeclaredMethods()) {
                // Matches on name and argument count only. Inherited methods are not searched and
                // parameter types are not checked. Among overloads with the same count, the first
                // one getDeclaredMethods lists runs.
                if (!method.getName().equals(target[1]) || method.getParameterTypes().length != argc) continue;
                // Lets a non-public @Call method be called.
                method.setAccessible(true);
                Object receiver = Modifier.isStatic(method.getModifiers()) ? null : instanceOf(cls);
                // An exception thrown by the method arrives wrapped in IllegalStateException. A
                // wrong argument type throws IllegalArgumentException unwrapped.
                return method.invoke(receiver, args);
            }
            throw new MappingNotFoundException("@Call " + name + ": " + target[0] + "." + target[1]
                    + " takes no " + argc + " arguments");
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("@Call " + name + " failed", e);
        }
    }

    /**
     * Receiver of an instance method: the INSTANCE field of a Kotlin object, otherwise a new
     * instance from the no-argument constructor on every call.
     */
    private static Object instanceOf(Class<?> cls) throws ReflectiveOperationException {
        try {
            Field instance = cls.getDeclaredField("INSTANCE");
            return instance.get(null);
        } catch (NoSuchFieldException e) {
            return cls.getDeclaredConstructor().newInstance();
        }
    }

    /** Builds a {@link Navigator}. */
    public static class RouterBuilder extends Navigator.Builder {
        public RouterBuilder(Context context) {
            super(context);
        }

        public RouterBuilder(Fragment fragment) {
            super(fragment);
        }
    }

    /** Builds a {@link Navigator}. */
    public static class Builder extends Navigator.Builder {
        public Builder(Context context) {
            super(context);
        }

        public Builder(Fragment fragment) {
            super(fragment);
        }
    }
}
