package com.britetra.huiyuanbao.pay.iso8583util;

import android.content.Context;

import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.landicorp.android.eptapi.pinpad.Pinpad;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;

/**
 * Sends a packed message to the acquirer host over TCP (the host and port of TerminalConfig) and
 * reads one reply, framed by a 2-byte length. A reply that carries a MAC (field 64) is checked
 * with the PIN pad's MAC key.
 */
public class Iso8583Client {
    /** Bytes of TPDU and header before the message type. */
    public static final int HEADER_LENGTH = 11;
    static final int CONNECT_TIMEOUT = 10000;
    static final int READ_TIMEOUT = 60000;

    private static Iso8583Client instance;

    private Iso8583Client(Context context) {
        TerminalConfig.init(context);
    }

    /**
     * One client per process: only the first caller's context initializes TerminalConfig, and
     * later contexts are ignored.
     */
    public static synchronized Iso8583Client getInstance(Context context) {
        if (instance == null) {
            instance = new Iso8583Client(context);
        }
        return instance;
    }

    public Iso8583Response send(byte[] request) throws IOException, MacException {
        String host = TerminalConfig.getHost();
        int port = TerminalConfig.getPort();
        if (host == null || port <= 0) {
            throw new ConnectException("acquirer host not set");
        }
        byte[] reply;
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT);
            socket.setSoTimeout(READ_TIMEOUT);
            OutputStream out = socket.getOutputStream();
            // The request is written as given, so it must already start with its 2-byte length, as
            // Iso8583Message.pack adds.
            out.write(request);
            out.flush();
            DataInputStream in = new DataInputStream(socket.getInputStream());
            // The reply length is an unsigned big-endian 2-byte count, 0 to 65535; readFully
            // throws EOFException if the host closes sooner.
            int length = in.readUnsignedShort();
            reply = new byte[length];
            in.readFully(reply);
        }
        // The length bytes are already consumed, so parsing starts at the TPDU.
        Iso8583Response response = Iso8583Message.parse(reply, HEADER_LENGTH);
        // Replies without field 64 are returned unchecked; with it, a null or different MAC from
        // the pad throws MacException.
        if (response.getMac() != null) {
            byte[] expected = new Pinpad(1, "IPP").calculateMac(response.getMacData());
            if (expected == null || !Arrays.equals(expected, response.getMac())) {
                throw new MacException("reply MAC does not match");
            }
        }
        return response;
    }

    public Iso8583Response sendData(byte[] request) throws IOException, MacException {
        return send(request);
    }
}
