package com.youzan.meiye.core.event.member;

import com.youzan.meiye.memberapi.model.MemberListEntity;

/**
 * A member was picked (posted on the event bus); member is null when the choice was left empty.
 */
public class MemberSelectedEvent {

    public final MemberListEntity member;

    /**
     * Final, so a posted event always carries the member it was made with.
     */
    public MemberSelectedEvent(MemberListEntity member) {
        this.member = member;
    }
}
