/*
 * Holds one app type fixed at construction and answers which of the four types it is. It is built
 * either from an explicit type through Builder or from an enabled flag through AppConfigBuilder.
 * Each is-method compares by identity, so a null type makes all four answers false.
 */
package com.youzan.meiye.base;

public final class AppConfig {

    private AppType type;

    private AppConfig(Builder builder) {
        this.type = builder.type;
    }

    private AppConfig(AppType type) {
        this.type = type;
    }

    public enum AppType {
        POS, PHONE, HD, CALL
    }

    public boolean isHd() {
        return type == AppType.HD;
    }

    public boolean isPhone() {
        return type == AppType.PHONE;
    }

    public boolean isPos() {
        return type == AppType.POS;
    }

    public boolean isCall() {
        return type == AppType.CALL;
    }

    public static class Builder {

        private AppType type;

        public Builder(AppType type) {
            this.type = type;
        }

        public AppConfig build() {
            return new AppConfig(this);
        }
    }

    /**
     * The config of this app, the HD build: enabled gives the HD type, disabled the phone type.
     */
    public static class AppConfigBuilder {

        private boolean enabled;

        public AppConfigBuilder setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }

        public AppConfig build() {
            // The flag defaults to false, so new AppConfigBuilder().build() without setEnabled
            // gives PHONE.
            return new AppConfig(enabled ? AppType.HD : AppType.PHONE);
        }
    }
}
