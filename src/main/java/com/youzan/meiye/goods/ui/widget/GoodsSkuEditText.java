/*
 * A compound view for one SKU that shows its spec title, an optional serial number and an editable
 * price. setGoodsSku fills the views, writing the price as yuan text converted from cents.
 * getGoodsSku converts the edited text back to cents, stores it in the same SKU object and returns
 * that object, so setGoodsSku must be called first. Every price edit is passed to an optional
 * listener as a string.
 */
package com.youzan.meiye.goods.ui.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goodsapi.model.detail.GoodsDetail;
import com.youzan.meiye.ui.inputwidget.edittext.ExcludeEmojiEditText;
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter;

import rx.functions.Action1;

public class GoodsSkuEditText extends RelativeLayout implements TextWatcher {
    private Context context;

    private TextView specView;
    private TextView numberView;
    private ExcludeEmojiEditText priceEdit;
    private GoodsDetail.GoodsSku goodsSku;
    private Action1<String> textChangeListener;

    public GoodsSkuEditText(Context context) {
        super(context);
        init(context, null);
    }

    public GoodsSkuEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public GoodsSkuEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundResource(R.color.white);
        this.context = context;
        View view = LayoutInflater.from(this.context).inflate(R.layout.goods_stock_edit_view, this, true);

        specView = (TextView) view.findViewById(R.id.goods_spec);
        numberView = (TextView) view.findViewById(R.id.goods_number);
        priceEdit = (ExcludeEmojiEditText) view.findViewById(R.id.goods_sale_price);
        priceEdit.addTextChangedListener(this);

        // Price input goes through DecimalInputFilter, which replaces any filters set by the
        // layout.
        priceEdit.setFilters(new InputFilter[] {
                new DecimalInputFilter()
        });
    }

    public void setGoodsSku(GoodsDetail.GoodsSku goodsSku) {
        this.goodsSku = goodsSku;
        specView.setText(this.goodsSku.getTitle());
        // An empty serial number hides the number row; it is shown again when a later SKU has one.
        if (TextUtils.isEmpty(this.goodsSku.sn)) {
            numberView.setText(R.string.no_data_flag);
            numberView.setVisibility(GONE);
        } else {
            numberView.setVisibility(VISIBLE);
            numberView.setText(this.goodsSku.sn);
        }
        // setText fires afterTextChanged, so an already-set listener also receives this initial
        // price.
        priceEdit.setText(AmountUtil.centsToYuanLong(this.goodsSku.price));
    }

    public GoodsDetail.GoodsSku getGoodsSku() {
        // This changes the stored SKU in place, and goodsSku is null until setGoodsSku has been
        // called.
        goodsSku.price = AmountUtil.yuanToCents(priceEdit.getText().toString());
        return goodsSku;
    }

    public void setEditText(String text) {
        priceEdit.setText(text);
    }

    public Editable getText() {
        return priceEdit.getText();
    }

    /**
     * Used when there is no SKU, so the number row is always hidden here.
     */
    public void setTitle(String title) {
        specView.setText(title);
        numberView.setVisibility(GONE);
    }

    public void setTextChangeListener(Action1<String> textChangeListener) {
        this.textChangeListener = textChangeListener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangeListener != null) {
            // A null Editable is passed to the listener as an empty string.
            textChangeListener.call(s == null ? "" : s.toString());
        }
    }
}
