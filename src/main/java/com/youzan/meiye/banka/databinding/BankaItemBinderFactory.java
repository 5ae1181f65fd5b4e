/*
 * setCard stores the card and asks for a rebind; executeBindings then copies its name, formatted
 * price and kind label into the row. setCallback only stores the screen, because the detail click
 * alone uses it. The click reads both fields when it fires, so it acts on whatever card the row
 * holds at that moment.
 */
package com.youzan.meiye.banka.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.banka.R;
import com.youzan.meiye.banka.ui.master.CardChoiceView;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;

/**
 * Binding of banka_item_layout: one card of the card list (name, kind, price); its detail link
 * hands the card to the callback.
 */
public class BankaItemBinderFactory extends ViewDataBinding {

    public final TextView bankaCardName;
    public final TextView bankaCardType;
    public final TextView bankaCardPrice;
    public final TextView bankaCardDetail;
    private MeiyeCard mCard;
    private CardChoiceView mCallback;

    public BankaItemBinderFactory(DataBindingComponent bindingComponent, View root) {
        // With no observed fields, changes inside a card object don't trigger a rebind; only a new
        // setCard does.
        super(bindingComponent, root, 0);
        bankaCardName = root.findViewById(R.id.banka_card_name);
        bankaCardType = root.findViewById(R.id.banka_card_type);
        bankaCardPrice = root.findViewById(R.id.banka_card_price);
        bankaCardDetail = root.findViewById(R.id.banka_card_detail);
        bankaCardDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A row clicked before it has both a card and a callback does nothing.
                if (mCallback != null && mCard != null) {
                    mCallback.showCardDetail(mCard);
                }
            }
        });
    }

    public static BankaItemBinderFactory bind(View view, DataBindingComponent bindingComponent) {
        return new BankaItemBinderFactory(bindingComponent, view);
    }

    public static BankaItemBinderFactory inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        return bind(inflater.inflate(R.layout.banka_item_layout, parent, attachToParent), null);
    }

    public void setCard(MeiyeCard card) {
        mCard = card;
        requestRebind();
    }

    public MeiyeCard getCard() {
        return mCard;
    }

    public void setCallback(CardChoiceView callback) {
        mCallback = callback;
    }

    /** Variable ids as DataBinderMapper's BR names them: 2 is callback, 3 is card. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 2) {
            setCallback((CardChoiceView) value);
            return true;
        } else if (variableId == 3) {
            setCard((MeiyeCard) value);
            return true;
        }
        // Any other id isn't a variable of this layout; false tells the caller nothing was set.
        return false;
    }

    @Override
    protected void executeBindings() {
        MeiyeCard card = mCard;
        // A null card clears all three texts, so a reused row does not keep its previous values.
        bankaCardName.setText(card != null ? card.getCardName() : null);
        bankaCardPrice.setText(card != null ? AmountUtil.formatAmountText(card.getCardPrice()) : null);
        // 0 means no label. A null card, or a kind other than 1, 2 or 3, leaves the kind text
        // empty: kind 2 shows banka_card_type_discount, while kind 5 shows nothing.
        int type = 0;
        if (card != null && card.getCardType() == 1) {
            type = R.string.banka_card_type_times;
        } else if (card != null && card.getCardType() == 2) {
            type = R.string.banka_card_type_discount;
        } else if (card != null && card.getCardType() == 3) {
            type = R.string.banka_card_type_store;
        }
        bankaCardType.setText(type != 0 ? getRoot().getContext().getString(type) : null);
    }
}
