/*
 * Receives the success flag at the end of HotpatchManager.onPatchResult.
 */
package com.youzan.hotpatch;

public interface PatchResultListener {
    void onResult(boolean isSuccess);
}
