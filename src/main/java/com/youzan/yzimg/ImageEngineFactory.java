/*
 * Static factory for the two engine types: a new FrescoInitializer as the plain ImageEngine on
 * each call, and a new ImageLoaderImpl bound to the given Context as the ContextImageEngine.
 */
package com.youzan.yzimg;

import android.content.Context;

import com.youzan.yzimg.api.ContextImageEngine;
import com.youzan.yzimg.api.ImageEngine;
import com.youzan.yzimg.impls.FrescoInitializer;
import com.youzan.yzimg.impls.ImageLoaderImpl;

public class ImageEngineFactory {
    /**
     * 创建图片引擎
     */
    public static ImageEngine createImageEngine() {
        return new FrescoInitializer();
    }

    /**
     * 创建需要Context的图片引擎
     */
    public static ContextImageEngine createContextImageEngine(Context context) {
        return new ImageLoaderImpl(context);
    }
}
