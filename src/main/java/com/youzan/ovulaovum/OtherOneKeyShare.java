/*
 * Singleton for two shares that need no third-party SDK: copyText puts the content's text on the
 * system clipboard and may show a toast, and shareBySms opens an SMS composer with the body filled
 * in.
 */
package com.youzan.ovulaovum;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.youzan.ovulaovum.R.ShareStrings;
import com.youzan.ovulaovum.model.ShareContent;
import com.youzan.ovulaovum.model.SmsShareContent;

/**
 * Share by copying text to the clipboard or by sms
 */
public enum OtherOneKeyShare {
    INSTANCE;

    public void copyText(ShareContent content) {
        ClipboardManager cmb = (ClipboardManager) content.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // "textMessage" is only the clip's label; the copied data is the content's text.
        cmb.setPrimaryClip(ClipData.newPlainText("textMessage", content.getText()));
        if (content.isShowToast()) {
            // A non-empty custom toast message wins; otherwise the packaged default string is
            // shown.
            if (!ShareUtils.isEmpty(content.getToastMessage())) {
                ShareUtils.showToast(content.getContext(), content.getToastMessage());
            } else {
                ShareUtils.showToast(content.getContext(), ShareStrings.copy_to_clipboard_success_msg);
            }
        }
    }

    public void shareBySms(SmsShareContent content) {
        // "smsto:" has no recipient, so the user picks the number in the SMS app.
        Uri smsToUri = Uri.parse("smsto:");
        Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
        sendIntent.putExtra("sms_body", content.getBody());
        content.getContext().startActivity(sendIntent);
    }

}
