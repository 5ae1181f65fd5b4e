package com.youzan.ovulaovum;

/**
 * Resource ids of the share library, taken from the app's resources.
 */
public final class R {
    private R() {
    }

    public static final class ShareStrings {
        public static final int copy_to_clipboard_success_msg =
                com.youzan.meiyehd.R.string.copy_to_clipboard_success_msg;

        private ShareStrings() {
        }
    }
}
