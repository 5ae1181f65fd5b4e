/*
 * Shows a paged list of payment details under a fixed header, with a title bar whose left button
 * either closes the screen or goes back. The base list fragment drives it: loadData and
 * pull-to-refresh call the presenter's refresh, and scrolling to the end calls loadNextPage. The
 * presenter answers through showFirstPage, appendDetails, setHasMore and showError.
 * PayDetailAdapter renders each PayTaikaDetail, and a tap on a row whose qrStatus is 30 opens that
 * payment's matched order in AlphaContainerActivity.
 */
package com.youzan.meiye.income.ui.income;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.activity.AlphaContainerActivity;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.core.model.pay.PayTaikaDetail;
import com.youzan.meiye.income.R;
import com.youzan.meiye.income.presenter.PayTaikaDetailPresenter;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.titan.internal.HeaderClickDispatcher;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class IncomePayDetailFragment extends BaseListFragment implements PayTaikaDetailPresenter.PayTaikaDetailView,
        CommonTitleLayout.OnTitleBackListener, CommonTitleLayout.TitleLeftListener, HeaderClickDispatcher.ClickListener {

    @AutoLifePresenter
    private PayTaikaDetailPresenter presenter;

    private PayDetailAdapter adapter;

    private CommonTitleLayout titleLayout;

    /**
     * Does nothing; the loading state is driven instead by showLoading in loadData and by
     * hideLoading in appendDetails and showError.
     */
    public void setLoading(boolean loading) {

    }

    @Override
    protected void initView() {
        super.initView();
        // The adapter starts with an empty list and gets its header before it is handed to the
        // RecyclerView.
        adapter = new PayDetailAdapter(R.layout.pay_detail_item, new ArrayList<PayTaikaDetail>());
        View header = LayoutInflater.from(getContext()).inflate(R.layout.income_pay_detail_header, null, false);
        adapter.addHeaderView(header);
        getRecyclerView().setLayoutManager(new LinearLayoutManager(getContext()));
        // Load-more is turned on up front; setHasMore later switches the adapter's own flag as
        // pages arrive.
        setLoadMoreEnabled(true);
        DividerItemDecoration dividerDecoration = new DividerItemDecoration(getContext(), 0, 1,
                ContextCompat.getColor(getContext(), R.color.line_list_split_color));
        getRecyclerView().addItemDecoration(dividerDecoration);
        setAdapter(adapter);
        setOnItemClickListener(this);
        // The title bar is built in code and set as the list's top view, then updateTitle picks
        // its left button from the arguments.
        titleLayout = new CommonTitleLayout(getContext());
        setTopView(titleLayout);
        updateTitle();
    }

    @Override
    protected void initPresenter() {
        presenter = new PayTaikaDetailPresenter();
    }

    @Override
    protected void loadData() {
        // Starts the first page request, then shows the loading state, which appendDetails or
        // showError hides again.
        presenter.refresh();
        showLoading();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Reapplies the title whenever the fragment becomes visible, on top of the call made in
        // initView.
        if (isVisibleToUser) {
            updateTitle();
        }
    }

    private void updateTitle() {
        // With EXTRA_NEED_CLOSE true, the left side shows a close text that onTitleLeftClick
        // handles. When the flag is false or there are no arguments, the back arrow shows and
        // onTitleBackClick handles it.
        if (getArguments() != null && getArguments().getBoolean("EXTRA_NEED_CLOSE")) {
            titleLayout.setTitleLeftListener(this);
            titleLayout.setLeftTextView(getString(R.string.close));
        } else {
            titleLayout.setBackVisible(true);
            titleLayout.setTitleBackListener(this);
        }
        titleLayout.setTitleTextView(getString(R.string.income_pay_detail));
    }

    @Override
    public void showFirstPage(List<PayTaikaDetail> payTaikaDetails) {
        // The first page replaces the list through the base fragment's setItems, while later pages
        // are added to the adapter in appendDetails.
        setItems(payTaikaDetails);
    }

    @Override
    public void appendDetails(List<PayTaikaDetail> payTaikaDetails) {
        hideLoading();
        adapter.addData(payTaikaDetails);
    }

    @Override
    public void setHasMore(boolean hasMore) {
        adapter.setHasMore(hasMore);
    }

    @Override
    public void showError() {
        hideLoading();
        showErrorView();
    }

    @Override
    public void onRefresh() {
        presenter.refresh();
    }

    @Override
    public void onLoadMore() {
        presenter.loadNextPage();
    }

    @Override
    public void onClick(RecyclerView recyclerView, View view, int position, long l) {
        PayTaikaDetail detail = adapter.getItem(position);
        // Only rows with qrStatus 30, the status the adapter shows with the bound text, open the
        // order detail; taps on other rows do nothing.
        if (detail.qrStatus == 30) {
            Bundle bundle = new Bundle();
            // The matched order number is the only argument the order detail fragment receives,
            // wrapped in FRAGMENT_ARGS next to its route and layout type.
            bundle.putString("orderNo", detail.matchOrderNo);
            Intent intent = new Intent(requireActivity(), AlphaContainerActivity.class);
            intent.putExtra("FRAGMENT_URI", "/order/detail");
            intent.putExtra("FRAGMENT_ARGS", bundle);
            intent.putExtra("FRAGMENT_LAYOUT_TYPE", 2);
            startActivity(intent);
        }
    }

    @Override
    public void onTitleBackClick() {
        getCallback().close(null);
    }

    @Override
    public void onTitleLeftClick() {
        // Inside an AlphaActivity the whole activity is finished. Elsewhere the host callback
        // closes the fragment, and without a callback the tap does nothing.
        if (getActivity() instanceof AlphaActivity) {
            getActivity().finish();
        } else {
            if (getCallback() != null) {
                getCallback().close(null);
            }
        }
    }

    private static class PayDetailAdapter extends TitanAdapter<PayTaikaDetail> {

        public PayDetailAdapter(int layoutResId, List<PayTaikaDetail> data) {
            super(layoutResId, data);
        }

        @Override
        public void convert(ViewHolder holder, int position, PayTaikaDetail payTaikaDetail) {
            TextView bindStatusTv = (TextView) holder.getView(R.id.pay_bind_status);
            TextView payWayTv = (TextView) holder.getView(R.id.pay_method);
            TextView payNameTv = (TextView) holder.getView(R.id.pay_name);
            TextView payTimeView = (TextView) holder.getView(R.id.pay_time);
            TextView money = (TextView) holder.getView(R.id.pay_money);
            final Resources resources = bindStatusTv.getResources();
            // The text and colour are set in both branches because a recycled row keeps whatever
            // the previous item set.
            if (payTaikaDetail.qrStatus == 30) {
                bindStatusTv.setText(R.string.income_pay_binded);
                bindStatusTv.setTextColor(resources.getColor(R.color.text_tip_color));
            } else {
                bindStatusTv.setText(R.string.income_pay_unbind);
                bindStatusTv.setTextColor(resources.getColor(R.color.text_sub));
            }
            payWayTv.setText(resources.getString(R.string.income_pay_way, payTaikaDetail.channelName));
            // The name row is hidden for a null or empty nickname and made visible again
            // otherwise, for the same recycling reason.
            if (TextUtils.isEmpty(payTaikaDetail.nickName)) {
                payNameTv.setVisibility(View.GONE);
            } else {
                payNameTv.setVisibility(View.VISIBLE);
                payNameTv.setText(resources.getString(R.string.income_pay_name, payTaikaDetail.nickName));
            }
            payTimeView.setText(DateUtil.formatTimeOrEmpty(payTaikaDetail.payAt, "yyyy-MM-dd HH:mm:ss"));
            // The amount is formatted by AmountUtil.centsToYuanLong and then wrapped in the
            // amount_unit_prefix string; payAt above goes through DateUtil.formatTimeOrEmpty.
            money.setText(resources.getString(R.string.amount_unit_prefix, AmountUtil.centsToYuanLong(payTaikaDetail.realPay)));

        }
    }

}
