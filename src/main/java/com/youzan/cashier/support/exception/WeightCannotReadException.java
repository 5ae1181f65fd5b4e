/*
 * Checked exception carried as the error of an unreadable weight reading.
 */
package com.youzan.cashier.support.exception;

public class WeightCannotReadException extends Exception {
    public WeightCannotReadException(String message) {
        super(message);
    }
}
