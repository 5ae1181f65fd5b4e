/*
 * The constructor finds its three views by searching every root the merge layout produced, and the
 * first root serves as the binding's root. setCard stores the card and asks for a rebind;
 * executeBindings fills only the name and price. The rights list is exposed for its owner to give
 * an adapter.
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
import com.youzan.meiye.goodsapi.model.card.MeiyeCard;
import com.youzan.titan.TitanRecyclerView;

/**
 * Binding of card_rights_view (a merge layout, so it may have several roots): shows the chosen
 * card's name and price above its rights list.
 */
public class CardRightsBinding extends ViewDataBinding {

    public final TextView cardRightsName;
    public final TextView cardRightsPrice;
    public final TitanRecyclerView bankaCardRightsRecyclerView;
    private MeiyeCard mCard;

    public CardRightsBinding(DataBindingComponent bindingComponent, View[] roots) {
        // roots[0] becomes getRoot(), so the array must hold at least one view.
        super(bindingComponent, roots[0], 0);
        cardRightsName = find(roots, R.id.card_rights_name);
        cardRightsPrice = find(roots, R.id.card_rights_price);
        bankaCardRightsRecyclerView = find(roots, R.id.banka_card_rights_recycler_view);
    }

    /** Inflates card_rights_view into the parent and binds the views it added. */
    public static CardRightsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        if (!attachToParent) {
            return new CardRightsBinding(null, new View[]{inflater.inflate(R.layout.card_rights_view, parent, false)});
        }
        // Inflating with attach returns the parent rather than the new views, so they are found by
        // child count. A parent with 2 children that gains 3 gives added a length of 3, holding
        // children 2, 3 and 4.
        int before = parent.getChildCount();
        inflater.inflate(R.layout.card_rights_view, parent, true);
        View[] added = new View[parent.getChildCount() - before];
        for (int i = 0; i < added.length; i++) {
            added[i] = parent.getChildAt(before + i);
        }
        return new CardRightsBinding(null, added);
    }

    public void setCard(MeiyeCard card) {
        mCard = card;
        requestRebind();
    }

    public MeiyeCard getCard() {
        return mCard;
    }

    /** Variable ids as DataBinderMapper's BR names them: 3 is card. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 3) {
            setCard((MeiyeCard) value);
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // A null card blanks both texts.
        cardRightsName.setText(mCard != null ? mCard.getCardName() : null);
        cardRightsPrice.setText(mCard != null ? AmountUtil.formatAmountText(mCard.getCardPrice()) : null);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View[] roots, int id) {
        // Roots are searched in order and the first match wins; the result is null when no root
        // holds the id.
        for (View root : roots) {
            View view = root.findViewById(id);
            if (view != null) {
                return (T) view;
            }
        }
        return null;
    }
}
