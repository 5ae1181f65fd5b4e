/*
 * A shop-creation form that collects a shop name, a main business and an address, validates them,
 * and asks AccountPresenter to create the shop. Other screens are reached through RxBus events
 * instead of direct calls. The back button posts 201, and choosing a business posts 203 and then
 * waits for a 204 that carries the pick. A created shop is posted as 205. The chosen business and
 * the trimmed name are kept in fields between the pick, validation and submit.
 */
package com.youzan.meiye.account.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.youzan.meiye.account.AccountResourceIds;
import com.youzan.meiye.account.presenter.AccountPresenter;
import com.youzan.meiye.account.presenter.AccountPresenter.AccountView;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.event.RxEvent;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.area.AddressSelector;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.model.shop.MeiyeShopAddress;
import com.youzan.meiye.core.model.shop.MeiyeShopEntity;
import com.youzan.meiye.core.model.shop.ShopMainBusiness;
import com.youzan.meiye.core.model.shop.verify.StoreAddress;
import com.youzan.meiye.ui.toast.ToastUtils;

import java.util.ArrayList;

import rx.Subscriber;

public class AccountCreateShopFragment extends MvpBaseFragment
        implements View.OnClickListener, AccountView {

    private EditText shopNameEdit;
    private TextView submitButton;
    private TextView mainBusinessView;
    private AddressSelector addressSelector;

    /**
     * Null until a 204 event sets it; validateShopName refuses submission while it is still null.
     */
    private ShopMainBusiness mainBusiness;
    /**
     * Written by validateShopName, so submit must validate before it reads this value.
     */
    private String shopName;

    public AccountCreateShopFragment() {
    }

    private void setMainBusiness(ShopMainBusiness mBus) {
        mainBusiness = mBus;
        // Expects a non-null business; the listener calls this only after an instanceof check.
        mainBusinessView.setText(mBus.name);
    }

    private void submit() {
        // Because of short-circuit order only one toast appears: an empty name or a missing
        // business stops before the address is checked.
        if(validateShopName() && validateAddress()) {
            MeiyeShopAddress meiyeShopAddress = new MeiyeShopAddress();
            // validateAddress has just rejected a null address, so the fields below can be copied
            // directly.
            StoreAddress storeAddress = addressSelector.getAddress();
            meiyeShopAddress.setArea(storeAddress.getDistirct());
            meiyeShopAddress.setAreaCode(storeAddress.getAreaCode());
            meiyeShopAddress.setAddressDetail(storeAddress.getAddressDetail());
            meiyeShopAddress.setCity(storeAddress.getCity());
            meiyeShopAddress.setLat(storeAddress.getLat());
            meiyeShopAddress.setLng(storeAddress.getLng());
            meiyeShopAddress.setProvince(storeAddress.getProvince());
            ((AccountPresenter) getCurrentPresenter()).createShop(mainBusiness.id, shopName, meiyeShopAddress);
        }
    }

    private void chooseMainBusiness() {
        // A one-shot listener: it ends with the business pick (code 204); the bus hands it the
        // events posted once it is subscribed, which may include its own 203 below. Only code 204
        // with a ShopMainBusiness payload sets the business.
        getSubscriptions().add(RxBus.getInstance().toObservable().subscribe(new Subscriber() {
            public void onEvent(RxEvent rxEvent) {
                if (rxEvent.code == 204) {
                    // Unsubscribing comes before the type check, so a 204 with any other payload
                    // still ends this listener without setting a business.
                    unsubscribe();
                    Object obj = rxEvent.data;
                    if (obj instanceof ShopMainBusiness) {
                        setMainBusiness((ShopMainBusiness) obj);
                    }
                }
            }

            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                // Every item on the bus must be an RxEvent, or this cast throws.
                onEvent((RxEvent) o);
            }
        }));
        // Posted only after subscribing, so a reply delivered right away is not missed.
        RxEvent rxEvent = new RxEvent(203);
        RxBus.getInstance().post(rxEvent);
    }

    private boolean validateAddress() {
        // 0 means valid; any nonzero value is the string resource to toast, and the first failing
        // check wins.
        int toastMsgRes = 0;
        StoreAddress storeAddress = addressSelector.getAddress();
        // Province, city and district are checked before the detail line, so an address missing
        // both gets only the area message.
        if(storeAddress == null || StringUtils.isEmpty(storeAddress.getProvince()) || StringUtils.isEmpty(storeAddress.getCity()) || StringUtils.isEmpty(storeAddress.getDistirct())) {
            toastMsgRes = AccountResourceIds.string.shop_address_area_null;
        } else if(StringUtils.isEmpty(storeAddress.getAddressDetail())) {
            toastMsgRes = AccountResourceIds.string.shop_address_detail_null;
        }
        if(toastMsgRes != 0) {
            ToastUtils.show(toastMsgRes);
        }
        return toastMsgRes == 0;
    }

    private boolean validateShopName() {
        int toastMsgRes = 0;
        // Trimmed, so a name made only of spaces counts as empty.
        shopName = shopNameEdit.getEditableText().toString().trim();
        if (TextUtils.isEmpty(shopName)) {
            toastMsgRes = AccountResourceIds.string.shop_name_empty;
        }else if(mainBusiness == null) {
            toastMsgRes = AccountResourceIds.string.account_shop_main_business;
        }
        if(toastMsgRes != 0) {
            ToastUtils.show(toastMsgRes);
        }
        return toastMsgRes == 0;
    }

    @Override
    public void onShopCreated(MeiyeShopEntity shop) {
        // The created shop goes to listeners as the payload of event 205, and this fragment does
        // nothing else with it.
        RxEvent rxEvent = new RxEvent(205, shop);
        RxBus.getInstance().post(rxEvent);
    }

    @Override
    public void showBusinesses(ArrayList<ShopMainBusiness> shopMainBusinesses) {
    }

    @Override
    public void onLoading(boolean active) {
    }

    @Override
    protected void initData() {
    }

    @Override
    protected IPresenter getPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return AccountResourceIds.layout.account_create_shop;
    }

    @Override
    protected void initViews() {
        mainBusinessView = (TextView) getViewFinder().findView(AccountResourceIds.id.account_main_bus);
        shopNameEdit = (EditText) getViewFinder().findView(AccountResourceIds.id.account_shop_name);
        submitButton = (TextView) getViewFinder().findClickableView(AccountResourceIds.id.submit_btn, this);
        // The back arrow and the business row also use this fragment as click listener, and
        // onClick tells them apart by view id.
        getViewFinder().findClickableView(AccountResourceIds.id.account_login_back, this);
        getViewFinder().findClickableView(AccountResourceIds.id.account_main_bus_ly, this);
        addressSelector = (AddressSelector) getViewFinder().findView(AccountResourceIds.id.shop_verify_address_selector);
        // the selector wires itself up (regions, map page) once it is inflated
    }

    @Override
    public void release() {
        super.release();
        // Clearing the subscriptions drops a business listener that is still waiting for its 204.
        getSubscriptions().clear();
    }

    protected AccountPresenter newPresenter() {
        return new AccountPresenter();
    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == AccountResourceIds.id.account_login_back) {
            RxEvent rxEvent = new RxEvent();
            rxEvent.code = 201;
            RxBus.getInstance().post(rxEvent);
        }else if(id == AccountResourceIds.id.account_main_bus_ly) {
            chooseMainBusiness();
        }else if(id == AccountResourceIds.id.submit_btn) {
            submit();
        }
    }
}
