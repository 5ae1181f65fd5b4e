/*
 * Plain field holder for a technician's account, contact, memo and group data, with no logic.
 */
package com.youzan.meiye.core.model.technician;

import android.support.annotation.Keep;

@Keep
public class TechnicianInfoEntity {

    public String yzAccount;
    public String name;
    public String mobile;
    public String memo;
    public int groupId;
    public String groupName;
    public int kdtId;
    public int yzUid;
}
