package com.youzan.meiye.main.ui.view;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.base.router.annotations.Authority;
import com.youzan.meiye.base.router.annotations.Path;
import com.youzan.meiye.core.widget.itemview.ItemMenu;
import com.youzan.meiye.main.R;

@Authority("main_module_main_cashier_desk")
public class MainCashierDeskView extends BaseMenuView implements View.OnClickListener {

    /**
     * Receives menu callbacks; while it is null, clicks deliver nothing and stored tag bundles
     * stay in place.
     */
    private CashierDeskListener listener;

    /**
     * Entry that switches back to the main menu. It is never remembered as selectedView, and
     * updateSelection highlights none of the items for its id.
     */
    private View cashierDeskItem;

    private ItemMenu createOrderItem;
    private ItemMenu combinationCardItem;
    private ItemMenu createCardItem;
    private ItemMenu chargeItem;
    private ItemMenu cashierItem;
    private ItemMenu addMemberItem;
    private ItemMenu addSubscribeItem;

    /**
     * Last remembered entry, set by taps and routed calls and read by restoreSelection.
     */
    private View selectedView;

    /**
     * True while registered with Router, so the registration done in init is not repeated on the
     * first attach.
     */
    private boolean routerRegistered;

    public MainCashierDeskView(Context context) {
        super(context);
        init(context, null);
    }

    public MainCashierDeskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MainCashierDeskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Registering lets the @Path methods below receive routed calls. It is undone in
        // onDetachedFromWindow and done again in onAttachedToWindow.
        Router.INSTANCE.register(this);
        routerRegistered = true;
        setVerticalScrollBarEnabled(false);
        findViews();
    }

    @Override
    protected void onItemClicked(int id) {
        // With no listener set, nothing is delivered and the tags are not cleared, so a routed
        // bundle waits for a later click.
        if (listener != null) {
            if (id == R.id.main_cashier_desk_item) {
                listener.switchToMainMenu();
            } else if (id == R.id.main_create_order_item) {
                // Each routed bundle is delivered once. After goto_kaidan stores bundle B, the
                // next create-order click passes B and clears the tag, and a click after that
                // passes null.
                listener.onCreateOrderClick(createOrderItem, createOrderItem.getTag(bundleTagKey) != null ? (Bundle) createOrderItem.getTag(bundleTagKey) : null);
                createOrderItem.setTag(bundleTagKey,null);
            } else if (id == R.id.main_create_combination_card_item) {
                listener.onCombinationCardClick(combinationCardItem, combinationCardItem.getTag(bundleTagKey) != null ? (Bundle) combinationCardItem.getTag(bundleTagKey) : null);
                combinationCardItem.setTag(bundleTagKey,null);
            } else if (id == R.id.main_create_card_item) {
                listener.onCreateCardClick(createCardItem, createCardItem.getTag(bundleTagKey) != null ? (Bundle) createCardItem.getTag(bundleTagKey) : null);
                createCardItem.setTag(bundleTagKey,null);
            } else if (id == R.id.main_charge_item) {
                listener.onChargeClick(chargeItem, chargeItem.getTag(bundleTagKey) != null ? (Bundle) chargeItem.getTag(bundleTagKey) : null);
                chargeItem.setTag(bundleTagKey,null);
            } else if (id == R.id.main_cashier_item) {
                listener.onCashierClick(cashierItem, cashierItem.getTag(bundleTagKey) != null ? (Bundle) cashierItem.getTag(bundleTagKey) : null);
                cashierItem.setTag(bundleTagKey,null);
            } else if (id == R.id.main_add_member_item) {
                listener.onAddMemberClick(addMemberItem, addMemberItem.getTag(bundleTagKey) != null ? (Bundle) addMemberItem.getTag(bundleTagKey) : null);
                addMemberItem.setTag(bundleTagKey,null);
            } else if (id == R.id.main_add_subscribe_item) {
                listener.onAddSubscribeClick(addSubscribeItem, addSubscribeItem.getTag(bundleTagKey) != null ? (Bundle) addSubscribeItem.getTag(bundleTagKey) : null);
                addSubscribeItem.setTag(bundleTagKey,null);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.main_cashier_desk_menu;
    }

    @Override
    protected void updateSelection(int id) {
        // Exactly one item is selected when the id matches an entry. The cashier desk id matches
        // none, so every item is cleared.
        createOrderItem.setSelected(id == R.id.main_create_order_item);
        combinationCardItem.setSelected(id == R.id.main_create_combination_card_item);
        createCardItem.setSelected(id == R.id.main_create_card_item);
        chargeItem.setSelected(id == R.id.main_charge_item);
        cashierItem.setSelected(id == R.id.main_cashier_item);
        addMemberItem.setSelected(id == R.id.main_add_member_item);
        addSubscribeItem.setSelected(id == R.id.main_add_subscribe_item);
    }

    private void findViews() {
        // Only compared by identity in onClick and by id in onItemClicked, so it is not cast to
        // ItemMenu.
        cashierDeskItem = getViewFinder().bindClick(R.id.main_cashier_desk_item, this);

        combinationCardItem = (ItemMenu) getViewFinder().bindClick(R.id.main_create_combination_card_item, this);
        createOrderItem = (ItemMenu) getViewFinder().bindClick(R.id.main_create_order_item, this);
        createCardItem = (ItemMenu) getViewFinder().bindClick(R.id.main_create_card_item, this);
        chargeItem = (ItemMenu) getViewFinder().bindClick(R.id.main_charge_item, this);
        cashierItem = (ItemMenu) getViewFinder().bindClick(R.id.main_cashier_item, this);
        addMemberItem = (ItemMenu) getViewFinder().bindClick(R.id.main_add_member_item, this);
        addSubscribeItem = (ItemMenu) getViewFinder().bindClick(R.id.main_add_subscribe_item, this);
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
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Skips the call when init already registered, so Router does not get this view twice.
        if (!routerRegistered) {
            Router.INSTANCE.register(this);
            routerRegistered = true;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Router.INSTANCE.unregister(this);
        routerRegistered = false;
    }

    public void setMainCashierDeskListener(CashierDeskListener listener) {
        this.listener = listener;
    }

    /**
     * Selects the create-order entry through the same selectItem path a tap uses, but without
     * remembering it in selectedView.
     */
    public void selectDefault() {
        selectItem(createOrderItem);
    }

    /**
     * Reselects the last tapped or routed entry, or the create-order entry when none is
     * remembered.
     */
    public void restoreSelection() {
        if (selectedView != null) {
            selectItem(selectedView);
        } else {
            selectDefault();
        }
    }

    /**
     * Routed entry for goto_kaidan. It stores the Bundle, remembers and highlights create order,
     * and asks the listener to show this menu, all without calling selectItem. The Bundle reaches
     * onCreateOrderClick only when onItemClicked later runs for that id.
     */
    @Path("goto_kaidan")
    private void kaidanClick(Bundle data) {
        createOrderItem.setTag(bundleTagKey, data);
        selectedView = createOrderItem;
        updateSelection(R.id.main_create_order_item);
        notifySelectionChanged();
    }


    /**
     * Same steps as kaidanClick, for the combination card entry and onCombinationCardClick.
     */
    @Path("goto_combination_card")
    private void combinationCardClick(Bundle data) {
        combinationCardItem.setTag(bundleTagKey, data);
        selectedView = combinationCardItem;
        updateSelection(R.id.main_create_combination_card_item);
        notifySelectionChanged();
    }


    /**
     * Same steps for goto_banka on the create card entry, read later by onCreateCardClick.
     */
    @Path("goto_banka")
    private void bankaClick(Bundle data) {
        createCardItem.setTag(bundleTagKey, data);
        selectedView = createCardItem;
        updateSelection(R.id.main_create_card_item);
        notifySelectionChanged();
    }

    /**
     * Same steps for goto_recharge on the charge entry, read later by onChargeClick.
     */
    @Path("goto_recharge")
    private void rechargeClick(Bundle data) {
        chargeItem.setTag(bundleTagKey, data);
        selectedView = chargeItem;
        updateSelection(R.id.main_charge_item);
        notifySelectionChanged();
    }

    /**
     * Same steps for goto_cashier on the cashier entry, read later by onCashierClick.
     */
    @Path("goto_cashier")
    private void cashierClick(Bundle data) {
        cashierItem.setTag(bundleTagKey, data);
        selectedView = cashierItem;
        updateSelection(R.id.main_cashier_item);
        notifySelectionChanged();
    }

    /**
     * Same steps for goto_add_member, read later by onAddMemberClick.
     */
    @Path("goto_add_member")
    private void addMemberClick(Bundle data) {
        addMemberItem.setTag(bundleTagKey, data);
        selectedView = addMemberItem;
        updateSelection(R.id.main_add_member_item);
        notifySelectionChanged();
    }

    /**
     * Same steps for goto_add_subscribe, read later by onAddSubscribeClick.
     */
    @Path("goto_add_subscribe")
    private void addSubscribeClick(Bundle data) {
        addSubscribeItem.setTag(bundleTagKey, data);
        selectedView = addSubscribeItem;
        updateSelection(R.id.main_add_subscribe_item);
        notifySelectionChanged();
    }

    /**
     * With no listener, a routed call only stores the Bundle and moves the highlight.
     */
    private void notifySelectionChanged() {
        if (listener != null) {
            listener.switchToCashierDesk();
        }
    }

    /**
     * Each callback receives the tapped entry and the Bundle a routed call stored for it, or null
     * when none is pending. Switching between menus comes from SwitchListener.
     */
    public interface CashierDeskListener extends BaseMenuView.SwitchListener {

        void onCreateOrderClick(View view, Bundle data);

        void onCombinationCardClick(View view, Bundle data);

        void onCreateCardClick(View view, Bundle data);

        void onChargeClick(View view, Bundle data);

        void onCashierClick(View view, Bundle data);

        void onAddMemberClick(View view, Bundle data);

        void onAddSubscribeClick(View view, Bundle data);
    }
}
