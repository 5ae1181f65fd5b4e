package com.android.internal.util;

/**
 * Stand-in for the hidden platform interface com.android.internal.util.Predicate, which Fresco 1.9's
 * memory caches are compiled against and which Android 10 and later (the SDK 35 of the Robolectric
 * runs here) no longer carry.
 */
public interface Predicate<T> {
    boolean apply(T t);
}
