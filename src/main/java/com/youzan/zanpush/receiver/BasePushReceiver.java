package com.youzan.zanpush.receiver;

import android.content.BroadcastReceiver;

/**
 * Base of the SDK's broadcast receivers of vendor push messages.
 */
public abstract class BasePushReceiver extends BroadcastReceiver {
}
