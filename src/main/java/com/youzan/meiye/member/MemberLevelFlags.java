/*
 * Holds ten member level flag image resources in order, so index i gives flag i+1; callers must
 * keep indices within 0 to 9.
 */
package com.youzan.meiye.member;

public interface MemberLevelFlags {

    int[] LEVEL_FLAGS = new int[]{
            R.mipmap.member_level_flag_1, R.mipmap.member_level_flag_2,
            R.mipmap.member_level_flag_3, R.mipmap.member_level_flag_4,
            R.mipmap.member_level_flag_5, R.mipmap.member_level_flag_6,
            R.mipmap.member_level_flag_7, R.mipmap.member_level_flag_8,
            R.mipmap.member_level_flag_9, R.mipmap.member_level_flag_10
    };

}
