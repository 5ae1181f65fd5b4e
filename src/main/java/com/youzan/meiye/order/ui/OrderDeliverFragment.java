/*
 * Delivery form for one order. It shows the items and receiver details passed in the arguments,
 * lets the user choose an express company and enter a tracking number, and submits through
 * ExpressViewModel. Tapping the company row makes the view model fetch companies; its LiveData
 * result opens ExpressCompanyPickerDialog, and the choice comes back through onCompanySelected.
 * Submitting validates the input and calls updateExpress, and the result LiveData shows a toast
 * and, on success, posts a refresh event and closes the activity. The switch hides the express
 * fields when checked and turns off their validation.
 */
package com.youzan.meiye.order.ui;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.viewmodel.BaseViewModel;
import com.youzan.meiye.core.constants.ServiceEventNames;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.express.ExpressCompany;
import com.youzan.meiye.core.model.express.ExpressCompanyInfo;
import com.youzan.meiye.core.widget.itemview.ItemDetailData;
import com.youzan.meiye.core.widget.itemview.ItemInputData;
import com.youzan.meiye.core.widget.scroll.ExpandTitanRecyclerView;
import com.youzan.meiye.order.R;
import com.youzan.meiye.order.viewmodel.ExpressViewModel;
import com.youzan.meiye.orderapi.model.detail.ShipInfoEntity;
import com.youzan.meiye.orderapi.model.item.OrderItemEntity;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.meiye.ui.switchs.ListItemSwitchView;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.yzimg.YzImgView;

import java.util.ArrayList;
import java.util.List;

public class OrderDeliverFragment extends MvpBaseFragment
        implements View.OnClickListener,
        ExpressCompanyPickerDialog.OnCompanySelectedListener,
        ListItemSwitchView.OnSwitchChangeListener{

    /**
     * Lists the order items passed in the arguments, one row each, using OrderItemAdapter.
     */
    private ExpandTitanRecyclerView recyclerView;  // 服务列表

    private ItemDetailData receiverNameItem; // 收货人姓名
    private ItemDetailData receiverPhoneItem;
    private ItemDetailData receiverAddressItem;
    /**
     * Starts out showing the tips_choose text and shows the company name once one is chosen;
     * hasInputError reads that text to tell whether a company was picked.
     */
    private ItemDetailData expressCompanyItem;
    private ItemInputData expressNoInput;
    private ListItemSwitchView useExpressSwitch;

    /**
     * Created in initViews, where both observers are also registered, so onClick depends on
     * initViews having run.
     */
    private ExpressViewModel expressViewModel;
    /**
     * Read from the orderNo argument and sent unchanged with the delivery request.
     */
    private String orderNo;
    /**
     * Stays null until the picker reports a choice; onClick then sends id 0 and an empty name.
     */
    private ExpressCompanyInfo selectedCompany;

    /**
     * Each non-null emission opens a new picker for the emitted company list, with this fragment
     * as the listener.
     */
    private Observer<ExpressCompany> companyObserver = new Observer<ExpressCompany>() {
        @Override
        public void onChanged(@Nullable ExpressCompany expressCompanyResult) {
            if (expressCompanyResult != null) {
                ExpressCompanyPickerDialog.show(requireActivity(),
                        expressCompanyResult.getExpressCompanys(),
                        OrderDeliverFragment.this);
            }
        }
    };

    private Observer<Boolean> submitObserver = new Observer<Boolean>() {
        @Override
        public void onChanged(@Nullable Boolean success) {
            // A null result counts as failure, the same as false.
            if (success == null || !success) {
                ToastUtil.show(R.string.deliver_failure);
            } else {
                ToastUtil.show(R.string.deliver_success);
                // Posts an Intent whose action is serviceListNeedUpdate, so subscribers can
                // refresh their lists before this activity finishes.
                RxBus.getInstance().post(new Intent(ServiceEventNames.serviceListNeedUpdate));
                requireActivity().finish();
            }
        }
    };

    @Override
    protected IPresenter createPresenter() {
        // No presenter is used; ExpressViewModel carries the requests and results.
        return null;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.order_deliver_layout;
    }

    @Override
    protected void initViews() {
        // The item list, the ship info and orderNo all come from this Bundle under fixed keys.
        Bundle params = getArgs();
        ArrayList<OrderItemEntity> items = params.getParcelableArrayList("order_consume_item");
        recyclerView = getViewHelper().findView(R.id.order_consume_recycler_view);
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 0, 1,
                ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
        recyclerView.setAdapter(new OrderItemAdapter(R.layout.order_consume_item_layout, items));

        receiverNameItem = getViewHelper().findView(R.id.order_receiver_man);
        receiverPhoneItem = getViewHelper().findView(R.id.order_receiver_phone);
        receiverAddressItem = getViewHelper().findView(R.id.order_receiver_address);

        expressCompanyItem = getViewHelper().findView(R.id.order_express_company);
        useExpressSwitch = getViewHelper().findView(R.id.order_use_express);
        expressNoInput = getViewHelper().findView(R.id.order_express_no);
        expressCompanyItem.setOnClickListener(this);
        getViewHelper().setOnClickListener(R.id.tv_submit, this);
        useExpressSwitch.setOnListener(this);

        // When no ship info is passed, the receiver rows keep their layout defaults.
        ShipInfoEntity shipInfo = params.getParcelable("order_ship_info_entity");
        if (shipInfo != null) {
            receiverNameItem.setContent(shipInfo.userName);
            receiverPhoneItem.setContent(shipInfo.getMobileWithCountryCode());
            receiverAddressItem.setContent(shipInfo.getReceiverAddress());
        }
        orderNo = params.getString("orderNo");
        expressViewModel = ViewModelProviders.of(this,
                new BaseViewModel.ActivityViewModelFactory(getActivity()))
                .get(ExpressViewModel.class);
        // Both observers are tied to this fragment's lifecycle, so their callbacks stop once it is
        // destroyed.
        expressViewModel.getCompanyLiveData().observe(this, companyObserver);
        expressViewModel.getResultLiveData().observe(this, submitObserver);

        // Applies the switch's current state once, so the express fields match it before any
        // change event arrives.
        updateExpressVisibility(useExpressSwitch.isChecked());
    }

    @Override
    protected void initData() {

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Each tap on the company row starts a new fetch; the picker opens only when
        // companyObserver receives the result.
        if (v.getId() == R.id.order_express_company) {
            expressViewModel.fetchCompanies();
        } else if (v.getId() == R.id.tv_submit) {
            if (!hasInputError()) {
                // When the switch is checked, validation is skipped, and with no company chosen
                // the request carries id 0 and an empty name.
                int expressId = selectedCompany != null ? selectedCompany.expressId : 0;
                String expressName = selectedCompany != null ? selectedCompany.expressName : "";
                expressViewModel.updateExpress(expressId, expressName,
                        expressNoInput.getInputContent(),
                        orderNo,
                        useExpressSwitch.isChecked() ? 0 : 1);


            }
        }
        // Tracks every click, after it has been handled.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Returns true and shows one toast for the first problem found, checking the tracking number
     * before the company; when the switch is checked nothing is checked and the result is false.
     */
    private boolean hasInputError() {
        boolean isError = false;
        if (!useExpressSwitch.isChecked()) {
            if (TextUtils.isEmpty(expressNoInput.getInputContent())) {
                ToastUtil.show(R.string.express_no_empty);
                isError = true;
            } else if(TextUtils.isEmpty(expressCompanyItem.getContent())
                    || expressCompanyItem.getContent().equals(getString(R.string.tips_choose))){
                ToastUtil.show(R.string.express_company_empty);
                isError = true;
            }
        }
        return isError;
    }

    @Override
    public void onCompanySelected(ExpressCompanyInfo company) {
        // Sets the row's text to the name, switches it to the normal text color, and keeps the
        // company for the next submit.
        expressCompanyItem.setContent(company.expressName);
        expressCompanyItem.setContentColor(ResourcesCompat.getColor(
                getResources(), R.color.text_normal, null));
        selectedCompany = company;
    }

    /**
     * Checked hides the company row, the number input and the trailing split line; unchecked shows
     * all three.
     */
    private void updateExpressVisibility(boolean isChecked) {
        expressCompanyItem.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        expressNoInput.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        getViewHelper().findView(R.id.last_item_split_line).setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onSwitchChanged(boolean checked) {
        // Called for each switch change, so the fields follow the switch without waiting for
        // submit.
        updateExpressVisibility(checked);
    }

    @Override
    public void onSwitchChecking(boolean checked) {

    }

    /**
     * Binds one order item per row from the layout id passed to the constructor.
     */
    private static class OrderItemAdapter extends TitanAdapter<OrderItemEntity> {

        public OrderItemAdapter(int layout, List<OrderItemEntity> data) {
            super(layout, data);
        }

        @Override
        public void onBindItem(ViewHolder viewHolder, int position, OrderItemEntity item) {
            // The image loads only when imageUrl is non-empty; the amount is turned into text with
            // String.valueOf, because setText with an int would be read as a resource id.
            YzImgView icon = viewHolder.findView(R.id.goods_service_icon);
            if (!TextUtils.isEmpty(item.imageUrl)) {
                icon.loadUrl(item.imageUrl);
            }

            ((TextView) viewHolder.getView(R.id.goods_item_name)).setText(item.itemName);
            ((TextView) viewHolder.getView(R.id.goods_item_sku)).setText(item.getSkuStr());
            ((TextView) viewHolder.getView(R.id.goods_item_price)).setText(item.getPrice());
            ((TextView) viewHolder.getView(R.id.goods_item_amount)).setText(String.valueOf(item.num));
        }
    }

}
