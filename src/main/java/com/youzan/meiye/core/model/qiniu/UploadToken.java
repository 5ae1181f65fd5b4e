/*
 * Holds a single upload token string, with no parceling or JSON annotations.
 */
package com.youzan.meiye.core.model.qiniu;

import android.support.annotation.Keep;

@Keep
public class UploadToken {
    public String uploadToken;
}
