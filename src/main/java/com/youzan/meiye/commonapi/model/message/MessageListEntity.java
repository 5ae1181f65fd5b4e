/*
 * Gson fills each field from the JSON key in its @SerializedName, and @Keep keeps the names
 * through shrinking so that reflective mapping still works.
 */
package com.youzan.meiye.commonapi.model.message;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One message of a category in the message centre; hasRead is 1 once read.
 */
@Keep
public class MessageListEntity {

    @SerializedName("msgId")
    public String msgId;
    @SerializedName("msgModuleType")
    public Integer msgModuleType;
    @SerializedName("title")
    public String title;
    @SerializedName("content")
    public String content;
    @SerializedName("singleLineContent")
    public String singleLineContent;
    @SerializedName("msgDetailUrl")
    public String msgDetailUrl;
    /**
     * This field is boxed like the other numbers, so a missing key leaves it null; check it before
     * unboxing.
     */
    @SerializedName("createdAt")
    public Long createdAt;
    @SerializedName("hasRead")
    public Integer hasRead;
}
