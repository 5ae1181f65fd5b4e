package com.youzan.meiye.memberapi;

/**
 * Broadcast actions of the member screens, posted on the RxBus as Intents.
 */
public interface MemberBroadcasts {

    /**
     * A member was added: the member lists reload, as on {@link MemberConstants#MEMBER_LIST_UPDATE_EVENT}.
     */
    String ACTION_MEMBER_ADDED = MemberConstants.MEMBER_LIST_UPDATE_EVENT;
}
