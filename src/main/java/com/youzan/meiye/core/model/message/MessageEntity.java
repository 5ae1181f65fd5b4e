/*
 * Models one server message: ids, receive time, type, title, content, a read flag, and a params
 * string holding a JSON object of extra values. Gson fills it by the SerializedName keys, and the
 * parcel code copies it between components. containsParamsKey builds on getParamsValue, which
 * parses params afresh on each call.
 */
package com.youzan.meiye.core.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MessageEntity implements Parcelable {
    @SerializedName("id") public long messageId; //消息id
    @SerializedName("kdtId") public long kdtId;
    @SerializedName("deptId") public long deptId;

    @SerializedName("createdAt") public long receiveDate; //接收时间
    @SerializedName("msgType") public int msgType; //消息类型

    @SerializedName("title") public String messageTitle; //消息标题
    @SerializedName("content") public String messageContent; //消息内容
    @SerializedName("params") public String params; //消息自定义参数

    @SerializedName("read") public int hasRead; //是否已阅读

    /**
     * Reads in the same order as writeToParcel: three ids, title, content, receive time, type,
     * read flag, then params.
     */
    protected MessageEntity(Parcel in) {
        messageId = in.readLong();
        kdtId = in.readLong();
        deptId = in.readLong();
        messageTitle = in.readString();
        messageContent = in.readString();
        receiveDate = in.readLong();
        msgType = in.readInt();
        hasRead = in.readInt();
        params = in.readString();
    }

    /**
     * Returns true only when the key maps to a non-empty value, so {"a":""} gives false for "a",
     * just as a missing key does.
     */
    public boolean containsParamsKey(String key){
        return !TextUtils.isEmpty(getParamsValue(key));
    }

    public String getParamsValue(String key) {
        String value = "";
        try {
            // params is a JSON object text; null params returns the empty result, and empty params
            // throws here and falls back to it.
            if (params == null) {
                return value;
            }
            JSONObject json = new JSONObject(params);
            // getString throws JSONException for a missing key, so params {"a":"1"} yields "1" for
            // key "a" and "" for key "b".
            value = json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    //处理换行问题
    public CharSequence getMessageContent(){
        // The pattern has no regex metacharacters, so each literal "<br/>" becomes a newline:
        // "a<br/>b" gives "a\nb". Forms such as "<br>" are left unchanged.
        return messageContent.replaceAll("<br/>", "\n");
    }

    public static final Creator<MessageEntity> CREATOR = new Creator<MessageEntity>() {
        @Override
        public MessageEntity createFromParcel(Parcel in) {
            return new MessageEntity(in);
        }

        @Override
        public MessageEntity[] newArray(int size) {
            return new MessageEntity[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(messageId);
        parcel.writeLong(kdtId);
        parcel.writeLong(deptId);
        parcel.writeString(messageTitle);
        parcel.writeString(messageContent);
        parcel.writeLong(receiveDate);
        parcel.writeInt(msgType);
        parcel.writeInt(hasRead);
        parcel.writeString(params);
    }
}
