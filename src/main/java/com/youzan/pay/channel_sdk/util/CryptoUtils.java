package com.youzan.pay.channel_sdk.util;

import android.content.Context;

import com.youzan.pay.channel_sdk.repository.ChannelConfig;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The channel SDK's byte work. The host's key and text fields come as hex, which decode, decodeKey,
 * decrypt and unwrap turn back into bytes; encode does the exchange with the channel host: the
 * packed request out, the reply (without its length) back as hex. mac is the 3DES CBC MAC of the
 * channel's messages.
 */
public final class CryptoUtils {
    private CryptoUtils() {
    }

    public static boolean isEmpty(String s) {
        return StringChecks.isEmpty(s);
    }

    /** The first 6 and last 4 digits, the rest as stars. */
    public static String maskCardNo(String cardNo) {
        // Below 11 characters nothing is left between the kept 6 and 4 to hide, so the number
        // comes back as given; 11 characters give one star, 16 give six.
        if (cardNo == null || cardNo.length() < 11) {
            return cardNo;
        }
        StringBuilder sb = new StringBuilder(cardNo.substring(0, 6));
        for (int i = 6; i < cardNo.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(cardNo.substring(cardNo.length() - 4)).toString();
    }

    /** Hex text (as bytes) to the bytes it stands for. */
    public static byte[] decode(byte[] hexText) {
        return HexCodec.decode(new String(hexText));
    }

    public static byte[] decrypt(byte[] hexText) {
        return decode(hexText);
    }

    public static byte[] decodeKey(String hex) {
        return HexCodec.decode(hex);
    }

    public static byte[] unwrap(String hex) {
        return HexCodec.decode(hex);
    }

    /** Sends a packed request to the channel host and gives its reply as hex. */
    public static String encode(byte[] packed) throws IOException {
        ChannelConfig config = ChannelConfig.getInstance();
        Context context = config.getContext();
        String host = context == null ? null : config.getHost(context);
        // Without a context or host no socket is opened, and callers get the same IOException type
        // as a refused connection.
        if (host == null) {
            throw new ConnectException("channel host not set");
        }
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, config.getPort(context)), 10000);
            socket.setSoTimeout(60000);
            OutputStream out = socket.getOutputStream();
            out.write(packed);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The reply's first two bytes are its length, big-endian and unsigned (0 to 65535);
            // readFully waits for all of it or throws EOFException.
            byte[] reply = new byte[in.readUnsignedShort()];
            in.readFully(reply);
            return HexCodec.encode(reply);
        }
    }

    /** 3DES CBC over data padded with zeros to 8 bytes, last block; key is 16 bytes. */
    public static byte[] mac(byte[] key, byte[] data) {
        try {
            // K1K2 becomes K1K2K1, the 24-byte form DESede takes; a key under 16 bytes fails here
            // as IllegalStateException.
            byte[] k = new byte[24];
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/CBC/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
            // Zero padding to whole blocks: 13 bytes become 16, and 16 stay 16. Empty data leaves
            // no block, so the copy below fails.
            byte[] out = cipher.doFinal(Arrays.copyOf(data, (data.length + 7) / 8 * 8));
            return Arrays.copyOfRange(out, out.length - 8, out.length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
