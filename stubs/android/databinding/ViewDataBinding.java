package android.databinding;

import android.view.View;

/**
 * Stand-in for the data-binding runtime (com.android.databinding:library), which isn't served here:
 * the base of the bindings the app's binder classes are. A binding holds its root view; setting a
 * variable asks for a rebind, which runs on the root's next frame (a posted runnable) or at once
 * through {@link #executePendingBindings()}, as the library does.
 */
public abstract class ViewDataBinding {
    protected final DataBindingComponent mBindingComponent;
    private final View mRoot;
    private boolean mPendingRebind;
    private final Runnable mRebindRunnable = new Runnable() {
        @Override
        public void run() {
            executePendingBindings();
        }
    };

    /**
     * localFieldCount is ignored. The library sizes its observable-field listeners with it, so
     * here no observable field triggers a rebind.
     */
    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mBindingComponent = bindingComponent;
        mRoot = root;
    }

    public View getRoot() {
        return mRoot;
    }

    /** Writes the variables into the views. */
    protected abstract void executeBindings();

    /** Sets the variable of the given BR id; false when this binding has no such variable. */
    public abstract boolean setVariable(int variableId, Object value);

    public boolean hasPendingBindings() {
        return mPendingRebind;
    }

    public void invalidateAll() {
        requestRebind();
    }

    protected void requestRebind() {
        if (!mPendingRebind) {
            mPendingRebind = true;
            if (mRoot != null) {
                // The library posts the rebind through the Choreographer on API 16 and later. Here
                // it always goes through View.post.
                mRoot.post(mRebindRunnable);
            }
        }
    }

    /** Runs the pending rebind now. */
    public void executePendingBindings() {
        if (mPendingRebind) {
            mPendingRebind = false;
            if (mRoot != null) {
                mRoot.removeCallbacks(mRebindRunnable);
            }
            executeBindings();
        }
    }
}
