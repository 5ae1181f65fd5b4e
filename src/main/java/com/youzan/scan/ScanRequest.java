/*
 * Holds one camera frame and the geometry a decoder needs, and is built only through Builder. The
 * constructor copies the builder's references, so the byte array, Points and Rect are shared with
 * whoever set them, not duplicated. Object fields that were never set stay null, and rotation and
 * scanType default to 0. There are no setters, so a request does not change after build().
 */
package com.youzan.scan;

import android.graphics.Point;
import android.graphics.Rect;
import android.support.annotation.NonNull;

public class ScanRequest {
    private byte[] data;
    private Point previewSize;
    private int rotation;
    private Point size;
    private Rect cropRect;
    private int scanType;

    public byte[] getData() {
        return data;
    }

    public Point getPreviewSize() {
        return previewSize;
    }


    public int getRotation() {
        return rotation;
    }

    public Point getSize() {
        return size;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getScanType() {
        return scanType;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Takes a Builder, whose constructor is private, so outside code can get one only through
     * builder().
     */
    public ScanRequest(@NonNull Builder builder) {
        this.data = builder.data;
        this.previewSize = builder.previewSize;
        this.rotation = builder.rotation;
        this.size = builder.size;
        this.cropRect = builder.cropRect;
        this.scanType = builder.scanType;
    }


    /**
     * Each setter returns the same builder so calls can be chained; a later call on a field
     * overwrites any earlier one.
     */
    public static final class Builder {
        private byte[] data;
        private Point previewSize;
        private int rotation;
        private Point size;
        private Rect cropRect;
        private int scanType;

        private Builder() {
        }

        public Builder setData(byte[] data) {
            this.data = data;
            return this;
        }

        public Builder setPreviewSize(Point previewSize) {
            this.previewSize = previewSize;
            return this;
        }

        public Builder setRotation(int rotation) {
            this.rotation = rotation;
            return this;
        }

        public Builder setSize(Point size) {
            this.size = size;
            return this;
        }

        public Builder setCropRect(Rect cropRect) {
            this.cropRect = cropRect;
            return this;
        }

        /**
         * scanType has no short alias, so a request built only with the short names carries
         * scanType 0.
         */
        public Builder setScanType(int scanType){
            this.scanType = scanType;
            return this;
        }

        // The frame callbacks (ScanFragment, BaseCaptureFragment) build requests with these short
        // names; each sets the same field as its set* form.
        public Builder data(byte[] data) {
            return setData(data);
        }

        public Builder previewSize(Point previewSize) {
            return setPreviewSize(previewSize);
        }

        public Builder rotation(int rotation) {
            return setRotation(rotation);
        }

        /**
         * cameraOrientation and rotation write the same field, so whichever is called last wins;
         * rotation(90).cameraOrientation(270) leaves 270.
         */
        public Builder cameraOrientation(int cameraOrientation) {
            return setRotation(cameraOrientation);
        }

        public Builder size(Point size) {
            return setSize(size);
        }

        /**
         * viewSize and size both fill size, and the last call wins here as well.
         */
        public Builder viewSize(Point viewSize) {
            return setSize(viewSize);
        }

        public Builder cropRect(Rect cropRect) {
            return setCropRect(cropRect);
        }

        /**
         * Not kept: the decoders try every orientation of the frame themselves.
         */
        public Builder displayRotation(int displayRotation) {
            return this;
        }

        /**
         * No field is checked here, so a missing array or size shows up only when a decoder reads
         * it.
         */
        public ScanRequest build() {
            return new ScanRequest(this);
        }
    }
}
