/*
 * Looks up page classes that live in other modules through the Router, keyed by name. Each getter
 * calls Router.invoke with a key equal to its own method name, casts the result to Class, and
 * returns it. If no mapping exists, it prints the exception and returns null, so every caller must
 * handle a null class. A result that is not a Class fails the cast with a ClassCastException,
 * which is not caught.
 */
package com.youzan.meiye.core;

import com.youzan.router.MappingNotFoundException;
import com.youzan.router.Router;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * 通过路由按名称获取其它模块的页面类
 */

public class FragmentClassProvider {

    /**
     * The key string must match the name registered with the Router exactly. A misspelling
     * surfaces only at run time, as a null return.
     */
    public static Class getDeviceMainFragment(){
        try {
            return (Class) Router.invoke("getDeviceMainFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getSearchMemberFragment() {
        try {
            return (Class) Router.invoke("getSearchMemberFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getSettingsFragment(){
        try {
            return (Class) Router.invoke("getSettingsFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The raw Class result is converted to Class<? extends BaseSplitFragment> without any runtime
     * check, so a class that is not a fragment is returned without complaint and fails later where
     * it is used.
     */
    public static Class<? extends BaseSplitFragment> getSubscribeFragment(){
        try {
            return (Class) Router.invoke("getSubscribeFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getOrderFragment(){
        try {
            return (Class) Router.invoke("getOrderFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same lookup pattern as the other getters: a missing mapping gives null rather than an
     * exception.
     */
    public static Class<? extends BaseSplitFragment> getOrderDetailContainerFragment() {
        try {
            return (Class) Router.invoke("getOrderDetailContainerFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getGoodsContainerFragment(){
        try {
            return (Class) Router.invoke("getGoodsContainerFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class<? extends BaseSplitFragment> getAchievementFragment(){
        try {
            return (Class) Router.invoke("getAchievementFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class<? extends BaseSplitFragment> getCashierWorkContainer(){
        try {
            return (Class) Router.invoke("getCashierWorkContainer");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns a raw Class, so callers cast it to the fragment type they need.
     */
    public static Class getAccountFragmentContainer(){
        try {
            return (Class) Router.invoke("getAccountFragmentContainer");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getMemberMasterFragment() {
        try {
            return (Class) Router.invoke("getMemberMasterFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getIncomeChartsFragment() {
        try {
            return (Class) Router.invoke("getIncomeChartsFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getIncomePayDetailFragment() {
        try {
            return (Class) Router.invoke("getIncomePayDetailFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Same pattern as the other getters. To add a new page, copy a getter and register a Router
     * mapping under the new method name.
     */
    public static Class<? extends BaseSplitFragment> getSkinDeviceManagerFragment(){
        try {
            return (Class) Router.invoke("getSkinDeviceManagerFragment");
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
