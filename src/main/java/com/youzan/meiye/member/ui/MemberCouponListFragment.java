/*
 * Shows a member's coupons in a three-column grid, under a title bar whose back button pops this
 * screen. MemberCouponPresenter does the loading and answers through showCoupons and
 * showPagedCoupons. Each of these accumulates into its own list and passes that list to
 * MemberCouponAdapter through a separate setter. onViewInitialized builds the adapter and the
 * grid, then calls initData, which clears the adapter, reads the YZ_UID argument and issues both
 * loadCoupons requests. initData runs again every time the fragment becomes visible.
 */
package com.youzan.meiye.member.ui;

import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.utils.DimenUtils;
import com.youzan.meiye.core.fragment.BaseListFragment;
import com.youzan.meiye.member.R;
import com.youzan.meiye.member.presenter.MemberCouponPresenter;
import com.youzan.meiye.member.ui.adapter.MemberCouponAdapter;
import com.youzan.meiye.memberapi.model.MemberCouponEntity;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.SpaceItemDecoration;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class MemberCouponListFragment extends BaseListFragment implements MemberCouponPresenter.MemberCouponView {
    @AutoLifePresenter
    private MemberCouponPresenter couponPresenter;

    private MemberCouponAdapter couponAdapter;
    /**
     * Filled by showCoupons; it is emptied only when the presenter passes shouldRefresh, and
     * otherwise each call appends.
     */
    private List<MemberCouponEntity> coupons = new ArrayList<>();
    /**
     * Filled by showPagedCoupons, separately from coupons, so each callback updates only its own
     * part of the adapter.
     */
    private List<MemberCouponEntity> pagedCoupons = new ArrayList<>();
    private long userId;

    private void initData() {
        couponAdapter.clearData();
        // userId must be set before onRefresh runs, because onRefresh passes it to both
        // loadCoupons calls.
        userId = getArguments().getLong("YZ_UID");

        onRefresh();
    }

    @Override
    public void onLoadMore() {
        // Paging uses only the request with argument 2, while onRefresh issues both 1 and 2.
        couponPresenter.loadMoreCoupons(2);
    }

    @Override
    public void onLoadFailed() {
        finishLoading();
        showErrorState();
    }

    @Override
    public void onRequestComplete(boolean isSuccess) {
        // Only failures are handled here: loading stops and the empty view with no_data_coupon is
        // shown. On success, the show methods fill the list.
        if (!isSuccess) {
            finishLoading();
            showEmptyView(emptyIcons[0], R.string.no_data_coupon);
        }
    }

    @Override
    protected void initPresenter() {
        couponPresenter = new MemberCouponPresenter();
    }

    @Override
    protected void onViewInitialized() {
        final CommonTitleLayout titleLayout = new CommonTitleLayout(getContext());
        titleLayout.setTitleTextView(getString(R.string.member_detail_coupon_title));
        titleLayout.setVisibility(View.VISIBLE);
        titleLayout.setBackVisible(true);
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onBack() {
                getSplitController().popBack(null);
            }
        });
        setTitleView(titleLayout);

        GridLayoutManager gm = new GridLayoutManager(getContext(), 3);
        couponAdapter = new MemberCouponAdapter(new ArrayList<MemberCouponEntity>(), new ArrayList<MemberCouponEntity>());
        couponAdapter.setHasMore(false);
        gm.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (couponAdapter.getItemViewType(position) == 101) {  // 根据itemType来决定占几列
                    // Rows of view type 101 take all 3 spans, so they fill a whole grid row; every
                    // other row takes one of the three columns.
                    return 3;
                } else {
                    return 1;
                }
            }
        });
        setLayoutManager(gm);
        // The spacing is 16dp converted to pixels, for a 3-column grid.
        addItemDecoration(new SpaceItemDecoration(3, DimenUtils.dp2px(getContext(), 16.0), true, 1));
        setAdapter(couponAdapter);
        setAutoLoadMore(true);

        initData();
    }

    @Override
    public void showCoupons(List<MemberCouponEntity> coupons, boolean shouldRefresh, boolean isHasMore) {
        if (shouldRefresh) {
            this.coupons.clear();
        }

        // A null list keeps the current rows, but they are still pushed to the adapter again.
        if (coupons != null) {
            this.coupons.addAll(coupons);
        }

        couponAdapter.setCoupons(this.coupons);
        couponAdapter.notifyDataSetChanged();
    }

    @Override
    public void showPagedCoupons(List<MemberCouponEntity> coupons, boolean shouldRefresh, boolean isHasMore, int status) {
        if (shouldRefresh) {
            pagedCoupons.clear();
        }

        if (coupons != null) {
            pagedCoupons.addAll(coupons);
        }

        // The more-to-load flag is taken from the paged callback, which re-enables the load-more
        // that onViewInitialized turned off.
        couponAdapter.setHasMore(isHasMore);
        couponAdapter.setGroupCoupons(pagedCoupons, status);
        couponAdapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        couponPresenter.loadCoupons(userId, 1);
        couponPresenter.loadCoupons(userId, 2);
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        if (isVisibleToUser) {
            // Because data reloads on each visible change, returning to this screen clears the
            // shown coupons and requests them again.
            initData();
        }
    }
}
