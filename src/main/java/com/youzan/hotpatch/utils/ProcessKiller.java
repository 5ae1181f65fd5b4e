package com.youzan.hotpatch.utils;

import android.content.Context;
import android.os.Process;

import com.tencent.tinker.loader.shareutil.ShareTinkerInternals;

public class ProcessKiller {

    private ProcessKiller() {
    }

    /** Ends every process of the app, this one last, so that the next start runs without the patch. */
    public static void killAllProcesses(Context context) {
        // The other processes must go first.
        ShareTinkerInternals.killAllOtherProcess(context);
        // This call must come last, because once this process is killed it runs no further code.
        Process.killProcess(Process.myPid());
    }
}
