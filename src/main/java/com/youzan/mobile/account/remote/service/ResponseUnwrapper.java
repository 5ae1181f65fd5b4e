/*
 * Rx transformer that turns a stream of Retrofit responses carrying ApiResponse envelopes into a
 * stream of bare payloads, with call simply delegating to unwrap.
 */
package com.youzan.mobile.account.remote.service;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.account.http.ApiResponse;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.rxjava1.ResponseRx1Transformer;
import com.youzan.mobile.remote.rxjava1.SchedulersRx1Transformer;

import retrofit2.Response;

import rx.Observable;

/**
 * 解析返回的结果
 */
public class ResponseUnwrapper<T> implements Observable.Transformer<Response<ApiResponse<T>>, T>{

  private Context context;

  public ResponseUnwrapper(Context context){
    this.context = context;
  }

  public Observable<T> unwrap(Observable<Response<ApiResponse<T>>> source) {
    // Scheduling is applied first. UnwrapAction then rebuilds each response around a
    // ResponseWrapper, and ResponseRx1Transformer receives that result. Whatever
    // ResponseRx1Transformer emits must be ResponseWrapper items, because ExtractDataFunc casts to
    // that type.
    return source.compose(new SchedulersRx1Transformer()).map(UnwrapAction.create(this)).compose(new ResponseRx1Transformer(context)).map(ExtractDataFunc.getInstance());
  }

  @Override public Observable<T> call(Observable<Response<ApiResponse<T>>> responseOb) {
    return unwrap(responseOb);
  }

  /**
   * An inner, non-static class, so each instance needs an enclosing ResponseUnwrapper; that is why
   * UnwrapAction creates them with unwrapper.new.
   */
  class ResponseWrapper<R> extends BaseResponse {
    @SerializedName("response") R data;
  }
}
