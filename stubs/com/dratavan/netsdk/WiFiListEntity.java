package com.dratavan.netsdk;

import java.util.List;

/**
 * Part of the Dratavan SDK stand-in (see {@link UkitNetSdk}): the Wi-Fi networks an analyser sees,
 * as the SDK's JSON gives them ({"list":[{"essid":"..."}]}).
 */
public class WiFiListEntity {
    private List<ListBean> list;

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        private String essid;

        public String getEssid() {
            return essid;
        }
    }
}
