/*
 * Reads the repayment setting by calling RepaySettingApi.getDebtSwitch with no parameters, and
 * returns the unwrapped RepaySettingEntity as an Observable.
 */
package com.youzan.meiye.commonapi.network;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.network.transformer.PlainNetTransformer;
import com.youzan.meiye.commonapi.api.RepaySettingApi;
import com.youzan.meiye.commonapi.model.RepaySettingEntity;

import rx.Observable;

public class RepaySettingService {

    /**
     * 获取还款设置
     */
    public static Observable<RepaySettingEntity> getRepaySettings() {
        // The API comes from ApiFactory on each call, and this class keeps no state.
        return ApiFactory.create(RepaySettingApi.class)
                .getDebtSwitch()
                .compose(new PlainNetTransformer<RepaySettingEntity>());
    }


}
