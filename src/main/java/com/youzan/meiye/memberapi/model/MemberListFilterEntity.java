/*
 * Carries the member-list query, which Gson sends as JSON through its @SerializedName keys and
 * which passes between Android components as a Parcelable. A caller usually builds it with the
 * paging constructor, fills in filter fields, and calls hasAnyFilter to learn whether any
 * narrowing criterion is set. writeToParcel and the Parcel constructor must keep the same field
 * order, because the Parcel holds values by position. CREATOR is the entry Android uses to rebuild
 * the object.
 */
package com.youzan.meiye.memberapi.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@Keep
public class MemberListFilterEntity implements Parcelable{
    @SerializedName("fullMember")
    public Integer fullMember;
    @SerializedName("source")
    public Long source;
    @SerializedName("sourceName")
    public String sourceName;
    @SerializedName("birthdayNumberMin")
    public String birthdayNumberMin;
    @SerializedName("birthdayNumberMax")
    public String birthdayNumberMax;
    @SerializedName("lastTrade")
    public String lastTrade;
    @SerializedName("levelId")
    public Long levelId;
    @SerializedName("levelName")
    public String levelName;
    @SerializedName("tradeCount")
    public String tradeCount;
    @SerializedName("currentPointsMin")
    public String currentPointsMin;
    @SerializedName("currentPointsMax")
    public String currentPointsMax;
    @SerializedName("keyword")
    public String keyword;
    @SerializedName("consultantId")
    public Long consultantId;
    @SerializedName("consultantName")
    public String consultantName;
    @SerializedName("belongDeptName")
    public String belongDeptName;
    @SerializedName("orderByType")
    public int orderByType;
    @SerializedName("desc")
    public int desc;
    @SerializedName("belongDeptIdList")
    public List<Long> belongDeptIdList;
    @SerializedName("tagIdList")
    public List<Long> tagIdList;
    @SerializedName("tagList")
    public List<TagEntity> tagList;
    @SerializedName("pageNo")
    public int pageNo;
    @SerializedName("pageSize")
    public int pageSize;

    /**
     * Returns true as soon as one narrowing criterion is set. Keyword, fullMember, the display
     * names, tagList, sorting and paging are not counted. Example: source = -1, levelId = 0 and
     * every string empty gives false, while levelId = 3 alone gives true.
     */
    public boolean hasAnyFilter() {
        boolean res = false;
        res = res || (source != null && source > -1L);//-1默认的来源
        res = res || (levelId != null && levelId > 0L);//0是全部会员，Id>0的才是基本上等级
        // Consultant ids count only when positive, so 0 or a negative id reads as unset.
        res = res || (consultantId != null && consultantId > 0);
        res = res || !TextUtils.isEmpty(birthdayNumberMin);
        res = res || !TextUtils.isEmpty(birthdayNumberMax);
        res = res || !TextUtils.isEmpty(currentPointsMin);
        res = res || !TextUtils.isEmpty(currentPointsMax);
        res = res || !TextUtils.isEmpty(lastTrade);
        res = res || !TextUtils.isEmpty(tradeCount);
        // Null and empty lists are treated alike, which matters because the Parcel constructor
        // always rebuilds these two lists as non-null objects.
        res = res || (belongDeptIdList != null && !belongDeptIdList.isEmpty());
        res = res || (tagIdList != null && !tagIdList.isEmpty());
        return res;
    }

    public MemberListFilterEntity() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method but not the other shifts every later value.
     */
    protected MemberListFilterEntity(Parcel in) {
        // readValue pairs with writeValue, so a null Integer or Long survives the round trip
        // instead of becoming 0.
        fullMember = (Integer) in.readValue(Integer.class.getClassLoader());
        source = (Long) in.readValue(Long.class.getClassLoader());
        sourceName = in.readString();
        birthdayNumberMin = in.readString();
        birthdayNumberMax = in.readString();
        lastTrade = in.readString();
        levelId = (Long) in.readValue(Long.class.getClassLoader());
        levelName = in.readString();
        tradeCount = in.readString();
        currentPointsMin = in.readString();
        currentPointsMax = in.readString();
        keyword = in.readString();
        consultantId = (Long) in.readValue(Long.class.getClassLoader());
        consultantName = in.readString();
        belongDeptName = in.readString();
        orderByType = in.readInt();
        desc = in.readInt();
        // The list is allocated before readList fills it, so a list that was null when written
        // comes back empty rather than null.
        belongDeptIdList = new ArrayList<>();
        in.readList(belongDeptIdList, Long.class.getClassLoader());
        tagIdList = new ArrayList<>();
        in.readList(tagIdList, Long.class.getClassLoader());
        // Unlike the id lists, tagList is built by createTypedArrayList with TagEntity.CREATOR,
        // which matches writeTypedList on the write side.
        tagList = in.createTypedArrayList(TagEntity.CREATOR);
        pageNo = in.readInt();
        pageSize = in.readInt();
    }

    /**
     * Sets up a fresh query state: only keyword, paging and sort are set, so hasAnyFilter returns
     * false until a filter field is assigned. The no-argument constructor instead leaves
     * orderByType and desc both at 0.
     */
    public MemberListFilterEntity(int pageNo, int pageSize) {
        this.keyword = "";
        this.pageNo = pageNo;
        this.pageSize = pageSize;
        this.orderByType = 0;
        this.desc = 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Nullable boxed fields go through writeValue and primitive ints through writeInt; the read
     * side must use the matching call for each field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(fullMember);
        dest.writeValue(source);
        dest.writeString(sourceName);
        dest.writeString(birthdayNumberMin);
        dest.writeString(birthdayNumberMax);
        dest.writeString(lastTrade);
        dest.writeValue(levelId);
        dest.writeString(levelName);
        dest.writeString(tradeCount);
        dest.writeString(currentPointsMin);
        dest.writeString(currentPointsMax);
        dest.writeString(keyword);
        dest.writeValue(consultantId);
        dest.writeString(consultantName);
        dest.writeString(belongDeptName);
        dest.writeInt(orderByType);
        dest.writeInt(desc);
        dest.writeList(belongDeptIdList);
        dest.writeList(tagIdList);
        dest.writeTypedList(tagList);
        dest.writeInt(pageNo);
        dest.writeInt(pageSize);
    }

    /**
     * Android needs this public static CREATOR to rebuild the object from a Parcel; newArray backs
     * the creation of typed arrays.
     */
    @SuppressWarnings("unused")
    public static final Creator<MemberListFilterEntity> CREATOR = new Creator<MemberListFilterEntity>() {
        @Override
        public MemberListFilterEntity createFromParcel(Parcel in) {
            return new MemberListFilterEntity(in);
        }

        @Override
        public MemberListFilterEntity[] newArray(int size) {
            return new MemberListFilterEntity[size];
        }
    };
}
