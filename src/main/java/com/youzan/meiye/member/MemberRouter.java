/*
 * Static getters, each marked @Call for the router, return member-module fragment classes (master
 * list, search, new detail and skin device manager) rather than instances, so the caller decides
 * how and when to create them.
 */
package com.youzan.meiye.member;

import com.youzan.meiye.member.ui.detail.MemberDetailNewFragment;
import com.youzan.meiye.member.ui.list.MemberMasterFragment;
import com.youzan.meiye.member.ui.list.SearchMemberFragment;
import com.youzan.meiye.member.ui.skin.device.SkinDeviceManagerListFragment;
import com.youzan.router.annotation.Call;

public class MemberRouter {
    @Call
    public static Class getMemberMasterFragment() {
        return MemberMasterFragment.class;
    }

    @Call
    public static Class getSearchMemberFragment() {
        return SearchMemberFragment.class;
    }

    @Call
    public static Class getMemberDetailNewFragment() {
        return MemberDetailNewFragment.class;
    }

    @Call
    public static Class getSkinDeviceManagerFragment() {return SkinDeviceManagerListFragment.class;}
}
