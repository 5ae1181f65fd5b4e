/*
 * Func1 that maps a Retrofit response holding an ApiResponse envelope to a Retrofit response
 * holding a ResponseWrapper, so HTTP failures stay error responses.
 */
package com.youzan.mobile.account.remote.service;

import com.youzan.mobile.account.http.ApiResponse;
import com.youzan.mobile.remote.response.BaseResponse;

import retrofit2.Response;

import rx.functions.Func1;

final class UnwrapAction implements Func1 {
  private final ResponseUnwrapper unwrapper;

  public static Func1 create(ResponseUnwrapper unwrapper) {
    return new UnwrapAction(unwrapper);
  }

  private UnwrapAction(ResponseUnwrapper unwrapper) {
    this.unwrapper = unwrapper;
  }

  public Object call(Object innerResponse) {
    Response<ApiResponse> response = (Response) innerResponse;
    ResponseUnwrapper.ResponseWrapper result = unwrapper.new ResponseWrapper();
    Response finalResponse;
    if (response.isSuccessful()) {
      ApiResponse body = response.body();
      // 异常
      if (body == null) {
        // An empty 2xx body becomes a success carrying a fresh wrapper; neither data nor an error
        // is set here.
        return Response.<ResponseUnwrapper.ResponseWrapper>success(unwrapper.new ResponseWrapper());
      }
      // A missing payload is treated as a failure. For example, code 5 with message "bad" becomes
      // errorResponse code 5, msg "bad", with data null.
      if (body.data == null) {
        result.data = null;
        result.errorResponse = new BaseResponse.ErrorResponse();
        result.errorResponse.code = body.code;
        result.errorResponse.msg = body.message;
      } else {
        result.errorResponse = null;
        result.data = body.data;
      }
      finalResponse = Response.<ResponseUnwrapper.ResponseWrapper>success(result);
    } else {
      // A non-2xx reply is rebuilt as an error response with the same status code and error body.
      finalResponse = Response.error(response.code(), response.errorBody());
    }
    return finalResponse;
  }
}
