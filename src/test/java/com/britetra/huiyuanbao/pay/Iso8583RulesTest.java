/*
 * Checks the ISO 8583 rules of Iso8583Message and Iso8583Client: field formats on pack and parse,
 * refusal of a value too long for its field, and refusal of a reply whose MAC does not match. The
 * MAC test uses an AcquirerHost socket and a Pinpad key injected for the test.
 */
package com.britetra.huiyuanbao.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Message;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MacException;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class Iso8583RulesTest {
    static Iso8583Response parse(byte[] frame) {
        // The frame starts with a two-byte big-endian length of the rest; this checks it, then the
        // prefix is dropped before parsing.
        assertEquals(frame.length - 2, ((frame[0] & 0xFF) << 8) | (frame[1] & 0xFF));
        return Iso8583Message.parse(Arrays.copyOfRange(frame, 2, frame.length), Iso8583Client.HEADER_LENGTH);
    }

    @Test
    public void fieldsArePackedAndReadInTheirFormats() {
        byte[] frame = new Iso8583Message("0200").set(2, "6222020200112233445").set(4, "1234").set(22, "021")
                .set(41, "1000").set(60, "22000001000").set(63, "ORDER").pack(MessageBuilder.HEADER, null);
        assertEquals("6000000000600000000000", BytesUtil.bytes2HexString(Arrays.copyOfRange(frame, 2, 13)));
        Iso8583Response r = parse(frame);
        assertEquals("0200", r.getType());
        // The 19-digit number comes back after the length "19", followed by a trailing 0 pad.
        assertEquals("1962220202001122334450", r.getValues().get(2));
        // Field 4 is left-padded with zeros to twelve digits.
        assertEquals("000000001234", r.getValues().get(4));
        assertEquals("021", r.getValues().get(22));
        // Field 41 is padded with spaces to eight bytes and read back as hex.
        assertEquals(BytesUtil.bytes2HexString("1000    ".getBytes()), r.getValues().get(41));
        assertEquals("22000001000", r.getValues().get(60));
        // Field 63 reads as a four-digit length, 0005 for "ORDER", followed by the hex of its
        // bytes.
        assertEquals("0005" + BytesUtil.bytes2HexString("ORDER".getBytes()), r.getValues().get(63));
        // No field 39 was set, so there is no return code.
        assertEquals(null, r.getRetCode());
    }

    @Test
    public void aFieldLongerThanItsFormatIsRefused() {
        try {
            // "123456789" has nine characters, one more than field 41's eight.
            new Iso8583Message("0200").set(41, "123456789").pack(MessageBuilder.HEADER, null);
            fail();
        } catch (IllegalArgumentException expected) {
            assertTrue(expected.getMessage().contains("41"));
        }
    }

    @Test
    public void aReplyWhoseMacDoesNotMatchIsRefused() throws Exception {
        Pinpad.reset();
        Pinpad.injectKey(Pinpad.KEY_MAC, BytesUtil.hexString2Bytes("0123456789ABCDEFFEDCBA9876543210"));
        try (AcquirerHost host = new AcquirerHost()) {
            TerminalConfig.setHost(RuntimeEnvironment.getApplication(), "127.0.0.1", host.port());
            Iso8583Message reply = new Iso8583Message("0210").set(39, "00").set(4, "000000000100");
            // The MAC is computed with the injected key over the reply's MAC data, so the first
            // exchange verifies.
            byte[] mac = new Pinpad(1, "IPP").calculateMac(reply.macData());
            Iso8583Client client = Iso8583Client.getInstance(RuntimeEnvironment.getApplication());
            byte[] request = MessageBuilder.build(new Pinpad(1, "IPP"), "10000001", "898310048990001");

            host.answer(r -> reply.pack(MessageBuilder.HEADER, mac));
            assertEquals("00", client.send(request).getRetCode());
            // The answer lambda packs this same array on every call, so flipping one bit spoils
            // the MAC of the next reply.
            mac[0] ^= 1;
            try {
                client.send(request);
                fail();
            } catch (MacException expected) {
                // The second request reached the host and carried field 64.
                assertTrue(host.requests.get(1).getValues().containsKey(64));
            }
        }
    }
}
