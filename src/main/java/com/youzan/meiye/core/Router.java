package com.youzan.meiye.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.core.activity.AlphaMasterActivity;
import com.youzan.meiye.core.constants.CommonActions;
import com.youzan.router.MappingNotFoundException;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import java.lang.reflect.Method;

/**
 * The home screen's way to the pages of the other modules: each page is looked up by the name its
 * module gives it with @Call (as {@link FragmentClassProvider} does), null when no module in the
 * build gives the name; {@link #startPage} opens a page in a container activity.
 */
public final class Router {

    /**
     * Holds only static lookups; never instantiated.
     */
    private Router() {
    }

    /**
     * Shares CouponNavigator's lookup, so a page no module gives is null here too.
     */
    private static Class<? extends BaseSplitFragment> find(String name) {
        return CouponNavigator.find(name);
    }

    /** The reservation board. */
    public static Class<? extends BaseSplitFragment> getSubscribePanelPage() {
        return find("getSubscribePanelFragment");
    }

    /** The reservation lists. */
    public static Class<? extends BaseSplitFragment> getSubscribePage() {
        return find("getSubscribeFragment");
    }

    /** The orders in service. */
    public static Class<? extends BaseSplitFragment> getServicePage() {
        return find("getServiceOngoingFragment");
    }

    /** The cashier desk. */
    public static Class<? extends BaseSplitFragment> getCashPage() {
        return find("getCashierWorkContainer");
    }

    /** Selling a member card. */
    public static Class<? extends BaseSplitFragment> getCardPage() {
        return find("getBankaFragment");
    }

    /** Recharging a member's account. */
    public static Class<? extends BaseSplitFragment> getChargePage() {
        return find("getRechargeFragment");
    }

    /** Adding a member. */
    public static Class<? extends BaseSplitFragment> getAddMemberPage() {
        return find("getMemberAddFragment");
    }

    /** The page the list of orders in service opens from its title bar: the orders. */
    public static Class<? extends BaseSplitFragment> getTitleRightPage() {
        return find("getOrderFragment");
    }

    /** An order's detail (its container page). */
    public static Class<? extends BaseSplitFragment> getOrderDetailClass() {
        return find("getOrderDetailContainerFragment");
    }

    /** A member card's detail. */
    public static Class<? extends BaseSplitFragment> getCardDetailFragment() {
        // Goes through CouponNavigator, so both classes give the same page for a card's detail.
        return CouponNavigator.cardDetailFragmentClass();
    }

    /** The member search, where a member is picked. */
    public static Class<? extends BaseSplitFragment> getFragmentClass() {
        return find("getSearchMemberFragment");
    }

    /**
     * Opens the page in the container activity, from the app's context when no activity is at
     * hand; nothing happens for a null page.
     */
    public static void startPage(Class<? extends BaseSplitFragment> page, Bundle args) {
        // The lookups return null for a missing module, so their result can be passed in
        // unchecked.
        if (page == null) {
            return;
        }
        // The app context belongs to no task, hence FLAG_ACTIVITY_NEW_TASK below; without it,
        // starting an activity from a non-activity context fails.
        Context context = AppHolder.getInstance().getContext();
        Intent intent = new Intent(context, AlphaMasterActivity.class);
        // The arguments and page name travel under these two keys, which must match the keys the
        // container activity reads.
        intent.putExtra("AlphaMasterActivityfragment_args", args);
        // The page goes as its class name, a plain String extra.
        intent.putExtra("AlphaMasterActivityfragment_name", page.getName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Hands the listener to a page that reports its count of orders in service (a page with a
     * setListener(OngoingCountListener)); other pages are left alone.
     */
    public static void setOngoingCountListener(Object page, CommonActions.OngoingCountListener listener) {
        if (page == null) {
            return;
        }
        try {
            // Found by reflection so core needs no compile-time tie to the page's module;
            // getMethod only finds a public setListener taking exactly this listener type.
            Method setter = page.getClass().getMethod("setListener", CommonActions.OngoingCountListener.class);
            setter.invoke(page, listener);
        } catch (ReflectiveOperationException e) {
            // the page counts nothing
        }
    }

    /**
     * Opens the coupon choice of a member for an amount (cents) through the module that gives
     * "showCouponChoice"; nothing opens when no module gives it.
     */
    public static void showCouponChoice(Activity activity, long yzUid, long amount, Object listener) {
        // Called by name, so the arguments must match what the module registers: activity, uid,
        // amount in cents, listener.
        try {
            // Fully qualified, as this class's own name Router hides the library's.
            com.youzan.router.Router.invoke("showCouponChoice", activity, yzUid, amount, listener);
        } catch (MappingNotFoundException e) {
            // no coupon choice in the build
        }
    }
}
