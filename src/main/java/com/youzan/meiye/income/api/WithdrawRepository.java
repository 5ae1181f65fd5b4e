package com.youzan.meiye.income.api;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.core.http.response.SimpleListResponse;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.WithdrawEntity;

import java.util.HashMap;
import java.util.Map;

import rx.c_2;

public class WithdrawRepository {

    /**
     * Builds one page request of 20 rows; with no filter the state sent is 0.
     */
    public c_2<SimpleListResponse<WithdrawEntity>> loadWithdrawPage(int page, IncomeFilter filter) {
        Map<String, Object> params = new HashMap<>();
        if (filter != null) {
            params.put("state", filter.status);
        } else {
            params.put("state", 0);
        }
        params.put("pageNo", page);
        params.put("pageSize", 20);
        // The map is serialised to a single JSON string because the service takes every field as
        // one "json" query value.
        String json = JsonUtil.toJson(params);
        return ApiFactory.create5(WithdrawService.class)
                .queryWithdraws(json)
                .a(new ResponseTransformer<SimpleListResponse<WithdrawEntity>>());
    }
}
