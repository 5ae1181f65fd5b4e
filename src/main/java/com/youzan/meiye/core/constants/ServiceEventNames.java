/*
 * Three deprecated strings, each computed as com.youzan.meiye plus a dot and a suffix such as
 * SERVICE_LIST_NEED_UPDATE.
 */
package com.youzan.meiye.core.constants;

public interface ServiceEventNames {
    @Deprecated
    String serviceDetailCancelSuccess = String.format("%s.%s", "com.youzan.meiye", "SERVICE_DETAIL_CANCEL_SUCCESS");
    @Deprecated
    String serviceDetailUpdateSuccess = String.format("%s.%s", "com.youzan.meiye", "SERVICE_DETAIL_UPDATE_SUCCESS");
    @Deprecated
    String serviceListNeedUpdate = String.format("%s.%s", "com.youzan.meiye", "SERVICE_LIST_NEED_UPDATE");
}
