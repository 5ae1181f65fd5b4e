/*
 * Shows one stock entry of a service and the technicians who can perform it. initData reads the
 * entry passed under "goods_sku_technician", and loadData fills the header from it and asks the
 * presenter for technicians by goods id and SKU id. The presenter answers through showTechnicians
 * or showError, and onReload repeats the same request.
 */
package com.youzan.meiye.goods.ui.detail;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.core.widget.TitleView;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.presenter.GoodsTechnicianPresenter;
import com.youzan.meiye.goods.ui.adapter.TechnicianAdapter;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsSku;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO;
import com.youzan.meiye.goodsapi.model.TechnicianInfo;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.titan.TitanRecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * 技师页面
 */
public class GoodsTechnicianFragment extends MvpBaseFragment implements GoodsTechnicianPresenter.TechnicianView, CommonTitleLayout.OnTitleBackListener {

    /**
     * technician list
     */
    private TitanRecyclerView technicianRecyclerView;
    /**
     * technician adapter
     */
    private TechnicianAdapter technicianAdapter;

    /**
     * 顶部标题栏
     */
    private CommonTitleLayout titleBar;
    /**
     * Empty view
     */
    private View emptyView;

    private TextView goodsSkuText;
    private TextView skuPriceText;
    private TextView serviceTimeText;
    private TextView technicianCountText;
    private TitleView technicianTitle;
    private TextView emptyText;
    private TextView technicianTextView;

    /**
     * 商品规格
     */
    private MeiyeGoodsVO goodsSku;


    @Override
    protected IPresenter getPresenter() {
        return createPresenter();
    }

    @Override
    public void setLoading(boolean show) {

    }

    protected GoodsTechnicianPresenter createPresenter() {
        return new GoodsTechnicianPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.goods_technician_fragment;
    }

    @Override
    protected void initData() {
        super.initData();
        // The argument is required: goodsSku is dereferenced right away here and again in loadData
        // and bindSkuInfo.
        goodsSku = getArgumentsBundle().getParcelable("goods_sku_technician");
        ZanLog.i("GoodsTechnicianFragment", "goodsId : %d, skuId : %d", goodsSku.getGoodsId(), goodsSku.getSkuId());
    }

    @Override
    protected void initViews() {
        technicianRecyclerView = getViewFinder().findView(R.id.technician_recycler_view);
        titleBar = getViewFinder().findView(R.id.title_bar);
        titleBar.setTitleBackListener(this);
        technicianRecyclerView.addDivider(new DividerItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
        technicianAdapter = new TechnicianAdapter(R.layout.goods_technician_item, new ArrayList<TechnicianInfo>());
        technicianRecyclerView.setAdapter(technicianAdapter);
        // emptyView and emptyText are the same technician_empty view. Its text is set once, and
        // updateEmptyView toggles its visibility.
        emptyView = getViewFinder().findView(R.id.technician_empty);
        goodsSkuText = getViewFinder().findView(R.id.goods_sku);
        skuPriceText = getViewFinder().findView(R.id.goods_sku_price);
        serviceTimeText = getViewFinder().findView(R.id.goods_sku_service_time);
        technicianCountText = getViewFinder().findView(R.id.goods_technician_count);
        technicianTitle = getViewFinder().findView(R.id.technician_title);
        emptyText = getViewFinder().findView(R.id.technician_empty);
        // The technician label is looked up inside the header layout rather than from the root
        // view.
        technicianTextView = getViewFinder().findView(R.id.goods_detail_header_layout).findViewById(R.id.goods_technician);
        titleBar.setTitleTextView(TechTitleHelper.replaceTechName(getString(R.string.technician)));
        emptyText.setText(TechTitleHelper.replaceTechName(getString(R.string.technician_empty)));
        technicianTitle.setTitleView(TechTitleHelper.replaceTechName(getString(R.string.technician)));
        technicianTextView.setText(TechTitleHelper.replaceTechName(getString(R.string.technician)));
    }

    @Override
    protected void loadData() {
        // The header is filled from the passed entry before the network request, so it shows even
        // if the technician load fails.
        bindSkuInfo();
        ((GoodsTechnicianPresenter) getAttachedPresenter()).loadTechnicians(goodsSku.getGoodsId(), goodsSku.getSkuId());
    }

    private void bindSkuInfo() {
        StringBuilder skuBuilder = new StringBuilder();
        // The name list must be non-null. Titles are joined by " | ", for example A, B and C give
        // "A | B | C".
        int size = goodsSku.getNameList().size();
        MeiyeGoodsSku sku;
        for (int index = 0; index < size; index++) {
            sku = goodsSku.getNameList().get(index);
            skuBuilder.append(sku.getTitle());
            if (index != size - 1) {
                skuBuilder.append(" | ");
            }
        }
        goodsSkuText.setText(skuBuilder.toString());

        // The price is held in cents and converted to yuan by AmountUtil before going into the
        // amount format string.
        skuPriceText.setText(getString(R.string.amount_unit_prefix, AmountUtil.centsToYuanLong(goodsSku.getPrice())));

        long duration = goodsSku.getServiceDuration();
        // The duration is treated as minutes. For example, 90 gives "1" plus the hour text and
        // "30" plus the minute text, 120 gives only "2" plus the hour text, and 0 leaves the field
        // empty.
        int htime = (int) (duration / 60);
        //小时整除后剩下的分钟
        int mtime = (int) (duration % 60);
        StringBuffer result = new StringBuffer();
        if (htime > 0) {
            result.append(htime).append(getString(R.string.hour));
        }
        if (mtime > 0) {
            result.append(mtime).append(getString(R.string.minute));
        }
        String serviceTime = result.toString();
        serviceTimeText.setText(serviceTime);

        technicianCountText.setText(String.valueOf(goodsSku.getTechnicianCount()));
    }

    @Override
    public void showTechnicians(List<TechnicianInfo> technicians) {
        // The adapter's data is replaced, not appended, so a reload never duplicates rows. A null
        // or empty list switches to the empty view.
        showContentView();
        technicianAdapter.replaceData(technicians);
        updateEmptyView(technicians);
    }

    @Override
    public void showError() {
        showErrorView();
        ZanLog.e("GoodsTechnicianFragment", "getTechnicianFailure");
    }

    @Override
    public void onTitleBack() {
        getNavigator().goBack(null);
    }

    @Override
    protected void onReload() {
        ((GoodsTechnicianPresenter) getAttachedPresenter()).loadTechnicians(goodsSku.getGoodsId(), goodsSku.getSkuId());
    }

    private void updateEmptyView(List<TechnicianInfo> technicianList) {
        boolean empty = technicianList == null || technicianList.isEmpty();
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        technicianRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }
}
