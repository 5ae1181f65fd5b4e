/*
 * Holds one push message, filled from the JSON keys named in its SerializedName annotations and
 * passable between Android components as a Parcelable. The raw content stays private: setContent
 * stores it, and getContent returns it rendered as HTML. getParamsValue reads single values out of
 * the params JSON string. writeToParcel and the Parcel constructor handle the six fields in the
 * same order and must be kept in step.
 */
package com.youzan.meiye.commonapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PushEntity implements Parcelable {

    @SerializedName("content")
    private String content;
    /**
     * Although the JSON key is uri, the value is stored as an int and is parcelled with writeInt
     * and readInt.
     */
    @SerializedName("uri")
    public int uri;// 推送面的url值
    @SerializedName("title")
    public String title;
    @SerializedName("params")
    public String params;// 其他参数
    @SerializedName("detailUrl")
    public String detailUrl;
    @SerializedName("voiceContent")
    public String voiceContent;

    /**
     * Returns "" when params is null, not valid JSON or lacks the key, because JSONException is
     * caught.
     */
    public String getParamsValue(String key) {
        String optString = "";
        try {
            JSONObject jsonObject = new JSONObject(params == null ? "" : params);
            optString = jsonObject.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return optString;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.content);
        dest.writeInt(this.uri);
        dest.writeString(this.title);
        dest.writeString(this.params);
        dest.writeString(this.detailUrl);
        dest.writeString(this.voiceContent);
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Parses the stored text with Html.fromHtml on every call, turning markup into styled text;
     * the result is not cached.
     */
    public CharSequence getContent() {
        CharSequence content;
        content = Html.fromHtml(this.content);
        return content;
    }

    public PushEntity() {
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them; reordering either side
     * shifts every later field.
     */
    protected PushEntity(Parcel in) {
        this.content = in.readString();
        this.uri = in.readInt();
        this.title = in.readString();
        this.params = in.readString();
        this.detailUrl = in.readString();
        this.voiceContent = in.readString();
    }

    public static final Parcelable.Creator<PushEntity> CREATOR = new Parcelable.Creator<PushEntity>() {
        public PushEntity createFromParcel(Parcel source) {
            return new PushEntity(source);
        }

        public PushEntity[] newArray(int size) {
            return new PushEntity[size];
        }
    };
}
