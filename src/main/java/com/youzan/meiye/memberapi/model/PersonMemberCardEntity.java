/*
 * Groups a member's card list and invalid card list as two plain lists, and unlike the other
 * models here it does not implement Parcelable.
 */
package com.youzan.meiye.memberapi.model;

import android.support.annotation.Keep;

import java.util.List;

@Keep
public class PersonMemberCardEntity {

    public List<MemberCardListEntity> invalidMemberCardList;

    public List<MemberCardListEntity> memberCardList;

}
