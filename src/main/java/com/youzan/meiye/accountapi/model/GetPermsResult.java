package com.youzan.meiye.accountapi.model;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The staff member's permissions in the bound shop and department
 * ({@code dmd/session/auth/get_staff_perms}): the keys of the features they may use.
 */
@Keep
public class GetPermsResult {

    /**
     * Null when the answer has no permKeys field, as opposed to an empty list.
     */
    @SerializedName("permKeys")
    public List<String> permKeys;

    public List<String> getPermKeys() {
        return permKeys;
    }
}
