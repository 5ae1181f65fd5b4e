package com.landicorp.android.eptapi.pinpad;

import com.landicorp.android.eptapi.utils.BytesUtil;

import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the Landi EPT API PIN pad, which can't be had here. The SDK is obfuscated, so the
 * app's calls keep their one-letter names: b() opens the pad, f() is the last error, d(code) its
 * text, a(mode) checks the work mode and e() switches to it, b(keyId, mode, data) encrypts data
 * with a work key. Keys sit in one key store (the pad's secure chip): the master key is injected
 * as at the factory, the work keys are loaded under it after sign-in. All keys are double-length
 * 3DES keys. The cardholder's PIN is keyed in by the run (keyIn / cardholderCancels).
 */
public class Pinpad {
    public static final int KEY_MASTER = 0;
    public static final int KEY_PIN = 1;
    public static final int KEY_MAC = 2;
    public static final int KEY_TRACK = 256;
    /** mode of b(keyId, mode, data): 3DES ECB encryption. */
    public static final int MODE_ENCRYPT = 3;

    public static final int ERR_NONE = 0;
    public static final int ERR_NO_KEY = 0x10;
    public static final int ERR_CHECK_VALUE = 0x11;
    public static final int ERR_NOT_OPEN = 0x12;

    /** Gets the outcome of one PIN entry. */
    public interface PinEntryListener {
        void onConfirm(byte[] pinBlock, boolean noPin);

        void onCancel();

        void onError(int code);
    }

    private static final Map<Integer, byte[]> keys = new HashMap<>();
    private static final Deque<String> keyedPins = new ArrayDeque<>();
    private static int cancels;
    private static Pinpad waitingPad;
    private static PinEntryListener waitingListener;
    private static String waitingPan;
    private static int workMode;

    private final int kapId;
    private final String deviceName;
    private boolean open;
    private int lastError;

    public Pinpad(int kapId, String deviceName) {
        this.kapId = kapId;
        this.deviceName = deviceName;
    }

    /** Opens the pad. */
    public boolean b() {
        open = true;
        lastError = ERR_NONE;
        return true;
    }

    /** The last error code. */
    public int f() {
        return lastError;
    }

    /** Text of an error code. */
    public static String d(int code) {
        switch (code) {
            case ERR_NONE:
                return "成功";
            case ERR_NO_KEY:
                return "密钥不存在";
            case ERR_CHECK_VALUE:
                return "密钥校验值错误";
            case ERR_NOT_OPEN:
                return "密码键盘未打开";
            default:
                return "未知错误(" + code + ")";
        }
    }

    /** Whether the pad works in the given mode. */
    public boolean a(com.landicorp.pinpad.f mode) {
        return open && workMode == mode.workMode;
    }

    /** Switches the pad to the work mode the app's keys are used in. */
    public boolean e() {
        if (!open) {
            lastError = ERR_NOT_OPEN;
            return false;
        }
        workMode = new com.landicorp.pinpad.f().workMode;
        return true;
    }

    /** Encrypts data (a multiple of 8 bytes) with work key keyId; null if the key is missing. */
    public byte[] b(int keyId, int mode, byte[] data) {
        byte[] key = key(keyId);
        if (key == null || mode != MODE_ENCRYPT) {
            return null;
        }
        return des("DESede/ECB/NoPadding", Cipher.ENCRYPT_MODE, key, data);
    }

    /** The MAC of data: 3DES CBC over data padded with zeros to 8 bytes, last block. */
    public byte[] calculateMac(byte[] data) {
        byte[] key = key(KEY_MAC);
        if (key == null) {
            return null;
        }
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        byte[] out = des("DESede/CBC/NoPadding", Cipher.ENCRYPT_MODE, key, padded);
        return Arrays.copyOfRange(out, out.length - 8, out.length);
    }

    /**
     * Loads a work key sent encrypted under the master key; checkValue is the first 4 bytes of
     * eight zero bytes encrypted with the clear key.
     */
    public boolean loadWorkKey(int keyId, byte[] encryptedKey, byte[] checkValue) {
        byte[] master = key(KEY_MASTER);
        if (master == null) {
            return false;
        }
        byte[] clear = des("DESede/ECB/NoPadding", Cipher.DECRYPT_MODE, master, encryptedKey);
        if (checkValue != null && !Arrays.equals(checkValue, checkValue(clear))) {
            lastError = ERR_CHECK_VALUE;
            return false;
        }
        synchronized (keys) {
            keys.put(keyId, clear);
        }
        return true;
    }

    /**
     * Waits for the cardholder's PIN for the card pan; the PIN block (ISO 9564 format 0) is
     * encrypted with the PIN key.
     */
    public void startPinEntry(String pan, PinEntryListener listener) {
        String pin = null;
        boolean cancel = false;
        synchronized (Pinpad.class) {
            if (cancels > 0) {
                cancels--;
                cancel = true;
            } else if (!keyedPins.isEmpty()) {
                pin = keyedPins.poll();
            } else {
                waitingPad = this;
                waitingListener = listener;
                waitingPan = pan;
                return;
            }
        }
        finishEntry(pan, listener, pin, cancel);
    }

    public void cancelPinEntry() {
        synchronized (Pinpad.class) {
            if (waitingPad == this) {
                waitingPad = null;
                waitingListener = null;
            }
        }
    }

    private void finishEntry(String pan, PinEntryListener listener, String pin, boolean cancel) {
        if (cancel) {
            listener.onCancel();
        } else if (pin.isEmpty()) {
            listener.onConfirm(null, true);
        } else {
            byte[] block = b(KEY_PIN, MODE_ENCRYPT, pinBlock(pin, pan));
            if (block == null) {
                lastError = ERR_NO_KEY;
                listener.onError(ERR_NO_KEY);
            } else {
                listener.onConfirm(block, false);
            }
        }
    }

    // ---- the run's side: key injection and the cardholder at the keypad ----

    /** Puts a clear key into the key store, as the factory's key injection does. */
    public static void injectKey(int keyId, byte[] clearKey) {
        synchronized (keys) {
            keys.put(keyId, clearKey.clone());
        }
    }

    /** The clear key held under keyId, or null. */
    public static byte[] heldKey(int keyId) {
        synchronized (keys) {
            byte[] k = keys.get(keyId);
            return k == null ? null : k.clone();
        }
    }

    /** The cardholder types pin and presses enter ("" = enter without a PIN). */
    public static void keyIn(String pin) {
        Pinpad pad;
        PinEntryListener listener;
        String pan;
        synchronized (Pinpad.class) {
            if (waitingListener == null) {
                keyedPins.add(pin);
                return;
            }
            pad = waitingPad;
            listener = waitingListener;
            pan = waitingPan;
            waitingPad = null;
            waitingListener = null;
        }
        pad.finishEntry(pan, listener, pin, false);
    }

    /** The cardholder presses cancel at the next (or current) PIN entry. */
    public static void cardholderCancels() {
        Pinpad pad;
        PinEntryListener listener;
        synchronized (Pinpad.class) {
            if (waitingListener == null) {
                cancels++;
                return;
            }
            pad = waitingPad;
            listener = waitingListener;
            waitingPad = null;
            waitingListener = null;
        }
        pad.finishEntry(null, listener, null, true);
    }

    /** Empties the key store and the keypad, as a new device. */
    public static void reset() {
        synchronized (keys) {
            keys.clear();
        }
        synchronized (Pinpad.class) {
            keyedPins.clear();
            cancels = 0;
            waitingPad = null;
            waitingListener = null;
            workMode = 0;
        }
    }

    // ---- crypto ----

    private byte[] key(int keyId) {
        synchronized (keys) {
            byte[] k = keys.get(keyId);
            if (k == null) {
                lastError = ERR_NO_KEY;
            }
            return k;
        }
    }

    static byte[] pinBlock(String pin, String pan) {
        String pinField = String.format("%02d%s", pin.length(), pin);
        while (pinField.length() < 16) {
            pinField += "F";
        }
        String digits = pan == null ? "" : pan.replaceAll("[^0-9]", "");
        String account = digits.length() > 1 ? digits.substring(0, digits.length() - 1) : "";
        account = account.length() > 12 ? account.substring(account.length() - 12) : account;
        while (account.length() < 12) {
            account = "0" + account;
        }
        byte[] p = BytesUtil.hexString2Bytes(pinField);
        byte[] a = BytesUtil.hexString2Bytes("0000" + account);
        for (int i = 0; i < 8; i++) {
            p[i] ^= a[i];
        }
        return p;
    }

    static byte[] checkValue(byte[] clearKey) {
        return Arrays.copyOf(des("DESede/ECB/NoPadding", Cipher.ENCRYPT_MODE, clearKey, new byte[8]), 4);
    }

    private static byte[] des(String transformation, int opmode, byte[] key, byte[] data) {
        try {
            byte[] k24 = new byte[24];
            System.arraycopy(key, 0, k24, 0, 16);
            System.arraycopy(key, 0, k24, 16, 8);
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec spec = new SecretKeySpec(k24, "DESede");
            if (transformation.contains("CBC")) {
                cipher.init(opmode, spec, new IvParameterSpec(new byte[8]));
            } else {
                cipher.init(opmode, spec);
            }
            return cipher.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
