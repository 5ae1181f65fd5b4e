/*
 * Builds the JSON requests for withdraw records and bank cards and sends them through
 * WithdrawService. Each method puts its arguments in a HashMap, turns the map into one JSON string
 * with JsonUtil, creates the service from ApiFactory and composes a ResponseTransformer. That step
 * turns the service's Observable of PlainResponse of X into the Observable of X that callers
 * receive. No state is kept between calls, so the methods may be called in any order.
 */
package com.youzan.meiye.income.api;

import com.youzan.meiye.base.network.ApiFactory;
import com.youzan.meiye.base.network.transformer.ResponseTransformer;
import com.youzan.meiye.base.utils.JsonUtil;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.core.model.income.IncomeFilter;
import com.youzan.meiye.core.model.income.BankEntity;
import com.youzan.meiye.core.model.income.WithdrawEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;

public class WithdrawRepository {

    /**
     * Asks for one page of 20 withdraw records. A null filter sends state 0, otherwise the
     * filter's status is sent, and the page number goes out as given.
     */
    public Observable<SimpleListResponse<WithdrawEntity>> loadWithdrawPage(int page, IncomeFilter filter) {
        Map<String, Object> params = new HashMap<>();
        if (filter != null) {
            params.put("state", filter.status);
        } else {
            params.put("state", 0);
        }
        params.put("pageNo", page);
        params.put("pageSize", 20);
        String json = JsonUtil.toJson(params);
        return ApiFactory.create(WithdrawService.class)
                .queryWithdraws(json)
                .compose(new ResponseTransformer<>());
    }

    /** The shop's bank cards for withdrawing. */
    public Observable<List<BankEntity>> listBankAccounts() {
        return ApiFactory.create(WithdrawService.class)
                .listBankAccounts()
                .compose(new ResponseTransformer<>());
    }

    public Observable<BankEntity> getBankAccount(long bankId) {
        Map<String, Object> params = new HashMap<>();
        // The card is looked up by its id alone, sent under the key id; deleteBankAccount below
        // sends the same body.
        params.put("id", bankId);
        return ApiFactory.create(WithdrawService.class)
                .getBankAccount(JsonUtil.toJson(params))
                .compose(new ResponseTransformer<>());
    }

    public Observable<Object> deleteBankAccount(long bankId) {
        Map<String, Object> params = new HashMap<>();
        params.put("id", bankId);
        return ApiFactory.create(WithdrawService.class)
                .deleteBankAccount(JsonUtil.toJson(params))
                .compose(new ResponseTransformer<>());
    }

    /** Adds a card: the holder's name, the card number and its bank. */
    public Observable<BankEntity> addBankAccount(String accountName, String accountNo, String bankName) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountName", accountName);
        params.put("accountNo", accountNo);
        params.put("bankName", bankName);
        return ApiFactory.create(WithdrawService.class)
                .addBankAccount(JsonUtil.toJson(params))
                .compose(new ResponseTransformer<>());
    }

    /** Withdraws the amount (yuan, sent in cents) to the card. */
    public Observable<Object> applyWithdraw(long bankId, double amount) {
        Map<String, Object> params = new HashMap<>();
        params.put("accountId", bankId);
        // Converts yuan to whole cents by rounding rather than truncating. As a double, 12.34 *
        // 100 is 1233.9999999999998, which a cast would turn into 1233, while Math.round gives
        // 1234.
        params.put("money", Math.round(amount * 100));
        return ApiFactory.create(WithdrawService.class)
                .applyWithdraw(JsonUtil.toJson(params))
                .compose(new ResponseTransformer<>());
    }
}
