package com.youzan.meiye.commonapi.model.message;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * One message category (module) of the message centre with its latest message and unread count.
 */
@Keep
public class MessageCategoryListEntity {

    /**
     * Boxed types here and below: a field the response leaves out stays null rather than 0.
     */
    @SerializedName("msgModuleType")
    public Integer msgModuleType;
    @SerializedName("msgTypeDesc")
    public String msgTypeDesc;
    @SerializedName("msgTypeLogo")
    public String msgTypeLogo;
    /** The latest message, on one line. */
    @SerializedName("singleLineContent")
    public String singleLineContent;
    /** When the latest message came, in milliseconds. */
    @SerializedName("firstMsgTime")
    public Long firstMsgTime;
    /**
     * Null when the response carries no count, so readers need a default before showing it.
     */
    @SerializedName("unreadMsgCount")
    public Integer unreadMsgCount;
}
