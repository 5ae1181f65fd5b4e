/*
 * Builds the repayment and debt requests as static calls. Each method fills a parameter map and
 * serializes it with JsonUtil.toQueryJson. It creates a RepayApi proxy through ApiFactory.create
 * on every call and composes either ResponseTransformer or PageListComposeTransformer. The two
 * repayment methods differ in both the key used for the debt number and the endpoint called.
 */
package com.youzan.meiye.orderapi.request;

import android.support.v4.util.Pair;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.PageListComposeTransformer;
import com.youzan.meiye.base.network.response.PageListResponse;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.orderapi.remote.RepayApi;
import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderDetailEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class RepayService {

    /**
     * Sends the debt number under the key orderNo to initializeRepayment, whereas repayByDebtNo
     * uses the key debtNo and settleRepayment.
     */
    public static Observable<RepayOrderResultEntity> repayDebt(String debtNo, long repayAmount) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", debtNo);
        params.put("repayAmount", repayAmount);
        String json = JsonUtil.toQueryJson(params);
        return ApiFactory.create(RepayApi.class)
                .initializeRepayment(json)
                .compose(new ResponseTransformer<>());
    }
    /**
     * RepayOrderViewModel.repayOrder calls this method. repayAmount goes into the map as a long.
     */
    public static Observable<RepayOrderResultEntity> repayByDebtNo(String debtNo, long repayAmount) {
        Map<String, Object> params = new HashMap<>();
        params.put("debtNo", debtNo);
        params.put("repayAmount", repayAmount);
        String json = JsonUtil.toQueryJson(params);
        return ApiFactory.create(RepayApi.class)
                .settleRepayment(json)
                .compose(new ResponseTransformer<>());
    }

    /**
     * keywordType is fixed at 1 and the keyword is a long. debtState -1 is sent on every call, and
     * this is the only difference in parameters from getRepayOrders.
     */
    public static Observable<Pair<List<DebtOrderEntity>, Integer>> getDebtOrders(int pageNo, int pageSize, long deptId, long keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("keywordType", 1);
        params.put("keyword", keyword);
        params.put("debtState", -1);
        String json = JsonUtil.toQueryJson(params);
        return ApiFactory.create(RepayApi.class)
                .listDebts(json)
                .compose(new PageListComposeTransformer<PageListResponse<List<DebtOrderEntity>>, List<DebtOrderEntity>>());
    }

    /**
     * Same parameters as getDebtOrders except debtState, sent to listRepayOrders.
     */
    public static Observable<Pair<List<RepayOrderEntity>, Integer>> getRepayOrders(int pageNo, int pageSize, long deptId, long keyword) {
        Map<String, Object> params = new HashMap<>();
        params.put("deptId", deptId);
        params.put("pageNo", pageNo);
        params.put("pageSize", pageSize);
        params.put("keywordType", 1);
        params.put("keyword", keyword);
        String json = JsonUtil.toQueryJson(params);
        return ApiFactory.create(RepayApi.class)
                .listRepayOrders(json)
                .compose(new PageListComposeTransformer<PageListResponse<List<RepayOrderEntity>>, List<RepayOrderEntity>>());
    }

    public static Observable<RepayOrderDetailEntity> getRepayOrderDetail(String keyword) {
        Map<String, Object> params = new HashMap<>();
        // keywordType defaults to 2, and the later put replaces it with 1 for keywords starting
        // with "H". For example, "H001" sends 1, while "R001" or a null keyword sends 2.
        params.put("keywordType", 2);
        params.put("keyword", keyword);
        if(keyword != null && keyword.startsWith("H")) {
            params.put("keywordType", 1);
        }
        String json = JsonUtil.toQueryJson(params);
        return ApiFactory.create(RepayApi.class)
                .getRepayOrderDetail(json)
                .compose(new ResponseTransformer<>());
    }

    /**
     * Looks up by orderNo with no keywordType. RepayOrderViewModel.loadDebtOrder uses this method.
     */
    public static Observable<DebtOrderEntity> getDebtOrderDetail(String orderNo) {
        Map<String, Object> params = new HashMap<>();
        params.put("orderNo", orderNo);
        String json = JsonUtil.toQueryJson(params);
        return ApiFactory.create(RepayApi.class)
                .getDebtDetail(json)
                .compose(new ResponseTransformer<>());
        }
}
