/*
 * Called by rollbackPatch, and only while a patch is loaded.
 */
package com.youzan.hotpatch;

public interface PatchRollbackListener {
    void onRollback();
}
