/*
 * Declares the Retrofit endpoints for withdraw records and bank cards. Reads are GET calls that
 * pass their whole JSON body in the query parameter json. Writes are form-encoded POSTs that send
 * it in the field json, and every reply is wrapped in PlainResponse for WithdrawRepository to
 * unwrap.
 */
package com.youzan.meiye.income.api;

import com.youzan.meiye.base.network.response.PlainResponse;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.core.model.income.BankEntity;
import com.youzan.meiye.core.model.income.WithdrawEntity;

import java.util.List;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface WithdrawService {

    @GET("mei/asset/withdraw/list_withdraw")
    Observable<PlainResponse<SimpleListResponse<WithdrawEntity>>> queryWithdraws(@Query("json") String params);

    /**
     * The only call that sends no JSON body, since it takes no arguments.
     */
    @GET("mei/asset/withdraw/list_bank_account")
    Observable<PlainResponse<List<BankEntity>>> listBankAccounts();

    @GET("mei/asset/withdraw/get_bank_account")
    Observable<PlainResponse<BankEntity>> getBankAccount(@Query("json") String params);

    @FormUrlEncoded
    @POST("mei/asset/withdraw/delete_bank_account")
    Observable<PlainResponse<Object>> deleteBankAccount(@Field("json") String params);

    @FormUrlEncoded
    @POST("mei/asset/withdraw/add_bank_account")
    Observable<PlainResponse<BankEntity>> addBankAccount(@Field("json") String params);

    @FormUrlEncoded
    @POST("mei/asset/withdraw/apply_withdraw")
    Observable<PlainResponse<Object>> applyWithdraw(@Field("json") String params);
}
