/*
 * Shows the details of one service item and lets the user shelve, promote or edit it.
 * loadGoodsDetail asks the presenter for the item named by the "GOODS_ITEM_ID" argument, and the
 * presenter answers through showService or showError. showService stores the model in goodsService
 * and fills the info rows and picture pager. It then fills either a clickable list of stock
 * entries, whose rows open GoodsTechnicianFragment, or a single synthetic row plus the service's
 * technician list. Shelve and promote results come back through view-model LiveData observed in
 * initData. Every click handler and observer checks goodsService first, so none of them acts
 * before the first detail arrives.
 */
package com.youzan.meiye.goods.ui.detail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.constants.goods.GoodsEventNames;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.core.widget.TitleView;
import com.youzan.meiye.core.widget.dialog.TipPopup;
import com.youzan.meiye.core.widget.itemview.ItemTwoSideTextView;
import com.youzan.meiye.core.widget.layout.ImageViewPager;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.presenter.GoodsServicePresenter;
import com.youzan.meiye.goods.listener.GoodsServiceView;
import com.youzan.meiye.goods.ui.adapter.ServiceSkuAdapter;
import com.youzan.meiye.goods.ui.adapter.TechnicianSkuAdapter;
import com.youzan.meiye.goods.ui.adapter.TechnicianAdapter;
import com.youzan.meiye.goods.ui.qrcode.QrCodeDialogFragment;
import com.youzan.meiye.goods.viewmodel.GoodsShelveViewModel;
import com.youzan.meiye.goods.viewmodel.GoodsSpreadViewModel;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsCategory;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsPicture;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsSku;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO;
import com.youzan.meiye.goodsapi.model.TechnicianInfo;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.base.BaseDialogFragment;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.router.Router;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickHelper;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/**
 * 服务详情页面
 */
public class GoodsServiceDetailFragment extends MvpBaseFragment implements GoodsServiceView, ItemClickHelper.OnItemClickListener {

    /**
     * Log tag passed to every ZanLog call in this class.
     */
    private static final String TAG = "GoodsDetailFragment";

    /**
     * Delegates to the overridable factory below, so a subclass can supply a different
     * GoodsServicePresenter.
     */
    @Override
    protected IPresenter getPresenter() {
        return createGoodsPresenter();
    }

    protected GoodsServicePresenter createGoodsPresenter() {
        return new GoodsServicePresenter();
    }

    /**
     * 顶部标题栏
     */
    private CommonTitleLayout titleBar;
    /**
     * 顶部提示的dialog
     */
    private TipPopup tipDialog;

    /**
     * scroll view
     */
    private ScrollView scrollView;

    /**
     * 服务名称
     */
    private ItemTwoSideTextView goodsNameItem;

    /**
     * 商品编号
     */
    private ItemTwoSideTextView goodsNumberItem;

    /**
     * 商品分类
     */
    private ItemTwoSideTextView goodsClassifyItem;

    /**
     * 商品标签
     */
    private ItemTwoSideTextView goodsTagItem;

    /**
     * 商品原价标签
     */
    private ItemTwoSideTextView goodsPriceTagItem;

    /**
     * 是否线上支付预约
     */
    private ItemTwoSideTextView onlineSubscribeItem;

    /**
     * 是否显示在微信端
     */
    private ItemTwoSideTextView weixinItem;

    /**
     * 是否上架
     */
    private ItemTwoSideTextView goodsStatusItem;

    /**
     * 商品图片
     */
    private ImageViewPager goodsPicsPager;


    /**
     * header layout
     */
    private View technicianHeaderLayout;

    /**
     * 支持服务员工
     */
    private TitanRecyclerView technicianRecyclerView;
    /**
     * 支持的技师
     */
    private TechnicianAdapter technicianAdapter;

    /**
     * header layout
     */
    private View goodsHeaderLayout;
    /**
     * header layout
     */
    private View skuHeaderLayout;
    /**
     * technician layout
     */
    private View technicianLayout;
    /**
     * Empty view
     */
    private TextView technicianEmptyView;
    /**
     * technician title
     */
    private TextView technicianTextView;
    /**
     * technician title
     */
    private TitleView technicianTitle;


    /**
     * the goodsService service
     */
    private MeiyeGoodsService goodsService;

    /**
     * goods list
     */
    private TitanRecyclerView goodsRecyclerView;
    /**
     * sku adapter
     */
    private ServiceSkuAdapter specAdapter;
    /**
     * service sku adapter
     */
    private TechnicianSkuAdapter skuAdapter;

    /**
     * shelve button
     */
    private TextView shelveButton;

    /**
     * spread button
     */
    private TextView spreadButton;

    /**
     * edit button
     */
    private TextView editButton;
    /**
     * 商品Id
     */
    private long itemId;

    /**
     * Both are created in initData. Their LiveData results drive the rebind after a shelve change
     * and the QR-code dialog after a promote request.
     */
    private GoodsShelveViewModel shelveViewModel;
    private GoodsSpreadViewModel spreadViewModel;

    @Override
    protected int getLayoutId() {
        return R.layout.goods_detail_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // Scoped to this fragment through the activity-aware factory, so every get for the same
        // class returns one instance for the fragment's lifetime.
        shelveViewModel = ViewModelProviders
                .of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(GoodsShelveViewModel.class);
        spreadViewModel = ViewModelProviders
                .of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(GoodsSpreadViewModel.class);
        // The emitted integer is the new shelve state, written straight into the cached model.
        // Both bind methods then rerun so the status row, the shelve button text and the list
        // reflect it. A result that arrives while goodsService is still null is dropped.
        shelveViewModel.getShelveResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer integer) {
                if (goodsService != null) {
                    // 上下架状态更新
                    goodsService.setOnShelve(integer);
                    bindGoodsInfo(goodsService);
                    bindSkuInfo(goodsService);

                    // 发送上下架 广播
                    final Intent intent = new Intent(GoodsEventNames.GoodsEvents.goodsShelveAction);
                    intent.putExtra("GOODS_TYPE", 1);
                    intent.putExtra("GOODS_ID", goodsService.getGoodsId());
                    RxBus.getInstance().post(intent);
                }
            }
        });
        // pair.first is stored as the mini-program code and pair.second as the QR code for the
        // dialog. A null pair opens nothing.
        spreadViewModel.getSpread().observe(this, new Observer<Pair<String, String>>() {
            @Override
            public void onChanged(@Nullable Pair<String, String> pair) {
                if (pair != null) {
                    BaseDialogFragment dialogFragment = new QrCodeDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("GOODS_MIN_CODE", pair.first);
                    bundle.putString("GOODS_QR_CODE", pair.second);
                    dialogFragment.setArguments(bundle);
                    dialogFragment.showDialog(getFragmentManager(), "goods_service_spread_dialog");
                }
            }
        });

        // Reruns the permission check whenever the store's permission keys change, so the buttons
        // follow changes made after the first check in loadData.
        AccountManager.getInstance().getStore().getPermKeysLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> strings) {
                updateOperateVisibility();
            }
        });
    }

    @Override
    protected void initViews() {
        titleBar = getViewFinder().findView(R.id.goods_detail_title_bar);
        // Tapping the title shows the goods tip in a popup anchored under the title bar.
        titleBar.setTitleOnclickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                showTipDialog(titleBar, getString(R.string.goods_tips));
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // 纵向的ScrollView
        scrollView = getViewFinder().findView(R.id.content_scroll_view);
        // 服务名称
        goodsNameItem = getViewFinder().findView(R.id.goods_name);
        // 服务编号
        goodsNumberItem = getViewFinder().findView(R.id.goods_number);
        // 服务分类
        goodsClassifyItem = getViewFinder().findView(R.id.goods_classify);
        // 服务标签
        goodsTagItem = getViewFinder().findView(R.id.goods_tag);
        // 服务原价标签
        goodsPriceTagItem = getViewFinder().findView(R.id.goods_price_tag);
        // 是否线上支付并预约
        onlineSubscribeItem = getViewFinder().findView(R.id.goods_online_subscribe);
        // 是否显示在微信端
        weixinItem = getViewFinder().findView(R.id.goods_weixin);
        // 服务状态
        goodsStatusItem = getViewFinder().findView(R.id.goods_status);

        // 商品图片
        goodsPicsPager = getViewFinder().findView(R.id.goods_pics);

        goodsHeaderLayout = getViewFinder().findView(R.id.goods_detail_header_layout);
        skuHeaderLayout = getViewFinder().findView(R.id.goods_detail_with_sku_header);

        // The technician label sits inside the SKU header layout, so it is looked up through that
        // header rather than the root view.
        technicianTextView = getViewFinder().findView(R.id.goods_detail_with_sku_header).findViewById(R.id.goods_technician);
        goodsRecyclerView = getViewFinder().findView(R.id.goods_detail_recycler_view);
        goodsRecyclerView.addDivider(new DividerItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.line_list_split_color)));

        // Both adapters are created once with empty lists. bindSkuInfo chooses which one
        // goodsRecyclerView shows, depending on whether the service has stock entries.
        specAdapter = new ServiceSkuAdapter(R.layout.goods_detail_spec_item_layout, new ArrayList<MeiyeGoodsVO>());
        skuAdapter = new TechnicianSkuAdapter(R.layout.goods_detail_with_sku_item, new ArrayList<MeiyeGoodsVO>());

        // 支持的技师
        technicianHeaderLayout = getViewFinder().findView(R.id.technician_header_layout);
        technicianRecyclerView = getViewFinder().findView(R.id.technician_recycler_view);
        technicianRecyclerView.addDivider(new DividerItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
        technicianAdapter = new TechnicianAdapter(R.layout.goods_technician_item, new ArrayList<TechnicianInfo>());
        technicianRecyclerView.setAdapter(technicianAdapter);
        technicianLayout = getViewFinder().findView(R.id.technician_layout);
        // Technician empty view
        technicianEmptyView = getViewFinder().findView(R.id.technician_empty);
        // The empty text and both titles go through TechTitleHelper.replaceTechName, as every
        // technician label in this class does.
        technicianEmptyView.setText(TechTitleHelper.replaceTechName(getString(R.string.technician_empty)));
        technicianTitle = getViewFinder().findView(R.id.list_tech_title);
        technicianTitle.setTitleView(TechTitleHelper.replaceTechName(getString(R.string.technician)));
        technicianTextView.setText(TechTitleHelper.replaceTechName(getString(R.string.technician)));

        shelveButton = getViewFinder().findView(R.id.goods_operate_shelve);
        spreadButton = getViewFinder().findView(R.id.goods_operate_spread);
        editButton = getViewFinder().findView(R.id.goods_operate_edit);

        //设置按钮的点击事件
        bindClick(shelveButton, new Action1<Object>() {
            @Override
            public void call(Object o) {
                // opType 1 (event "on") puts the service on the shelf and 2 (event "off") takes it
                // off, based on the current state. For example, a service now on sale sends opType
                // 2. The new state comes back through the getShelveResult observer.
                if (goodsService != null) {
                    // 立即上下架
                    int opType = 1;
                    String eventName = "on";
                    if (goodsService.isOnShelve()) {
                        opType = 2;
                        eventName = "off";
                    }

                    AnalyticsFacade.getInstance().trackViewClick(shelveButton, "p_googs_shelve", "type", eventName);

                    shelveViewModel.shelve(goodsService.getGoodsId(), opType);
                }
            }
        });

        //立即推广
        bindClick(spreadButton, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (goodsService != null) {
                    // Requests promote codes by goods id, alias and type 1. The result arrives in
                    // the spread observer, which opens QrCodeDialogFragment.
                    spreadViewModel.loadSpread(goodsService.getGoodsId(), goodsService.getGoodsAlias(), 1);
                    AnalyticsFacade.getInstance().trackViewClick(spreadButton, "p_googs_popularize_click");
                }
            }
        });

        //编辑商品
        bindClick(editButton, new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Opens the edit route with the goods id and type 1. A later goodsEditAction
                // broadcast that carries this id and type 1 makes handleBroadcast reload the
                // detail.
                if (goodsService != null) {
                    Bundle bundle = new Bundle();
                    bundle.putLong("GOODS_ID", goodsService.getGoodsId());
                    bundle.putInt("GOODS_TYPE", 1);
                    new Router.Builder(getActivity()).setBundle(bundle).build().navigate("//goods/edit_goods");

                    AnalyticsFacade.getInstance().trackViewClick(editButton, "p_googs_edit_click");
                }
            }
        });
    }

    /**
     * Each time the fragment becomes visible to the user, the detail is requested again, on top of
     * the request made in loadData.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ZanLog.i(TAG, "setUserVisibleHint isVisible : %d", isVisibleToUser ? 1 : 0);
        if (isVisibleToUser) {
            loadGoodsDetail();
        }
    }

    @Override
    protected void loadData() {
        loadGoodsDetail();
        // Listens to every intent on RxBus and drops those without an action. The subscription
        // goes into getSubscriptions, so its lifetime follows the base fragment's subscription
        // set. The empty error handler keeps RxJava from throwing OnErrorNotImplementedException,
        // but an error still ends the stream and no later broadcasts arrive.
        getSubscriptions().add(RxBus.getInstance().observeIntents().subscribe(new Action1<Intent>() {
                                                         @Override
                                                         public void call(Intent intent) {
                                                             if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                                                                 handleBroadcast(intent);
                                                             }
                                                         }
                                                     },
                new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                    }
                }));

        // Initial permission pass. The permission-key observer in initData repeats it on every
        // change.
        updateOperateVisibility();
    }

    /**
     * Each button is tied to its own permission key: p_Csv2 shelve, p_Csv3 promote, p_Csv1 edit.
     * GONE is the hidden state. The bottom bar is hidden only when all three buttons end up GONE.
     * For example, if only edit is allowed, the bar stays with one button.
     */
    private void updateOperateVisibility() {
        PermissionManager.INSTANCE.setVisibilityByPerm("p_Csv2", shelveButton, View.GONE);
        PermissionManager.INSTANCE.setVisibilityByPerm("p_Csv3", spreadButton, View.GONE);
        PermissionManager.INSTANCE.setVisibilityByPerm("p_Csv1", editButton, View.GONE);

        if (shelveButton.getVisibility() == View.GONE
                && spreadButton.getVisibility() == View.GONE
                && editButton.getVisibility() == View.GONE) {
            getViewFinder().findView(R.id.bottom_operate_layout).setVisibility(View.GONE);
        } else {
            getViewFinder().findView(R.id.bottom_operate_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reloads only for goodsEditAction intents with type 1 and a positive id equal to the shown
     * service's id. Missing extras default to 0 and fail those checks, and nothing reloads before
     * the first detail has set goodsService.
     */
    public void handleBroadcast(Intent intent) {
        String action = intent.getAction();
        if (GoodsEventNames.GoodsEvents.goodsEditAction.equals(action)) {
            long goodsId = intent.getLongExtra("GOODS_ID", 0);
            int goodsType = intent.getIntExtra("GOODS_TYPE", 0);
            if (goodsType == 1) {
                if (goodsId > 0 && this.goodsService != null && goodsId == this.goodsService.getGoodsId()) {
                    this.loadGoodsDetail();
                }
            }
        }
    }

    /**
     * Reads the argument on every call. A missing or zero id, or no attached presenter, shows the
     * empty view instead. A valid id is kept in the field so onReload can retry it.
     */
    private void loadGoodsDetail() {
        long itemId = getArguments().getLong("GOODS_ITEM_ID", 0);
        ZanLog.i(TAG, "itemId : %d", itemId);
        GoodsServicePresenter p = (GoodsServicePresenter) getAttachedPresenter();
        if (p != null && itemId > 0) {
            this.itemId = itemId;
            p.loadServiceDetail(itemId);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void setLoading(boolean show) {
    }

    /**
     * Retries with the id last stored by loadGoodsDetail.
     */
    @Override
    protected void onReload() {
        ((GoodsServicePresenter) getAttachedPresenter()).loadServiceDetail(itemId);
    }

    @Override
    public void showError() {
        showErrorView();
    }

    /**
     * The content view is shown and goodsService is replaced even when goods is null. In that case
     * the views keep their old data, while the buttons and observers stop acting.
     */
    @Override
    public void showService(MeiyeGoodsService goods) {
        showContentView();
        this.goodsService = goods;
        if (goods != null) {
            ZanLog.i(TAG, "title: %s goodsId : %d", goods.getTitle(), goods.getGoodsId());
            bindGoodsInfo(goods);
            bindSkuInfo(goods);
        }
    }

    private void bindGoodsInfo(MeiyeGoodsService goods) {
        // Each bind starts at the top, including rebinds after a shelve change.
        scrollView.scrollTo(0, 0);

        goodsNameItem.setInfo(goods.getTitle());
        if (!TextUtils.isEmpty(goods.getGoodsNo())) {
            goodsNumberItem.setInfo(goods.getGoodsNo());
        } else {
            goodsNumberItem.setInfo(getString(R.string.no_data_flag));
        }

        MeiyeGoodsCategory category = goods.getGoodsCategoryVO();
        if (category != null && !TextUtils.isEmpty(category.name)) {
            goodsClassifyItem.setInfo(category.name);
        } else {
            goodsClassifyItem.setInfo(getString(R.string.no_data_flag));
        }

        // The countdown adds the separator only between names. For example, tags A, B and C give
        // "A / B / C". If the joined text is empty, the no-data placeholder is shown.
        List<MeiyeGoodsTag> tags = goods.getTagList();
        StringBuilder builder = new StringBuilder();
        if (tags != null && !tags.isEmpty()) {
            int count = tags.size();
            for (MeiyeGoodsTag tag : tags) {
                builder.append(tag.getName());
                if (--count > 0) {
                    builder.append(" / ");
                }
            }
        }
        String tagName = builder.toString();
        if (!TextUtils.isEmpty(tagName)) {
            goodsTagItem.setInfo(tagName);
        } else {
            goodsTagItem.setInfo(getString(R.string.no_data_flag));
        }

        if (!TextUtils.isEmpty(goods.getOriginalText())) {
            goodsPriceTagItem.setInfo(goods.getOriginalText());
        } else {
            goodsPriceTagItem.setInfo(getString(R.string.no_data_flag));
        }

        if (goods.isNeedPay()) {
            onlineSubscribeItem.setInfo(getString(R.string.goods_subscribe_pay));
        } else {
            onlineSubscribeItem.setInfo(getString(R.string.goods_subscribe_no_pay));
        }

        if (goods.isWxShow()) {
            weixinItem.setInfo(R.string.goods_show);
        } else {
            weixinItem.setInfo(R.string.goods_no_show);
        }

        if (goods.isOnShelve()) {
            goodsStatusItem.setInfo(R.string.goods_saling);
        } else {
            goodsStatusItem.setInfo(R.string.goods_noShelve);
        }

        // 商品图片
        List<MeiyeGoodsPicture> goodsPics = goods.getGoodsPictureList();
        ArrayList<String> pics = new ArrayList<>();
        if (goodsPics != null && !goodsPics.isEmpty()) {
            for (MeiyeGoodsPicture goodsPicture : goodsPics) {
                pics.add(goodsPicture.getImageUrl());
            }
            goodsPicsPager.setImgs(pics);
        }

        // The button shows the action a tap would perform: the off-shelve text while on sale, the
        // on-shelve text otherwise.
        int strId = R.string.goods_operate_on_shelve;
        if (goods.isOnShelve()) {
            strId = R.string.goods_operate_off_shelve;
        }
        shelveButton.setText(strId);
    }

    /**
     * The spec adapter is cleared on every bind. With stock entries, the SKU header and the
     * clickable skuAdapter are used and the technician section is hidden. Without them, one
     * synthetic row goes into specAdapter and the service-level technician list fills the
     * technician section.
     */
    private void bindSkuInfo(MeiyeGoodsService goods) {
        specAdapter.clearData();
        List<MeiyeGoodsVO> skuList = goods.getGoodsStockVOList();
        TextView hotSpecTxt = goodsHeaderLayout.findViewById(R.id.goods_spec);
        if (skuList != null && !skuList.isEmpty()) {
            ZanLog.i(TAG, "multi sku");
            showMultiSkuView();
            hotSpecTxt.setText(R.string.goods_spc);
            // The goods id is written into each stock entry in place, so a row passed to
            // GoodsTechnicianFragment carries the id it needs for its technician request. The
            // returned list is not used here.
            fillSkuGoodsId(goods);
            goodsRecyclerView.setAdapter(skuAdapter);
            skuAdapter.setData(skuList);
        } else {
            ZanLog.i(TAG, "default sku");
            showDefaultSkuView();
            skuList = buildDefaultSkuList(goods);
            hotSpecTxt.setText(R.string.service_ongoing_server);
            goodsRecyclerView.setAdapter(specAdapter);
            specAdapter.setData(skuList);
            // The technician list and its empty state are refreshed only in the default path. In
            // the multi-SKU path the section is hidden, and each SKU's technicians are shown on
            // its own page.
            technicianAdapter.setData(goods.getTechnicianVOList());
            updateTechnicianEmpty(goods.getTechnicianVOList());
        }

    }

    /**
     * The popup is created on first use and reused afterwards. Only its anchor and message change.
     */
    private void showTipDialog(View anchor, String tip) {
        if (tipDialog == null) {
            tipDialog = new TipPopup(getActivity(), false);
        }
        tipDialog.setAnchor(anchor);
        tipDialog.setMessage(tip);
        tipDialog.show();
    }

    /**
     * Row clicks are enabled only here, because onItemClick reads from skuAdapter, the adapter
     * this mode installs.
     */
    private void showMultiSkuView() {
        goodsRecyclerView.setOnItemClickListener(this);
        setTechnicianVisible(false);
        setSkuHeaderVisible(true);
    }

    /**
     * Clears the click listener, so the synthetic default row does not open the technician page.
     */
    private void showDefaultSkuView() {
        setTechnicianVisible(true);
        setSkuHeaderVisible(false);
        goodsRecyclerView.setOnItemClickListener(null);
    }

    /**
     * The header, list block and title of the technician section always share one visibility.
     */
    private void setTechnicianVisible(boolean visible) {
        technicianHeaderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        technicianLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        technicianTitle.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A null or empty list shows the empty text in place of the list.
     */
    private void updateTechnicianEmpty(List<TechnicianInfo> technicianList) {
        boolean empty = technicianList == null || technicianList.isEmpty();
        technicianEmptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        technicianRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    /**
     * Exactly one of the two headers is visible at a time: the SKU header for multi-SKU, the plain
     * goods header otherwise.
     */
    private void setSkuHeaderVisible(boolean visible) {
        if (visible) {
            skuHeaderLayout.setVisibility(View.VISIBLE);
            goodsHeaderLayout.setVisibility(View.GONE);
        } else {
            skuHeaderLayout.setVisibility(View.GONE);
            goodsHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * @param goods 服务
     * @return service's default sku list
     */
    private List<MeiyeGoodsVO> buildDefaultSkuList(MeiyeGoodsService goods) {
        // Builds a one-row list. The row's price is the lower bound of the service's price range,
        // its duration is the service duration, and its name list holds one entry titled with the
        // service title. No goods id or SKU id is set on it.
        List<MeiyeGoodsVO> skuList = new ArrayList<>(1);

        // service name
        List<MeiyeGoodsSku> names = new ArrayList<>(1);
        MeiyeGoodsSku newName = new MeiyeGoodsSku();
        newName.setTitle(goods.getTitle());
        names.add(newName);

        // default sku
        MeiyeGoodsVO defaultSku = new MeiyeGoodsVO();
        defaultSku.setPrice(goods.getPriceRangeMin());
        defaultSku.setServiceDuration(goods.getServiceDuration());
        defaultSku.setNameList(names);
        skuList.add(defaultSku);
        return skuList;
    }

    /**
     * Changes the service's own stock models in place and returns the same list, or null when
     * there is none.
     */
    private List<MeiyeGoodsVO> fillSkuGoodsId(MeiyeGoodsService goods) {
        List<MeiyeGoodsVO> skuList = goods.getGoodsStockVOList();
        if (skuList != null) {
            for (MeiyeGoodsVO sku : skuList) {
                sku.setGoodsId(goods.getGoodsId());
            }
        }
        return skuList;
    }

    /**
     * Sends the tapped stock entry as a Parcelable under the key GoodsTechnicianFragment reads in
     * initData. This listener is installed only in multi-SKU mode, so the position indexes
     * skuAdapter.
     */
    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("goods_sku_technician", skuAdapter.getItem(position));
        getNavigator().startFragment(GoodsTechnicianFragment.class, bundle);
    }
}
