package com.youzan.hotpatch.service;

import android.os.Handler;
import android.os.Looper;

import com.tencent.tinker.lib.service.AbstractResultService;
import com.tencent.tinker.lib.service.PatchResult;
import com.tencent.tinker.lib.util.TinkerServiceInternals;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.youzan.hotpatch.HotpatchManager;

import java.io.File;

/**
 * Gets Tinker's patch result: ends the patch process, drops the downloaded file of an applied patch
 * and, unless turned off, hands the result to HotpatchManager. The patch loads at the next start;
 * the app is not ended here.
 */
public class DefaultPatchResultService extends AbstractResultService {
    /**
     * Volatile because it is set by the app and read in the service callback, which may be on
     * another thread.
     */
    private static volatile boolean resultCallbackEnabled = true;

    public static void setResultCallbackEnabled(boolean enabled) {
        resultCallbackEnabled = enabled;
    }

    @Override
    public void onPatchResult(final PatchResult result) {
        // A null result is ignored entirely: the patch process keeps running and nothing is
        // reported.
        if (result == null) {
            return;
        }
        // The patch process is ended whatever the outcome, before anything is reported.
        TinkerServiceInternals.killTinkerPatchServiceProcess(getApplicationContext());
        // Only a successful patch's download is deleted. After a failure the file stays on disk.
        if (result.isSuccess && result.rawPatchFilePath != null) {
            SharePatchFileUtil.safeDeleteFile(new File(result.rawPatchFilePath));
        }
        final HotpatchManager manager = HotpatchManager.getInstance();
        if (resultCallbackEnabled && manager != null) {
            // Posted to the main thread, so the manager's handler runs there and not on the
            // service's thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The code is 0 on success and -1 on failure. The message is the exception
                    // text if there is one, otherwise "Success" or "patch failed".
                    manager.onPatchResult(result.isSuccess, result.isSuccess ? 0 : -1,
                            result.e != null ? String.valueOf(result.e) : (result.isSuccess ? "Success" : "patch failed"));
                }
            });
        }
    }
}
