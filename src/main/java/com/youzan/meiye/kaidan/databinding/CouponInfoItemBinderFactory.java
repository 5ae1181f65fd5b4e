/*
 * Binding class for the coupon_info_item layout, with one variable, a CouponInfo, whose name fills
 * couponName. Setting the variable stores it and requests a rebind; this happens either directly
 * or by id 6 through setVariable. executeBindings then writes the text.
 */
package com.youzan.meiye.kaidan.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.orderapi.coupon.model.CouponInfo;

/**
 * The binding of coupon_info_item (what the data binding generates for that layout): the name of
 * its {@link CouponInfo}.
 */
public class CouponInfoItemBinderFactory extends ViewDataBinding {
    public final TextView couponName;
    private CouponInfo mCouponInfo;

    public CouponInfoItemBinderFactory(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        couponName = (TextView) root.findViewById(R.id.coupon_name);
        // An initial rebind, so the text is set, as empty, before any coupon is given.
        requestRebind();
    }

    public static CouponInfoItemBinderFactory bind(View view, DataBindingComponent bindingComponent) {
        // The root view must carry exactly this tag. Any other view, e.g. one with no tag, fails
        // here at once instead of being bound.
        if (!"layout/coupon_info_item_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new CouponInfoItemBinderFactory(bindingComponent, view);
    }

    public void setCouponInfo(CouponInfo couponInfo) {
        mCouponInfo = couponInfo;
        requestRebind();
    }

    /** Variable ids as DataBinderMapper's BR names them: 6 is couponInfo. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 6) {
            // The value is cast without a check, so a non-CouponInfo object passed with id 6
            // throws ClassCastException.
            setCouponInfo((CouponInfo) value);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // A null coupon and a coupon with a null name both show an empty text.
        couponName.setText(mCouponInfo == null || mCouponInfo.name == null ? "" : mCouponInfo.name);
    }
}
