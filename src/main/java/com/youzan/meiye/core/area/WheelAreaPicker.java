/*
 * A horizontal LinearLayout holds three WheelPicker columns for province, city and area, all fed
 * from one RegionEntity tree. setRegionData stores the tree and fills the wheels.
 * getJsonDataFromRaw parses a raw JSON resource into the same field but leaves the wheels
 * unfilled. Picking a province refills the city and area wheels, and picking a city refills the
 * area wheel. The getters read the wheels' current positions back into the tree. selectByCode
 * moves the three wheels to match an area code.
 */
package com.youzan.meiye.core.area;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.aigestudio.wheelpicker.WheelPicker;
import com.google.gson.Gson;
import com.youzan.meiye.commonapi.model.RegionEntity;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.model.shop.verify.StoreAddress;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import rx.exceptions.Exceptions;

public class WheelAreaPicker extends LinearLayout {

    /**
     * Stored by initViews and used by dpToPx and getJsonDataFromRaw.
     */
    private Context context;

    private List<String> provinceNames;
    /**
     * City and area names are cleared and refilled on each refresh, then handed to their wheel
     * with setData.
     */
    private List<String> cityNames;
    private List<String> areaNames;

    private WheelPicker provincePicker;
    private WheelPicker cityPicker;
    private WheelPicker areaPicker;
    private LinearLayout.LayoutParams pickerLayoutParams;

    private RegionEntity regionEntity;

    public WheelAreaPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Order matters: the layout params must exist before initViews styles the wheels, and the
        // wheels must exist before setListeners attaches to them.
        initLayoutParams();
        initViews(context);
        setListeners();
    }

    /**
     * Copies the raw resource byte by byte and decodes it with the platform default charset
     * through toString. Gson then parses it into regionEntity. Any failure is rethrown unchecked
     * through Exceptions.propagate.
     */
    public void getJsonDataFromRaw() {
        InputStream is = context.getResources().openRawResource(R.raw.regions);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int i;
        try {
            i = is.read();
            while (i != -1) {
                baos.write(i);
                i = is.read();
            }
            regionEntity = new Gson().fromJson(baos.toString(), RegionEntity.class);
        } catch (Throwable e) {
            throw Exceptions.propagate(e);
        }
    }

    private void initLayoutParams() {
        pickerLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // setMargins takes pixels, so these margins are 5 px whatever the screen density.
        pickerLayoutParams.setMargins(5, 5, 5, 5);
        pickerLayoutParams.width = 0;//weight的情况下，宽度为0才会平分剩余布局的宽度
    }


    private void initViews(Context context) {
        setOrientation(HORIZONTAL);
        this.context = context;
        provinceNames = new ArrayList<>();
        cityNames = new ArrayList<>();
        areaNames = new ArrayList<>();

        provincePicker = new WheelPicker(context);
        cityPicker = new WheelPicker(context);
        areaPicker = new WheelPicker(context);

        // Each call adds its wheel to this layout, so the call order is the left-to-right column
        // order.
        styleWheel(provincePicker, 1);
        styleWheel(cityPicker, 1.5f);
        styleWheel(areaPicker, 1.5f);
    }

    private void styleWheel(WheelPicker wheelPicker, float weight) {
        pickerLayoutParams.weight = weight;
        wheelPicker.setItemTextSize(dpToPx(context, 16));
        wheelPicker.setSelectedItemTextColor(ResourcesCompat.getColor(getResources(), R.color.text_normal, null));
        wheelPicker.setCurved(false);
        wheelPicker.setVisibleItemCount(5);
        wheelPicker.setIndicator(true);
        wheelPicker.setIndicatorColor(ResourcesCompat.getColor(getResources(), R.color.text_normal, null));
        wheelPicker.setAtmospheric(true);
        wheelPicker.setItemAlign(1);
        wheelPicker.setLayoutParams(pickerLayoutParams);
        addView(wheelPicker);
    }

    /**
     * Lists every province, then fills cities and areas for province 0. The first province and its
     * first city must have non-empty lists, else get(0) throws.
     */
    public void setRegionData(RegionEntity regionEntity){
        this.regionEntity = regionEntity;
        for (RegionEntity.ProvinceBean provinceBean : this.regionEntity.provinceList) {
            provinceNames.add(provinceBean.name);
        }
        provincePicker.setData(provinceNames);
        setCityAndAreaData(0);
    }

    private void setListeners() {
        provincePicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                setCityAndAreaData(position);
            }
        });
        cityPicker.setOnItemSelectedListener(new WheelPicker.OnItemSelectedListener() {
            @Override
            public void onItemSelected(WheelPicker picker, Object data, int position) {
                // The province comes from the province wheel's current position; only the area
                // list depends on the picked city.
                updateAreaData(position, false);
            }
        });
    }

    /**
     * isFirst forces city index 0. setCityAndAreaData passes a province index as position, which
     * must not be used as a city index.
     */
    private void updateAreaData(int position, boolean isFirst) {
        List<RegionEntity.ProvinceBean.CityBean> cityList = regionEntity.provinceList.get(provincePicker.getCurrentItemPosition()).cityList;
        areaNames.clear();
        List<RegionEntity.ProvinceBean.CityBean.AreaBean> areaList = cityList.get(isFirst ? 0 : position).areaList;
        for (RegionEntity.ProvinceBean.CityBean.AreaBean areaBean : areaList) {
            areaNames.add(areaBean.name);
        }
        areaPicker.setData(areaNames);
    }

    /**
     * Rebuilds the city names for the given province index, then resets the city wheel and the
     * area wheel to their first entries.
     */
    private void setCityAndAreaData(int position) {
        List<RegionEntity.ProvinceBean.CityBean> cityList = regionEntity.provinceList.get(position).cityList;
        cityNames.clear();
        for (RegionEntity.ProvinceBean.CityBean cityBean : cityList) {
            cityNames.add(cityBean.name);
        }
        cityPicker.setData(cityNames);
        cityPicker.setSelectedItemPosition(0);
        updateAreaData(position, true);
        areaPicker.setSelectedItemPosition(0);
    }

    /**
     * Like the getters below, this indexes the tree with the wheels' current positions. It throws
     * if no region data is set.
     */
    public String getProvince() {
        return regionEntity.provinceList.get(provincePicker.getCurrentItemPosition()).name;
    }

    public RegionEntity.ProvinceBean getProvinceBean() {
        return regionEntity.provinceList.get(provincePicker.getCurrentItemPosition());
    }

    public String getCity() {
        return regionEntity.provinceList.get(provincePicker.getCurrentItemPosition()).cityList.get(cityPicker.getCurrentItemPosition()).name;
    }

    public String getArea() {
        return regionEntity.provinceList.get(provincePicker.getCurrentItemPosition()).cityList.get(cityPicker.getCurrentItemPosition()).areaList.get(areaPicker.getCurrentItemPosition()).name;
    }

    public int getCityIndex(){
        return cityPicker.getCurrentItemPosition();
    }

    public int getAreaIndex() {
        return areaPicker.getCurrentItemPosition();
    }

    public int getAreaId() {
        return regionEntity.provinceList.get(provincePicker.getCurrentItemPosition()).cityList.get(cityPicker.getCurrentItemPosition()).areaList.get(areaPicker.getCurrentItemPosition()).id;
    }

    /**
     * The area code is the area id written as a decimal string, the form that selectByCode
     * compares with.
     */
    public StoreAddress getAddress() {
        StoreAddress storeAddress = new StoreAddress();
        RegionEntity.ProvinceBean provinceBean = regionEntity.provinceList.get(provincePicker.getCurrentItemPosition());
        RegionEntity.ProvinceBean.CityBean cityBean = provinceBean.cityList.get(cityPicker.getCurrentItemPosition());
        RegionEntity.ProvinceBean.CityBean.AreaBean areaBean = cityBean.areaList.get(areaPicker.getCurrentItemPosition());

        storeAddress.setProvince(provinceBean.name);
        storeAddress.setCity(cityBean.name);
        storeAddress.setDistirct(areaBean.name);
        storeAddress.setAreaCode(String.valueOf(areaBean.id));
        return storeAddress;
    }


    private int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 1.33 gives 21.28 + 0.5 = 21.78, truncated
        // to 21.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }


    /**
     * Matches by prefix. A province matches when the first two digits of its id start the code. A
     * city in it matches on the first four digits of its id, and an area must equal the whole
     * code. For example, code 330106 would match ids 330000, 330100 and 330106. If no area
     * matches, the loops go on and the wheels stay where the last prefix match moved them.
     */
    public void selectByCode(@NonNull String code){
        // Without region data this call does nothing.
        if (regionEntity != null){
            for (int i = 0; i < regionEntity.provinceList.size(); i++) {
                RegionEntity.ProvinceBean provinceBean = regionEntity.provinceList.get(i);
                // substring throws for ids with fewer digits than the prefix length.
                if (code.startsWith(String.valueOf(provinceBean.id).substring(0,2))){
                    setCityAndAreaData(i);
                    provincePicker.setSelectedItemPosition(i);

                    for (int j = 0; j < provinceBean.cityList.size(); j++) {
                        RegionEntity.ProvinceBean.CityBean cityBean = provinceBean.cityList.get(j);
                        if (code.startsWith(String.valueOf(cityBean.id).substring(0,4))){
                            updateAreaData(j,false);
                            cityPicker.setSelectedItemPosition(j);

                            for (int k = 0; k < cityBean.areaList.size(); k++) {
                                if (code.equals(String.valueOf(cityBean.areaList.get(k).id))){
                                    areaPicker.setSelectedItemPosition(k);
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
