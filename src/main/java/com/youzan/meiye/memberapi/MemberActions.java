package com.youzan.meiye.memberapi;

/**
 * Actions the member screens post on the RxBus as Intents.
 */
public interface MemberActions {

    /**
     * A member's secret files were unlocked and loaded: the lists that hide secret data reload, as
     * on {@link MemberConstants#MEMBER_SECRET_UNLOCK_EVENT}.
     */
    String ACTION_SECRET_FILE_LOADED = MemberConstants.MEMBER_SECRET_UNLOCK_EVENT;
}
