/*
 * Holds one department entry, filled from JSON by field name, with a single role id and name
 * alongside lists of role ids and names.
 */
package com.youzan.meiye.accountapi.model;

import android.support.annotation.Keep;

import java.util.ArrayList;

/**
 * 部门信息
 */
@Keep
public class DepartmentList {

    public String deptName;
    public String logo;
    public int roleId;
    public ArrayList<String> roleNames;
    public ArrayList<Integer> roleIds;
    public String roleName;
    public long kdtId;
    public long deptId;

    // 职位名称
    public String positionName;
}
