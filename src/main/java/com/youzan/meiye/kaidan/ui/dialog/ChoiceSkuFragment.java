/*
 * Second step of choosing a service: lists the stock entries for the ServiceEntity passed as
 * "EXTRA_DATA" and completes it from the row the user taps. GoodsStockPresenter is built from the
 * optional "choice_params_sku_data" list. bindArguments then asks it for stock by goods id or by
 * item id depending on mItemType, and showGoods fills the list. A tap writes price, SKU id and SKU
 * names into that same entity, sets it as the activity result, posts it on RxBus as a
 * ServiceHolder and finishes the activity.
 */
package com.youzan.meiye.kaidan.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.holder.ServiceHolder;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.model.OrderItemSku;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsSku;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsVO;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.presenter.GoodsStockPresenter;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.titan.internal.HeaderClickDispatcher;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class ChoiceSkuFragment extends Mvp2BaseFragment implements GoodsStockPresenter.GoodsStockView,
        HeaderClickDispatcher.ClickListener {

    @AutoLifePresenter
    private GoodsStockPresenter skuPresenter;

    /**
     * Still null when createSkuAdapter runs in initData; bindArguments only afterwards sets it to
     * an empty list, and showGoods replaces it with loaded data.
     */
    private List<MeiyeGoodsVO> skus;
    private TitanRecyclerView skuRecycler;
    private TextView selectedText;
    /**
     * The same instance taken from the arguments is changed on click; it is null when no
     * "EXTRA_DATA" was passed, in which case no stock is requested.
     */
    private ServiceEntity selectedEntity;
    private TitanAdapter<MeiyeGoodsVO> skuAdapter;

    @Override
    protected void initPresenter() {
        // Null when the caller had no service id and so passed no SKU list.
        ArrayList<MeiyeGoodsVO> data =
                getArgs().getParcelableArrayList("choice_params_sku_data");
        skuPresenter = new GoodsStockPresenter(data);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_sku;
    }

    @Override
    protected void initView() {
        CommonTitleLayout titleLayout = getViewFinder().findView(R.id.choice_sku_title);
        titleLayout.setTitleBackListener(new CommonTitleLayout.OnTitleBackListener() {
            @Override
            public void onTitleBack() {
                // Goes back to the service list without producing a result.
                getNavigator().back(null);
            }
        });

        selectedText = getViewFinder().findView(R.id.choice_sku_selected_text);
        skuRecycler =getViewFinder().findView(R.id.choice_sku_recycler);
        skuRecycler.addItemDecoration(new DividerItemDecoration(getContext(),
                0, 1,
                ContextCompat.getColor(skuRecycler.getContext(), R.color.line_list_split_color)));
        skuRecycler.setLayoutManager(new LinearLayoutManager(getContext()));
        skuRecycler.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        // The adapter must exist before bindArguments starts a load whose showGoods callback uses
        // it.
        skuAdapter = createSkuAdapter();
        skuRecycler.setAdapter(skuAdapter);
        bindArguments(getArgs());
    }

    private void bindArguments(Bundle data) {
        String skuName = data.getString("choice_params_sku");
        selectedText.setText(TextUtils.isEmpty(skuName) ? "" : skuName);

        selectedEntity = data.getParcelable("EXTRA_DATA");
        if (selectedEntity != null) {
            // mItemType 1, which ChoiceServiceFragment sets for goodsType 1, loads stock by goods
            // id; any other type loads by item id.
            if (selectedEntity.mItemType == 1) {
                skuPresenter.loadSkuStock(selectedEntity.mGoodsId);
            } else {
                skuPresenter.loadProductStock(selectedEntity.mItemId);
            }
        }
        if (skus == null) {
            skus = new ArrayList<>();
        }
    }

    @Override
    public void showGoods(List<MeiyeGoodsVO> goods) {
        // The adapter and the skus field end up sharing the newly loaded list.
        skuAdapter.clearData();
        skus = goods;
        skuAdapter.setData(skus);
    }

    @Override
    public void showError() {
    }

    @Override
    public void setLoading(boolean loading) {
    }

    @Override
    public void onClick(RecyclerView parent, View view, int position, long itemId) {
        // Depends on selectedEntity from "EXTRA_DATA". The row's price fills both the origin price
        // and the real pay, so no discount is applied here.
        MeiyeGoodsVO goodsSku = skuAdapter.getItem(position);
        selectedEntity.mOriginPrice = goodsSku.getPrice();
        selectedEntity.mRealPay = goodsSku.getPrice();
        selectedEntity.mSkuId = goodsSku.getSkuId();
        selectedEntity.mSkuList = convertSkus(goodsSku.getNameList());
        finishWithEntity(selectedEntity);
    }

    /**
     * Same mapping as in ChoiceServiceFragment: each vid and title becomes an OrderItemSku, and
     * null gives an empty list.
     */
    public List<OrderItemSku> convertSkus(List<MeiyeGoodsSku> skus) {
        if (skus == null) {
            return new ArrayList<>();
        } else {
            List<OrderItemSku> converted = new ArrayList<>();
            for (MeiyeGoodsSku sku : skus) {
                converted.add((new OrderItemSku(sku.getVid(), sku.getTitle())));
            }
            return converted;
        }
    }

    private TitanAdapter<MeiyeGoodsVO> createSkuAdapter() {
        return new TitanAdapter<MeiyeGoodsVO>(R.layout.item_choice_sku, skus) {

            @Override
            public void bindView(ViewHolder holder, int rawPosition,
                                 MeiyeGoodsVO item) {
                super.bindView(holder, rawPosition, item);
                TextView specView = holder.getTextView(R.id.goods_spec);
                holder.getTextView(R.id.goods_price)
                        .setText(AmountUtil.centsToYuanLong(item.getPrice()));
                specView.setText(skuPresenter.joinSkuNames(item));

                TextView stockView = holder.getTextView(R.id.sku_stock_num);
                // The stock count is shown only when the entity is a product.
                if (selectedEntity != null && selectedEntity.isProduct()) {
                    stockView.setVisibility(View.VISIBLE);
                    stockView.setText(getString(R.string.amount_unit_stock1, item.getStockNum()));
                } else {
                    stockView.setVisibility(View.GONE);
                }
            }
        };
    }

    /**
     * The result goes out two ways, as an activity result Intent under "EXTRA_DATA" and as a
     * ServiceHolder on RxBus; the activity checks cover a detached fragment.
     */
    private void finishWithEntity(ServiceEntity entity) {
        if (getActivity() != null) {
            Intent intent = new Intent();
            intent.putExtra("EXTRA_DATA", entity);
            getActivity().setResult(Activity.RESULT_OK, intent);
        }
        RxBus.getInstance().post(new ServiceHolder(entity));
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
