/*
 * Shows a shop setting entity on the moling setting layout and passes switch changes on.
 * setShopSettingEntity or setVariable stores the entity and schedules executeBindings, which sets
 * the switch and shows one of the two previews from autoWipeOut. A tap on switchOpen comes back
 * through the generated listener to _internalCallbackOnSwitchCheckedChangeListener, which hands
 * the new state to the checked listener set at that moment.
 */
package com.youzan.meiye.settings.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.ListItemSwitchViewListener;
import android.view.View;

import com.youzan.meiye.accountapi.model.ShopSettingEntity;
import com.youzan.meiye.settings.R;
import com.youzan.meiye.ui.switchs.ListItemSwitchView;

/**
 * The binding of moling_setting_layout (what the data binding generates for that layout): the
 * rounding switch and the preview of its state show its {@link ShopSettingEntity}; a change of the
 * switch goes to its checked listener.
 */
public class MolingSettingBinderFactory extends ViewDataBinding implements ListItemSwitchViewListener.Listener {
    public final ListItemSwitchView switchOpen;
    public final View previewViewOnLayout;
    public final View previewViewOffLayout;
    private ShopSettingEntity mShopSettingEntity;
    private ListItemSwitchView.SwitchCheckedChangeListener mCheckedListener;

    public MolingSettingBinderFactory(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        switchOpen = (ListItemSwitchView) root.findViewById(R.id.switch_open);
        previewViewOnLayout = root.findViewById(R.id.preview_view_on_layout);
        previewViewOffLayout = root.findViewById(R.id.preview_view_off_layout);
        switchOpen.setOnListener(new ListItemSwitchViewListener(this, 1));
        requestRebind();
    }

    public static MolingSettingBinderFactory bind(View view, DataBindingComponent bindingComponent) {
        // Only a root tagged for this layout is accepted; any other tag, null included, throws
        // with the tag in the message.
        if (!"layout/moling_setting_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MolingSettingBinderFactory(bindingComponent, view);
    }

    public void setShopSettingEntity(ShopSettingEntity shopSettingEntity) {
        mShopSettingEntity = shopSettingEntity;
        requestRebind();
    }

    public void setCheckedListener(ListItemSwitchView.SwitchCheckedChangeListener checkedListener) {
        // No rebind is needed, because the listener is read only when the switch changes.
        mCheckedListener = checkedListener;
    }

    /** Variable ids as DataBinderMapper's BR names them: 5 is checkedListener, 8 is shopSettingEntity. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 5) {
            setCheckedListener((ListItemSwitchView.SwitchCheckedChangeListener) value);
            return true;
        } else if (variableId == 8) {
            setShopSettingEntity((ShopSettingEntity) value);
            return true;
        }
        // Any other id is left alone and reported with false; a value of the wrong type for 5 or 8
        // fails on the cast.
        return false;
    }

    @Override
    protected void executeBindings() {
        ShopSettingEntity setting = mShopSettingEntity;
        // A null entity leaves every view as it was.
        if (setting != null) {
            // Only 1 counts as on. Example: autoWipeOut 1 checks the switch, shows the on preview
            // and hides the off one; 0 or any other value does the reverse.
            boolean on = setting.autoWipeOut == 1;
            switchOpen.setChecked(on);
            previewViewOnLayout.setVisibility(on ? View.VISIBLE : View.GONE);
            previewViewOffLayout.setVisibility(on ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void _internalCallbackOnSwitchCheckedChangeListener(int sourceId, boolean isChecked) {
        // With no listener set, the change is dropped, and the entity is not written back here.
        if (mCheckedListener != null) {
            mCheckedListener.onSwitchCheckedChangeListener(isChecked);
        }
    }
}
