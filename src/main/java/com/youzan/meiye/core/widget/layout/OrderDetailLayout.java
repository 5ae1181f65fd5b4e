/*
 * Order detail view whose layout is inflated once in the constructor. setData fills it: it clears
 * and rebuilds the item and payment rows, sets the total, then picks one status line for the
 * order. Amounts arrive in cents and are turned into display text by AmountUtil. setData may be
 * called again; each call fully replaces the earlier content.
 */
package com.youzan.meiye.core.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.R;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.orderapi.model.detail.PaymentEntity;
import com.youzan.meiye.orderapi.model.item.OrderItemEntity;
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity;

/**
 * The body of an order's detail page: one row per ordered item (name with its SKU, count, amount
 * paid), the order's total and what is left to pay, then one row per payment. A debt order, when
 * given, adds what is still owed; a repay order what was repaid.
 */
public class OrderDetailLayout extends LinearLayout {

    private LinearLayout itemsLayout;
    private LinearLayout paymentsLayout;
    private TextView totalView;
    private TextView debtView;

    public OrderDetailLayout(Context context) {
        this(context, null);
    }

    public OrderDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot is true, so the layout's views become children of this view and the lookups
        // below find them.
        LayoutInflater.from(context).inflate(R.layout.view_order_detail_layout, this, true);
        itemsLayout = findViewById(R.id.order_detail_items);
        paymentsLayout = findViewById(R.id.order_detail_payments);
        totalView = findViewById(R.id.order_detail_total);
        debtView = findViewById(R.id.order_detail_debt);
    }

    public void setData(OrderDetailEntity order, DebtOrderEntity debt, RepayOrderEntity repay) {
        // Clears earlier rows so that repeated calls do not add duplicates.
        itemsLayout.removeAllViews();
        paymentsLayout.removeAllViews();
        // A null order leaves the view blank: no rows, total or status.
        if (order == null) {
            totalView.setText("");
            debtView.setText("");
            return;
        }
        if (order.orderItems != null) {
            for (OrderItemEntity item : order.orderItems) {
                // Each item row shows the name with its SKU and its count on the left, and its
                // realPay cents on the right.
                addRow(itemsLayout, getContext().getString(R.string.order_name_with_num, item.getNameWithSkuName(), item.num),
                        AmountUtil.centsToYuanWithUnit(item.realPay));
            }
        }
        // getTotalPrice is passed straight into the string resource, with no cent conversion here.
        totalView.setText(getContext().getString(R.string.order_detail_layout_total, order.getTotalPrice()));
        if (order.payments != null) {
            for (PaymentEntity payment : order.payments) {
                addRow(paymentsLayout, payment.getPaymentName(), AmountUtil.centsToYuanWithUnit(payment.amount));
            }
        }
        // The debt order's pending amount takes priority over the order's own toPayAmount.
        long owed = debt != null ? debt.pendingPayAmount : order.toPayAmount;
        // A repay order takes priority over any amount owed. With no repay and owed 1500 cents,
        // the to-pay line shows centsToYuanLong(1500); with owed 0 or below, the line is blank.
        if (repay != null) {
            debtView.setText(getContext().getString(R.string.order_detail_layout_repaid, AmountUtil.centsToYuanLong(repay.repayAmount)));
        } else if (owed > 0) {
            debtView.setText(getContext().getString(R.string.order_detail_layout_to_pay, AmountUtil.centsToYuanLong(owed)));
        } else {
            debtView.setText("");
        }
    }

    private void addRow(LinearLayout parent, CharSequence left, CharSequence right) {
        // Inflated against the parent only for its layout params; the row is added below, after
        // both texts are set.
        LinearLayout row = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_order_detail_row, parent, false);
        ((TextView) row.findViewById(R.id.order_detail_row_name)).setText(left);
        ((TextView) row.findViewById(R.id.order_detail_row_value)).setText(right);
        parent.addView(row);
    }
}
