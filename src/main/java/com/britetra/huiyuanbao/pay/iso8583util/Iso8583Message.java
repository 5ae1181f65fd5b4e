package com.britetra.huiyuanbao.pay.iso8583util;

import com.landicorp.android.eptapi.utils.BytesUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * An ISO 8583 message of the acquirer's POS specification (CUP style): a 2-byte length, the
 * TPDU and header, the type (BCD), a 64-bit bitmap and the fields. Numeric fields are BCD, text
 * fields GBK, binary fields raw; LL and LLL lengths are BCD (1 and 2 bytes) of the digit count
 * for numeric fields and of the byte count for others. Values are set as digits, text or hex
 * (binary). A parsed message keeps each field as the app reads it: fixed numeric fields as their
 * digits, every other field as the hex of its bytes, variable fields with their length prefix.
 */
public class Iso8583Message {
    /**
     * Each SPEC entry is {type char, length kind, max}; max counts digits for N fields and bytes
     * for A and B fields.
     */
    static final char N = 'N', A = 'A', B = 'B';
    static final int FIXED = 0, LL = 1, LLL = 2;
    private static final Charset GBK = Charset.forName("GBK");

    /** type, length kind and (maximum) length of each field. */
    private static final Map<Integer, int[]> SPEC = new TreeMap<>();

    static {
        // For example, field 2 holds up to 19 digits behind a 1-byte LL prefix, and field 55 up to
        // 255 bytes behind a 2-byte LLL prefix.
        spec(2, N, LL, 19);
        spec(3, N, FIXED, 6);
        spec(4, N, FIXED, 12);
        spec(11, N, FIXED, 6);
        spec(12, N, FIXED, 6);
        spec(13, N, FIXED, 4);
        spec(14, N, FIXED, 4);
        spec(15, N, FIXED, 4);
        spec(22, N, FIXED, 3);
        spec(23, N, FIXED, 3);
        spec(25, N, FIXED, 2);
        spec(26, N, FIXED, 2);
        spec(32, N, LL, 11);
        spec(35, N, LL, 37);
        spec(36, N, LLL, 104);
        spec(37, A, FIXED, 12);
        spec(38, A, FIXED, 6);
        spec(39, A, FIXED, 2);
        spec(41, A, FIXED, 8);
        spec(42, A, FIXED, 15);
        spec(43, A, FIXED, 40);
        spec(44, A, LL, 25);
        spec(49, A, FIXED, 3);
        spec(52, B, FIXED, 8);
        spec(53, N, FIXED, 16);
        spec(54, A, LLL, 20);
        spec(55, B, LLL, 255);
        spec(60, N, FIXED, 11);
        spec(61, A, LLL, 200);
        spec(62, B, LLL, 512);
        spec(63, A, LLL, 163);
        spec(64, B, FIXED, 8);
    }

    private static void spec(int field, char type, int lenKind, int max) {
        SPEC.put(field, new int[]{type, lenKind, max});
    }

    private final String type;
    private final TreeMap<Integer, String> fields = new TreeMap<>();

    public Iso8583Message(String type) {
        this.type = type;
    }

    /** Sets a field; a null value leaves it out. */
    public Iso8583Message set(int field, String value) {
        // Only specified fields are accepted, so encode always finds a spec; a value set for field
        // 64 is kept but never written.
        if (!SPEC.containsKey(field)) {
            throw new IllegalArgumentException("field " + field + " is not in the specification");
        }
        if (value == null) {
            fields.remove(field);
        } else {
            fields.put(field, value);
        }
        return this;
    }

    public String get(int field) {
        return fields.get(field);
    }

    /** The bytes the MAC is computed over: type, bitmap and fields, with field 64 in the bitmap. */
    public byte[] macData() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Bit 64 is set here as in a packed message with a MAC, so the MAC covers the same type,
        // bitmap and fields the host receives.
        writeBody(out, true);
        return out.toByteArray();
    }

    /**
     * The whole frame: length, header (TPDU and header as hex) and body; mac (8 bytes) goes into
     * field 64, or the message goes without it when mac is null.
     */
    public byte[] pack(String header, byte[] mac) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        byte[] h = BytesUtil.hexString2Bytes(header);
        body.write(h, 0, h.length);
        writeBody(body, mac != null);
        if (mac != null) {
            // Exactly 8 MAC bytes follow the fields; a shorter array makes write throw
            // IndexOutOfBoundsException.
            body.write(mac, 0, 8);
        }
        byte[] b = body.toByteArray();
        byte[] frame = new byte[b.length + 2];
        // Big-endian count of header and body, without the two length bytes: 300 bytes gives 0x01
        // 0x2C.
        frame[0] = (byte) (b.length >> 8);
        frame[1] = (byte) b.length;
        System.arraycopy(b, 0, frame, 2, b.length);
        return frame;
    }

    private void writeBody(ByteArrayOutputStream out, boolean withMac) {
        byte[] t = BytesUtil.hexString2Bytes(type);
        out.write(t, 0, t.length);
        byte[] bitmap = new byte[8];
        for (int f : fields.keySet()) {
            // Field f sets mask 0x80 >> (f-1)%8 in byte (f-1)/8: field 2 gives 0x40 in byte 0,
            // field 64 gives 0x01 in byte 7.
            bitmap[(f - 1) / 8] |= (byte) (0x80 >> ((f - 1) % 8));
        }
        if (withMac) {
            bitmap[7] |= 0x01;
        }
        out.write(bitmap, 0, 8);
        // TreeMap keeps fields in ascending order, the order the bitmap implies; field 64 is left
        // to pack, which appends the MAC.
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            if (e.getKey() != 64) {
                byte[] v = encode(e.getKey(), e.getValue());
                out.write(v, 0, v.length);
            }
        }
    }

    static byte[] encode(int field, String value) {
        int[] s = SPEC.get(field);
        char type = (char) s[0];
        int lenKind = s[1];
        int max = s[2];
        byte[] data;
        int count;
        if (type == N) {
            String digits = value;
            if (lenKind == FIXED) {
                if (digits.length() > max) {
                    throw new IllegalArgumentException("field " + field + " longer than " + max);
                }
                // Fixed numeric values are left-padded with zeros to max digits: amount "100" in
                // field 4 becomes "000000000100", 6 bytes.
                while (digits.length() < max) {
                    digits = "0" + digits;
                }
                data = BytesUtil.hexString2Bytes(digits);
            } else {
                // Variable numeric data with an odd digit count gets a trailing 0 nibble; the
                // prefix still counts digits, so a 19-digit PAN has prefix 0x19 and 10 data bytes.
                data = BytesUtil.hexString2Bytes(digits.length() % 2 == 0 ? digits : digits + "0");
            }
            count = value.length();
        } else {
            // Text is GBK, binary is given as hex; fixed A fields are right-padded with spaces,
            // fixed B fields with zeros.
            data = type == A ? value.getBytes(GBK) : BytesUtil.hexString2Bytes(value);
            if (lenKind == FIXED) {
                if (data.length > max) {
                    throw new IllegalArgumentException("field " + field + " longer than " + max);
                }
                byte[] fixed = new byte[max];
                Arrays.fill(fixed, type == A ? (byte) ' ' : 0);
                System.arraycopy(data, 0, fixed, 0, data.length);
                data = fixed;
            }
            count = data.length;
        }
        // The limit checks the counted unit: digits for numeric fields, bytes for the rest.
        if (lenKind != FIXED && count > max) {
            throw new IllegalArgumentException("field " + field + " longer than " + max);
        }
        if (lenKind == FIXED) {
            return data;
        }
        // The decimal count written as BCD: 25 under LL gives 0x25, 163 under LLL gives 0x01 0x63.
        byte[] prefix = BytesUtil.hexString2Bytes(String.format(lenKind == LL ? "%02d" : "%04d", count));
        byte[] out = new byte[prefix.length + data.length];
        System.arraycopy(prefix, 0, out, 0, prefix.length);
        System.arraycopy(data, 0, out, prefix.length, data.length);
        return out;
    }

    /** Parses a frame without its 2-byte length; headerLength is the bytes of TPDU and header. */
    public static Iso8583Response parse(byte[] frame, int headerLength) {
        int pos = headerLength;
        String type = BytesUtil.bytes2HexString(Arrays.copyOfRange(frame, pos, pos + 2));
        pos += 2;
        byte[] bitmap = Arrays.copyOfRange(frame, pos, pos + 8);
        pos += 8;
        // MAC data starts at the message type, leaving the TPDU and header out, as macData does.
        int bodyStart = headerLength;
        Iso8583Response response = new Iso8583Response(type);
        // The bit for field 1 is never read; a set bit for an unspecified field throws, since its
        // length cannot be known.
        for (int f = 2; f <= 64; f++) {
            if ((bitmap[(f - 1) / 8] & (0x80 >> ((f - 1) % 8))) == 0) {
                continue;
            }
            int[] s = SPEC.get(f);
            if (s == null) {
                throw new IllegalArgumentException("field " + f + " is not in the specification");
            }
            if (f == 64) {
                // At field 64, pos sits just after field 63, so the MAC data runs from the type
                // through field 63, and the MAC is the next 8 bytes.
                response.setMac(Arrays.copyOfRange(frame, bodyStart, pos), Arrays.copyOfRange(frame, pos, pos + 8));
            }
            int start = pos;
            int dataLen;
            if (s[1] == FIXED) {
                // Fixed numeric fields take (max+1)/2 bytes: field 22 with 3 digits takes 2 bytes,
                // field 60 with 11 digits takes 6.
                dataLen = s[0] == N ? (s[2] + 1) / 2 : s[2];
            } else {
                int prefixLen = s[1] == LL ? 1 : 2;
                // The BCD prefix is read as hex text and parsed as decimal: 0x01 0x63 gives
                // "0163", then 163.
                int count = Integer.parseInt(BytesUtil.bytes2HexString(Arrays.copyOfRange(frame, pos, pos + prefixLen)));
                pos += prefixLen;
                dataLen = s[0] == N ? (count + 1) / 2 : count;
            }
            pos += dataLen;
            // Variable fields keep their prefix in the hex; readers skip it, as PinpadLoaderThread
            // does for field 62.
            String hex = BytesUtil.bytes2HexString(Arrays.copyOfRange(frame, start, pos));
            if (s[0] == N && s[1] == FIXED && s[2] % 2 != 0) {
                // Odd-length fixed numeric fields drop the first hex digit, so field 22 gives 3
                // digits back.
                hex = hex.substring(1);
            }
            response.put(f, hex);
        }
        return response;
    }
}
