package com.eclipsesource.v8;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for J2V8's V8Array (see {@link V8}): the arguments of a function call. */
public class V8Array {

    /**
     * A Java list here; J2V8 keeps the values in a native V8 array.
     */
    private final List<Object> values = new ArrayList<>();

    public V8Array(V8 runtime) {
        if (runtime == null) {
            throw new IllegalArgumentException("no runtime");
        }
    }

    public V8Array push(String value) {
        values.add(value);
        return this;
    }

    public void release() {
        values.clear();
    }

    List<Object> values() {
        return values;
    }
}
