/*
 * Shows three chained spinners for province, city and county. They are backed by an ordered
 * province list paired with a province → city → county → id map, which getLocationMapObservable
 * builds from a placeholder entry plus the bundled regions JSON. initViews fills the province
 * spinner once. Choosing a province rebuilds the city adapter, choosing a city rebuilds the county
 * adapter, and choosing a county stores its id in areaId and tells the listener. setRegionInfo
 * builds a second map, merges one region into it, records the city and county positions in
 * cityIndex and countyIndex, then rebinds the spinners and selects the province so the cascade
 * lands on that region.
 */
package com.youzan.meiye.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import com.youzan.meiye.base.utils.ListUtils;
import com.youzan.meiye.core.ResourceIds;
import com.youzan.meiye.core.model.RegionInfo;
import com.youzan.mobile.zannet.transformer.DefaultTransformer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscriber;
import rx.exceptions.Exceptions;
import rx.functions.Func1;
import rx.functions.Func2;

public class AreaSpinners extends RelativeLayout {

    /**
     * Sentinel -1000 means no county; it equals the id given to the placeholder area entry, so
     * picking the placeholder leaves this value and does not notify the listener.
     */
    private long areaId = -1000;
    /**
     * Names of the current province, city and county; addRegionAndSelect sets all three and
     * findSelectionIndex matches against them, while the spinner listeners only update the
     * province and county names.
     */
    private String selectedProvince = "";
    private String selectedCity = "";
    private String selectedCounty = "";
    /**
     * Index 0 is province, 1 city, 2 county; filled in initViews, which the constructor runs
     * before anything else touches the array.
     */
    private Spinner[] spinners;
    /**
     * Preset positions for the city and county spinners, written by findSelectionIndex; each is
     * used by the next setSelection in the cascade and then reset to 0 by the matching listener,
     * so a preset applies only once.
     */
    private int cityIndex = 0;
    private int countyIndex = 0;
    /**
     * Optional; while null, selections only update areaId.
     */
    private AreaSelectedListener listener;
    private Context context;

    public AreaSpinners(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AreaSpinners(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Stored before initViews because inflation, string lookups, resource reads and adapters
        // all use this field.
        this.context = context;
        initViews();
    }

    private Observable<RegionInfo> regionObservable(final String date) {
        return Observable.just(true)
                .map(new Func1<Boolean, String>() {
                    @Override
                    public String call(Boolean aBoolean) {
                        // Wraps the date in a one-element list so ListUtils.join yields the string
                        // handed to the flatMap step.
                        List<String> list = new ArrayList<>();
                        list.add(date);

                        return ListUtils.join(list);
                    }
                })
                .flatMap(new Func1<String, Observable<RegionInfo>>() {
                    @Override
                    public Observable<RegionInfo> call(String date) {
                        return null;
                    }
                });
    }

    /**
     * Returns the position of selectedProvince in the province list, or 0 when it is absent, and
     * as a side effect sets cityIndex and countyIndex to the matching positions inside that
     * province; either index keeps its old value when its name is not found. Example: with list
     * [placeholder, Alpha, Beta] and selectedProvince Beta, it returns 2.
     */
    private int findSelectionIndex(
            Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>> locationMap) {
        int cntSize = 0;
        int ctySize = 0;
        int proSize = 0;

        for (int i = proSize; i < locationMap.first.size(); i++) {
            proSize = i;
            if (selectedProvince != null && locationMap.first.get(i).equals(selectedProvince)) {
                LinkedHashMap<String, LinkedHashMap<String, Long>> map = locationMap.second.get(selectedProvince);
                // Copies the key set so positions match the order the city adapter shows, since
                // LinkedHashMap keeps insertion order.
                List<String> cityList = new ArrayList<>();

                for (String string : map.keySet()) {
                    cityList.add(string);
                }

                for (int j = 0; j < cityList.size(); j++) {
                    ctySize = j;
                    if (selectedCity != null && cityList.get(j).equals(selectedCity)) {
                        LinkedHashMap<String, Long> coutyMap = map.get(selectedCity);
                        List<String> coutyList = new ArrayList<>();

                        for (String country : coutyMap.keySet()) {
                            coutyList.add(country);
                        }

                        for (int k = cntSize; k < coutyList.size(); k++) {
                            cntSize = k;
                            // A county also matches when selectedCounty contains its name, e.g. a
                            // stored county Alpha matches a selected name Alpha East; the first
                            // such county in order wins.
                            if (selectedCounty != null && (coutyList.get(k).equals(selectedCounty)
                                    || selectedCounty.contains(coutyList.get(k)))) {
                                countyIndex = cntSize;
                                break;
                            }
                        }

                        // Set as soon as the city matches, even when no county matched.
                        cityIndex = ctySize;
                        break;
                    }
                }

                // Returns on the first province match, so a repeated name later in the list is
                // never chosen.
                return proSize;
            }
        }

        return 0;
    }

    /**
     * Records the region's three names as the current selection and inserts whichever levels are
     * missing into the map, so findSelectionIndex can locate them. A new province is appended at
     * the end of the province list; a county name already present keeps its stored id rather than
     * the region's id.
     */
    private int addRegionAndSelect(RegionInfo regionInfo,
                                   Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>> locationMap) {
        selectedProvince = regionInfo.province.name;
        selectedCity = regionInfo.city.name;
        selectedCounty = regionInfo.county.name;
        // Throws NumberFormatException on a non-numeric id, which ends the zip in setRegionInfo
        // with an error instead of a selection.
        long countyId = Long.parseLong(regionInfo.county.id);

        if (!locationMap.second.containsKey(selectedProvince)) {
            LinkedHashMap<String, Long> coutyMap = new LinkedHashMap<>();
            coutyMap.put(selectedCounty, countyId);

            LinkedHashMap<String, LinkedHashMap<String, Long>> map = new LinkedHashMap<>();
            map.put(selectedCity, coutyMap);

            locationMap.second.put(selectedProvince, map);
            locationMap.first.add(selectedProvince);
        } else {
            if (!locationMap.second.get(selectedProvince).containsKey(selectedCity)) {
                LinkedHashMap<String, Long> coutyMap = new LinkedHashMap<>();
                coutyMap.put(selectedCounty, countyId);

                locationMap.second.get(selectedProvince).put(selectedCity, coutyMap);
            } else {
                if (!locationMap.second.get(selectedProvince).get(selectedCity).containsKey(selectedCounty)) {
                    locationMap.second.get(selectedProvince).get(selectedCity).put(selectedCounty, countyId);
                }
            }
        }

        return findSelectionIndex(locationMap);
    }

    private void initViews() {

        // Inflates into this layout itself, so the three spinner ids looked up below must exist in
        // view_area_spinners.
        View.inflate(context, ResourceIds.layout.view_area_spinners, this);
        spinners = new Spinner[3];
        spinners[0] = (Spinner) findViewById(ResourceIds.id.withdraw_account_address_province);
        spinners[1] = (Spinner) findViewById(ResourceIds.id.withdraw_account_address_city);
        spinners[2] = (Spinner) findViewById(ResourceIds.id.withdraw_account_address_area);

        // Builds a fresh location map for the initial list. setRegionInfo builds its own map and
        // puts that one in the spinners.
        getLocationMapObservable().compose(new DefaultTransformer()).subscribe(new Subscriber<Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>> locationMap) {
                populateProvinces(locationMap);
            }
        });


    }

    /**
     * Binds the province adapter to locationMap.first and installs nested listeners; each level's
     * listener captures the map and lists of the level above, so the listeners read only the map
     * given here, and calling this again with a new map replaces them all.
     */
    private void populateProvinces(final Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>> locationMap) {
        final int layoutId = ResourceIds.layout.simple_spinner_item;
        final int dropdownLayoutId = ResourceIds.layout.simple_spinner_dropdown_item;

        // 实例化适配器
        ArrayAdapter<String> firstAdapter = new ArrayAdapter<String>(context, layoutId, locationMap.first);
        firstAdapter.setDropDownViewResource(dropdownLayoutId);

        // 将适配器和spinner绑定
        spinners[0].setAdapter(firstAdapter);

        spinners[0].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // 根据省份得到的地址填充城市集合中的信息
                selectedProvince = locationMap.first.get(position);
                // Every name in the province list is a key of the map, because the placeholder
                // step, the JSON loop and addRegionAndSelect all add to both together.
                final LinkedHashMap<String, LinkedHashMap<String, Long>> map = locationMap.second.get(selectedProvince);

                final List<String> cityList = new ArrayList<>();

                for (String city : map.keySet()) {
                    cityList.add(city);
                }

                ArrayAdapter<String> cityAdapter = new ArrayAdapter<String>(context, layoutId, cityList);
                cityAdapter.setDropDownViewResource(dropdownLayoutId);
                spinners[1].setAdapter(cityAdapter);

                // A new city listener per province choice, capturing this province's city map and
                // list.
                spinners[1].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                    @Override
                    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                        // Clears the preset city position after the province listener's
                        // setSelection has used it, so later province changes start at the first
                        // city.
                        cityIndex = 0;
                        final LinkedHashMap<String, Long> countyMap = map.get(cityList.get(i));

                        final List<String> countyList = new ArrayList<>();

                        for (String county : countyMap.keySet()) {
                            countyList.add(county);
                        }

                        ArrayAdapter<String> countyAdapter = new ArrayAdapter<String>(context, layoutId, countyList);
                        countyAdapter.setDropDownViewResource(dropdownLayoutId);
                        spinners[2].setAdapter(countyAdapter);

                        spinners[2].setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                            @Override
                            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                                // Likewise clears the preset county position after its first use.
                                countyIndex = 0;
                                selectedCounty = countyList.get(i);
                                // Unboxes the stored id; the placeholder county yields -1000.
                                areaId = countyMap.get(selectedCounty);

                                // areaId is updated on every county choice, but the listener only
                                // hears about real counties.
                                if (listener != null && areaId != -1000) {
                                    listener.onAreaSelected(areaId);
                                }
                            }

                            @Override
                            public void onNothingSelected(AdapterView<?> adapterView) {

                            }
                        });

                        // Picks the preset county, or the first one once countyIndex has been
                        // cleared; the resulting selection event runs the county listener.
                        spinners[2].setSelection(countyIndex);
                    }

                    @Override
                    public void onNothingSelected(AdapterView<?> adapterView) {

                    }
                });

                // Picks the preset city, or the first one after the reset, and the resulting
                // selection event runs the city listener in turn.
                spinners[1].setSelection(cityIndex);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Emits one newly built pair: province names in display order and the nested name-to-id map.
     * Each call creates its own pair, so initViews and setRegionInfo never share a map.
     */
    private Observable<Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>> getLocationMapObservable() {
        return Observable.just(new Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>(new ArrayList<String>(),
                new HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>()))
                .map(new Func1<
                        Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>,
                        Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>>() {
                    @Override
                    public Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>> call(Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>> locationMap) {
                        // Clears first so the pair starts empty even if this observable is
                        // subscribed more than once, since just() hands out the same instance each
                        // time.
                        locationMap.first.clear();
                        locationMap.second.clear();

                        // Placeholder row at index 0 on every level, using the localized province,
                        // city and area labels and the -1000 sentinel id.
                        locationMap.first.add(context.getString(ResourceIds.string.province));

                        LinkedHashMap<String, Long> area = new LinkedHashMap<String, Long>();
                        area.put(context.getString(ResourceIds.string.area), (long) -1000);

                        LinkedHashMap<String, LinkedHashMap<String, Long>> city = new LinkedHashMap<String, LinkedHashMap<String, Long>>();
                        city.put(context.getString(ResourceIds.string.city), area);

                        locationMap.second.put(context.getString(ResourceIds.string.province), city);

                        return locationMap;
                    }
                })
                .map(new Func1<
                        Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>,
                        Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>>() {
                    @Override
                    public Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>> call(Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>> locationMap) {
                        // Reads the whole regions resource byte by byte, then decodes it with the
                        // default charset before parsing.
                        InputStream inputStream = context.getResources().openRawResource(ResourceIds.raw.regions);
                        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
                        int i;

                        try {
                            i = inputStream.read();

                            while (i != -1) {
                                outputStream.write(i);
                                i = inputStream.read();
                            }

                            // Expected shape: an object whose list holds provinces, each with a
                            // name and a list of cities, each city with a name and a list of
                            // counties that carry name and id.
                            JSONObject jsonObject = new JSONObject(outputStream.toString());
                            JSONArray jsonArray = jsonObject.getJSONArray("list");
                            int length = jsonArray.length();

                            for (i = 0; i < length; i++) {
                                jsonObject = jsonArray.getJSONObject(i);
                                String name = jsonObject.getString("name");
                                JSONArray cityArray = jsonObject.getJSONArray("list");
                                locationMap.first.add(name);

                                LinkedHashMap<String, LinkedHashMap<String, Long>> cityMap =
                                        new LinkedHashMap<String, LinkedHashMap<String, Long>>();
                                int cityCount = cityArray.length();

                                for (int j = 0; j < cityCount; j++) {
                                    jsonObject = cityArray.getJSONObject(j);
                                    JSONArray countyArray = jsonObject.getJSONArray("list");
                                    LinkedHashMap<String, Long> countyMap =
                                            new LinkedHashMap<String, Long>();
                                    int countyCount = countyArray.length();

                                    for (int k = 0; k < countyCount; k++) {
                                        // A repeated county name within one city keeps its first
                                        // position but takes the later id.
                                        countyMap.put(countyArray.getJSONObject(k).getString("name"),
                                                countyArray.getJSONObject(k).getLong("id"));
                                    }

                                    cityMap.put(jsonObject.getString("name"), countyMap);
                                }

                                // A repeated province name appears twice in the list but maps only
                                // to the last city map.
                                locationMap.second.put(name, cityMap);
                            }

                        } catch (Throwable throwable) {
                            // Any read or JSON error is rethrown unchecked so the stream ends with
                            // an error and emits no map.
                            throw Exceptions.propagate(throwable);
                        }

                        return locationMap;
                    }
                });

    }

    /**
     * Returns -1000 until a real county is chosen, and again whenever the placeholder is chosen.
     */
    public long getAreaId() {
        return areaId;
    }

    public void setListener(AreaSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Combines the region for the given value with a fresh location map, merges the region into
     * that map, then rebinds the spinners and selects the computed province.
     */
    public void setRegionInfo(String date) {
        Observable.zip(regionObservable(date), getLocationMapObservable(),
                new Func2<RegionInfo, Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>, Pair<Integer, Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>>>() {
                    @Override
                    public Pair<Integer, Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>> call(RegionInfo regionInfo,
                                     Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>> locationMap) {
                        // addRegionAndSelect runs before the pair is built, so the map passed on
                        // already holds the region and the preset indices are already set.
                        return new Pair<Integer, Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>>(
                                addRegionAndSelect(regionInfo, locationMap), locationMap);
                    }
                }).compose(new DefaultTransformer()).subscribe(new Subscriber<Pair<Integer, Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>>>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Pair<Integer, Pair<ArrayList<String>, HashMap<String, LinkedHashMap<String, LinkedHashMap<String, Long>>>>> selection) {
                // populateProvinces must run before setSelection so the province spinner holds the
                // new adapter; the preset city and county positions are then consumed by the
                // cascading listeners.
                populateProvinces(selection.second);
                spinners[0].setSelection(selection.first);
            }
        });
    }

    /**
     * Called with the county id after each county choice other than the placeholder.
     */
    public interface AreaSelectedListener {

        void onAreaSelected(long areaId);
    }
}
