/*
 * Shows the detail screen for one product. loadProduct reads the item id from the arguments and
 * asks the presenter for the detail, which returns through showProduct and is bound into the info
 * rows, the picture pager and the spec list. The loaded product is kept in a field shared by the
 * shelve, spread and edit button handlers, and each handler does nothing until a product has
 * arrived. Shelve results from the view model update that product in place, rebind the screen and
 * post a shelve event on RxBus. Edit events seen on RxBus for the same product trigger a reload,
 * and button visibility follows the account's permission keys, rechecked whenever they change.
 */
package com.youzan.meiye.goods.ui.detail;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.accountapi.permission.PermissionManager;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.constants.goods.GoodsEventNames;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.widget.dialog.TipPopup;
import com.youzan.meiye.core.widget.itemview.ItemTwoSideTextView;
import com.youzan.meiye.core.widget.layout.ImageViewPager;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.listener.GoodsProductListView;
import com.youzan.meiye.goods.listener.GoodsProductView;
import com.youzan.meiye.goods.presenter.GoodsProductPresenter;
import com.youzan.meiye.goods.ui.adapter.GoodsStockAdapter;
import com.youzan.meiye.goods.ui.qrcode.QrCodeDialogFragment;
import com.youzan.meiye.goods.viewmodel.GoodsShelveViewModel;
import com.youzan.meiye.goods.viewmodel.GoodsSpreadViewModel;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsCategory;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsPicture;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsSku;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO;
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;
import com.youzan.meiye.ui.base.BaseDialogFragment;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.router.Router;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * Receives presenter results through showProduct and showError, and drives the shelve and spread
 * requests through its two view models.
 */
public class GoodsProductDetailFragment extends MvpBaseFragment implements GoodsProductView, GoodsProductListView {
    private static final String TAG = "GoodsProductDetailFragment";
    /**
     * Last product delivered by showProduct; null until the first load succeeds, and every button
     * handler and the shelve observer check it before acting.
     */
    private MeiyeGoodsProduct product;

    private TextView shelveButton;
    private TextView spreadButton;
    private TextView editButton;


    private GoodsShelveViewModel shelveViewModel;
    private GoodsSpreadViewModel spreadViewModel;

    private ItemTwoSideTextView nameItem;
    private ItemTwoSideTextView goodsNumberItem;
    private ItemTwoSideTextView classifyItem;
    private ItemTwoSideTextView tagItem;
    private ItemTwoSideTextView priceTagItem;
    private ItemTwoSideTextView stockNumberItem;
    private ItemTwoSideTextView weixinItem;
    private ItemTwoSideTextView postageItem;
    private ItemTwoSideTextView statusItem;
    private ImageViewPager picturePager;

    private TextView specTextView;
    private CommonTitleLayout titleLayout;
    private ScrollView contentScrollView;
    private TipPopup tipsDialog;

    private TitanRecyclerView specRecyclerView;
    private GoodsStockAdapter specAdapter;
    /**
     * Item id of the last load request, kept so onReload can repeat it; stays 0 until loadProduct
     * has read a positive id.
     */
    private long goodsId;


    @Override
    protected IPresenter createPresenter() {
        return createGoodsPresenter();
    }

    /**
     * Being protected, this can be overridden by a subclass to supply another
     * GoodsProductPresenter; loadProduct and onReload cast the presenter back to this type.
     */
    protected GoodsProductPresenter createGoodsPresenter() {
        return new GoodsProductPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_product_detail_fragment;
    }

    @Override
    protected void initViewModels() {
        super.initViewModels();
        // Both view models are scoped to this fragment, though the factory that builds them is
        // given the activity.
        shelveViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity())).get(GoodsShelveViewModel.class);
        spreadViewModel = ViewModelProviders.of(this, new BaseViewModel.ActivityViewModelFactory(getActivity())).get(GoodsSpreadViewModel.class);

        shelveViewModel.getShelveResult().observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer type) {
                // The emitted value is written straight into the product's shelve state, then the
                // screen is rebound so the status row and the shelve button label change together;
                // the posted event carries type 2 and the goods id, the same pair handleBroadcast
                // matches for edits.
                if (product != null) {
                    product.setOnShelve(type);
                    bindProductInfo(product);
                    bindSkuList(product);
                    Intent intent = new Intent(GoodsEventNames.GoodsEvents.goodsShelveAction);
                    intent.putExtra("GOODS_TYPE", 2);
                    intent.putExtra("GOODS_ID", product.getGoodsId());
                    RxBus.getInstance().post(intent);
                }

            }
        });
        spreadViewModel.getSpread().observe(this, new Observer<Pair<String, String>>() {
            @Override
            public void onChanged(@Nullable Pair<String, String> qrCode) {
                // Each non-null pair opens a new dialog, with first stored under GOODS_MIN_CODE
                // and second under GOODS_QR_CODE, the keys QrCodeDialogFragment reads.
                if (qrCode != null) {
                    BaseDialogFragment fragment = new QrCodeDialogFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("GOODS_MIN_CODE", qrCode.first);
                    bundle.putString("GOODS_QR_CODE", qrCode.second);
                    fragment.setArguments(bundle);
                    fragment.showDialog(getFragmentManager(), "goods_service_spread_dialog");
                }
            }
        });
        // Rechecks button visibility each time the permission key list changes, whatever its
        // content.
        AccountManager.getInstance().getStore().getPermKeysLiveData().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(@Nullable List<String> list) {
                refreshOperateButtons();
            }
        });
    }

    @Override
    protected void initViews() {
        titleLayout = getViewHolder().getView(R.id.goods_detail_title_bar);
        // Tapping the title shows the goods tips popup anchored to the title bar.
        titleLayout.setTitleOnclickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showTipsPopup(titleLayout, getString(R.string.goods_tips));
            }
        });
        contentScrollView = getViewHolder().getView(R.id.content_scroll_view);
        nameItem = getViewHolder().getView(R.id.goods_name);
        goodsNumberItem = getViewHolder().getView(R.id.goods_number);
        classifyItem = getViewHolder().getView(R.id.goods_classify);
        tagItem = getViewHolder().getView(R.id.goods_tag);
        priceTagItem = getViewHolder().getView(R.id.goods_price_tag);
        stockNumberItem = getViewHolder().getView(R.id.goods_stock_number);
        weixinItem = getViewHolder().getView(R.id.goods_weixin);
        postageItem = getViewHolder().getView(R.id.goods_postage);
        statusItem = getViewHolder().getView(R.id.goods_status);
        picturePager = getViewHolder().getView(R.id.goods_pics);

        specRecyclerView = getViewHolder().getView(R.id.product_detail_recycler_view);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.line_list_split_color));
        specRecyclerView.addDecoration(itemDecoration);
        // The adapter starts empty; bindSkuList clears and refills it on every product bind.
        specAdapter = new GoodsStockAdapter(R.layout.product_detail_spec_item_layout, new ArrayList<MeiyeGoodsVO>());
        specRecyclerView.setAdapter(specAdapter);
        // The spec heading sits inside the header layout, so it is looked up from that view rather
        // than from the view holder directly.
        specTextView = (TextView) getViewHolder().getView(R.id.product_detail_header_layout).findViewById(R.id.goods_spec);
        shelveButton = getViewHolder().getView(R.id.goods_operate_shelve);
        spreadButton = getViewHolder().getView(R.id.goods_operate_spread);
        editButton = getViewHolder().getView(R.id.goods_operate_edit);

        bindClick(shelveButton, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (product != null) {
                    // Toggles the shelve state: a product already on shelve sends operation 2, any
                    // other sends 1; the outcome returns through the shelveViewModel observer.
                    int operateType = 1;
                    if (product.isOnShelve()) {
                        operateType = 2;
                    }
                    shelveViewModel.shelve(product.getGoodsId(), operateType);
                }
            }
        });

        bindClick(spreadButton, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (product != null) {
                    // Requests the spread codes for this product with type 2; the result opens the
                    // code dialog through the spread observer.
                    spreadViewModel.loadSpread(
                            product.getGoodsId(),
                            product.getGoodsAlias()
                            , 2
                    );
                }
            }
        });

        bindClick(editButton, new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (product != null) {
                    // Opens the edit screen with GOODS_ID and GOODS_TYPE 2; a goodsEditAction
                    // event carrying these same values is what handleBroadcast accepts for a
                    // reload.
                    Bundle bundle = new Bundle();
                    bundle.putLong("GOODS_ID", product.getGoodsId());
                    bundle.putInt("GOODS_TYPE", 2);
                    new Router.RouterBuilder(getActivity()).setExtras(bundle).build().route("//goods/edit_goods");
                }
            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        ZanLog.info(TAG, "setUserVisibleHint isVisible : %d", isVisibleToUser ? 1 : 0);
        // Becoming visible reloads every time, and loadData also loads, so the same id can be
        // requested twice.
        if (isVisibleToUser) {
            loadProduct();
        }
    }

    @Override
    protected void loadData() {
        loadProduct();
        // Subscribes to every intent on RxBus; only those passing the checks below reach
        // handleBroadcast.
        Subscription subscription = RxBus.getInstance()
                .observeIntents().subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onIntent((Intent) o);
                    }

                    public void onIntent(Intent intent) {
                        // Intents without an action are dropped before handleBroadcast, which
                        // compares the action string.
                        if (intent != null
                                && !TextUtils.isEmpty(intent.getAction())) {
                            handleBroadcast(intent);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    // errors of the event stream are ignored
                    public void onError(Throwable throwable) {

                    }
                });
        // Stored in the base fragment's subscription list so it is managed together with the
        // fragment's other subscriptions.
        getSubscriptions().add(subscription);
        refreshOperateButtons();
    }

    /**
     * PermissionManager sets each button's visibility from its permission key, using GONE as the
     * hidden state; the bottom bar is hidden only when all three buttons end up GONE, so a single
     * permitted button keeps the bar shown.
     */
    private void refreshOperateButtons() {
        PermissionManager.INSTANCE.setVisibilityByPerm("p_Cp2", shelveButton, View.GONE);
        PermissionManager.INSTANCE.setVisibilityByPerm("p_Cp3", spreadButton, View.GONE);
        PermissionManager.INSTANCE.setVisibilityByPerm("p_Cp1", editButton, View.GONE);
        if (shelveButton.getVisibility() == View.GONE
                && spreadButton.getVisibility() == View.GONE
                && editButton.getVisibility() == View.GONE) {
            getViewHolder().getView(R.id.bottom_operate_layout).setVisibility(View.GONE);
        } else {
            getViewHolder().getView(R.id.bottom_operate_layout).setVisibility(View.VISIBLE);
        }
    }

    public void handleBroadcast(Intent data) {
        String action = data.getAction();
        // Only goodsEditAction is handled; a missing GOODS_ID or GOODS_TYPE defaults to 0 and so
        // never passes the check below.
        if (GoodsEventNames.GoodsEvents.goodsEditAction.equals(action)) {
            long goods_id = data.getLongExtra("GOODS_ID", 0);
            int type = data.getIntExtra("GOODS_TYPE", 0);
            // only reload when the edited goods is this product
            if (type == 2
                    && goods_id > 0
                    && product != null
                    && goods_id == product.getGoodsId()) {
                loadProduct();
            }
        }
    }

    private void loadProduct() {
        // A missing or non-positive GOODS_ITEM_ID, or no presenter, shows the empty view instead
        // of loading; a valid id is saved in goodsId before the request.
        long itemId = getArguments().getLong("GOODS_ITEM_ID", 0);
        ZanLog.info(TAG, "itemId : %d", itemId);
        GoodsProductPresenter presenter = (GoodsProductPresenter) getPresenter();
        if (presenter != null && itemId > 0) {
            goodsId = itemId;
            presenter.loadProductDetail(itemId, this);
        } else {
            showEmptyView();
        }
    }

    @Override
    public void setLoading(boolean isShow) {

    }

    /**
     * Retries with the id saved by the last loadProduct call instead of rereading the arguments.
     */
    @Override
    protected void onReload() {
        ((GoodsProductPresenter) getPresenter()).loadProductDetail(goodsId, this);
    }

    private void bindProductInfo(MeiyeGoodsProduct product) {
        // Resets the scroll to the top so a rebind after a reload or a shelve change starts at the
        // first row.
        contentScrollView.scrollTo(0, 0);
        nameItem.setInfo(product.getTitle());
        // Text rows fall back to the no_data_flag string when their value is empty or missing.
        if (!TextUtils.isEmpty(product.getGoodsNo())) {
            goodsNumberItem.setInfo(product.getGoodsNo());
        } else {
            goodsNumberItem.setInfo(getString(R.string.no_data_flag));
        }

        MeiyeGoodsCategory category = product.getGoodsCategoryVO();
        if (category != null && !TextUtils.isEmpty(category.name)) {
            classifyItem.setInfo(category.name);
        } else {
            classifyItem.setInfo(getString(R.string.no_data_flag));
        }

        int size;

        List<MeiyeGoodsTag> tagList = product.getTagList();
        StringBuilder tagBuilder = new StringBuilder();
        if (tagList != null && !tagList.isEmpty()) {
            // Joins tag names with " / " by counting down the remaining items: for tags A, B, C
            // the count drops to 2 after A and 1 after B, so a separator follows each of them, but
            // reaches 0 after C, giving "A / B / C".
            size = tagList.size();
            for (MeiyeGoodsTag tag : tagList) {
                tagBuilder.append(tag.getName());
                size--;
                if (size > 0) {
                    tagBuilder.append(" / ");
                }
            }
        }
        String tags = tagBuilder.toString();
        if (!TextUtils.isEmpty(tags)) {
            tagItem.setInfo(tags);
        } else {
            tagItem.setInfo(getString(R.string.no_data_flag));
        }

        if (!TextUtils.isEmpty(product.getOriginalText())) {
            priceTagItem.setInfo(product.getOriginalText());
        } else {
            priceTagItem.setInfo(getString(R.string.no_data_flag));
        }
        stockNumberItem.setInfo(Integer.toString(product.getTotalStockNum()));
        if (product.isWxShow()) {
            weixinItem.setInfo(R.string.goods_show);
        } else {
            weixinItem.setInfo(R.string.goods_no_show);
        }

        int status = product.getStatus();
        // The on-shelve state picks the first label; status 3 then overrides either choice with
        // the sell-out label, so a status-3 product shows sell-out whether or not it is on shelve.
        if (product.isOnShelve()) {
            statusItem.setInfo(R.string.goods_saling);
        } else {
            statusItem.setInfo(R.string.goods_noShelve);
        }

        if (status == 3) {
            statusItem.setInfo(R.string.goods_sell_out);
        }

        // Postage is held in cents and converted to yuan before being formatted with the currency
        // prefix string, so 1000 cents becomes 10 yuan.
        postageItem.setInfo(getString(R.string.amount_unit_prefix, AmountUtil.centsToYuanLong(product.getPostage())));

        List<MeiyeGoodsPicture> pictures = product.getGoodsPictureList();
        ArrayList<String> imageUrls = new ArrayList<>();
        // The pager gets a new list only when there is at least one picture; otherwise it keeps
        // whatever it showed before.
        if (pictures != null && !pictures.isEmpty()) {
            for (MeiyeGoodsPicture picture : pictures) {
                imageUrls.add(picture.getImageUrl());
            }
            picturePager.setImgs(imageUrls);
        }
        // The label names the opposite action: off-shelve text for a product on shelve, on-shelve
        // text otherwise.
        int textRes = R.string.goods_operate_on_shelve;
        if (product.isOnShelve()) {
            textRes = R.string.goods_operate_off_shelve;
        }
        shelveButton.setText(textRes);
    }


    private void bindSkuList(MeiyeGoodsProduct product) {
        specAdapter.clearData();
        List<MeiyeGoodsVO> skuList = product.getGoodsStockVOList();
        // Without stock entries, the single default stock is shown under the product-name heading;
        // with entries, they are shown as they are under the spec heading.
        if (skuList == null || skuList.isEmpty()) {
            ZanLog.info(TAG, "default sku");
            skuList = buildDefaultSkuList(product);
            specAdapter.addData(skuList);
            specTextView.setText(R.string.goods_product_name);
        } else {
            ZanLog.info(TAG, "multi sku");
            specAdapter.addData(skuList);
            specTextView.setText(R.string.goods_spc);
        }

    }

    private void showTipsPopup(View parent, String message) {
        // The popup is created once and reused, with only its anchor and message changing per
        // call.
        if (tipsDialog == null) {
            tipsDialog = new TipPopup(getActivity(), false);
        }
        tipsDialog.setAnchor(parent);
        tipsDialog.setMessage(message);
        tipsDialog.showPopup();
    }

    /**
     * Returns at most one entry: the product's default stock, modified in place so its name list
     * holds a single sku titled with the product title, which makes the spec row show the product
     * name; with no default stock the list is empty and the spec list stays blank.
     */
    private List<MeiyeGoodsVO> buildDefaultSkuList(MeiyeGoodsProduct product) {
        List<MeiyeGoodsVO> list = new ArrayList<>(1);
        MeiyeGoodsVO defaultSku = product.getDefaultGoodsStock();
        if (defaultSku != null) {
            List<MeiyeGoodsSku> skuList = new ArrayList<>(1);
            MeiyeGoodsSku temp = new MeiyeGoodsSku();
            temp.setTitle(product.getTitle());
            skuList.add(temp);
            defaultSku.setNameList(skuList);
            list.add(defaultSku);
        }
        return list;
    }

    @Override
    public void showLoadError() {

    }

    @Override
    public void setHasMore(boolean hasMore) {

    }

    @Override
    public void appendProducts(List<MeiyeGoodsProduct> productInfoVOS) {

    }

    @Override
    public void showProducts(List<MeiyeGoodsProduct> productInfoVOS) {

    }

    /**
     * Presenter failures switch to the base fragment's error view.
     */
    @Override
    public void showError() {
        showErrorView();
    }


    /**
     * Stores the product for the button handlers, binds the info rows and the spec list, then
     * reveals the content view.
     */
    @Override
    public void showProduct(MeiyeGoodsProduct product) {
        ZanLog.info(TAG, "title: %s goodsId : %d", product.getTitle(), product.getGoodsId());
        this.product = product;
        bindProductInfo(product);
        bindSkuList(product);
        showContentView();
    }


}
