package com.youzan.meiye.core;

import com.youzan.router.MappingNotFoundException;
import com.youzan.router.Router;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

/**
 * The pages of other modules that the order screens open from a member or a card, looked up by
 * the names the modules give them with @Call (as {@link FragmentClassProvider} does); null when
 * no module in the build gives the name.
 */
public final class CouponNavigator {

    /**
     * Holds only static lookups; never instantiated.
     */
    private CouponNavigator() {
    }

    /**
     * Router.invoke returns an Object; the name is expected to give a fragment class, which the
     * cast does not check.
     */
    @SuppressWarnings("unchecked")
    static Class<? extends BaseSplitFragment> find(String name) {
        try {
            return (Class<? extends BaseSplitFragment>) Router.invoke(name);
        } catch (MappingNotFoundException e) {
            return null;
        }
    }

    /** The member's detail page. */
    public static Class<? extends BaseSplitFragment> memberDetailClass() {
        return find("getMemberDetailNewFragment");
    }

    /**
     * The same page as memberDetailClass, under the other names callers use.
     */
    public static Class<? extends BaseSplitFragment> getMemberDetailClass() {
        return memberDetailClass();
    }

    public static Class<? extends BaseSplitFragment> memberDetailFragmentClass() {
        return memberDetailClass();
    }

    /** The detail page of a member card. */
    public static Class<? extends BaseSplitFragment> cardDetailFragmentClass() {
        return find("getCardDetailFragment");
    }

    /** The page where a member repays debts. */
    public static Class<? extends BaseSplitFragment> getRepayActivityClass() {
        return find("getMemberRepayFragment");
    }
}
