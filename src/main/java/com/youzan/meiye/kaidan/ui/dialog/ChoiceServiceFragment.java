/*
 * Lets the user pick one service for an order. A list of tags on the left filters a paged service
 * list that GoodsServicePresenter loads. When a valid mobile is passed, ServiceSubscribePresenter
 * also loads that member's subscribed services, and they appear under an extra member header in
 * the tag list. The memberMode flag decides which adapter the service list shows, which adapter a
 * row click reads from, and whether pull-to-refresh reloads subscriptions or the service pages;
 * plain service results are dropped while it is set. Picking a service builds a ServiceEntity:
 * without SKUs, or when type is 100, it is posted on RxBus as a ServiceHolder and the activity
 * finishes, otherwise ChoiceSkuFragment is opened with that entity to finish the choice.
 */
package com.youzan.meiye.kaidan.ui.dialog;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.adapter.SelectableAdapter;
import com.youzan.meiye.core.holder.ServiceHolder;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.helper.SubscribeSettingHelper;
import com.youzan.meiye.core.model.OrderItemSku;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.core.widget.ClearSearchEditText;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsPicture;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsSku;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsServiceBySubscribe;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.presenter.GoodsServicePresenter;
import com.youzan.meiye.kaidan.presenter.ServiceSubscribePresenter;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.titan.internal.HeaderClickDispatcher;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class ChoiceServiceFragment extends Mvp2BaseFragment implements
        ClearSearchEditText.ClearSearchListener, ServiceSubscribePresenter.ServiceSubscribeView,
        GoodsServicePresenter.GoodsServiceView {

    private CommonTitleLayout titleLayout;
    private ClearSearchEditText searchEdit;
    private TitanRecyclerView tagRecycler;
    private TitanRecyclerView serviceRecycler;
    private YZSwipeRefreshLayout swipeRefresh;
    private TextView emptyText;

    private View categoryHeader;
    private TextView categoryName;

    @AutoLifePresenter
    private GoodsServicePresenter servicePresenter;
    @AutoLifePresenter
    private ServiceSubscribePresenter goodsPresenter;

    private ServiceAdapter serviceAdapter;
    private TagAdapter tagAdapter;
    private ServiceSubscribeAdapter subscribeAdapter;

    /**
     * Rebuilt on every pick; finishWithResult posts whatever this holds, so it must be set first.
     */
    private ServiceEntity selectedService;
    /**
     * Index into tagAdapter's data, or RecyclerView.NO_POSITION while the member header, a search
     * or a cancel has cleared the highlight; also used to build the SKU breadcrumb.
     */
    private int selectedTagIndex = -1;
    /**
     * True while the subscribed-services list is shown.
     */
    private boolean memberMode;
    /**
     * Read from "choice_type"; the value 100 returns SKU services without opening the SKU picker
     * and hides the arrow and duration in each row.
     */
    private int type;
    /**
     * Defaults to 0 when the argument is absent; a nonzero id hides the search box and sends the
     * service's full SKU list to ChoiceSkuFragment.
     */
    private long serviceId;
    private String mobile;

    public ChoiceServiceFragment() {
        memberMode = false;
    }

    @Override
    protected void initPresenter() {
        // Arguments are read before the presenters are built because GoodsServicePresenter takes
        // serviceId in its constructor.
        serviceId = getArgs().getLong("choice_params_service", 0);
        mobile = getArgs().getString("choice_params_mobile");
        type = getArgs().getInt("choice_type", 0);
        servicePresenter = new GoodsServicePresenter(serviceId);
        goodsPresenter = new ServiceSubscribePresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.choice_goods_layout;
    }

    @Override
    protected void initView() {
        // Both list adapters start empty; subscribeAdapter is only attached once member mode is
        // entered.
        subscribeAdapter = new ServiceSubscribeAdapter(new ArrayList<MeiyeGoodsServiceBySubscribe>());
        serviceAdapter = new ServiceAdapter(new ArrayList<MeiyeGoodsService>());
        titleLayout = getViewFinder().findView(R.id.title_bar);
        searchEdit = getViewFinder().findView(R.id.query);
        swipeRefresh = getViewFinder().findView(R.id.swipe_refresh_layout);
        serviceRecycler =(TitanRecyclerView)getViewFinder().findView(R.id.choice_goods_recycler);
        emptyText = getViewFinder().findView(com.youzan.meiye.core.R.id.empty_text);
        emptyText.setText(R.string.empty_choice_goods);

        tagAdapter = new TagAdapter(new ArrayList<MeiyeGoodsTag>());
        tagAdapter.setHighlightViewId(R.id.category_name);
        tagAdapter.setDefaultDrawables(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.white)),
                new ColorDrawable(ContextCompat.getColor(getContext(), R.color.base_dark_bg)));

        tagRecycler = (TitanRecyclerView) getViewFinder().findView(R.id.service_tag_recycler);
        tagRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        tagRecycler.addItemDecoration(new DividerItemDecoration(getContext(), 0,
                1, ContextCompat.getColor(getContext(), com.youzan.meiye.core.R.color.line_list_split_color)));
        tagRecycler.setAdapter(tagAdapter);

        serviceRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        serviceRecycler.setAdapter(serviceAdapter);
        serviceRecycler.addItemDecoration(new DividerItemDecoration(getContext(), 0,
                1, ContextCompat.getColor(getContext(), com.youzan.meiye.core.R.color.line_list_split_color)));

        titleLayout.setTitleLeftListener(new CommonTitleLayout.TitleLeftListener() {
            @Override
            public void onTitleLeft() {
                getActivity().finish();
            }
        });
        titleLayout.setTitleTextView(getString(R.string.goods_add_service));
        titleLayout.setLeftTextView(getString(R.string.cancel));
        searchEdit.setClearSearchListener(this);
        tagRecycler.setOnItemClickListener(createTagClickListener());
        serviceRecycler.setOnItemClickListener(createServiceClickListener());
        swipeRefresh.setEnabled(true);
        swipeRefresh.setOnRefreshListener(createRefreshListener());
        serviceRecycler.setOnLoadMoreListener(createLoadMoreListener());
        // Search is offered only when no single service id was passed.
        searchEdit.setVisibility(serviceId == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void initData() {
        // Highlights the first tag before anything loads. When a valid mobile is present,
        // loadServiceData then starts the subscription request, which clears this highlight again.
        selectedTagIndex = 0;
        servicePresenter.reload();
        servicePresenter.load();
        if (hasMobile()) {
            loadServiceData();
        }
    }

    private void loadServiceData() {
        // Clears the tag highlight before the request, so the member header is the only
        // highlighted entry once subscribed services arrive.
        selectTag(RecyclerView.NO_POSITION);
        goodsPresenter.loadSubscribedServices(mobile, serviceId);
    }

    private boolean hasMobile() {
        // A mobile counts only when non-null and accepted by StringUtils.isValidAmount; otherwise
        // no subscription request is made.
        return mobile != null && StringUtils.isValidAmount(mobile);
    }

    private void addMemberTagHeader() {
        // The header is inflated once; the null check stops later subscription results from adding
        // it again, and removeHeaderViews keeps the tag list to a single header.
        if (categoryHeader == null) {
            categoryHeader = View.inflate(getContext(), R.layout.item_choice_category, null);
            categoryName = (TextView) categoryHeader.findViewById(R.id.category_name);
            categoryName.setText(R.string.choice_goods_member_tag);
            categoryHeader.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-entering member mode only swaps back to the subscribed rows already held
                    // by subscribeAdapter; no new request is made.
                    setMemberMode(true);
                    serviceRecycler.setAdapter(subscribeAdapter);
                }
            });
            tagAdapter.removeHeaderViews();
            tagAdapter.addHeaderView(categoryHeader);
        }
    }

    private HeaderClickDispatcher.ClickListener createTagClickListener() {
        return new HeaderClickDispatcher.ClickListener() {
            @Override
            public void onClick(RecyclerView parent, View view, int position, long itemId) {
                // Leaves member mode so the next service page is not dropped by showServices, then
                // highlights the tag and asks the presenter to filter by its id.
                MeiyeGoodsTag tag = tagAdapter.getItem(position);
                setMemberMode(false);
                selectTag(position);
                servicePresenter.selectTag(tag.getTagId());
            }
        };
    }

    private HeaderClickDispatcher.ClickListener createServiceClickListener() {
        return new HeaderClickDispatcher.ClickListener() {
            @Override
            public void onClick(RecyclerView parent, View view, int position, long itemId) {
                // The same row position indexes a different adapter depending on memberMode; a
                // subscribed row is unwrapped to its serviceGoods, and a null row or null service
                // is ignored.
                if (!memberMode) {
                    MeiyeGoodsService item = (MeiyeGoodsService) serviceAdapter.getItem(position);
                    handleServiceSelected(item);
                } else {
                    MeiyeGoodsServiceBySubscribe item
                            = (MeiyeGoodsServiceBySubscribe) subscribeAdapter.getItem(position);
                    if (item != null) {
                        MeiyeGoodsService service = item.serviceGoods;
                        handleServiceSelected(service);
                    }
                }
            }
        };
    }

    /**
     * Copies the chosen service into a new ServiceEntity, then either finishes at once or hands
     * the entity to ChoiceSkuFragment for SKU choice.
     */
    private void handleServiceSelected(MeiyeGoodsService service) {
        if (service != null) {
            selectedService = new ServiceEntity();
            // goodsType 1 forces mItemType 1, which makes ChoiceSkuFragment load stock by mGoodsId
            // instead of by mItemId.
            if (service.getGoodsType() == 1) {
                selectedService.mItemType = 1;
            } else {
                selectedService.mItemType = service.getItemType();
            }
            selectedService.mItemId = service.getId();
            selectedService.mGoodsId = service.getGoodsId();
            selectedService.mItemName = service.getTitle();
            selectedService.mItemSnapshotId = service.getSnapshotId();
            selectedService.mServiceDuration = service.getServiceDuration();
            selectedService.preparationDuration = service.preparationDuration;
            // The quantity always starts at 1.
            selectedService.mNum = 1;
            if (service.isHasSku()) {
                // With type 100 the entity is returned without any SKU id, price or SKU list.
                if (type == 100) {
                    finishWithResult();
                } else {
                    // For example, with tag "Hair" selected and title "Cut" the breadcrumb reads
                    // "<service text> > Hair > Cut"; when getItem returns null for
                    // selectedTagIndex the tag segment is left out.
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.service)).append(" > ");
                    MeiyeGoodsTag tag = tagAdapter.getItem(selectedTagIndex);
                    if(tag != null){
                        sb.append(tag.getName()).append(" > ");
                    }
                    sb.append(service.getTitle());
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("EXTRA_DATA", selectedService);
                    bundle.putString("choice_params_sku", sb.toString());

                    // 有 service id 时把服务的全部 sku 直接传给 ChoiceSkuFragment
                    if (serviceId != 0) {
                        // This key must match the one ChoiceSkuFragment.initPresenter reads;
                        // without a serviceId the argument is absent and that presenter is built
                        // with null data.
                        bundle.putParcelableArrayList("choice_params_sku_data",
                                (ArrayList<? extends Parcelable>) service.getGoodsStockVOList());
                    }
                    // The entity travels in the bundle; ChoiceSkuFragment fills in the SKU fields
                    // and delivers the result itself.
                    getNavigator().startFragment(0, ChoiceSkuFragment.class, bundle);
                }
            } else {
                // With no default stock, skuId, origin price and SKU list stay unset, and mRealPay
                // below copies whatever mOriginPrice holds.
                if (service.getDefaultGoodsStock() != null) {
                    selectedService.mSkuId = service.getDefaultGoodsStock().getSkuId();
                    selectedService.mOriginPrice = service.getDefaultGoodsStock().getPrice();
                    selectedService.mSkuList = convertSkus(service.getDefaultGoodsStock().getNameList());
                }
                // 服务默认实付==原价, 如果有sku则根据选中sku取
                selectedService.mRealPay = selectedService.mOriginPrice;
                finishWithResult();
            }
        }
    }

    /**
     * Maps each SKU's vid and title to an OrderItemSku; null input gives an empty list, so
     * mSkuList set here is never null.
     */
    private List<OrderItemSku> convertSkus(List<MeiyeGoodsSku> skus) {
        if (skus == null) {
            return new ArrayList<>();
        } else {
            List<OrderItemSku> converted = new ArrayList<>();
            for (MeiyeGoodsSku sku : skus) {
                converted.add(new OrderItemSku(sku.getVid(), sku.getTitle()));
            }
            return converted;
        }
    }

    private SwipeRefreshLayout.OnRefreshListener createRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // In member mode a refresh re-requests the subscriptions, which also clears the
                // tag highlight; otherwise the plain list is refreshed.
                if (memberMode) {
                    loadServiceData();
                } else {
                    servicePresenter.refresh();
                }
            }
        };
    }

    private TitanRecyclerView.OnLoadMoreListener createLoadMoreListener() {
        return new TitanRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Paging is only ever requested from servicePresenter; subscribed rows are loaded
                // in one batch.
                servicePresenter.loadMore();
            }
        };
    }

    @Override
    public void showTags(List<MeiyeGoodsTag> serviceTags) {
        // Highlights the first tag unless the member header is active, so that the header keeps
        // its highlight.
        if (!memberMode) {
            selectTag(0);
        }
        tagAdapter.setData(serviceTags);
    }

    @Override
    public void showServices(List<MeiyeGoodsService> services, boolean refresh, boolean hasNext) {
        // Drops plain results while subscriptions are shown, so a late page cannot replace the
        // member list.
        if (memberMode) {
            return;
        }
        // A refresh clears the list first; otherwise the page is appended to the rows already
        // shown.
        if (refresh) {
            serviceAdapter.clearData();
        }
        setMemberMode(false);
        // The adapter is swapped back only when another one is attached, so appending a page does
        // not reset the list.
        if (serviceRecycler.getAdapter() != this.serviceAdapter) {
            serviceRecycler.setAdapter(this.serviceAdapter);
        }
        serviceAdapter.setHasMore(hasNext);
        serviceAdapter.addData(services);
        // The empty text replaces the list when no rows remain after the append.
        setEmptyVisible(serviceAdapter.getData() == null || serviceAdapter.getData().size() == 0);
    }

    private void finishWithResult() {
        // The choice is delivered only as a ServiceHolder on RxBus; the activity check avoids
        // finishing when the fragment is detached.
        RxBus.getInstance().post(new ServiceHolder(selectedService));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    @Override
    public void setLoading(boolean loading) {
        // Only the end of loading is handled: the refresh spinner is stopped, and loading true is
        // ignored.
        if (!loading) {
            swipeRefresh.setRefreshing(false);
        }
    }

    @Override
    public void onSearch(View widget) {
        // A search leaves member mode and clears the tag highlight, so results show as the plain
        // list.
        setMemberMode(false);
        selectTag(RecyclerView.NO_POSITION);
        servicePresenter.search(searchEdit.getSearchText());
    }

    @Override
    public void onFocus(View widget) {
    }

    @Override
    public void onCancel(View widget) {
        // Cancelling also resets the box and reloads with an empty query.
        setMemberMode(false);
        selectTag(RecyclerView.NO_POSITION);
        searchEdit.reset();
        servicePresenter.search("");
    }

    public void setEmptyVisible(boolean visible) {
        if (visible) {
            emptyText.setVisibility(View.VISIBLE);
            serviceRecycler.setVisibility(View.GONE);
        } else {
            emptyText.setVisibility(View.GONE);
            serviceRecycler.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showServices(List<MeiyeGoodsServiceBySubscribe> services) {
        // A null or empty result changes nothing: no member header is added and member mode is not
        // entered.
        if (services == null || services.isEmpty()) {
            return;
        }

        // The first non-empty result adds the header; member mode then blocks plain results until
        // a tag, search or cancel leaves it.
        addMemberTagHeader();
        setMemberMode(true);
        subscribeAdapter.clearData();
        if (serviceRecycler.getAdapter() != this.subscribeAdapter) {
            serviceRecycler.setAdapter(this.subscribeAdapter);
        }
        // Subscriptions are not paged.
        subscribeAdapter.setHasMore(false);
        subscribeAdapter.addData(services);
        setEmptyVisible(subscribeAdapter.getData() == null || subscribeAdapter.getData().size() == 0);
    }

    private void selectTag(int index) {
        selectedTagIndex = index;
        tagAdapter.setSelectedIndex(selectedTagIndex);
        // A full notify makes every row recompute its highlight.
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Switches list mode and colours the member header text theme_positive while it is on;
     * entering the mode clears the tag highlight, leaving it selects nothing.
     */
    private void setMemberMode(boolean mode) {
        memberMode = mode;
        if (categoryName != null) {
            int colorRes = memberMode ? R.color.theme_positive : R.color.text_normal;
            categoryName.setTextColor(ContextCompat.getColor(getContext(), colorRes));
        }
        if (memberMode) {
            selectTag(RecyclerView.NO_POSITION);
        }
        tagAdapter.notifyDataSetChanged();
    }

    /**
     * Tag rows; the base adapter tracks the selected index, and onBackgroundApplied colours the
     * selected row's text to match the member header's active colour.
     */
    private class TagAdapter extends SelectableAdapter<MeiyeGoodsTag> {

        TagAdapter(List<MeiyeGoodsTag> data) {
            super(R.layout.item_choice_category, data);
        }

        @Override
        public void bindView(ViewHolder holder, int position, MeiyeGoodsTag item) {
            super.bindView(holder, position, item);
            TextView categoryName = (TextView) holder.getView(R.id.category_name);
            categoryName.setText(item.getName());
        }

        @Override
        protected void onBackgroundApplied(View rootView, int position) {
            TextView categoryName = (TextView) rootView.findViewById(R.id.category_name);
            if (position == getSelectedIndex()) {
                categoryName.setTextColor(
                        ContextCompat.getColor(categoryName.getContext(), R.color.theme_positive));
            } else {
                categoryName.setTextColor(
                        ContextCompat.getColor(categoryName.getContext(), R.color.text_normal));
            }
        }
    }

    private class ServiceAdapter extends TitanAdapter<MeiyeGoodsService> {
        ServiceAdapter(List<MeiyeGoodsService> data) {
            super(R.layout.item_choice_service, data);
        }

        @Override
        public void bindView(ViewHolder holder, int rawPosition,
                             MeiyeGoodsService item) {
            super.bindView(holder, rawPosition, item);
            // Plain rows hide the subtitle, so the "-" text is never shown.
            bindServiceItem(holder, item, View.GONE, "-");
        }
    }

    private class ServiceSubscribeAdapter extends TitanAdapter<MeiyeGoodsServiceBySubscribe> {
        ServiceSubscribeAdapter(List<MeiyeGoodsServiceBySubscribe> data) {
            super(R.layout.item_choice_service, data);
        }

        @Override
        public void bindView(ViewHolder holder, int rawPosition,
                             MeiyeGoodsServiceBySubscribe item) {
            super.bindView(holder, rawPosition, item);
            // The subtitle shows the remaining count from memberInfo.totalRemainTimes, or
            // no_data_flag when memberInfo is null; a row whose serviceGoods is null is not bound.
            MeiyeGoodsServiceBySubscribe.MemberInfoEntity entiry = item.memberInfo;
            String defaultV = getString(R.string.no_data_flag);
            String countText = entiry != null
                    ? getString(R.string.member_goods_right_remain_count, entiry.totalRemainTimes) : defaultV;
            if (item.serviceGoods != null) {
                bindServiceItem(holder, item.serviceGoods, View.VISIBLE, countText);
            }
        }
    }

    /**
     * Fills one service row, shared by both list adapters; visibility and content control only the
     * subtitle.
     */
    private void bindServiceItem(ViewHolder holder, MeiyeGoodsService item, int visibility,
                                 String content) {
        // An empty URL is loaded when there are no pictures; otherwise the first picture's small
        // image is used.
        String url = "";
        List<MeiyeGoodsPicture> pictures = item.getGoodsPictureList();
        if (pictures != null && !pictures.isEmpty()) {
            url = pictures.get(0).getSmallImageUrl();
        }

        YzImgView iconView = (YzImgView) holder.getView(R.id.goods_service_icon);
        iconView.load(url);
        holder.getTextView(R.id.goods_service_title).setText(item.getTitle());
        holder.getTextView(R.id.goods_service_title_sub).setText(content);
        holder.getTextView(R.id.goods_service_title_sub).setVisibility(visibility);
        // Both bounds go through AmountUtil.centsToYuanLong. For example, min 5000 and max 8000
        // differ and give "¥ <min> - <max>", while min and max both 5000 give "¥ <max>" alone.
        StringBuilder priceBuilder = new StringBuilder("¥ ");
        long max = item.getPriceRangeMax();
        long min = item.getPriceRangeMin();
        String maxP = AmountUtil.centsToYuanLong(max);
        String minP = AmountUtil.centsToYuanLong(min);
        if (max != min) {
            priceBuilder.append(minP).append(" - ");
        }
        priceBuilder.append(maxP);
        holder.getTextView(R.id.goods_service_price).setText(priceBuilder.toString());
        View arrowView = holder.getView(R.id.goods_service_arrow);
        // The arrow marks services that open the SKU picker.
        arrowView.setVisibility(item.isHasSku() ? View.VISIBLE : View.INVISIBLE);
        TextView stockNumView = (TextView) holder.getView(R.id.goods_stock_num);
        stockNumView.setVisibility(View.VISIBLE);
        stockNumView.setText(
                stockNumView.getContext().getString(
                        R.string.goods_service_duration_time,
                        SubscribeSettingHelper.resolveDuration(item.getServiceDuration())));
        // With type 100 SKU services finish directly, so the arrow and duration are hidden.
        if (type == 100) {
            holder.getView(R.id.goods_service_arrow).setVisibility(View.INVISIBLE);
            arrowView.setVisibility(View.INVISIBLE);
            stockNumView.setVisibility(View.GONE);
        }
    }
}
