package com.eclipsesource.v8;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.ScriptableObject;

/**
 * Stand-in for J2V8's V8 runtime: J2V8's native engine loads on neither an Arm JVM nor the
 * JVM of a Robolectric run, so this runtime hands the scripts on to Rhino, a pure-Java engine
 * (interpreted mode, as on Android), with the J2V8 calls the app makes. One global scope per
 * runtime; scripts and calls may come from any thread.
 */
public class V8 {

    private final ScriptableObject scope;
    private boolean released;

    private V8() {
        Context cx = enter();
        try {
            scope = cx.initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    public static V8 createV8Runtime() {
        return new V8();
    }

    /**
     * No thread check here; J2V8 throws an Error when the runtime is used off its locker's thread.
     */
    public synchronized void executeVoidScript(String script) {
        checkReleased();
        Context cx = enter();
        try {
            cx.evaluateString(scope, script, "script", 1, null);
        } finally {
            Context.exit();
        }
    }

    /** Calls a global function; its result must be a string, else this throws as J2V8 does. */
    public synchronized String executeStringFunction(String name, V8Array parameters) {
        checkReleased();
        Context cx = enter();
        try {
            Object function = ScriptableObject.getProperty(scope, name);
            if (!(function instanceof Function)) {
                throw new V8ScriptExecutionException(name + " is not a function");
            }
            Object[] args = parameters == null ? new Object[0] : parameters.values().toArray();
            Object result = ((Function) function).call(cx, scope, scope, args);
            if (!(result instanceof CharSequence)) {
                throw new V8ScriptExecutionException(name + " did not return a string");
            }
            return result.toString();
        } catch (org.mozilla.javascript.RhinoException e) {
            throw new V8ScriptExecutionException(e.getMessage());
        } finally {
            Context.exit();
        }
    }

    /**
     * reportMemoryLeaks is ignored; J2V8 throws IllegalStateException when handles remain
     * unreleased.
     */
    public synchronized void release(boolean reportMemoryLeaks) {
        released = true;
    }

    public synchronized boolean isReleased() {
        return released;
    }

    private void checkReleased() {
        if (released) {
            throw new IllegalStateException("runtime released");
        }
    }

    private static Context enter() {
        Context cx = Context.enter();
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(Context.VERSION_ES6);
        return cx;
    }
}
