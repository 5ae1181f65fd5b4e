package com.youzan.hotpatch.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.tencent.tinker.lib.tinker.TinkerInstaller;

/**
 * A patch a developer puts on the device by hand: while it is in force, no patch is fetched, and its
 * results are shown on screen instead of reported.
 */
public class DebugPatchManager {
    private final Context context;
    private final SharedPreferences prefs;

    public DebugPatchManager(Context context) {
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("youzan_hotpatch_debug", Context.MODE_PRIVATE);
    }

    public void installPatch(String path) {
        prefs.edit().putBoolean("debug_patch", true).apply();
        TinkerInstaller.onReceiveUpgradePatch(context, path);
    }

    public void resetState() {
        prefs.edit().putBoolean("debug_patch", false).apply();
    }

    public boolean isInDebugPatchState() {
        return prefs.getBoolean("debug_patch", false);
    }

    public void sendResult(boolean isSuccess, String errorInfo) {
        Toast.makeText(context, (isSuccess ? "调试补丁合成成功" : "调试补丁合成失败：" + errorInfo), Toast.LENGTH_LONG).show();
    }

    public void showLoadResult(boolean isSuccess, String errorInfo) {
        Toast.makeText(context, (isSuccess ? "调试补丁已加载" : "调试补丁加载失败：" + errorInfo), Toast.LENGTH_LONG).show();
    }
}
