/*
 * Edits an existing goods item's name, price or per-SKU prices, and its pictures, then saves it
 * through GoodsDetailViewModel. initArguments reads the id and type and wires the view-model
 * observers; initView builds the widgets and starts loadDetail, and the loaded detail fills the
 * form and becomes the object submit edits. submit validates the form, writes the values back into
 * that detail and hands it with the picture list to uploadPictures. When the view model's pictures
 * data changes, the save counts as done: an edit event goes out on RxBus and the activity
 * finishes.
 */
package com.youzan.meiye.goods.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.youzan.imagepicker.ImagePicker;
import com.youzan.imagepicker.ZanImagePickerActivity;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.constants.goods.GoodsEventNames;
import com.youzan.meiye.core.widget.itemview.ItemEditText;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.ui.widget.GoodsImageList;
import com.youzan.meiye.goods.ui.widget.GoodsSkuEditText;
import com.youzan.meiye.goods.viewmodel.GoodsDetailViewModel;
import com.youzan.meiye.goodsapi.model.detail.GoodsDetail;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.inputwidget.inputfilter.DecimalInputFilter;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

public class GoodsEditFragment extends BaseSplitFragment implements GoodsImageList.ImageClickListener {

    private CommonTitleLayout titleLayout;
    private ItemEditText nameEdit;
    private ItemEditText priceEdit;
    private GoodsImageList imageList;
    private LinearLayout skuLayout;
    private LinearLayout skuListLayout;
    private GoodsSkuEditText stockAllEdit;
    private View otherInfoTip;


    /**
     * Cap on pictures; onAddClick asks the picker only for the free slots, so 3 pictures leave a
     * limit of 2.
     */
    private final int maxImageCount = 5;
    private final int imageRequestCode = 1001;
    /**
     * Working picture list: filled from the loaded detail, then grown by picker results and shrunk
     * by deletes; submit uploads it as it stands.
     */
    private List<GoodsDetail.GoodsPicture> pictures = new ArrayList<>();

    private GoodsDetailViewModel viewModel;

    private long goodsId = 0;
    /**
     * Goods type from the arguments; 2 selects the product title string and any other value the
     * service title.
     */
    private int goodsType = 1;
    /**
     * Set only by showGoodsDetail, so submit relies on the detail having loaded.
     */
    private GoodsDetail goodsDetail;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_goods_edit_layout;
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // A missing id reads as 0, which initView treats as invalid and closes the screen.
        goodsId = getSafeArguments().getLong("GOODS_ID");
        goodsType = getSafeArguments().getInt("GOODS_TYPE");

        // The view model is created here, before initView, so the observers are in place before
        // loadDetail can deliver a result.
        viewModel = ViewModelProviders
                .of(this, new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(GoodsDetailViewModel.class);

        viewModel.getDetail().observe(this, new Observer<GoodsDetail>() {
            @Override
            public void onChanged(@Nullable GoodsDetail goodsDetail) {
                // A null detail is treated like a failed load.
                if (goodsDetail != null) {
                    showContent();
                    showGoodsDetail(goodsDetail);
                } else {
                    showErrorView();
                }
            }
        });

        viewModel.netWorkErrorObserver().observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                showErrorView();
            }
        });

        // The emitted value is ignored; any change of the pictures data is taken as the end of a
        // save.
        viewModel.getPictures().observe(this, new Observer<Object>() {
            @Override
            public void onChanged(@Nullable Object picture) {
                notifyGoodsSaved();
            }
        });

    }

    @Override
    protected void initView() {
        // Without a positive id there is nothing to edit, so the activity closes before any view
        // is bound.
        if (goodsId <= 0) {
            getActivity().finish();
            return;
        }

        titleLayout = getViewFinder().findView(R.id.edit_title);
        titleLayout.setTitleLeftListener(new CommonTitleLayout.TitleLeftListener() {
            @Override
            public void onLeftClick() {
                getActivity().finish();
            }
        });

        titleLayout.setTitleRightListener(new CommonTitleLayout.TitleRightListener() {
            @Override
            public void onRightClick() {
                submit();
            }
        });

        int titleRes = goodsType == 2 ? R.string.goods_edit_product_title : R.string.goods_edit_service_title;
        titleLayout.setTitleTextView(getString(titleRes));

        nameEdit = getViewFinder().findView(R.id.goods_name);
        priceEdit = getViewFinder().findView(R.id.goods_sale_price);
        priceEdit.setInputFilter(new InputFilter[]{new DecimalInputFilter()});

        imageList = getViewFinder().findView(R.id.goods_image_layout);
        imageList.setImageClickListener(this);

        skuLayout = getViewFinder().findView(R.id.goods_sku_layout);
        skuListLayout = getViewFinder().findView(R.id.goods_sku_list);
        stockAllEdit = getViewFinder().findView(R.id.goods_stock_all);
        stockAllEdit.setTitle(getString(R.string.goods_edit_stock_all_title));
        // Text typed in the all-stock field is copied into every SKU editor by
        // applyStockToAllSkus.
        stockAllEdit.setTextChangeListener(new Action1() {
            @Override
            public void call(Object o) {
                handleStock((String) o);
            }

            public void handleStock(String values) {
                applyStockToAllSkus(values);
            }
        });
        otherInfoTip = getViewFinder().findView(R.id.goods_other_info_tip_tv);
        viewModel.loadDetail(goodsId, goodsType);
    }

    /**
     * Empty because the detail is requested from initView and onRetry.
     */
    @Override
    protected void loadData() {
    }

    /**
     * Checks run in order and stop at the first failure with its toast: name present, name length
     * 2 to 30 (so "A" or a 31-character name fails), at least one picture, then the single price
     * or the SKU prices.
     */
    public void submit() {
        String name = nameEdit.getText();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(R.string.goods_edit_name_empty_tip);
            return;
        }
        if (name.length() < 2) {
            ToastUtil.show(R.string.goods_edit_name_length_less_tip);
            return;
        }
        if (name.length() > 30) {
            ToastUtil.show(R.string.goods_edit_name_length_mass_tip);
            return;
        }
        if (pictures.isEmpty()) {
            ToastUtil.show(R.string.goods_edit_image_empty_tip);
            return;
        }

        if(!goodsDetail.isHasSku()) {
            String priceCent = priceEdit.getText();
            if (TextUtils.isEmpty(priceCent)) {
                ToastUtil.show(R.string.goods_sale_price_empty_tip);
                return;
            }
            // The price, converted to cents, must be above zero.
            if (AmountUtil.yuanToCents(priceCent) <= 0) {
                ToastUtil.show(R.string.goods_sale_price_zero_tip);
                return;
            }
        }
        else if(goodsDetail.isHasSku()){
            // Only the first failing SKU decides which toast is shown.
            int result = checkSkuPrices();
            if(result < 0){
                ToastUtil.show(R.string.goods_sale_price_empty_tip);
                return;
            }
            else if(result == 0){
                ToastUtil.show(R.string.goods_sale_price_zero_tip);
                return;
            }

        }

        goodsDetail.title = nameEdit.getText();
        // Without SKUs the single price is stored in cents and also copied to the first SKU, if
        // there is one, so the two stay equal.
        if (!goodsDetail.isHasSku()) {
            goodsDetail.price = AmountUtil.yuanToCents(priceEdit.getText());
            List<GoodsDetail.GoodsSku> skuList = goodsDetail.skuInfoList;
            if (skuList != null && !skuList.isEmpty()) {
                GoodsDetail.GoodsSku sku = skuList.get(0);
                sku.price = goodsDetail.price;
            }
        }
        else {
            // With SKUs the list is rebuilt from the SKU objects held by the editors, in their
            // displayed order.
            goodsDetail.skuInfoList = collectSkus();
        }
        // The save finishes asynchronously; completion arrives through the pictures observer set
        // in initArguments.
        viewModel.uploadPictures(goodsDetail, pictures, goodsType);
    }

    /**
     * Posts an intent with the edit action and the goods id and type as extras, so listeners can
     * tell which item changed, then closes the host activity.
     */
    public void notifyGoodsSaved(){
        Intent intent = new Intent(GoodsEventNames.GoodsEvents.goodsEditAction);
        intent.putExtra("GOODS_ID", goodsId);
        intent.putExtra("GOODS_TYPE", goodsType);
        RxBus.getInstance().post(intent);
        requireActivity().finish();
    }
    private void showGoodsDetail(GoodsDetail detail) {
        goodsDetail = detail;
        nameEdit.setText(goodsDetail.title);
        otherInfoTip.setVisibility(goodsDetail.isSelfGoods() ? View.VISIBLE : View.GONE);

        // The detail's pictures are copied into the working list, so later adds and deletes change
        // that list and not the detail's own list.
        pictures.clear();
        if (goodsDetail.goodsPictureList != null) {
            pictures.addAll(goodsDetail.goodsPictureList);
        }
        imageList.updatePictures(pictures, maxImageCount);
        if (!goodsDetail.isHasSku()) {
            priceEdit.setVisibility(View.VISIBLE);
            skuLayout.setVisibility(View.GONE);
            // The stored price is in cents and is shown in yuan.
            priceEdit.setText(AmountUtil.centsToYuanLong(goodsDetail.price));

        } else {
            List<GoodsDetail.GoodsSku> skuList = goodsDetail.skuInfoList;
            if (goodsDetail != null) {
                // Old SKU editors are removed first, so a second delivery of the detail does not
                // duplicate rows.
                skuListLayout.removeAllViews();
                priceEdit.setVisibility(View.GONE);
                skuLayout.setVisibility(View.VISIBLE);
                // One GoodsSkuEditText per SKU; the order of these children is the order
                // checkSkuPrices and collectSkus walk.
                for (GoodsDetail.GoodsSku sku : skuList) {
                    GoodsSkuEditText skuEditText = new GoodsSkuEditText(getContext());
                    skuEditText.setGoodsSku(sku);
                    skuListLayout.addView(skuEditText);
                }
            }
        }

    }

    private void applyStockToAllSkus(String values) {
        int size = skuListLayout.getChildCount();
        // Every child of the SKU list is cast to GoodsSkuEditText, so only those editors may be
        // added to it.
        for (int i = 0; i < size; i++) {
            ((GoodsSkuEditText) skuListLayout.getChildAt(i)).setEditText(values);
        }
    }

    // -1: a price is empty, 0: a price is not positive, 1: all prices are valid
    private int checkSkuPrices(){
        int size = skuListLayout.getChildCount();
        // Example: prices 10, empty, 0 return -1 at the second row, and the third is never
        // checked.
        for (int i = 0; i < size; i++) {
            GoodsSkuEditText skuEditText = (GoodsSkuEditText) skuListLayout.getChildAt(i);
            Editable value = skuEditText.getText();
            if(TextUtils.isEmpty(value)){
                return -1;
            }
            if(AmountUtil.yuanToCents(value.toString()) <= 0){
                return 0;
            }
        }
        return 1;
    }

    private List<GoodsDetail.GoodsSku> collectSkus(){
        List<GoodsDetail.GoodsSku> list = new ArrayList<>();
        int size = skuListLayout.getChildCount();
        for (int i = 0; i < size; i++) {
            GoodsSkuEditText skuEditText = (GoodsSkuEditText) skuListLayout.getChildAt(i);
            GoodsDetail.GoodsSku sku = skuEditText.getGoodsSku();
            list.add(sku);
        }
        return list;
    }

    @Override
    public void onRetry() {
        // Retries with the same id and type taken from the arguments.
        viewModel.loadDetail(goodsId, goodsType);
    }

    @Override
    public void onAddClick() {
        ImagePicker
                .with(this)
                .setMaxCount(maxImageCount - pictures.size())
                .setShowCamera(true)
                .setMultiSelect(true)
                .setMode(0)
                .startForResult(imageRequestCode);

    }

    @Override
    public void onDeleteClick(GoodsDetail.GoodsPicture picture) {
        // Removal goes by equals on the picture object, and the image list is redrawn from the
        // changed list.
        pictures.remove(picture);
        imageList.updatePictures(pictures, maxImageCount);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the picker's result code RESULT_PICKED with data is handled; any other result is ignored.
        if (requestCode == imageRequestCode && resultCode == ZanImagePickerActivity.RESULT_PICKED && data != null) {
            // Gallery picks and a camera shot can both arrive; the camera URI is appended after
            // the gallery URIs.
            List<String> imageUris = data.getStringArrayListExtra("selected_pic_uris");
            String cameraUri = data.getStringExtra("selected_pic_uri");
            // When neither is present the picture list stays as it was.
            if (imageUris != null || !TextUtils.isEmpty(cameraUri)) {
                if (imageUris == null) {
                    imageUris = new ArrayList<>();
                }
                if (!TextUtils.isEmpty(cameraUri)) {
                    imageUris.add(cameraUri);
                }
                List<GoodsDetail.GoodsPicture> newPics = new ArrayList<>();
                for (String uri : imageUris) {
                    // Each URI becomes a new picture with only imageUrl set.
                    GoodsDetail.GoodsPicture picture = new GoodsDetail.GoodsPicture();
                    picture.imageUrl = uri;
                    newPics.add(picture);
                }
                pictures.addAll(newPics);

                imageList.updatePictures(pictures, maxImageCount);
            }
        }
    }

}
