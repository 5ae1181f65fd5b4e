/*
 * Computes the CRC-32 checksum of bytes[offset, offset + length) with java.util.zip.CRC32.
 */
package com.youzan.mobile.zanuploader.upload;

import java.util.zip.CRC32;

final class Crc32Utils {

    static long crc32(byte[] bytes, int offset, int length) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes, offset, length);
        return crc32.getValue();
    }
}
