/*
 * Lets the user pick which of several table-card payments belongs to an order. The base list
 * fragment pages through results from createRequest, which queries TableCardRepository by order
 * number. Tapping a row stores its position in selectedIndex and redraws the list so the check
 * mark moves. Confirming from the title bar posts the chosen TableCardPayResult on the RxBus as a
 * TABLECARD_PAY_BIND_SUCCESS intent and closes the activity; the left title button only closes it.
 */
package com.youzan.meiye.pay.ui.payment;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtils;
import com.youzan.meiye.core.fragment.AbsListBaseFragment;
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity;
import com.youzan.meiye.pay.R;
import com.youzan.meiye.pay.repository.TableCardRepository;
import com.youzan.meiye.payapi.PayConstants;
import com.youzan.meiye.payapi.model.TableCardPayResult;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.toast.ToastUtils;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ItemViewHolder;
import com.youzan.titan.internal.ItemClickHelper;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 台卡支付暂未确定付款方式筛选界面
 */

public class TableCardFilterFragment extends AbsListBaseFragment<TableCardPayResult>
        implements CommonTitleLayout.OnTitleLeftListener, CommonTitleLayout.OnTitleRightListener, ItemClickHelper.OnItemClickListener {

    private OrderDetailEntity orderDetail;

    private CommonTitleLayout titleLayout;
    private QuickAdapter<TableCardPayResult> listAdapter;

    /**
     * -1 means nothing is selected. The confirm action refuses any index outside 0 to items.size()
     * - 1.
     */
    private int selectedIndex = -1;

    @Override
    protected IPresenter createPresenter() {
        // No presenter is used; the list data comes straight from createRequest.
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_table_card_filter;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Without an "order_detail" argument, orderDetail stays null, createRequest returns an
        // empty stream, and the list stays empty.
        if (getArguments() != null && getArguments().containsKey("order_detail")) {
            orderDetail = getArguments().getParcelable("order_detail");
        }

        titleLayout = getViewFinder().findView(R.id.filter_table_card_list_top);
        titleLayout.setTitleRightListener(this);
        titleLayout.setTitleLeftListener(this);
        ((TitanRecyclerView) recyclerView).setOnItemClickListener(this);

    }

    @Override
    @NonNull
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    @NonNull
    protected RecyclerView.Adapter createAdapter() {
        listAdapter = new QuickAdapter<TableCardPayResult>(R.layout.pay_item_table_card_filter, items) {
            @Override
            public void bindItem(ItemViewHolder vh, int position, TableCardPayResult item) {
                vh.getTextView(R.id.tv_pay_name).setText(item.channelName);
                //支付时间
                vh.getTextView(R.id.tv_pay_time).setText(DateUtils.format(String.valueOf(item.payTime), "MM-dd HH:mm:ss"));
                //支付金额
                vh.getTextView(R.id.tv_pay_money).setText(String.format(getString(R.string.amount_unit_prefix), AmountUtil.formatAmount(item.realPay)));
                // Only the row whose position equals selectedIndex shows the check mark; at -1 no
                // row shows it.
                vh.getView(R.id.img_filter_checked).setVisibility(selectedIndex == position? View.VISIBLE : View.INVISIBLE);

                TextView nickNameText = vh.getTextView(R.id.tv_pay_user_name);

                // The nickname view is hidden when the nickname is empty, so those rows take no
                // space for it.
                if (TextUtils.isEmpty(item.nickName)) {
                    nickNameText.setVisibility(View.GONE);
                } else {
                    nickNameText.setVisibility(View.VISIBLE);
                    //昵称
                    nickNameText.setText(String.format(getString(R.string.table_card_pay_filter_nickname_format), item.nickName));
                }

            }
        };

        return listAdapter;
    }

    public void onLoadingChanged(boolean isLoading) {

    }

    @NonNull
    @Override
    protected Observable<List<TableCardPayResult>> createRequest(int page) {

        if (orderDetail != null && !TextUtils.isEmpty(orderDetail.orderNo)) {
            // The map returns its input unchanged; the page size comes from the base class's
            // pageSize.
            return new TableCardRepository().queryPage(orderDetail.orderNo, page, pageSize()).map(new Func1<List<TableCardPayResult>, List<TableCardPayResult>>() {
                @Override
                public List<TableCardPayResult> call(List<TableCardPayResult> tableCardPayResults) {
                    return tableCardPayResults;
                }
            });
        }

        // Observable.empty completes without emitting, so no page is added when there is no order
        // number.
        return Observable.empty();
    }

    @Override
    public void onTitleLeftClick() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long mid) {
        // notifyDataSetChanged rebinds every row, which clears the old check mark and draws the
        // new one.
        this.selectedIndex = position;
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTitleRightClick() {
        // The bounds check also covers a stale index after a reload shrinks the list. Example:
        // selectedIndex 3 with 2 items shows the toast instead of posting.
        if (selectedIndex >= 0 && selectedIndex < items.size()) {
            Intent intent = new Intent(PayConstants.TABLECARD_PAY_BIND_SUCCESS);
            intent.putExtra("table_card_pay_entity", items.get(selectedIndex));
            RxBus.getInstance().post(intent);
            if (getActivity() != null) {
                getActivity().finish();
            }
        } else {
            ToastUtils.show(R.string.table_card_pay_filter_toast);
        }
    }
}
