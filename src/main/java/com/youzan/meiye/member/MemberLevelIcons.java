package com.youzan.meiye.member;

/**
 * The level flag of a member by level: ICONS[level]. Level 0 shows the first level's flag, as the
 * member detail does.
 */
public interface MemberLevelIcons {

    /**
     * Valid levels are 0 to 10, one slot each. Index 0 repeats level 1's flag.
     */
    int[] ICONS = new int[]{
            R.mipmap.member_level_flag_1,
            R.mipmap.member_level_flag_1, R.mipmap.member_level_flag_2,
            R.mipmap.member_level_flag_3, R.mipmap.member_level_flag_4,
            R.mipmap.member_level_flag_5, R.mipmap.member_level_flag_6,
            R.mipmap.member_level_flag_7, R.mipmap.member_level_flag_8,
            R.mipmap.member_level_flag_9, R.mipmap.member_level_flag_10
    };
}
