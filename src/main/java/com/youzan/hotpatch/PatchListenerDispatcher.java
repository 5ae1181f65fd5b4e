/*
 * Process-wide singleton that forwards patch status events to its delegate, but only while
 * enabled. HotpatchManager.fetchPatch turns it on. Request failure, no new patch, download
 * failure, applied and rollback each turn it off after forwarding, so a fetch delivers at most one
 * final event. onFetchStart and onDownloadSuccess leave it on because further events follow.
 */
package com.youzan.hotpatch;

public class PatchListenerDispatcher implements PatchStatusListener {

    private PatchStatusListener delegate;
    private boolean enabled = false;

    public static PatchListenerDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * The holder class creates the instance lazily and thread-safely, through class initialization
     * on first use of getInstance.
     */
    private static class InstanceHolder {
        private static final PatchListenerDispatcher INSTANCE = new PatchListenerDispatcher();
    }

    @Override
    public void onFetchStart() {
        if (delegate != null && enabled) {
            delegate.onFetchStart();
        }
    }

    @Override
    public void onRequestFailed() {
        if (delegate != null && enabled) {
            delegate.onRequestFailed();
            enabled = false;
        }
    }

    @Override
    public void onNoNewPatch() {
        if (delegate != null && enabled) {
            delegate.onNoNewPatch();
            enabled = false;
        }
    }

    @Override
    public void onDownloadFailed() {
        if (delegate != null && enabled) {
            delegate.onDownloadFailed();
            enabled = false;
        }
    }

    @Override
    public void onDownloadSuccess() {
        if (delegate != null && enabled) {
            delegate.onDownloadSuccess();
        }
    }

    @Override
    public void onPatchApplied(boolean result) {
        if (delegate != null && enabled) {
            delegate.onPatchApplied(result);
            enabled = false;
        }
    }

    @Override
    public void onRollback() {
        if (delegate != null && enabled) {
            delegate.onRollback();
            enabled = false;
        }
    }
}
