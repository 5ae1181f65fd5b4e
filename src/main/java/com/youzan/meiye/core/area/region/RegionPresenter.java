/*
 * Loads region data for a view from three sources in turn: the SettingsCache entry under
 * KEY_REGION_DATA, then the regions JSON bundled as a raw resource, then RegionService over the
 * network. Only a network result is written back to the cache, so while the raw resource parses,
 * each call reads it again. The view must be set through attach or setView before loadRegions,
 * because every path reads the view's Context or calls showRegions. detach drops pending fetches.
 */
package com.youzan.meiye.core.area.region;

import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.commonapi.model.RegionEntity;
import com.youzan.meiye.commonapi.network.RegionService;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.area.region.contract.RegionContract;
import com.youzan.meiye.core.settings.SettingsCache;
import com.youzan.mobile.zannet.subscriber.ContextErrorSubscriber;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import rx.subscriptions.CompositeSubscription;

public class RegionPresenter implements RegionContract.RegionPresenterContract {

    private RegionContract.RegionViewContract view;


    private CompositeSubscription subscriptions = new CompositeSubscription();


    @Override
    public void attach(@NonNull IView view) {
        // The cast throws ClassCastException if the given view is not a RegionViewContract.
        setView((RegionContract.RegionViewContract) view);
    }

    public void loadRegions() {

        RegionEntity regionEntity = SettingsCache.getInstance()
                .getObject(SettingsCache.KEY_REGION_DATA, RegionEntity.class, new RegionEntity());

        // A cached entity with a null or empty province list counts as no cache.
        if (regionEntity.provinceList == null || regionEntity.provinceList.size() <= 0) {
            //缓存中没有时读取资源文件,读取失败再从网络获取
            regionEntity = readRegionsFromRaw();
            // The raw result is accepted whenever provinceList is non-null, even if it is empty.
            // Otherwise the network fetch starts and the view is updated later from its callback,
            // not here.
            if (regionEntity == null || regionEntity.provinceList == null) {
                fetchRegionsRemote();
                return;
            }

        }
        view.showRegions(regionEntity);

    }

    public void fetchRegionsRemote() {
        subscriptions.add(RegionService.getRegions()
                .subscribe(new ContextErrorSubscriber<RegionEntity>(view.getContext()) {

                    @Override
                    public void onNext(RegionEntity regionEntity) {
                        onRegionsLoaded(regionEntity);
                    }

                    // Empty or missing responses are dropped without touching the cache or the
                    // view. A valid response is cached before it is shown, so the next loadRegions
                    // finds it first.
                    public void onRegionsLoaded(RegionEntity regionEntity) {
                        if (regionEntity == null || regionEntity.provinceList == null || regionEntity.provinceList.size() <= 0) {
                            return;
                        }
                        SettingsCache.getInstance().putAndApply(SettingsCache.KEY_REGION_DATA, regionEntity);
                        view.showRegions(regionEntity);
                    }

                }));
    }

    private RegionEntity readRegionsFromRaw() {
        // Reads the resource one byte at a time into memory, then decodes it with the platform
        // default charset through ByteArrayOutputStream.toString().
        InputStream in = view.getContext().getResources().openRawResource(R.raw.regions);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int i;
        try {
            i = in.read();


            while (i != -1) {
                out.write(i);
                i = in.read();
            }

            String resultJson = out.toString();

            Gson gson = new Gson();
            RegionEntity regionEntity = gson.fromJson(resultJson, RegionEntity.class);

            return regionEntity;

        } catch (Throwable e) {
            //读取或解析失败时返回 null
        }

        // Any read or parse error ends here, and loadRegions treats the null like missing data and
        // falls back to the network.
        return null;
    }

    public void setView(@NonNull RegionContract.RegionViewContract view) {
        this.view = view;
    }


    @Override
    public void detach() {
        // clear() unsubscribes pending fetches so their callbacks do not reach a detached view,
        // and the composite stays usable for a later attach.
        subscriptions.clear();
    }


}
