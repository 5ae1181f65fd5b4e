/*
 * setRight stores the row's right and asks for a rebind. executeBindings then writes the goods
 * name and a value text chosen by rightsType. No callback or click is wired, so the row only
 * displays.
 */
package com.youzan.meiye.banka.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.banka.R;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.goodsapi.model.card.MeiyeCardRight;

/**
 * Binding of banka_rights_item: one right of the chosen card, its goods and what it gives
 * (rightsType 2 a number of uses, 1 a discount, -1 an amount given with a stored-value card).
 */
public class BankaRightsItemBinderFactory extends ViewDataBinding {

    public final TextView rightName;
    public final TextView rightValue;
    private MeiyeCardRight mRight;

    public BankaRightsItemBinderFactory(DataBindingComponent bindingComponent, View root) {
        // With no observed fields, only a new setRight redraws the row.
        super(bindingComponent, root, 0);
        rightName = root.findViewById(R.id.right_name);
        rightValue = root.findViewById(R.id.right_value);
    }

    public static BankaRightsItemBinderFactory bind(View view, DataBindingComponent bindingComponent) {
        return new BankaRightsItemBinderFactory(bindingComponent, view);
    }

    public static BankaRightsItemBinderFactory inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.banka_rights_item, parent, attachToParent), null);
    }

    public void setRight(MeiyeCardRight right) {
        mRight = right;
        requestRebind();
    }

    public MeiyeCardRight getRight() {
        return mRight;
    }

    /** Variable ids as DataBinderMapper's BR names them: 4 is cardRights, the right of the row. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 4) {
            setRight((MeiyeCardRight) value);
            return true;
        }
        // Other ids aren't variables of this layout; false reports that nothing was set.
        return false;
    }

    @Override
    protected void executeBindings() {
        MeiyeCardRight right = mRight;
        rightName.setText(right != null ? right.getGoodsName() : null);
        // Stays null for a null right or any other rightsType, which blanks the value text:
        // rightsType 0 shows only the goods name.
        String value = null;
        if (right != null && right.getRightsType() == 2) {
            // The raw value fills the banka_right_times format string.
            value = getRoot().getContext().getString(R.string.banka_right_times, right.getValue());
        } else if (right != null && right.getRightsType() == 1) {
            // The value goes through StringUtils.formatDiscount first, and that result fills the
            // banka_right_discount format.
            value = getRoot().getContext().getString(R.string.banka_right_discount, StringUtils.formatDiscount(right.getValue()));
        } else if (right != null && right.getRightsType() == -1) {
            // An amount is shown as formatted money alone, with no surrounding format string.
            value = AmountUtil.formatAmountText(right.getValue());
        }
        rightValue.setText(value);
    }
}
