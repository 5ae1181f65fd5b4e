/*
 * Pairs a MemberListEntity with a label string in public, mutable fields.
 */
package com.youzan.meiye.core.holder;

import com.youzan.meiye.memberapi.model.MemberListEntity;

public class MemberHolder {
    public MemberListEntity member;

    public String label;

    public MemberHolder(MemberListEntity member, String label) {
        this.member = member;
        this.label = label;
    }
}
