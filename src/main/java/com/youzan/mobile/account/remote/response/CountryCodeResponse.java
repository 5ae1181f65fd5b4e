package com.youzan.mobile.account.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;
import java.util.Map;

/**
 * Gateway answer with the countries and their dialling codes, grouped by the first pinyin letter
 * of the country name: {@code {"response":{"Z":[{"name":"中国","code":"+86"}]}}}.
 */
@Keep
public class CountryCodeResponse extends BaseResponse {

    /**
     * Keys are pinyin letters. The elements stay untyped (Gson gives maps for JSON objects) and
     * are passed on as they are.
     */
    @SerializedName("response")
    public Map<String, List<Object>> response;
}
