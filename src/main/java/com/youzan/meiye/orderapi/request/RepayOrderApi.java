package com.youzan.meiye.orderapi.request;

import android.support.v4.util.Pair;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.meiye.base.network.transformer.PageListComposeTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity;
import com.youzan.meiye.orderapi.remote.RepayApi;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

/**
 * The debt and repayment lists of the shop over a time range, as the repayment screens page them,
 * and the repayment of one debt. Times are epoch milliseconds; a bound of 0 or less is not set and
 * is left out of the query.
 */
public class RepayOrderApi {

    /**
     * Debts in every state (debtState -1), newest page first as the server sorts them.
     */
    public static Observable<Pair<List<DebtOrderEntity>, Integer>> debtOrderList(int pageNo, int pageSize, long endTime, long startTime) {
        Map<String, Object> params = pageParams(pageNo, pageSize, endTime, startTime);
        params.put("debtState", -1);
        return ApiFactory.create5(RepayApi.class)
                .listDebts(JsonUtil.toQueryJson(params))
                .compose(new PageListComposeTransformer<PageListResponse<List<DebtOrderEntity>>, List<DebtOrderEntity>>());
    }

    public static Observable<Pair<List<RepayOrderEntity>, Integer>> repayOrderList(int pageNo, int pageSize, long endTime, long startTime) {
        Map<String, Object> params = pageParams(pageNo, pageSize, endTime, startTime);
        return ApiFactory.create5(RepayApi.class)
                .listRepayOrders(JsonUtil.toQueryJson(params))
                .compose(new PageListComposeTransformer<PageListResponse<List<RepayOrderEntity>>, List<RepayOrderEntity>>());
    }

    /**
     * Repays the given amount (cents) of one debt; see {@link RepayService#repayByDebtNo}.
     */
    public static Observable<RepayOrderResultEntity> repayByDebtNo(String debtNo, long repayAmount) {
        return RepayService.repayByDebtNo(debtNo, repayAmount);
    }

    private static Map<String, Object> pageParams(int pageNo, int pageSize, long endTime, long startTime) {
        Map<String, Object> params = new HashMap<>();
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        if (startTime > 0) {
            params.put("startTime", startTime);
        }
        if (endTime > 0) {
            params.put("endTime", endTime);
        }
        return params;
    }
}
