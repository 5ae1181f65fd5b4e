package com.unionpay.cloudpos.printer;

import android.graphics.Bitmap;

import com.unionpay.cloudpos.DeviceException;

/** Stand-in for the UnionPay CloudPOS printer device interface, which can't be had here. */
public interface PrinterDevice {

    interface OnPrintEventListener {
        void onEvent(int eventId, String params);
    }

    int queryStatus() throws DeviceException;

    void setPrintCallback(OnPrintEventListener eventListener) throws DeviceException;

    void open() throws DeviceException;

    void open(int scenario) throws DeviceException;

    void close() throws DeviceException;

    void cancelRequest() throws DeviceException;

    void cutPaper() throws DeviceException;

    void printBitmap(Format format, Bitmap bitmap) throws DeviceException;

    void printBitmap(Bitmap bitmap) throws DeviceException;

    Format getDefaultParameters() throws DeviceException;

    void printQrCode(Format format, int moduleSize, String text) throws DeviceException;

    void printText(Format format, String text) throws DeviceException;

    void printText(String text) throws DeviceException;

    void printlnText(Format format, String text) throws DeviceException;

    void printlnText(String text) throws DeviceException;

    int sendESCCommand(byte[] command) throws DeviceException;

    void printBarcode(Format format, int symbolType, String text) throws DeviceException;

    void setNeedSumbit() throws DeviceException;

    void submit() throws DeviceException;
}
