package com.britetra.huiyuanbao.pay.task;

import android.content.Context;
import android.util.Log;

import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;

import java.util.Arrays;
import java.util.HashMap;

/**
 * Signs the terminal in when the host says its keys are no good (K3, A0): sends the sign-in, takes
 * the new batch number of field 60 and loads the work keys of field 62 into the PIN pad. Field
 * 62 holds the PIN key, the MAC key and the track key, each 16 bytes encrypted under the master
 * key and followed by its 4-byte check value.
 */
public class PinpadLoaderThread extends Thread {
    private static final String TAG = "PinpadLoaderThread";
    private final Pinpad pinpad;
    private final Context context;

    public PinpadLoaderThread(Pinpad pinpad, Context context) {
        this.pinpad = pinpad;
        this.context = context;
    }

    @Override
    public void run() {
        try {
            HashMap<String, String> info = TerminalConfig.getTerminalInfo();
            byte[] request = MessageBuilder.buildSignIn(info.get("termId"), info.get("merId"),
                    TerminalConfig.getOperatorConfig().get("number"));
            // A reply that carries a MAC is checked with the key this sign-in is about to replace.
            Iso8583Response response = Iso8583Client.getInstance(context).send(request);
            // Any code but "00", a missing field 39 included, stops before the batch or keys
            // change.
            if (!"00".equals(response.getRetCode())) {
                Log.e(TAG, "sign-in refused: " + response.getRetCode());
                return;
            }
            String field60 = (String) response.getFields().get(60);
            if (field60 != null) {
                // Field 60 comes back as digits: "00000123003" gives batch "000123".
                TerminalConfig.setBatchNo(field60.substring(2, 8));
            }
            String field62 = (String) response.getFields().get(62);
            // The first four hex digits are the LLL prefix; a missing field 62 throws and is
            // logged below.
            byte[] keys = BytesUtil.hexString2Bytes(field62.substring(4));
            int[] keyIds = {Pinpad.KEY_PIN, Pinpad.KEY_MAC, Pinpad.KEY_TRACK};
            // Keys take 20 bytes each: the MAC key is bytes 20 to 35 and its check 36 to 39; 40
            // bytes load only the PIN and MAC keys.
            for (int i = 0; i < keyIds.length && (i + 1) * 20 <= keys.length; i++) {
                byte[] key = Arrays.copyOfRange(keys, i * 20, i * 20 + 16);
                byte[] check = Arrays.copyOfRange(keys, i * 20 + 16, i * 20 + 20);
                // A failed load is logged and the remaining keys are still loaded.
                if (!pinpad.loadWorkKey(keyIds[i], key, check)) {
                    Log.e(TAG, "work key " + keyIds[i] + " not loaded: " + Pinpad.d(pinpad.f()));
                }
            }
        } catch (Exception e) {
            // Any failure, network, MAC or missing fields alike, is only logged; the thread ends
            // without a retry.
            Log.e(TAG, "sign-in failed", e);
        }
    }
}
