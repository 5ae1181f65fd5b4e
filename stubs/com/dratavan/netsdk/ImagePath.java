package com.dratavan.netsdk;

/**
 * Part of the Dratavan SDK stand-in (see {@link UkitNetSdk}): one image of a snapshot, saved to a
 * file: its position on the face, the round it belongs to and the file.
 */
public class ImagePath {
    private final byte positionType;
    private final int random;
    private final String filePath;

    public ImagePath(byte positionType, int random, String filePath) {
        this.positionType = positionType;
        this.random = random;
        this.filePath = filePath;
    }

    public byte getPositionType() {
        return positionType;
    }

    public int getRandom() {
        return random;
    }

    public String getFilePath() {
        return filePath;
    }
}
