package com.youzan.router;

/**
 * Thrown when a name or route is declared by no {@code @Call} or {@code @Nav} in the build.
 */
public class MappingNotFoundException extends Exception {
    /**
     * Checked, so callers of a lookup must handle or declare it.
     */
    public MappingNotFoundException(String message) {
        super(message);
    }
}
