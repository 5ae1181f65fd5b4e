package com.youzan.yzimg.api;

import android.content.Context;
import android.support.annotation.NonNull;

/** The image engine: set up once for the application. */
public interface ImageEngine {
    /**
     * Called once per application; ImageManager ignores repeat calls.
     */
    void init(@NonNull Context context);
}
