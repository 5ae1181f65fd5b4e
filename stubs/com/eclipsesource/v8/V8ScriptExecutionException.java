package com.eclipsesource.v8;

/** Stand-in for J2V8's script error (see {@link V8}): the script failed or gave no string. */
public class V8ScriptExecutionException extends RuntimeException {
    public V8ScriptExecutionException(String message) {
        super(message);
    }
}
