/*
 * Resolves data-binding lookups for a fixed set of eight layouts: it turns a view's layout tag
 * into a layout resource id, turns that id plus the inflated view or views into a ViewDataBinding,
 * and turns a numeric binding-variable id back into its name. getLayoutId and the single-view
 * getDataBinder cover the same layouts, so a new layout needs a case in each. Unknown input never
 * throws here; it yields null or 0.
 */
package android.databinding;

import android.view.View;

import com.youzan.meiye.banka.databinding.BankaItemBinderFactory;
import com.youzan.meiye.banka.databinding.BankaRightsItemBinderFactory;
import com.youzan.meiye.banka.databinding.CardRightsBinding;
import com.youzan.meiyehd.R;

class DataBinderMapper {

    final static int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    /**
     * Seven layouts are bound by a per-layout factory. card_rights_view is the only one built
     * directly, wrapped in a one-element array so it can use the multi-root constructor. Any other
     * layout id returns null.
     */
    public android.databinding.ViewDataBinding getDataBinder(
            android.databinding.DataBindingComponent bindingComponent, View view, int layoutId) {
        switch (layoutId) {
                case R.layout.main_business_stat:
                    return com.youzan.meiye.main.databinding.MainBusinessStatBinderFactory.bind(view, bindingComponent);
                case R.layout.banka_rights_item:
                    return BankaRightsItemBinderFactory.bind(view, bindingComponent);
                case R.layout.setting_fragment_voice:
                    return com.youzan.meiye.settings.databinding.SettingFragmentVoiceBinderFactory.bind(view, bindingComponent);
                case R.layout.moling_setting_layout:
                    return com.youzan.meiye.settings.databinding.MolingSettingBinderFactory.bind(view, bindingComponent);
                case R.layout.main_backlog:
                    return com.youzan.meiye.main.databinding.MainBacklogBinderFactory.bind(view, bindingComponent);
                case R.layout.coupon_info_item:
                    return com.youzan.meiye.kaidan.databinding.CouponInfoItemBinderFactory.bind(view, bindingComponent);
                case R.layout.banka_item_layout:
                    return BankaItemBinderFactory.bind(view, bindingComponent);
                case R.layout.card_rights_view:
                    return new CardRightsBinding(bindingComponent, new View[]{view});
                default:
                    return null;
            }
    }

    /**
     * Multi-root variant: only card_rights_view accepts several root views, so every other id
     * returns null here, including the seven that the single-view overload handles.
     */
    android.databinding.ViewDataBinding getDataBinder(
            android.databinding.DataBindingComponent bindingComponent, View[] views, int layoutId) {
        switch (layoutId) {
                case R.layout.card_rights_view:
                    return new CardRightsBinding(bindingComponent, views);
            }
        return null;
    }

    /**
     * Tags have the form "layout/<name>_0"; for example "layout/main_backlog_0" yields
     * R.layout.main_backlog. A null or unrecognised tag gives 0, which matches no case in
     * getDataBinder.
     */
    int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/moling_setting_layout_0":
                return R.layout.moling_setting_layout;
            case "layout/banka_rights_item_0":
                return R.layout.banka_rights_item;
            case "layout/banka_item_layout_0":
                return R.layout.banka_item_layout;
            case "layout/main_backlog_0":
                return R.layout.main_backlog;
            case "layout/card_rights_view_0":
                return R.layout.card_rights_view;
            case "layout/setting_fragment_voice_0":
                return R.layout.setting_fragment_voice;
            case "layout/coupon_info_item_0":
                return R.layout.coupon_info_item;
            case "layout/main_business_stat_0":
                return R.layout.main_business_stat;
        }
        return 0;
    }

    /**
     * Ids are indexes into sKeys, so id 3 returns "card". Negative or too-large ids give null
     * instead of throwing.
     */
    String convertBrIdToString(int id) {
        if (id < 0 || id >= InnerBrLookup.sKeys.length) {
            return null;
        }
        return InnerBrLookup.sKeys[id];
    }

    private static class InnerBrLookup {
        /**
         * Index 0 is "_all" and the rest are in alphabetical order. Each position is the id
         * convertBrIdToString accepts, so reordering changes the name every id maps to.
         */
        static String[] sKeys = new String[]{
            "_all"
            ,"backlogJob"
            ,"callback"
            ,"card"
            ,"cardRights"
            ,"checkedListener"
            ,"couponInfo"
            ,"homePageStat"
            ,"shopSettingEntity"};
    }
}
