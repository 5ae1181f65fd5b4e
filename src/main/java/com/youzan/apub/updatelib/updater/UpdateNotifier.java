package com.youzan.apub.updatelib.updater;

import android.content.Context;
import android.content.Intent;

/**
 * The update prompt. Built from any context (the library builds it from the Application), it opens
 * {@link UpdateDialogActivity}, which asks the user and, on yes, downloads the package and hands
 * it to the installer.
 */
public class UpdateNotifier {
    /**
     * The dialog reads these same keys; change a key here and there together.
     */
    static final String EXTRA_PACKAGE_ID = "apub_package_id";
    static final String EXTRA_DESCRIPTION = "apub_description";
    static final String EXTRA_VERSION = "apub_version";
    static final String EXTRA_URL = "apub_download_url";
    static final String EXTRA_FORCE = "apub_force";
    static final String EXTRA_TITLE = "apub_title";
    static final String EXTRA_ICON = "apub_icon";

    private final Context context;
    private final Intent intent;

    /**
     * Only the Builder makes one.
     */
    private UpdateNotifier(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    public void show() {
        context.startActivity(intent);
    }

    public static class Builder {
        private final Context context;
        private final Intent intent;

        public Builder(Context context) {
            this.context = context;
            // NEW_TASK is required because the library starts this from the Application, and
            // Android rejects startActivity from a non-Activity context without it.
            this.intent = new Intent(context, UpdateDialogActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        public Builder setPackageId(int packageId) {
            intent.putExtra(EXTRA_PACKAGE_ID, packageId);
            return this;
        }

        public Builder setDescription(String description) {
            intent.putExtra(EXTRA_DESCRIPTION, description);
            return this;
        }

        public Builder setVersion(String version) {
            intent.putExtra(EXTRA_VERSION, version);
            return this;
        }

        public Builder setDownloadUrl(String downloadUrl) {
            intent.putExtra(EXTRA_URL, downloadUrl);
            return this;
        }

        /** A forced update has no "later": the prompt can't be put away. */
        public Builder setForceUpdate(boolean force) {
            intent.putExtra(EXTRA_FORCE, force);
            return this;
        }

        public Builder setTitle(String title) {
            intent.putExtra(EXTRA_TITLE, title);
            return this;
        }

        /**
         * 0 means no icon, as the dialog skips 0.
         */
        public Builder setIcon(int icon) {
            intent.putExtra(EXTRA_ICON, icon);
            return this;
        }

        /** The app's key at the update service, the one the check was made with. */
        public Builder setAppKey(String appKey) {
            intent.putExtra("apub_app_key", appKey);
            return this;
        }

        /**
         * The notifier shares the builder's intent, so setters called after build also change what
         * show opens.
         */
        public UpdateNotifier build() {
            return new UpdateNotifier(context, intent);
        }
    }
}
