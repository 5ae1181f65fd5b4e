/*
 * Shows one goods item's details. loadItem reads the item id from the fragment arguments and asks
 * GoodsDetailPresenter to load it, and the presenter answers through onGoodsLoaded or
 * onLoadFailed. onGoodsLoaded fills the key/value rows and the picture pager in bindBasicInfo.
 * bindSku then picks one of two layouts for the shared spec list: a multi-SKU list whose rows open
 * GoodsTechnicianFragment, or one row built from the service itself plus a technician list. Every
 * bind method writes into views looked up in initViews, so initViews must run before any load
 * callback. Loading starts from both onLazyLoad and setUserVisibleHint(true), so the same item can
 * be requested more than once.
 */
package com.youzan.meiye.goods.ui.detail;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.util.TextFormatter;
import com.youzan.meiye.core.widget.layout.ImageViewPager;
import com.youzan.meiye.core.widget.dialog.TipPopup;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.presenter.GoodsDetailPresenter;
import com.youzan.meiye.goods.presenter.contract.GoodsDetailView;
import com.youzan.meiye.goods.ui.adapter.ServiceSkuAdapter;
import com.youzan.meiye.goods.ui.adapter.TechnicianAdapter;
import com.youzan.meiye.goods.ui.adapter.TechnicianSkuAdapter;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsPicture;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsSku;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO;
import com.youzan.meiye.goodsapi.model.TechnicianInfo;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.RecyclerDivider;
import com.youzan.mobile.zanlog.Logger;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Also serves as the row click listener for the spec list, but only the multi-SKU layout attaches
 * it (showMultiSku), and the default layout detaches it again.
 */
public class GoodsDetailFragment extends MvpBaseFragment implements GoodsDetailView, ItemClickSupport.OnItemClickListener {

    private static final java.lang.String TAG = "GoodsDetailFragment";

    private ImageViewPager imagePager;
    private CommonTitleLayout titleLayout;
    private TipPopup tipPopup;
    private TextView goodsNameKey;
    private TextView goodsNameValue;
    private TextView goodsNumberKey;
    private TextView goodsNumberValue;
    private TextView classifyKey;
    private TextView classifyValue;
    private TextView weixinKey;
    private TextView weixinValue;
    private TextView goodsStatusKey;
    private TextView goodsStatusValue;
    private TitanRecyclerView specRecyclerView;
    private ServiceSkuAdapter specAdapter;
    private TechnicianSkuAdapter skuAdapter;
    private View skuHeaderWithSku;
    private View skuHeaderLayout;
    private TitanRecyclerView technicianRecyclerView;
    private TechnicianAdapter technicianAdapter;
    private View technicianTitleLayout;
    private View technicianLayout;
    private View technicianHeaderLayout;
    private TextView technicianEmptyView;
    private TextView technicianListTitleView;
    private TextView technicianTitleView;
    /**
     * Last positive id handed to the presenter, which onReload requests again; it stays 0 until
     * loadItem sees a positive id.
     */
    private long itemId;

    /**
     * Builds the popup on first use and reuses it afterwards, moving its anchor and replacing its
     * text on each call.
     */
    private void showTip(View target, String content) {
        if (tipPopup == null) {
            tipPopup = new TipPopup(getActivity(), false);
        }
        tipPopup.setAnchor(target);
        tipPopup.setText(content);
        tipPopup.show();
    }

    /**
     * A null or empty list shows the empty text in place of the technician list; the two views are
     * always switched opposite to each other.
     */
    private void updateTechnicianEmpty(List<TechnicianInfo> technicianInfoList) {
        boolean isEmpty = technicianInfoList == null ||
                technicianInfoList.isEmpty();
        technicianEmptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        technicianRecyclerView.setVisibility(isEmpty ? View.GONE : View.VISIBLE);
    }

    /**
     * A missing goods_item_id reads as 0, and an id of 0 or below, or a missing presenter, shows
     * the empty view instead of loading; itemId is updated only when a request is actually made.
     */
    private void loadItem() {
        Bundle args = getArguments();
        long id = args.getLong("goods_item_id", 0);
        Logger.log(TAG, "itemId : %d", id);
        GoodsDetailPresenter presenter = (GoodsDetailPresenter) getPresenter();
        if (presenter == null) {
            showEmptyView();
            return;
        }
        if (id > 0) {
            itemId = id;
            presenter.loadGoodsDetail(id);
        } else {
            showEmptyView();
        }
    }

    /**
     * Multi-SKU layout: rows become clickable, the technician sections are hidden, and the
     * with-SKU header replaces the plain header.
     */
    private void showMultiSku() {
        specRecyclerView.setOnItemClickListener(this);
        setTechnicianVisible(false);
        setSkuHeaderVisible(true);
    }

    /**
     * Single-SKU layout, the reverse of showMultiSku; row clicks are detached because onItemClick
     * reads from skuAdapter, which is not the adapter shown in this layout.
     */
    private void showDefaultSku() {
        setTechnicianVisible(true);
        setSkuHeaderVisible(false);
        specRecyclerView.setOnItemClickListener(null);
    }

    /**
     * Tags are joined with " / ": for tags A, B, C the counter tagSize reaches 0 only after C,
     * giving "A / B / C" with no trailing separator; with no tags the classify row is left
     * untouched.
     */
    private void bindBasicInfo(MeiyeGoodsService goods) {
        goodsNameValue.setText(goods.getTitle());
        String goodsNo = goods.getGoodsNo();
        goodsNumberValue.setText(TextUtils.isEmpty(goodsNo) ? getString(R.string.no_data_flag) : goods.getGoodsNo());
        List<MeiyeGoodsTag> goodsTagList = goods.getTagList();
        StringBuilder stringBuilder = new StringBuilder();
        if (goodsTagList != null && !goodsTagList.isEmpty()) {
            int tagSize = goodsTagList.size();
            for (MeiyeGoodsTag goodsTag : goodsTagList) {
                stringBuilder.append(goodsTag.getName());
                tagSize--;
                if (tagSize > 0) {
                    stringBuilder.append(" / ");
                }
            }
        }
        String tagName = stringBuilder.toString();
        if (!TextUtils.isEmpty(tagName)) {
            classifyValue.setText(tagName);
        }
        // Both flags are compared with 1, so any other value, including 0, shows the negative
        // text.
        boolean showWx = goods.getWxShow() == 1;
        if (showWx) {
            weixinValue.setText(R.string.goods_show);
        } else {
            weixinValue.setText(R.string.goods_no_show);
        }
        boolean onSale = goods.getOnShelve() == 1;
        if (onSale) {
            goodsStatusValue.setText(R.string.goods_saling);
        } else {
            goodsStatusValue.setText(R.string.goods_noShelve);
        }
        List<MeiyeGoodsPicture> pictureList = goods.getGoodsPictureList();
        // The pager is given the URLs only when at least one picture exists; otherwise it is not
        // touched.
        ArrayList<String> imgUrls = new ArrayList<>(6);
        if (pictureList != null && !pictureList.isEmpty()) {
            for (MeiyeGoodsPicture picture : pictureList) {
                imgUrls.add(picture.getImageUrl());
            }
            imagePager.setImgs(imgUrls);
        }
    }

    /**
     * Picks the layout by whether the service has stock VOs. When they are present, they go to
     * skuAdapter stamped with the goods id. When they are null or empty, one row built from the
     * service goes to specAdapter and the technician list is filled. specAdapter is cleared first
     * either way.
     */
    private void bindSku(MeiyeGoodsService goods) {
        specAdapter.clearData();
        List<MeiyeGoodsVO> skuList = goods.getGoodsStockVOList();
        // goods_spec sits in the plain header, which the multi-SKU layout hides, yet its text is
        // set in both branches.
        TextView specView = (TextView) skuHeaderLayout.findViewById(R.id.goods_spec);
        if (skuList != null && !skuList.isEmpty()) {
            Logger.log(TAG, "multi sku");
            showMultiSku();
            specView.setText(R.string.goods_spc);
            skuList = attachGoodsId(goods);
            // Both adapters are swapped on the same RecyclerView, so a click position in
            // onItemClick counts skuAdapter rows.
            specRecyclerView.setAdapter(skuAdapter);
            skuAdapter.setData(skuList);
        } else {
            Logger.log(TAG, "default sku");
            showDefaultSku();
            skuList = buildDefaultSkuList(goods);
            specView.setText(R.string.service_ongoing_server);
            specRecyclerView.setAdapter(specAdapter);
            specAdapter.setData(skuList);
            technicianAdapter.setData(goods.getTechnicianVOList());
            updateTechnicianEmpty(goods.getTechnicianVOList());
        }
    }

    /**
     * Builds a one-element list: a VO priced at the service's minimum price, carrying its service
     * duration and a single name entry that holds the service title.
     */
    private List<MeiyeGoodsVO> buildDefaultSkuList(MeiyeGoodsService goods) {
        List<MeiyeGoodsVO> skuList = new ArrayList<>(1);
        List<MeiyeGoodsSku> skuHolder = new ArrayList<>(1);
        MeiyeGoodsSku sku = new MeiyeGoodsSku();
        sku.setTitle(goods.getTitle());
        skuHolder.add(sku);
        MeiyeGoodsVO skuVO = new MeiyeGoodsVO();
        skuVO.setPrice(goods.getPriceRangeMin());
        skuVO.setServiceDuration(goods.getServiceDuration());
        skuVO.setNameList(skuHolder);
        skuList.add(skuVO);
        return skuList;
    }

    /**
     * Writes the service's goods id into each stock VO in place and returns that same list, so the
     * id travels with the row later passed to GoodsTechnicianFragment; a null list is returned as
     * is.
     */
    private List<MeiyeGoodsVO> attachGoodsId(MeiyeGoodsService goods) {
        List<MeiyeGoodsVO> skuList = goods.getGoodsStockVOList();
        if (skuList == null) {
            return skuList;
        }
        for (MeiyeGoodsVO sku : skuList) {
            sku.setGoodsId(goods.getGoodsId());
        }
        return skuList;
    }

    private void setTechnicianVisible(boolean visible) {
        technicianHeaderLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        technicianLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
        technicianTitleLayout.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Exactly one of the two headers is visible at any time.
     */
    private void setSkuHeaderVisible(boolean visible) {
        if (visible) {
            skuHeaderWithSku.setVisibility(View.VISIBLE);
            skuHeaderLayout.setVisibility(View.GONE);
        } else {
            skuHeaderWithSku.setVisibility(View.GONE);
            skuHeaderLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts GoodsTechnicianFragment in the split container, passing the clicked skuAdapter row as
     * a parcelable under goods_sku_technician.
     */
    @Override
    public void onItemClick(RecyclerView recyclerView, View view, int position, long id) {
        Bundle args = new Bundle();
        args.putParcelable("goods_sku_technician", skuAdapter.getItem(position));
        getSplitContainer().startFragment(GoodsTechnicianFragment.class, args);
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {

    }

    /**
     * Switches to the content view before binding; a null service leaves the content view showing
     * whatever the views already held.
     */
    @Override
    public void onGoodsLoaded(MeiyeGoodsService goods) {
        showContentView();
        if (goods != null) {
            Logger.log(TAG, "title: %s goodsId : %d", goods.getTitle(), goods.getGoodsId());
            bindBasicInfo(goods);
            bindSku(goods);
        }
    }

    @Override
    protected void onLazyLoad() {
        loadItem();
    }

    @Override
    protected void onViewInitialized() {
        super.onViewInitialized();
    }

    protected GoodsDetailPresenter createDetailPresenter() {
        return new GoodsDetailPresenter();
    }

    /**
     * Every time the page becomes visible the item is requested again, on top of the lazy load.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        Logger.log(TAG, "setUserVisibleHint isVisible : %d", isVisible ? 1 : 0);
        if (isVisible) {
            loadItem();
        }
    }

    @Override
    protected IPresenter providePresenter() {
        return createDetailPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_detail_old_fragment;
    }

    /**
     * Each info row is an include with the same key/value child ids, so every row is found by its
     * container id and then by its child id. Both lists get a divider in the split-line color.
     * Only the technician list gets its adapter here; bindSku sets the spec list's adapter on each
     * load.
     */
    @Override
    protected void initViews() {
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.goods_detail_title_bar);
        titleLayout.setTitleOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTip(titleLayout, getString(R.string.goods_tips));
            }
        });
        goodsNameKey = (TextView) getViewFinder().findView(R.id.goods_name).findViewById(R.id.goods_item_key);
        goodsNameKey.setText(R.string.goods_name);
        goodsNameValue = (TextView) getViewFinder().findView(R.id.goods_name).findViewById(R.id.goods_item_value);
        goodsNumberKey = (TextView) getViewFinder().findView(R.id.goods_number).findViewById(R.id.goods_item_key);
        goodsNumberValue = (TextView) getViewFinder().findView(R.id.goods_number).findViewById(R.id.goods_item_value);
        goodsNumberKey.setText(R.string.goods_number);
        classifyKey = (TextView) getViewFinder().findView(R.id.goods_classify).findViewById(R.id.goods_item_key);
        classifyValue = (TextView) getViewFinder().findView(R.id.goods_classify).findViewById(R.id.goods_item_value);
        classifyKey.setText(R.string.classify);
        weixinKey = (TextView) getViewFinder().findView(R.id.goods_weixin).findViewById(R.id.goods_item_key);
        weixinValue = (TextView) getViewFinder().findView(R.id.goods_weixin).findViewById(R.id.goods_item_value);
        weixinKey.setText(R.string.goods_weixin);
        goodsStatusKey = (TextView) getViewFinder().findView(R.id.goods_status).findViewById(R.id.goods_item_key);
        goodsStatusValue = (TextView) getViewFinder().findView(R.id.goods_status).findViewById(R.id.goods_item_value);
        goodsStatusKey.setText(R.string.goods_status);
        imagePager = (ImageViewPager) getViewFinder().findView(R.id.goods_pics);
        skuHeaderLayout = getViewFinder().findView(R.id.goods_detail_header_layout);
        skuHeaderWithSku = getViewFinder().findView(R.id.goods_detail_with_sku_header);
        technicianTitleView = (TextView) getViewFinder().findView(R.id.goods_detail_with_sku_header).findViewById(R.id.goods_technician);
        specRecyclerView = (TitanRecyclerView) getViewFinder().findView(R.id.goods_detail_recycler_view);
        specRecyclerView.addItemDecoration(new RecyclerDivider(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
        specAdapter = new ServiceSkuAdapter(R.layout.goods_detail_spec_item_layout, new ArrayList<MeiyeGoodsVO>());
        skuAdapter = new TechnicianSkuAdapter(R.layout.goods_detail_with_sku_item, new ArrayList<MeiyeGoodsVO>());
        technicianHeaderLayout = getViewFinder().findView(R.id.technician_header_layout);
        technicianRecyclerView = (TitanRecyclerView) getViewFinder().findView(R.id.technician_recycler_view);
        technicianRecyclerView.addItemDecoration(new RecyclerDivider(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
        technicianAdapter = new TechnicianAdapter(R.layout.goods_technician_item, new ArrayList<TechnicianInfo>());
        technicianRecyclerView.setAdapter(technicianAdapter);
        technicianTitleLayout = getViewFinder().findView(R.id.technician_title_ly);
        technicianLayout = getViewFinder().findView(R.id.technician_layout);
        technicianEmptyView = (TextView) getViewFinder().findView(R.id.technician_empty);
        technicianEmptyView.setText(TextFormatter.format(getString(R.string.technician_empty)));
        technicianListTitleView = (TextView) getViewFinder().findView(R.id.list_tech_title);
        technicianListTitleView.setText(TextFormatter.format(getString(R.string.technician)));
        technicianTitleView.setText(TextFormatter.format(getString(R.string.technician)));
    }

    /**
     * Requests itemId again without re-reading the arguments; if no positive id was ever loaded,
     * this asks for id 0.
     */
    @Override
    protected void onReload() {
        ((GoodsDetailPresenter) getPresenter()).loadGoodsDetail(itemId);
    }

    @Override
    public void onLoadFailed() {
        showRetryView();
    }
}
