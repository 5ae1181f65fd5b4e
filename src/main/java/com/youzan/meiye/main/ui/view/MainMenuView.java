package com.youzan.meiye.main.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.base.router.annotations.Authority;
import com.youzan.meiye.base.router.annotations.Path;
import com.youzan.meiye.core.widget.itemview.ItemMenu;
import com.youzan.meiye.main.R;
import com.youzan.yzimg.ImageLoader;
import com.youzan.yzimg.YzImgView;

@Authority("main_module_work_desk")
public class MainMenuView extends BaseMenuView implements View.OnClickListener {

    private MenuListener listener;
    private YzImgView userIcon;
    private ItemMenu firstItem;
    private ItemMenu goodsItem;
    private ItemMenu orderItem;
    private ItemMenu memberItem;
    private ItemMenu subscribeItem;
    private ItemMenu dataCenterItem;
    private ItemMenu settingItem;
    private ItemMenu notifyItem;
    private View cashierDeskItem;

    /**
     * Last remembered entry from a tap or routed call; restoreSelection falls back to the first
     * entry while it is null.
     */
    private View selectedView;

    public MainMenuView(Context context) {
        super(context);
        init(context, null);
    }

    public MainMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Registers so that the @Path methods below can receive routed calls; onDetachedFromWindow
        // unregisters.
        Router.INSTANCE.register(this);
        setVerticalScrollBarEnabled(false);
        findViews();
    }

    private void findViews() {
        userIcon = (YzImgView) getViewFinder().bindClick(R.id.main_menu_user_icon, this);
        firstItem = (ItemMenu) getViewFinder().bindClick(R.id.main_menu_first_item, this);
        goodsItem = (ItemMenu) getViewFinder().bindClick(R.id.main_menu_goods_item, this);
        orderItem = (ItemMenu) getViewFinder().bindClick(R.id.main_menu_order_item, this);
        memberItem = (ItemMenu) getViewFinder().bindClick(R.id.main_menu_member_item, this);
        subscribeItem = (ItemMenu) getViewFinder().bindClick(R.id.main_menu_subscribe_item, this);
        dataCenterItem = (ItemMenu) getViewFinder().bindClick(R.id.main_menu_data_center, this);
        settingItem = (ItemMenu) getViewFinder().bindClick(R.id.main_menu_setting_item, this);
        notifyItem = (ItemMenu) getViewFinder().bindClick(R.id.main_menu_notify_item, this);
        cashierDeskItem = getViewFinder().bindClick(R.id.main_menu_cashier_desk_item, this);
        // Shows the logo of the account's store department in the user icon as soon as the views
        // are bound.
        setDeptLogo(AccountManager.getInstance().getStore().getDepartmentNonNull().logo);
    }

    @Override
    protected void onItemClicked(int id) {
        // While no listener is set, clicks deliver nothing and routed bundles stay in the tags.
        if (listener != null) {
            if (id == R.id.main_menu_first_item) {
                listener.onFirstItemClick(firstItem);
            } else if (id == R.id.main_menu_goods_item) {
                listener.onGoodsClick(goodsItem);
            } else if (id == R.id.main_menu_order_item) {
                // Routed bundles are delivered once. After goto_order_list stores bundle B, the
                // next order click passes B and clears the tag, and later clicks pass null.
                listener.onOrderClick(orderItem, orderItem.getTag(bundleTagKey) != null ? (Bundle) orderItem.getTag(bundleTagKey) : null);
                orderItem.setTag(bundleTagKey,null);
            } else if (id == R.id.main_menu_member_item) {
                listener.onMemberClick(memberItem);
            } else if (id == R.id.main_menu_data_center) {
                listener.onDataCenterClick(dataCenterItem);
            } else if (id == R.id.main_menu_setting_item) {
                listener.onSettingClick(settingItem);
            } else if (id == R.id.main_menu_notify_item) {
                listener.onNotifyClick(notifyItem, notifyItem.getTag(bundleTagKey) != null ? (Bundle) notifyItem.getTag(bundleTagKey) : null);
                notifyItem.setTag(bundleTagKey,null);
            } else if (id == R.id.main_menu_user_icon) {
                listener.onUserIconClick(userIcon);
            } else if (id == R.id.main_menu_subscribe_item) {
                listener.onSubscribeClick(subscribeItem, subscribeItem.getTag(bundleTagKey) != null ? (Bundle) subscribeItem.getTag(bundleTagKey) : null);
                subscribeItem.setTag(bundleTagKey,null);
            } else if (id == R.id.main_menu_cashier_desk_item) {
                // The cashier desk entry only switches menus. It has no highlight case in
                // updateSelection and is never remembered.
                listener.switchToCashierDesk();
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.main_menu_layout;
    }

    @Override
    protected void updateSelection(int id) {
        // The user icon also takes part in selection. Only the entry matching the id is selected,
        // and all others are cleared.
        userIcon.setSelected(id == R.id.main_menu_user_icon);
        firstItem.setSelected(id == R.id.main_menu_first_item);
        goodsItem.setSelected(id == R.id.main_menu_goods_item);
        orderItem.setSelected(id == R.id.main_menu_order_item);
        memberItem.setSelected(id == R.id.main_menu_member_item);
        subscribeItem.setSelected(id == R.id.main_menu_subscribe_item);
        dataCenterItem.setSelected(id == R.id.main_menu_data_center);
        settingItem.setSelected(id == R.id.main_menu_setting_item);
        notifyItem.setSelected(id == R.id.main_menu_notify_item);
    }

    public void setMainMenuListener(MenuListener listener) {
        this.listener = listener;
    }


    @Override
    public void onClick(View v) {
        //收银台入口不记录为选中项
        if (v != cashierDeskItem) {
            selectedView = v;
        }
        selectItem(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Router.INSTANCE.unregister(this);
    }

    /**
     * Takes a View visibility constant such as View.GONE to show or hide the data center entry.
     */
    public void setDataItemVisibility(int visibility) {
        dataCenterItem.setVisibility(visibility);
    }

    public void setDeptLogo(String url) {
        // Loads the image at url into the user icon through the yzimg ImageLoader.
        ImageLoader.with(getContext()).load(url, userIcon);
    }

    /**
     * Routed entry for goto_message. It stores the Bundle on the notify entry, remembers and
     * highlights it, and asks the listener to show this menu. onNotifyClick gets the Bundle only
     * when onItemClicked runs for that id.
     */
    @Path("goto_message")
    private void messageClick(Bundle data){
        notifyItem.setTag(bundleTagKey, data);
        selectedView = notifyItem;
        updateSelection(R.id.main_menu_notify_item);
        notifyListener();
    }

    /**
     * Same steps for goto_order_list on the order entry, read later by onOrderClick.
     */
    @Path("goto_order_list")
    private void orderListClick(Bundle data){
        orderItem.setTag(bundleTagKey, data);
        selectedView = orderItem;
        updateSelection(R.id.main_menu_order_item);
        notifyListener();
    }

    /**
     * Selects the first entry through selectItem without remembering it in selectedView.
     */
    public void selectFirstItem() {
        selectItem(firstItem);
    }

    /**
     * Reselects the remembered entry, or the first entry when none exists.
     */
    public void restoreSelection() {
        if (selectedView != null) {
            selectItem(selectedView);
        } else {
            selectFirstItem();
        }
    }


    /**
     * Same steps for goto_subscribe_list on the subscribe entry, read later by onSubscribeClick.
     */
    @Path("goto_subscribe_list")
    private void subscribeListClick(Bundle data){
        subscribeItem.setTag(bundleTagKey, data);
        selectedView = subscribeItem;
        updateSelection(R.id.main_menu_subscribe_item);
        notifyListener();
    }

    /**
     * Without a listener, routed calls only store the Bundle and move the highlight.
     */
    private void notifyListener() {
        if (listener != null) {
            listener.switchToMainMenu();
        }
    }

    /**
     * Only the order, subscribe and notify callbacks carry a Bundle, matching the three routed
     * entries; args is null when no routed call is pending.
     */
    public interface MenuListener extends BaseMenuView.SwitchListener {

        void onOrderClick(View view, Bundle args);

        void onUserIconClick(View view);

        void onSubscribeClick(View view, Bundle args);

        void onGoodsClick(View view);

        void onNotifyClick(View view, Bundle args);

        void onFirstItemClick(View view);

        void onMemberClick(View view);

        void onDataCenterClick(View view);

        void onSettingClick(View view);

    }
}
