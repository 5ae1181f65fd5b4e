/*
 * Fetches all region data in one request with no parameters from RegionApi.getAllRegions, and
 * PlainNetTransformer unwraps it into a single RegionEntity.
 */
package com.youzan.meiye.commonapi.network;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.commonapi.api.RegionApi;
import com.youzan.meiye.commonapi.model.RegionEntity;

import rx.Observable;

public class RegionService {

    /**
     * 获取所有区域信息
     */
    public static Observable<RegionEntity> getRegions() {

        // A RegionApi is obtained from ApiFactory on each call.
        return ApiFactory.create(RegionApi.class)
                .getAllRegions()
                .compose(new PlainNetTransformer<RegionEntity>());
    }


}
