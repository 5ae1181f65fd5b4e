/*
 * Fetches the staff titles through TechTitleApi.getTechTitle with no parameters, and returns a
 * single TechTitleEntity unwrapped by PlainNetTransformer.
 */
package com.youzan.meiye.commonapi.network;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.commonapi.api.TechTitleApi;
import com.youzan.meiye.commonapi.model.technician.TechTitleEntity;

import rx.Observable;

public class TechTitleService {
    /**
     * 获取店员专业职称(技师级别)
     */
    public static Observable<TechTitleEntity> getTechTitles() {
        // A TechTitleApi is created through ApiFactory on every call, and nothing is cached here.
        return ApiFactory.create(TechTitleApi.class)
                .getTechTitle()
                .compose(new PlainNetTransformer<TechTitleEntity>());
    }


}
