/*
 * Builds request parameters for the asset, income, prepaid and subscription queries, turns them
 * into one JSON string with JsonUtil, and passes it to a Retrofit IncomeAssetService made by
 * ApiFactory. Each method returns the service Observable composed with ResponseTransformer or
 * PageListComposeTransformer, so callers get the transformed payload rather than the raw response
 * wrapper. The class keeps no state: every call creates its service through ApiFactory.create. Two
 * methods also read the current store's yzUid from AccountManager and send it as the admin_id
 * query parameter.
 */
package com.youzan.meiye.core.http.income;

import android.text.TextUtils;

import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.PageListComposeTransformer;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.core.http.response.PurchaseListResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.core.model.income.IncomeAssetEntity;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.IncomeOrderEntity;
import com.youzan.meiye.core.model.income.PurchaseEntity;
import com.youzan.meiye.core.model.income.ValueEntity;
import com.youzan.meiye.core.model.pay.PayTaikaDetail;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class IncomeAssetRepository {

    public IncomeAssetRepository() {
    }

    public Observable<IncomeAssetEntity> getAssetOverview() {
        return ApiFactory.create(IncomeAssetService.class)
                .getAssetOverview()
                .compose(new ResponseTransformer());
    }

    /**
     * The time range and waterNo are sent as empty strings, and the page size is fixed at 20. A
     * null filter sends state 0, so that is the state a call without a filter asks for.
     */
    public Observable<SimpleListResponse<IncomeOrderEntity>> queryIncomeOrders(int page, IncomeFilter incomeFilter) {
        String store = AccountManager.getInstance().getStore().getYzUid();
        Map param = new HashMap();
        param.put("beginTime", "");
        param.put("endTime", "");
        param.put("waterNo", "");
        if (incomeFilter != null) {
            param.put("state", incomeFilter.status);
        } else {
            param.put("state", 0);
        }
        param.put("pageNo", page);
        param.put("pageSize", 20);
        String p = JsonUtil.toJson(param);
        return ApiFactory.create(IncomeAssetService.class)
                .queryAssetTradeList(p, store)
                .compose(new ResponseTransformer());
    }

    /**
     * Type 1 selects recharge records and any other value selects deduction records. Both calls
     * share the same pageNo/pageSize JSON, and PageListComposeTransformer turns the response into
     * a Pair of the list and an Integer.
     */
    public Observable<android.support.v4.util.Pair<List<ValueEntity>, Integer>> queryPrepaidInfo(int pageNo, int pageSize, int type) {
        Map param = new HashMap();
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        String p = JsonUtil.toJson(param);
        if (type == 1) {
            return ApiFactory.create(IncomeAssetService.class).getPrepaidRechargeInfo(p)
                    .compose(new PageListComposeTransformer());
        } else {
            return ApiFactory.create(IncomeAssetService.class).getPrepaidPayInfo(p)
                    .compose(new PageListComposeTransformer());
        }
    }

    /**
     * @param type       1为充值记录，其余为扣款记录
     */
    public Observable<android.support.v4.util.Pair<List<ValueEntity>, Integer>> queryUserPrepaidInfo(long yzUid, String accountNo,
                                                                                        int pageNo, int pageSize, int type) {
        // Each identity key is added only when it carries a value. For example, yzUid 0 with
        // accountNo "A1" sends only accountNo plus the paging fields, and yzUid 5 with an empty
        // accountNo sends only yzUid.
        Map param = new HashMap();
        if (yzUid > 0) {
            param.put("yzUid", yzUid);
        }
        if (!TextUtils.isEmpty(accountNo)) {
            param.put("accountNo", accountNo);
        }
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        String p = JsonUtil.toJson(param);
        if (type == 1) {
            return ApiFactory.create(IncomeAssetService.class).getUserPrepaidRechargeInfo(p)
                    .compose(new PageListComposeTransformer());
        } else {
            return ApiFactory.create(IncomeAssetService.class).getUserPrepaidPayInfo(p)
                    .compose(new PageListComposeTransformer());
        }

    }

    public Observable<PurchaseListResponse<PurchaseEntity>> queryPurchaseOrders(int pageNo, IncomeFilter incomeFilter) {
        Map param = new HashMap();
        param.put("beginTime", "");
        param.put("endTime", "");
        // Unlike queryIncomeOrders, a null filter or status -1 sends state as an empty string
        // instead of a number. For example, status 2 sends 2 and status -1 sends "". The page size
        // is again fixed at 20.
        if (incomeFilter != null && incomeFilter.status != -1) {
            param.put("state", incomeFilter.status);
        } else {
            param.put("state", "");
        }
        param.put("pageNo", pageNo);
        param.put("pageSize", 20);

        String p = JsonUtil.toJson(param);
        return ApiFactory.create(IncomeAssetService.class).getSubscribeOrder(p).compose(new ResponseTransformer());
    }

    /**
     * Paging comes from the caller, and the store's yzUid goes as admin_id, the same way
     * queryIncomeOrders sends it.
     */
    public Observable<List<PayTaikaDetail>> queryPaidRecords(int pageNo, int pageSize) {
        String store = AccountManager.getInstance().getStore().getYzUid();
        Map param = new HashMap();
        param.put("pageNo", pageNo);
        param.put("pageSize", pageSize);
        String p = JsonUtil.toJson(param);
        return ApiFactory.create(IncomeAssetService.class)
                .listPaidRecords(p, store)
                .compose(new ResponseTransformer());
    }

}
