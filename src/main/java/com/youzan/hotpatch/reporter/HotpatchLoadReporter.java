/*
 * Extends Tinker's default load reporter. Each override first runs the default handling, then
 * forwards a success flag, the code and a text to HotpatchManager when an instance exists.
 */
package com.youzan.hotpatch.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultLoadReporter;
import com.tencent.tinker.loader.shareutil.ShareConstants;
import com.youzan.hotpatch.HotpatchManager;

import java.io.File;

/**
 * Tinker's load reporter that also hands the load result of this start to HotpatchManager.
 */
public class HotpatchLoadReporter extends DefaultLoadReporter {

    public HotpatchLoadReporter(Context context) {
        super(context);
    }

    @Override
    public void onLoadResult(File patchDirectory, int loadCode, long cost) {
        super.onLoadResult(patchDirectory, loadCode, cost);
        HotpatchManager manager = HotpatchManager.getInstance();
        // With no manager instance, the result gets only Tinker's default handling.
        if (manager != null) {
            // Only ERROR_LOAD_OK counts as success. Any other code is a failure that carries the
            // code in its text.
            manager.onLoadResult(loadCode == ShareConstants.ERROR_LOAD_OK, loadCode, "load code " + loadCode);
        }
    }

    @Override
    public void onLoadException(Throwable e, int errorCode) {
        super.onLoadException(e, errorCode);
        HotpatchManager manager = HotpatchManager.getInstance();
        if (manager != null) {
            // An exception is always reported as a failure, with its string form as the text.
            manager.onLoadResult(false, errorCode, String.valueOf(e));
        }
    }
}
