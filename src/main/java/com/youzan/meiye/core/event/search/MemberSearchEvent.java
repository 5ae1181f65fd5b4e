package com.youzan.meiye.core.event.search;

import com.youzan.meiye.memberapi.model.MemberListEntity;

/**
 * The member search ended: the member picked from the results with the text searched for, or both
 * null when the search was closed without a pick (posted on the event bus).
 */
public class MemberSearchEvent {

    public final MemberListEntity member;

    public final String keyword;

    /**
     * Both are kept as given; nothing ties a non-null member to a non-null keyword.
     */
    public MemberSearchEvent(MemberListEntity member, String keyword) {
        this.member = member;
        this.keyword = keyword;
    }
}
