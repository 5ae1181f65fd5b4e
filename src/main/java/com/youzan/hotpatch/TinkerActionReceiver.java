package com.youzan.hotpatch;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.tencent.tinker.loader.shareutil.ShareIntentUtil;
import com.youzan.hotpatch.http.HttpConfig;
import com.youzan.hotpatch.log.Logger;

/**
 * Starts the hot patch when the application says Tinker may run (BaseApplication's ACTION_TINKER, sent
 * in the main process): sets it up once from the manifest's HOTPATCH_APP_ID, HOTPATCH_APP_SECRET,
 * HOTPATCH_APP_KEY and HOTPATCH_HOST, then asks for a new patch. The app's Application runs no Tinker
 * loader, so this start has loaded no patch.
 */
public class TinkerActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (HotpatchManager.getInstance() != null) {
            HotpatchFacade.getInstance().fetchPatch(false);
            return;
        }
        final Application application = (Application) context.getApplicationContext();
        Bundle meta = null;
        try {
            meta = application.getPackageManager()
                    .getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        final String appId = meta == null ? null : meta.getString("HOTPATCH_APP_ID");
        final String appSecret = meta == null ? null : meta.getString("HOTPATCH_APP_SECRET");
        final String appKey = meta == null ? null : meta.getString("HOTPATCH_APP_KEY");
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appSecret) || TextUtils.isEmpty(appKey)) {
            Logger.error("TinkerActionReceiver", "hot patch not configured");
            return;
        }
        HttpConfig.setHost(meta.getString("HOTPATCH_HOST"));
        Intent loadResult = new Intent();
        ShareIntentUtil.setIntentReturnCode(loadResult, ShareConstants.ERROR_LOAD_DISABLE);
        new HotpatchApplicationLike(application, 7, false, SystemClock.elapsedRealtime(),
                System.currentTimeMillis(), loadResult) {
            @Override
            public boolean initHotPatch() {
                HotpatchFacade.install(appId, appSecret, appKey, this);
                return true;
            }
        }.onCreate();
    }
}
