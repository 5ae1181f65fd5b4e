/*
 * An acquirer host for tests: a server socket on a free port accepts one connection at a time and
 * reads a single length-prefixed ISO 8583 frame. It records the parsed request in requests and
 * writes back what the function set with answer() returns. reply(), pack() and text() help a test
 * build that answer from the request it received.
 */
package com.britetra.huiyuanbao.pay;

import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Message;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Function;

/** The acquirer host of a test: a socket on 127.0.0.1 that answers each request as the test says. */
public class AcquirerHost implements AutoCloseable {
    /**
     * Copy-on-write because the server thread appends while the test thread reads.
     */
    public final List<Iso8583Response> requests = new CopyOnWriteArrayList<>();
    /**
     * Port 0 lets the system choose a free port, which port() reports.
     */
    private final ServerSocket server = new ServerSocket(0);
    private volatile Function<Iso8583Response, byte[]> answer;

    public AcquirerHost() throws IOException {
        this(Iso8583Client.HEADER_LENGTH);
    }

    /** headerLength: the bytes before the message type (more when a gateway wraps the message). */
    public AcquirerHost(int headerLength) throws IOException {
        // One request per connection: the try-with-resources closes the socket after the reply.
        // answer must be set before a client sends, since it is read here.
        Thread t = new Thread(() -> {
            while (!server.isClosed()) {
                try (Socket s = server.accept()) {
                    DataInputStream in = new DataInputStream(s.getInputStream());
                    // The first two bytes give the frame's big-endian length, e.g. 0x01 0x2C means
                    // a 300-byte frame.
                    byte[] frame = new byte[in.readUnsignedShort()];
                    in.readFully(frame);
                    Iso8583Response request = Iso8583Message.parse(frame, headerLength);
                    requests.add(request);
                    OutputStream out = s.getOutputStream();
                    out.write(answer.apply(request));
                    out.flush();
                } catch (IOException e) {
                    // closed
                }
            }
        });
        // Daemon, so this thread alone does not keep the JVM running.
        t.setDaemon(true);
        t.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public void answer(Function<Iso8583Response, byte[]> answer) {
        this.answer = answer;
    }

    /** A reply to request of the given type, echoing its fields 2, 4, 11, 41, 42 and 60. */
    public static Iso8583Message reply(Iso8583Response request, String type, String code) {
        Iso8583Message m = new Iso8583Message(type).set(39, code).set(12, "142530").set(13, "0315")
                .set(37, "000123456789").set(38, "654321");
        String pan = request.getValues().get(2);
        if (pan != null) {
            // Field 2 arrives as a two-digit length and then the digits: "1962220202001122334450"
            // yields the 19 digits "6222020200112233445" and drops the trailing pad.
            m.set(2, pan.substring(2, 2 + Integer.parseInt(pan.substring(0, 2))));
        }
        for (int f : new int[]{4, 11, 60}) {
            m.set(f, request.getValues().get(f));
        }
        // Fields 41 and 42 parse as hex of their bytes, so text() turns them back into strings
        // before they are set again.
        m.set(41, text(request.getValues().get(41))).set(42, text(request.getValues().get(42)));
        return m;
    }

    public static byte[] pack(Iso8583Message m, byte[] mac) {
        return m.pack(MessageBuilder.HEADER, mac);
    }

    public static String text(String hex) {
        return hex == null ? null : new String(com.landicorp.android.eptapi.utils.BytesUtil.hexString2Bytes(hex),
                java.nio.charset.Charset.forName("GBK"));
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
