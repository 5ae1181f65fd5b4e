/*
 * Shows a dialog that lists orders page by page and lets the user act on one. The view model
 * pushes the first page through the items LiveData, which replaces the adapter data, and further
 * pages through the more-items LiveData, which appends to it. Its has-more and network-error
 * LiveData drive the load-more footer and the error view. Swipe-to-refresh and load-more calls go
 * straight to the view model. A cached permission flag decides whether unmodifiable orders show
 * their pay action, and it is rechecked and all rows rebound whenever the account's permission
 * keys change.
 */
package com.youzan.meiye.kaidan.ui.dialog;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.viewmodel.choice.ChoiceGoodsOrderListViewModel;
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity;
import com.youzan.meiye.orderapi.model.item.OrderItemEntity;
import com.youzan.meiye.orderapi.model.list.OrderListEntity;
import com.youzan.meiye.ui.base.BaseDialogFragment;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.router.Router;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class ChoiceGoodsOrderFragment extends BaseDialogFragment implements SwipeRefreshLayout.OnRefreshListener, TitanRecyclerView.OnLoadMoreListener {

    private CommonTitleLayout titleLayout;
    private TitanRecyclerView recyclerView;
    private TextView techTitleView;
    private YZSwipeRefreshLayout refreshLayout;
    /**
     * Built in the field initializer, so the adapter exists before initView attaches it and before
     * any observer adds data to it.
     */
    private OrderListAdapter adapter = new OrderListAdapter(R.layout.item_choice_goods_order_layout, new ArrayList<>());
    private ChoiceGoodsOrderListViewModel viewModel;
    /**
     * Set only by newInstance and not stored in the arguments, so a fragment built any other way
     * keeps it null, and onOrderClick then ignores every click.
     */
    private Action1<String> onSelected;
    /**
     * Cached result of the "p_Cop0" check, read by bind to decide whether the action of an
     * unmodifiable, non-cash order is visible.
     */
    private boolean hasPermission = false;

    public static ChoiceGoodsOrderFragment newInstance(Action1<String> onSelected) {
        ChoiceGoodsOrderFragment fragment = new ChoiceGoodsOrderFragment();
        fragment.onSelected = onSelected;
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_choice_goods_order;
    }

    @Override
    protected void initView() {
        // Must run first: the observers are registered here, and viewModel must be set before
        // refresh is called below.
        initViewModel();

        titleLayout = getView().findViewById(R.id.choice_goods_order_title);
        titleLayout.setTitleLeftListener(new CommonTitleLayout.TitleLeftListener() {
            @Override
            public void onLeftClick() {
                dismissDialog();
            }
        });

        refreshLayout = getView().findViewById(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);

        recyclerView = getView().findViewById(R.id.choice_goods_order_recycle_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        recyclerView.addDecoration(new DividerItemDecoration(getContext(), 0,
                1, getResources().getColor(R.color.line_item_split_color)));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadMoreListener(this);

        techTitleView = getView().findViewById(R.id.tv_tech_title);
        TechTitleHelper.applyTechTitle(techTitleView);
        // Starts loading the first page; the rows arrive later through the items observer, not as
        // a return value.
        viewModel.refresh();

        hasPermission = PermissionManager.INSTANCE.checkPerm("p_Cop0", null, null);
    }

    @Override
    public void onErrorClick() {
        super.onErrorClick();
        // Guards against an error click arriving before initViewModel has assigned the view model.
        if (viewModel != null) {
            viewModel.refresh();
        }
    }

    private void initViewModel() {
        // The provider is keyed on this fragment, so the view model is scoped to it, while the
        // factory is given the host activity.
        viewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(ChoiceGoodsOrderListViewModel.class);
        viewModel.getHasMoreLiveData().observe(this, new Observer<Boolean>() {
            @Override
            public void onChanged(@Nullable Boolean hasMore) {
                adapter.setHasMore(hasMore);
            }
        });
        viewModel.netWorkErrorObserver().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                // Stops the spinner so a failed refresh does not leave the indicator running over
                // the error view.
                refreshLayout.setRefreshing(false);
                showNetworkError();
            }
        });
        viewModel.getItemsLiveData().observe(this,
                new Observer<List<OrderListEntity>>() {
                    @Override
                    public void onChanged(@Nullable List<OrderListEntity> orderEntities) {
                        hideErrorView();
                        refreshLayout.setRefreshing(false);
                        // A first page replaces the whole list; a null page leaves the list empty.
                        adapter.clearData();
                        if (orderEntities != null) {
                            adapter.addData(orderEntities);
                        }
                    }
                });
        viewModel.getMoreItemsLiveData().observe(this,
                new Observer<List<OrderListEntity>>() {
                    @Override
                    public void onChanged(@Nullable List<OrderListEntity> orderEntities) {
                        hideErrorView();
                        refreshLayout.setRefreshing(false);
                        // Later pages are appended without clearing, keeping earlier rows in
                        // place.
                        if (orderEntities != null) {
                            adapter.addData(orderEntities);
                        }
                    }
                });
        // Observed with this fragment's lifecycle, so LiveData also delivers the current key list
        // when the fragment becomes active, and refreshOrders runs then as well.
        AccountManager.getInstance().getStore().getPermKeysLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> strings) {
                refreshOrders();
            }
        });
    }

    /**
     * Reloads no orders; it only recomputes the permission flag and rebinds every row, because
     * action visibility depends on that flag.
     */
    private void refreshOrders() {
        hasPermission = PermissionManager.INSTANCE.checkPerm("p_Cop0", null, null);
        adapter.notifyAllChanged();
    }

    @Override
    public void onRefresh() {
        viewModel.refresh();
    }

    @Override
    public void onLoadMore() {
        viewModel.loadMore();
    }

    @Override
    public float getWidthRatio() {
        return 0.9f;
    }

    @Override
    public float getHeightRatio() {
        return 0.9f;
    }

    /**
     * Declared as an inner class so binding can read hasPermission and call getString and
     * onOrderClick on the fragment.
     */
    public class OrderListAdapter extends TitanAdapter<OrderListEntity> {

        public OrderListAdapter(int layoutResId, List<OrderListEntity> data) {
            super(layoutResId, data);
        }

        @Override
        public void bindItem(ViewHolder holder, int position, final OrderListEntity item) {
            super.bindItem(holder, position, item);
            bind(holder, item);
        }

        /**
         * Both branches of each check set visibility explicitly, because a recycled holder would
         * otherwise keep the state left by its previous order.
         */
        private void bind(ViewHolder holder, final OrderListEntity orderItem) {
            final TextView tvNumber = holder.getTextView(R.id.tv_number);
            final TextView tvTime = holder.getTextView(R.id.tv_time);
            final TextView tvName = holder.getTextView(R.id.tv_name);
            final TextView tvPhone = holder.getTextView(R.id.tv_phone);
            final TextView tvAmount = holder.getTextView(R.id.tv_amount);
            final TextView tvOptions = holder.getTextView(R.id.tv_order_opera);
            final LinearLayout llTechnicianLayout = (LinearLayout) holder.getView(R.id.tv_technician_layout);
            final LinearLayout llGoodsLayout = (LinearLayout) holder.getView(R.id.tv_goods_layout);

            tvNumber.setText(orderItem.orderNo);
            // The timestamp is turned into a string before DateUtil formats it as "yyyy-MM-dd
            // HH:mm".
            tvTime.setText(DateUtil.formatTimestampText(String.valueOf(orderItem.createTime), "yyyy-MM-dd HH:mm"));
            tvAmount.setText(String.format(getString(R.string.amount_unit_prefix), orderItem.getTotalPrice()));

            OrderBuyerEntity buyer = orderItem.buyer;
            if (buyer != null) {
                if (TextUtils.isEmpty(buyer.getMemberNameWithMemo())) {
                    tvName.setVisibility(View.GONE);
                } else {
                    tvName.setVisibility(View.VISIBLE);
                    tvName.setText(buyer.getMemberNameWithMemo());
                }
                if (TextUtils.isEmpty(buyer.mobile)) {
                    tvPhone.setVisibility(View.GONE);
                } else {
                    tvPhone.setVisibility(View.VISIBLE);
                    tvPhone.setText(buyer.mobile);
                }
            } else {
                tvName.setVisibility(View.GONE);
                tvPhone.setVisibility(View.GONE);
            }

            tvOptions.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOrderClick(orderItem);
                }
            });
            // Modifiable orders get the order action text and the rest get the pay text.
            // Visibility then follows: modifiable non-cash orders are visible, cash orders are
            // invisible in every case, and other orders are visible only with the permission.
            // INVISIBLE keeps the row layout aligned.
            tvOptions.setText(orderItem.isOrderCanModify() ? R.string.order_get_order_list_opera : R.string.order_get_order_list_opera_pay);
            if (orderItem.isOrderCanModify() && !orderItem.isCashOrder()) {
                tvOptions.setVisibility(View.VISIBLE);
            } else if (orderItem.isCashOrder()) {
                tvOptions.setVisibility(View.INVISIBLE);
            } else {
                if (hasPermission) {
                    tvOptions.setVisibility(View.VISIBLE);
                } else {
                    tvOptions.setVisibility(View.INVISIBLE);
                }
            }

            // Cleared first because recycled rows would otherwise stack new item views on top of
            // the old ones.
            llGoodsLayout.removeAllViews();
            llTechnicianLayout.removeAllViews();
            List<OrderItemEntity> itemList = orderItem.orderItems;
            if (itemList != null && !itemList.isEmpty()) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                // At most the first three items are shown
                for (int i = 0, count = Math.min(itemList.size(), 3); i < count; i++) {
                    OrderItemEntity itemEntity = itemList.get(i);
                    // The goods view and the technician view are inflated from the same layout
                    // without a parent. Adding one of each per item keeps both columns the same
                    // length.
                    View goodsView = inflater.inflate(R.layout.item_choice_goods_order_info_layout, null);
                    View technicianView = inflater.inflate(R.layout.item_choice_goods_order_info_layout, null);
                    TextView tvGoodsName = (TextView) goodsView.findViewById(R.id.order_item_info);
                    TextView tvGoodsOption = (TextView) goodsView.findViewById(R.id.order_item_label);
                    TextView technicianName = (TextView) technicianView.findViewById(R.id.order_item_info);

                    tvGoodsName.setText(String.format(getString(R.string.order_name_with_num),
                            itemEntity.getNameWithSkuName(), itemEntity.num));
                    // Types 2, 3 and 4 get the member-card label and type 8 gets the product
                    // label. Any other type leaves the label as inflated.
                    switch (itemEntity.itemType) {
                        case 2:
                        case 3:
                        case 4:
                            tvGoodsOption.setVisibility(View.VISIBLE);
                            tvGoodsOption.setText(R.string.member_card);
                            break;
                        case 8:
                            tvGoodsOption.setVisibility(View.VISIBLE);
                            tvGoodsOption.setText(R.string.product);
                            break;
                        default:
                            break;
                    }

                    // Every type except 1 shows the no-data flag. Type 1 shows technician names
                    // with counts, or the default text when no technician is set.
                    String technicianText = getString(R.string.no_data_flag);
                    if (itemEntity.itemType == 1) {
                        if (itemEntity.hasTechnician()) {
                            technicianText = itemEntity.getTechNameWithNum();
                        } else {
                            technicianText = TechTitleHelper.getResourceString(R.string.order_goods_unlock_tech_default);
                        }
                    }
                    technicianName.setText(technicianText);
                    llGoodsLayout.addView(goodsView);
                    llTechnicianLayout.addView(technicianView);
                }
            }
        }
    }

    /**
     * Cash orders, null items and a missing callback are ignored, and the dialog stays open. A
     * modifiable order hands its number to the callback. Any other order opens the "//pay/pay"
     * route with "order_no" in the bundle and records a click event. The dialog is dismissed in
     * both of these cases.
     */
    private void onOrderClick(OrderListEntity item) {
        if (onSelected != null && item != null && !item.isCashOrder()) {
            if (item.isOrderCanModify()) {
                onSelected.call(item.orderNo);
            } else {
                Bundle bundle = new Bundle();
                bundle.putString("order_no", item.orderNo);
                new Router.RouterBuilder(getContext())
                        .withBundle(bundle).build()
                        .navigate("//pay/pay");
                AnalyticsFacade.getInstance().trackViewClick(recyclerView,
                        "p_pay_source", "type", "getorder_pay");
            }
            dismissDialog();
        }
    }
}
