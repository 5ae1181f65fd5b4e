/*
 * Keeps upload records as files in one cache directory, one file per key, with the file named by
 * the Base64-encoded key. open returns null when the directory cannot be created or is not a
 * directory, so callers must null-check it. loadRecord deletes a record that has not been modified
 * for two days and otherwise returns its bytes. deleteRecord removes the record's file.
 */
package com.youzan.mobile.zanuploader.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

/**
 * 文件缓存
 *
 */
final class FileCache implements UploadRecordStore {

    public String cacheDir;

    public static FileCache open(String cacheDir) {
        FileCache recorder = new FileCache();
        recorder.cacheDir = cacheDir;
        File dir = new File(cacheDir);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        if (!dir.isDirectory()) {
            return null;
        }
        return recorder;
    }

    /**
     * 从缓存中加载一条上传信息
     *
     * @param key 断点记录key
     * @return 断点上传记录文本信息。
     */
    @Override
    public byte[] loadRecord(String key) {
        byte[] data = null;
        byte[] buffer = null;
        // The same key always maps to the same file name, which is why deleteRecord builds the
        // path the same way.
        File recordFile = new File(cacheDir, Base64Util.encodeString(key));

        int length = 0;
        FileInputStream in = null;
        try {
            if (isExpired(recordFile)) {
                recordFile.delete();
                return data;
            }
            buffer = new byte[(int) recordFile.length()];
            in = new FileInputStream(recordFile);
            length = in.read(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // length stays 0 when the read failed or the file is empty, so both cases return null.
        if (length != 0) {
            data = buffer;
        }

        return data;
    }

    private boolean isExpired(File info) {
        // 48 * 60 * 60 * 1000 = 172,800,000 ms. A missing file reports lastModified 0, so it
        // counts as expired and loadRecord returns null.
        long expireTimestamp = info.lastModified() + 48 * 60 * 60 * 1000;  // 两天之内没修改，认为失效
        long nowTimestamp = new Date().getTime();

        return (expireTimestamp < nowTimestamp);
    }

    @Override
    public void deleteRecord(String key) {
        File recordFile = new File(cacheDir, Base64Util.encodeString(key));
        recordFile.delete();
    }

}
