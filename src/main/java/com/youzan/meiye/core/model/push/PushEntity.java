/*
 * Carries a push message's content, numeric uri, title and a params string holding JSON. Gson
 * fills it through the serialized names, and it passes between components as a Parcelable. The
 * Parcel constructor reads content, uri, title and params in exactly the order writeToParcel
 * writes them, and CREATOR rebuilds instances through that constructor, so a field added on one
 * side must be added at the same position on the other.
 */
package com.youzan.meiye.core.model.push;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class PushEntity implements Parcelable{


    protected PushEntity(Parcel in) {
        this.content = in.readString();
        this.uri = in.readInt();
        this.title = in.readString();
        this.params = in.readString();
    }

    public PushEntity() {

    }

    @SerializedName("content")
    private String content;

    public CharSequence getContent() {
        return Html.fromHtml(this.content);
    }

    /**
     * Parses params as a JSON object on every call and returns the value under key. A null params
     * becomes an empty string, which fails to parse, so a null or malformed params or a missing
     * key all end in the catch and yield "".
     */
    public String getParamsValue(String key) {
        try {
            JSONObject json = new JSONObject(this.params == null ? "" : this.params);
            return json.getString(key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    public void setContent(String value) {
        this.content = value;
    }

    @SerializedName("uri")
    public int uri;
    @SerializedName("title")
    public String title;
    @SerializedName("params")
    public String params;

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
    }

    public static final Creator<PushEntity> CREATOR = new Creator<PushEntity>() {
        public PushEntity readPushEntity(Parcel parcel) {
            return new PushEntity(parcel);
        }

        public PushEntity[] newPushEntityArray(int size) {
            return new PushEntity[size];
        }

        public PushEntity createFromParcel(Parcel parcel) {
            return readPushEntity(parcel);
        }

        public PushEntity[] newArray(int size) {
            return newPushEntityArray(size);
        }
    };
}
