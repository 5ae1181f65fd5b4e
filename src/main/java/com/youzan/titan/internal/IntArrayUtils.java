package com.youzan.titan.internal;

import android.support.annotation.NonNull;

public class IntArrayUtils {

    /**
     * Return the max value of the given array.
     * 返回 int 数组的最大值。空数组，返回 Integer.MIN_VALUE
     * @param array the array.
     * @return the max value.
     */
    public static int findMax(@NonNull int[] array) {
        // An empty array returns Integer.MIN_VALUE, which is below any real position, so the
        // caller never triggers a load from it.
        int largest = Integer.MIN_VALUE;
        for (int value : array) {
            if (value > largest) {
                largest = value;
            }
        }
        return largest;
    }
}
