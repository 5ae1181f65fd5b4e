/*
 * Holds a source-retention marker annotation inside a holder class; the annotation has no members
 * and leaves nothing in compiled code.
 */
package com.youzan.meiye.core.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface LoginConstants {

    class Aid {
        @Retention(RetentionPolicy.SOURCE)
        public @interface AidType {}
    }


}
