package com.youzan.meiye.base;

/**
 * Build-wide facts the widgets size themselves by.
 */
public final class BaseConfig {

    private static final BaseConfig INSTANCE = new BaseConfig();

    private BaseConfig() {
    }

    public static BaseConfig getInstance() {
        return INSTANCE;
    }

    /** The HD build runs on tablets. */
    public boolean isPad() {
        // Sizing follows AppHolder's HD flag, not the device's actual screen.
        return AppHolder.getInstance().isHd();
    }
}
