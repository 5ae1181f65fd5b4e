package com.youzan.meiye.core.constants;

/**
 * Event names under their module: the member events are those of {@link MemberEventNames}.
 */
public interface Events {
    /**
     * Adds nothing: it re-exports the member event constants under Events.
     */
    interface MemberEvents extends MemberEventNames.MemberEvents {
    }
}
