/*
 * Holds a source-retention marker annotation inside a holder class; the annotation has no members
 * and is dropped at compile time.
 */
package com.youzan.meiye.core.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface RechargeConstans {

    class RechargeMainParam {
        @Retention(RetentionPolicy.SOURCE)
        public @interface RECHARGE_TYPE {}
    }
}
