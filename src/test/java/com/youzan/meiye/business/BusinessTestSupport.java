package com.youzan.meiye.business;

import com.youzan.meiye.core.BackEndTestSupport;

/**
 * The app's client with the hosts of its host map sent to the back end of {@link BackEndTestSupport},
 * which answers each path (the part after /api/gw/) with the JSON data given to {@link #answer}.
 */
public abstract class BusinessTestSupport extends BackEndTestSupport {
}
