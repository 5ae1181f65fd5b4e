/*
 * Lets the user enter a store address through a tappable region line, a free-text detail field and
 * a map button. After inflation it wires these children, has a RegionPresenter load the region
 * tree that showRegions stores, and subscribes to MapAddressEvent on the event bus. setAddress,
 * the picker callback onAddressSelected and map events all write the one StoreAddress field, which
 * getAddress returns after copying in the detail text. Detaching clears the subscription and the
 * presenter.
 */
package com.youzan.meiye.core.area;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.youzan.meiye.base.event.EventBus;
import com.youzan.meiye.commonapi.model.RegionEntity;
import com.youzan.meiye.core.ResourceIds;
import com.youzan.meiye.core.area.region.RegionPresenter;
import com.youzan.meiye.core.area.region.contract.RegionContract;
import com.youzan.meiye.core.event.map.MapAddressEvent;
import com.youzan.meiye.core.http.subscription.SubscriptionHolder;
import com.youzan.meiye.core.model.shop.verify.StoreAddress;
import com.youzan.meiye.core.webview.StoreMapWebviewActivity;
import com.youzan.meiye.ui.toast.Toaster;

import rx.functions.Action1;

public class AddressSelector extends RelativeLayout implements WheelAreaPickerDialog.OnAddressSelectedListener, RegionContract.RegionViewContract {

    /**
     * Saved in initViews and cast to AppCompatActivity when the picker is shown, so the view must
     * be hosted in such an activity.
     */
    private Context context;

    private RegionPresenter presenter;

    /**
     * Null until the presenter delivers regions, which means the picker cannot open and name
     * lookup finds nothing.
     */
    private RegionEntity region;

    /**
     * The address being edited; stays null until setAddress or a picker selection supplies one.
     */
    private StoreAddress address;

    private TextView areaView;

    private EditText detailView;

    private TextView addressLabel;

    private TextView cityLabel;

    private SubscriptionHolder subscriptions = new SubscriptionHolder();

    public AddressSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 显示地区选择
     */
    private void showAreaPicker() {
        // A tap before the regions have loaded does nothing.
        if (region != null) {
            WheelAreaPickerDialog
                    .newInstance(address, region, this)
                    .show(((AppCompatActivity) context).getSupportFragmentManager(), "area_wheel");
        }
    }

    private void initViews(Context context) {
        this.context = context;

        // Attaching before loadRegions lets the loaded result reach showRegions on this view.
        presenter = new RegionPresenter();
        presenter.attach(this);
        presenter.loadRegions();

        areaView = (TextView) findViewById(ResourceIds.id.address_selector_city);
        detailView = (EditText) findViewById(ResourceIds.id.address_selector_detail);
        addressLabel = (TextView) findViewById(ResourceIds.id.addr_label);
        cityLabel = (TextView) findViewById(ResourceIds.id.city_label);


        ImageView mapView = (ImageView) findViewById(ResourceIds.id.address_selector_map);
        mapView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openMapPage();
            }
        });

        areaView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showAreaPicker();
            }
        });

        // A JsonParseException raised while reading or applying the event's address is caught and
        // shown as a parse-error toast.
        subscriptions.add(EventBus.getDefault().toObservable(MapAddressEvent.class)
                .subscribe(new Action1<MapAddressEvent>() {
                    @Override
                    public void call(MapAddressEvent event) {
                        try {
                            setAddress(event.getAddress());
                        } catch (JsonParseException ex) {
                            Toaster.show(ResourceIds.string.network_parse_error);
                        }
                    }
                }));
    }

    /**
     * Maps an area code to province, city and district names by prefix: the first two digits of a
     * province id and the first four of a city id must start the code, and a district id must
     * equal it. For code 330106, province 330000 matches on 33, city 330100 on 3301, and district
     * 330106 exactly. Unmatched slots stay null, as do all three when regions are not loaded.
     */
    private String[] resolveRegionNames(String areaCode) {
        String[] names = new String[3];

        if (region != null) {
            for (int i = 0; i < region.provinceList.size(); i++) {
                RegionEntity.ProvinceBean province = region.provinceList.get(i);

                String code = String.valueOf(province.id).substring(0, 2);

                if (areaCode.startsWith(code)) {
                    names[0] = province.name;

                    for (int j = 0; j < province.cityList.size(); j++) {
                        RegionEntity.ProvinceBean.CityBean city = province.cityList.get(j);

                        String cityCode = String.valueOf(city.id).substring(0, 4);

                        if (areaCode.startsWith(cityCode)) {
                            names[1] = city.name;

                            for (int k = 0; k < city.areaList.size(); k++) {
                                RegionEntity.ProvinceBean.CityBean.AreaBean area = city.areaList.get(k);

                                String areaId = String.valueOf(area.id);

                                if (areaCode.equals(areaId)) {
                                    names[2] = area.name;
                                }
                            }
                        }
                    }
                }

            }
        }

        return names;
    }

    /**
     * Starts the map web activity, passing the page URL, the transform-ignore flag and a localized
     * title as extras.
     */
    private void openMapPage() {
        Intent intent = new Intent(context, StoreMapWebviewActivity.class);
        intent.putExtra("WEB_VIEW_URL", "https://store.retail.example/wap/common/getAddress");
        intent.putExtra("IGNORE_TRANSFORM_URL", true);
        intent.putExtra("WEB_VIEW_TITLE", context.getString(ResourceIds.string.title_get_location));

        // pass the current coordinates to the map page
        if (address != null && address.getLat() != null && address.getLng() != null) {
            // Built only when both coordinates are non-null, so the page never gets a half-filled
            // position.
            JsonObject o = new JsonObject();
            o.addProperty("lng", address.getLng());
            o.addProperty("lat", address.getLat());

            intent.putExtra("webview_get_data_js", o.toString());
        }

        context.startActivity(intent);
    }

    @Override
    public void showRegions(RegionEntity region) {
        this.region = region;
    }

    /**
     * Picks the region text in three cases: without an area code it shows the select hint; with a
     * code but any missing name it resolves names from the loaded regions; otherwise it joins the
     * stored names with spaces. A null address leaves both fields untouched.
     */
    public void setAddress(StoreAddress address) {
        this.address = address;

        if (this.address != null) {
            if (this.address.getAreaCode() == null) {
                this.areaView.setText(context.getString(ResourceIds.string.select_address_hint));
            } else if (this.address.getProvince() == null
                    || this.address.getCity() == null
                    || this.address.getDistirct() == null) {
                String[] names = resolveRegionNames(this.address.getAreaCode());
                this.areaView.setText(names[0] + " " + names[1] + " " + names[2]);
            } else {
                this.areaView.setText(this.address.getProvince() + " " + this.address.getCity() + " " + this.address.getDistirct());
            }

            this.detailView.setText(this.address.getAddressDetail());
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {

    }


    /**
     * @param address 合并新的地址对象到原地址中
     */
    @Override
    public void onAddressSelected(StoreAddress address) {
        // A first selection adopts the picked object; later ones copy only the three names and the
        // area code, so other fields of the existing address, such as the detail text, remain.
        if (address != null) {
            if (this.address == null) {
                this.address = address;
            } else {
                this.address.setProvince(address.getProvince());
                this.address.setCity(address.getCity());
                this.address.setDistirct(address.getDistirct());
                this.address.setAreaCode(address.getAreaCode());
            }

            this.areaView.setText(this.address.getProvince() + " " + this.address.getCity() + " " + this.address.getDistirct());
        }
    }

    /**
     * Copies the detail field's current text into the address before returning it, so callers see
     * unsaved edits; returns null when no address was set, even if text was typed.
     */
    public StoreAddress getAddress() {

        if (this.address != null) {
            address.setAddressDetail(detailView.getText().toString());
        }

        return address;

    }

    /**
     * Returns the visible text, which may be the select hint rather than a real region.
     */
    public String getAreaAddress() {
        return areaView.getText().toString();
    }

    public String getDetailAddress() {
        return detailView.getText().toString();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        subscriptions.clear();
        presenter.detach();
    }

    /**
     * The children exist only once inflation finishes, which is why initViews runs here rather
     * than in the constructor.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews(getContext());
    }
}
