/*
 * Maps the gateway's response object onto account, nick name and numeric user id; without a
 * response object the field stays null.
 */
package com.youzan.mobile.account.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Gateway answer with the signed-in admin account.
 */
@Keep
public class AccountInfoResponse extends BaseResponse {

    @SerializedName("response")
    public AccountInfo response;

    @Keep
    public static class AccountInfo {
        @SerializedName("account")
        public String account;

        @SerializedName("nick_name")
        public String nickName;

        /**
         * A missing user_id leaves this at 0.
         */
        @SerializedName("user_id")
        public long userId;
    }
}
