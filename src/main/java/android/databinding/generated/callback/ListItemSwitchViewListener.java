/*
 * Adapts a switch view's checked-change callback into a call on a shared Listener, passing the
 * sourceId fixed at construction so one Listener can tell several switches apart.
 */
package android.databinding.generated.callback;

import com.youzan.meiye.ui.switchs.ListItemSwitchView;

public final class ListItemSwitchViewListener implements ListItemSwitchView.SwitchCheckedChangeListener {
    final Listener mListener;
    final int mSourceId ;
    public ListItemSwitchViewListener(Listener listener, int sourceId) {
        mListener = listener;
        mSourceId = sourceId;
    }

    @Override
    public void onSwitchCheckedChangeListener(boolean isChecked) {
        mListener._internalCallbackOnSwitchCheckedChangeListener(mSourceId , isChecked);
    }
    public  interface Listener {
        void _internalCallbackOnSwitchCheckedChangeListener(int sourceId , boolean isChecked);
    }
}
