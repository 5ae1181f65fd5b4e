/*
 * A message record whose fields Gson fills from the JSON names in the annotations, and which
 * passes between Android components as a Parcelable. The params field holds JSON object text;
 * getParamsValue parses it again on every call, and containsParamsKey is built on that lookup. The
 * parcel constructor and writeToParcel must keep the same field order.
 */
package com.youzan.meiye.commonapi.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class MessageEntity implements Parcelable
{
    @SerializedName("id")
    public long      messageId;
    @SerializedName("kdtId")
    public    long       kdtId;
    @SerializedName("deptId")
    public long      deptId;
    @SerializedName("title")
    public    String     messageTitle;
    @SerializedName("content")
    public    String     messageContent;
    @SerializedName("createdAt")
    public    long    receiveDate;
    @SerializedName("msgType")
    public    int     msgType;
    @SerializedName("read")
    public    int     hasRead;
    @SerializedName("params")
    public    String  params;//json格式数据

    /**
     * Returns "" when params is null, when the text is not valid JSON, or when the key is absent,
     * because getString throws a JSONException that is caught and printed. Example: params
     * {"a":"x"} with key "a" gives "x", and with key "b" gives "".
     */
    public String getParamsValue(String key){
        String value = "";
        if (params == null) {
            return value;
        }
        try {
            JSONObject paramsObject = new JSONObject(params);
            value = paramsObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return value;
    }

    public boolean containsParamsKey(String key){
        // A key whose value is an empty string counts as absent here, because the empty result
        // cannot be told apart from a failed lookup.
        return !TextUtils.isEmpty(getParamsValue(key));
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Changing one order without the
     * other shifts every later field.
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

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeLong(messageId);
        dest.writeLong(kdtId);
        dest.writeLong(deptId);
        dest.writeString(messageTitle);
        dest.writeString(messageContent);
        dest.writeLong(receiveDate);
        dest.writeInt(msgType);
        dest.writeInt(hasRead);
        dest.writeString(params);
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

    public CharSequence getMessageContent() {

        // messageContent must not be null here. replaceAll takes a regex, but "<br/>" has no
        // special characters, so it matches literally: "a<br/>b" becomes "a\nb", while "<br>" or
        // "<BR/>" stays unchanged.
        String content = messageContent.replaceAll("<br/>", "\n");

        return content;
    }
}
