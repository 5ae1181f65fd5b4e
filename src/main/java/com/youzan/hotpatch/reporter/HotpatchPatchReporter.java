package com.youzan.hotpatch.reporter;

import android.content.Context;

import com.tencent.tinker.lib.reporter.DefaultPatchReporter;

/**
 * Tinker's patch reporter (the result itself reaches HotpatchManager through
 * DefaultPatchResultService).
 */
public class HotpatchPatchReporter extends DefaultPatchReporter {

    /**
     * Nothing is overridden, so this behaves exactly as Tinker's DefaultPatchReporter.
     */
    public HotpatchPatchReporter(Context context) {
        super(context);
    }
}
