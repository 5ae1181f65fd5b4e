/*
 * Shows a shop setting entity on the voice setting layout and passes changes of the tone switch
 * on. setShopSettingEntity or setVariable stores the entity and schedules executeBindings, which
 * checks the tone and night switches from its flags. Only switchOpen gets the generated listener,
 * so a tap on it reaches _internalCallbackOnSwitchCheckedChangeListener and then the checked
 * listener. switchDisturb has no listener attached here.
 */
package com.youzan.meiye.settings.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.databinding.generated.callback.ListItemSwitchViewListener;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.accountapi.model.ShopSettingEntity;
import com.youzan.meiye.settings.R;
import com.youzan.meiye.ui.switchs.ListItemSwitchView;

/**
 * The binding of setting_fragment_voice (what the data binding generates for that layout): the
 * notice-tone and quiet-at-night switches show its {@link ShopSettingEntity}; a change of the tone
 * switch goes to its checked listener.
 */
public class SettingFragmentVoiceBinderFactory extends ViewDataBinding implements ListItemSwitchViewListener.Listener {
    public final ListItemSwitchView switchOpen;
    public final ListItemSwitchView switchDisturb;
    public final TextView tvSettingVoiceStatus;
    private ShopSettingEntity mShopSettingEntity;
    private ListItemSwitchView.SwitchCheckedChangeListener mCheckedListener;

    public SettingFragmentVoiceBinderFactory(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        switchOpen = (ListItemSwitchView) root.findViewById(R.id.switch_open);
        switchDisturb = (ListItemSwitchView) root.findViewById(R.id.switch_disturb);
        tvSettingVoiceStatus = (TextView) root.findViewById(R.id.tv_setting_voice_status);
        // The callback ignores the source id, so each change of switchOpen goes to the checked
        // listener.
        switchOpen.setOnListener(new ListItemSwitchViewListener(this, 1));
        requestRebind();
    }

    public static SettingFragmentVoiceBinderFactory bind(View view, DataBindingComponent bindingComponent) {
        // A root without this layout's tag, null included, is refused by throwing with the tag in
        // the message.
        if (!"layout/setting_fragment_voice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new SettingFragmentVoiceBinderFactory(bindingComponent, view);
    }

    public void setShopSettingEntity(ShopSettingEntity shopSettingEntity) {
        mShopSettingEntity = shopSettingEntity;
        // The rebind applies the new entity on the next pass; setting null leaves the switches as
        // they were.
        requestRebind();
    }

    public void setCheckedListener(ListItemSwitchView.SwitchCheckedChangeListener checkedListener) {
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
        // Ids other than 5 and 8 are declined with false; a value of the wrong type fails on the
        // cast.
        return false;
    }

    @Override
    protected void executeBindings() {
        ShopSettingEntity setting = mShopSettingEntity;
        if (setting != null) {
            // Only 1 means on. Example: noticeBeepToneOpen 1 with notDisturbAtNight 0 checks
            // switchOpen and unchecks switchDisturb.
            switchOpen.setChecked(setting.noticeBeepToneOpen == 1);
            switchDisturb.setChecked(setting.notDisturbAtNight == 1);
        }
    }

    @Override
    public void _internalCallbackOnSwitchCheckedChangeListener(int sourceId, boolean isChecked) {
        // A change that arrives with no listener set is dropped.
        if (mCheckedListener != null) {
            mCheckedListener.onSwitchCheckedChangeListener(isChecked);
        }
    }
}
