package com.youzan.meiye.core;

import com.youzan.router.MappingNotFoundException;
import com.youzan.router.Router;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * 通过路由按名称获取其它模块的页面类
 */

public class FragmentClassProvider {

    /**
     * Each lookup returns null when the router has no mapping for the name, so callers must
     * null-check before use.
     */
    public static Class getDeviceMainFragment(){
        try {
            // The page class is resolved by name at runtime, so this module needs no compile-time
            // dependency on the module that provides it.
            Class mClass = (Class) Router.invoke("getDeviceMainFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getSearchMemberFragment() {
        try {
            Class mClass = (Class) Router.invoke("getSearchMemberFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getSettingsFragment(){
        try {
            Class mClass = (Class) Router.invoke("getSettingsFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class<? extends BaseSplitFragment> getSubscribeFragment(){
        try {
            // The raw Class is returned unchecked. The BaseSplitFragment bound holds only if the
            // routed mapping really returns such a subclass.
            Class mClass = (Class) Router.invoke("getSubscribeFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getOrderFragment(){
        try {
            Class mClass = (Class) Router.invoke("getOrderFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class<? extends BaseSplitFragment> getOrderDetailContainerFragment() {
        try {
            Class mClass = (Class) Router.invoke("getOrderDetailContainerFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getGoodsContainerFragment(){
        try {
            Class mClass = (Class) Router.invoke("getGoodsContainerFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class<? extends BaseSplitFragment> getAchievementFragment(){
        try {
            Class mClass = (Class) Router.invoke("getAchievementFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class<? extends BaseSplitFragment> getCashierWorkContainer(){
        try {
            Class mClass = (Class) Router.invoke("getCashierWorkContainer", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getAccountFragmentContainer(){
        try {
            Class mClass = (Class) Router.invoke("getAccountFragmentContainer", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getMemberMasterFragment() {
        try {
            Class mClass = (Class) Router.invoke("getMemberMasterFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getIncomeChartsFragment() {
        try {
            Class mClass = (Class) Router.invoke("getIncomeChartsFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class getIncomePayDetailFragment() {
        try {
            Class mClass = (Class) Router.invoke("getIncomePayDetailFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Class<? extends BaseSplitFragment> getSkinDeviceManagerFragment(){
        try {
            Class mClass = (Class) Router.invoke("getSkinDeviceManagerFragment", new Object[0]);
            return mClass;
        } catch (MappingNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
