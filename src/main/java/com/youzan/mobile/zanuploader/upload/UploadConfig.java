/*
 * Holds upload settings fixed at build time: a Builder carries the default values and the
 * UploadConfig constructor copies them into package-visible fields.
 */
package com.youzan.mobile.zanuploader.upload;

public final class UploadConfig {
  public static class Builder {
    private String uploadHost = null;
    private String keyPrefix = "";
    /**
     * Defaults: 20 * 1024 = 20480-byte chunks, 262144-byte blocks up to 524288, one thread, ten
     * retries and a 30-second timeout.
     */
    private int chunkSize = 20 * 1024;
    private int threadCount = 1;
    private int retryCount = 10;
    private int timeoutSeconds = 30;
    private int blockSize = 256 * 1024;
    private int maxBlockSize = 512 * 1024;
    int version = 1;
    private int multipartThreshold = 256 * 1024;

    public UploadConfig build() {
      return new UploadConfig(this);
    }
  }

  String uploadHost;
  String keyPrefix;
  int chunkSize;
  int threadCount;
  int retryCount;
  int timeoutSeconds;
  int blockSize;
  int maxBlockSize;
  int version;
  int multipartThreshold;

  /**
   * Copies each builder field, so changes made to the builder afterwards do not reach this config.
   */
  public UploadConfig(Builder builder) {
    this.uploadHost = builder.uploadHost;
    this.keyPrefix = builder.keyPrefix;
    this.chunkSize = builder.chunkSize;
    this.threadCount = builder.threadCount;
    this.retryCount = builder.retryCount;
    this.timeoutSeconds = builder.timeoutSeconds;
    this.blockSize = builder.blockSize;
    this.maxBlockSize = builder.maxBlockSize;
    this.version = builder.version;
    this.multipartThreshold = builder.multipartThreshold;
  }
}
