/**
 * Stand-in for the QQ open SDK (com.tencent.tauth), which can't be had here: QQ is not on this
 * host, so each share is kept (shares()) and reported done as QQ reports it ({"ret":0}).
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tencent {
    /** One share handed to QQ: target is "qq" or "qzone". */
    public static final class Share {
        public final String appId;
        public final String target;
        public final Bundle params;

        Share(String appId, String target, Bundle params) {
            this.appId = appId;
            this.target = target;
            this.params = params;
        }
    }

    private static final List<Share> SHARES = Collections.synchronizedList(new ArrayList<Share>());

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("qq", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("qzone", params, listener);
    }

    private void share(String target, Bundle params, IUiListener listener) {
        SHARES.add(new Share(appId, target, new Bundle(params)));
        // Success is reported at once here; the QQ SDK reports only after QQ hands control back.
        if (listener != null) {
            JSONObject response = new JSONObject();
            try {
                response.put("ret", 0);
            } catch (JSONException ignored) {
            }
            listener.onComplete(response);
        }
    }

    /** The shares handed over so far, oldest first. */
    public static List<Share> shares() {
        return new ArrayList<>(SHARES);
    }
}
