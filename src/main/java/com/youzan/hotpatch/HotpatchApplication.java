/*
 * Application entry that hands loading to Tinker's TinkerLoader, passing the fixed flags value 7
 * and the caller-supplied proxy application class name.
 */
package com.youzan.hotpatch;

import com.tencent.tinker.loader.app.TinkerApplication;

public class HotpatchApplication extends TinkerApplication {

    protected HotpatchApplication(String proxyApplication) {
        super(7, proxyApplication,
                "com.tencent.tinker.loader.TinkerLoader", false);
    }

}
