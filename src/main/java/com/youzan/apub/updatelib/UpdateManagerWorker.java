package com.youzan.apub.updatelib;

/**
 * What the update prompts share: the app's icon, once the service is set up.
 */
public class UpdateManagerWorker {
    public final Share share = new Share();

    private UpdateManagerWorker() {
    }

    private static class SingletonHolder {
        private static final UpdateManagerWorker instance = new UpdateManagerWorker();
    }

    public static UpdateManagerWorker get() {
        UpdateManagerWorker worker = SingletonHolder.instance;
        // Read on every get, so a config set after the first call still reaches share.
        UpdateConfig config = UpdateManager.getInstance().getConfig();
        // With no config, share keeps its last icon, 0 at first.
        if (config != null) {
            worker.share.icon = config.getApplication().getApplicationInfo().icon;
        }
        return worker;
    }

    public static class Share {
        /** The app's icon resource; 0 before the service is set up. */
        public int icon;
    }
}
