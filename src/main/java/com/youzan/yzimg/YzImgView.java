/*
 * Fresco DraweeView subclass that reads its XML attributes into a DisplayOptions and hands them to
 * a ViewBuilderImpl controller through applyConfig, after which the load and display calls are
 * forwarded to that controller. Outside edit mode, the attribute constructors need
 * FrescoInitializer.initialized to be true and otherwise throw. Layout width, height and aspect
 * ratio are combined to fill in a missing dimension, which show() and autoResize can use as the
 * decode size. A URL given in XML is held until the view is attached to a window and is then
 * loaded once.
 */
package com.youzan.yzimg;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.youzan.yzimg.api.DisplayBuilder;
import com.youzan.yzimg.api.ImageRequestApi;
import com.youzan.yzimg.utils.ImageHelper;
import com.youzan.yzimg.consts.ScaleTypes;
import com.youzan.yzimg.impls.FrescoInitializer;
import com.youzan.yzimg.impls.ViewBuilderImpl;

/**
 * 有赞图片加载的View类
 * <p>通过设置不同的ViewBuilderImpl，实现不同的图片展示方式</>
 */
public class YzImgView extends DraweeView<GenericDraweeHierarchy> implements ImageRequestApi {
    /**
     * yzimg按照系统的尺寸进行加载
     */
    private static final int[] layoutAttrs = {android.R.attr.layout_width, android.R.attr.layout_height, android.R.attr.layout_scale};

    /**
     * 宽高比
     * <p>通过宽高比调整view的大小</>
     */
    private float aspectRatio = 0.0F;

    /**
     * View的高度
     */
    private int height = 0;

    /**
     * View的宽度
     */
    private int width = 0;

    /**
     * 图片加载链接
     * <p>View attach到窗口后再加载</>
     */
    private String pendingUrl;

    /**
     * 使用imageController来设置不同的属性
     * <p>通过设置不同的imageController来展示不同的view状态</>
     */
    private ViewBuilderImpl imageController;

    /**
     * Each of the four XML-style constructors runs init, so each throws when the library has not
     * been initialized.
     */
    public YzImgView(Context context) {
        super(context);
        init(context, null);
    }

    public YzImgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public YzImgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @TargetApi(21)
    public YzImgView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Skips init and attribute parsing entirely: the given options go straight to applyConfig,
     * with no initialization check and no XML url, and width and height stay at 0.
     */
    public YzImgView(Context context, DisplayOptions displayOptions) {
        super(context);
        applyConfig(displayOptions);
    }

    /**
     * Lazily creates the default controller, which applyConfig relies on; a subclass can preempt
     * it by calling setImageController first, as the photo view does.
     */
    public ViewBuilderImpl getOrCreateImageController() {
        if (imageController == null) {
            imageController = new ViewBuilderImpl();
        }
        return imageController;
    }

    /**
     * Only replaces the field; the view is attached to a controller only inside applyConfig.
     */
    public void setImageController(ViewBuilderImpl imageController) {
        this.imageController = imageController;
    }

    /**
     * 尽量不直接调用这两个方法
     */
    @Override
    @Deprecated
    public final DraweeController getController() {
        // Made final so subclasses cannot override how the Fresco controller is read or set;
        // loading goes through the image controller methods instead.
        return super.getController();
    }

    @Override
    @Deprecated
    public final void setController(@Nullable DraweeController controller) {
        super.setController(controller);
    }

    /**
     * 初始化一些基本的属性比如aspectRatio等
     * <p>如果设置了aspectRatio,则会计算出来最后的高宽</>
     */
    private void init(Context context, AttributeSet attributeSet) {
        // 如果是设计模式，则设置背景并进行绘制
        if (isInEditMode()) {
            // In a layout editor only a grey background is set; attributes are not parsed and
            // applyConfig never runs, so imageController stays null.
            setBackgroundColor(Color.GRAY);
        } else {
            if (FrescoInitializer.initialized) {
                // 加载属性
                parseAttributes(context, attributeSet);
            } else {
                // Fails before any attribute is read when the library has not been initialized.
                throw new IllegalStateException("YzImg was not initialized!");
            }
        }
    }

    /**
     * 解析View的属性并生成ImageConfig
     */
    private void parseAttributes(Context context, @Nullable AttributeSet attributeSet) {
        // 默认配置
        DisplayOptions options = new DisplayOptions();
        // Without an AttributeSet, the default DisplayOptions are applied unchanged and width and
        // height stay at 0.
        if (attributeSet != null) {
            // 获取资源配置
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.YzImgView);

            try {

                /**
                 * 加载View的所有属性并进行处理
                 */
                int numbers = a.getIndexCount();
                // Only attributes actually present in the XML are visited, so each option keeps
                // its DisplayOptions default unless set. When two attributes write the same
                // option, such as placeholderDrawable and defaultDrawable, whichever is visited
                // later wins.
                for (int i = 0; i < numbers; i++) {
                    int index = a.getIndex(i);
                    // gif、自动旋转、是否点击重试、是否剪裁为圆、渐变时间
                    if (index == R.styleable.YzImgView_yzimg_isGif) {
                        options.isGif = a.getBoolean(R.styleable.YzImgView_yzimg_isGif, options.isGif);
                    } else if (index == R.styleable.YzImgView_yzimg_autoRotate) {
                        options.autoRotate = a.getBoolean(R.styleable.YzImgView_yzimg_autoRotate, options.autoRotate);
                    } else if (index == R.styleable.YzImgView_yzimg_tapToRetry) {
                        options.tapToRetry = a.getBoolean(R.styleable.YzImgView_yzimg_tapToRetry, options.tapToRetry);
                    } else if (index == R.styleable.YzImgView_yzimg_asCircle) {
                        options.asCircle = a.getBoolean(R.styleable.YzImgView_yzimg_asCircle, options.asCircle);
                    } else if (index == R.styleable.YzImgView_yzimg_fadeDuration) {
                        options.fadeDuration =a.getInteger(R.styleable.YzImgView_yzimg_fadeDuration, options.fadeDuration);
                    }
                    // 圆角设置,默认为0
                    else if (index == R.styleable.YzImgView_yzimg_roundedCornerRadius) {
                        // One radius is copied to all four corners; for example, 8dp at a density
                        // of 2 gives 16 px per corner.
                        int size = a.getDimensionPixelOffset(R.styleable.YzImgView_yzimg_roundedCornerRadius, 0);
                        options.topLeftRadius = size;
                        options.topRightRadius = size;
                        options.bottomRightRadius = size;
                        options.bottomLeftRadius = size;
                    }

                    // 以下是对展示图片绘制以及管理
                    else if (index == R.styleable.YzImgView_yzimg_imageScaleType) {
                        options.scaleType = ScaleTypes.fromTypedArray(a, R.styleable.YzImgView_yzimg_imageScaleType, options.scaleType);
                    } else if (index == R.styleable.YzImgView_yzimg_placeholderDrawable) {
                        // A zero or unresolvable resource id makes loadDrawable return null, and
                        // that null is what gets stored in this slot.
                        int mResource = a.getResourceId(R.styleable.YzImgView_yzimg_placeholderDrawable, 0);
                        options.placeholderDrawable = loadDrawable(getContext(), mResource);
                    } else if (index == R.styleable.YzImgView_yzimg_retryDrawable) {
                        int mResource = a.getResourceId(R.styleable.YzImgView_yzimg_retryDrawable, 0);
                        options.retryDrawable = loadDrawable(getContext(), mResource);
                    } else if (index == R.styleable.YzImgView_yzimg_failureDrawable) {
                        int mResource = a.getResourceId(R.styleable.YzImgView_yzimg_failureDrawable, 0);
                        options.failureDrawable = loadDrawable(getContext(), mResource);
                    } else if (index == R.styleable.YzImgView_yzimg_backgroundDrawable) {
                        int mResource = a.getResourceId(R.styleable.YzImgView_yzimg_backgroundDrawable, 0);
                        options.backgroundDrawable = loadDrawable(getContext(), mResource);
                    } else if (index == R.styleable.YzImgView_yzimg_overlayDrawable) {
                        int resource = a.getResourceId(R.styleable.YzImgView_yzimg_overlayDrawable, 0);
                        // The overlay is kept as a resource id in a one-element array rather than
                        // loaded as a Drawable here.
                        options.overlayResIds = new int[]{resource};
                    } else if (index == R.styleable.YzImgView_yzimg_pressedDrawable) {
                        int mResource = a.getResourceId(R.styleable.YzImgView_yzimg_pressedDrawable, 0);
                        options.pressedDrawable = loadDrawable(getContext(), mResource);
                    } else if (index == R.styleable.YzImgView_yzimg_imageDrawable) {
                        // The image is stored as a resource id, with the current option value as
                        // the fallback.
                        options.imageResId = a.getResourceId(R.styleable.YzImgView_yzimg_imageDrawable, options.imageResId);
                    }

                    // Radius-rounding
                    else if (index == R.styleable.YzImgView_yzimg_roundedBorderColor) {
                        options.borderColor = a.getColor(R.styleable.YzImgView_yzimg_roundedBorderColor, Color.WHITE);
                    } else if (index == R.styleable.YzImgView_yzimg_roundedBorderWidth) {
                        options.borderWidth = a.getDimensionPixelOffset(R.styleable.YzImgView_yzimg_roundedBorderWidth, 0);
                    } else if (index == R.styleable.YzImgView_yzimg_roundedPadding) {
                        options.roundedPadding = a.getDimensionPixelOffset(R.styleable.YzImgView_yzimg_roundedPadding, 0);
                    }

                    else if (index == R.styleable.YzImgView_yzimg_autoResize) {
                        options.autoResize = a.getBoolean(R.styleable.YzImgView_yzimg_autoResize, options.autoResize);
                    } else if (index == R.styleable.YzImgView_yzimg_progressiveLoad) {
                        options.progressiveLoad = a.getBoolean(R.styleable.YzImgView_yzimg_progressiveLoad, options.progressiveLoad);
                    } else if (index == R.styleable.YzImgView_yzimg_defaultDrawable) {
                        int mResource = a.getResourceId(R.styleable.YzImgView_yzimg_defaultDrawable, 0);
                        Drawable drawable = loadDrawable(getContext(), mResource);
                        // The drawable replaces both the failure and the placeholder drawables
                        // only if it loads, but the CENTER_CROP scale types below are set either
                        // way.
                        if (null != drawable) {
                            options.failureDrawable = drawable;
                            options.placeholderDrawable = drawable;
                        }
                        options.failureScaleType = ScaleTypes.CENTER_CROP;
                        options.placeholderScaleType = ScaleTypes.CENTER_CROP;
                    } else if (index == R.styleable.YzImgView_yzimg_aspectRatio) {
                        // Kept in the field for adjustSizeFromAspectRatio, and also passed to
                        // DraweeView, which applies it when measuring.
                        this.aspectRatio = a.getFloat(R.styleable.YzImgView_yzimg_aspectRatio, getAspectRatio());
                        setAspectRatio(aspectRatio);
                    } else if (index == R.styleable.YzImgView_yzimg_url) {
                        String url = a.getString(R.styleable.YzImgView_yzimg_url);
                        // Only a URL that passes ImageHelper.isValidUrl is queued; an invalid one
                        // is dropped without error and nothing loads on attach.
                        if (ImageHelper.isValidUrl(url)) {
                            pendingUrl = url;
                        }
                    } else if (index == R.styleable.YzImgView_yzimg_resizeRatio) {
                        options.resizeRatio = a.getFloat(R.styleable.YzImgView_yzimg_resizeRatio, 1.0f);
                    }
                }

                /**
                 * 额外的属性处理
                 *  1、读取layout_width和layout_height
                 *  2、处理layout_scale
                 */
                TypedArray layoutAttr = context.obtainStyledAttributes(attributeSet, layoutAttrs);
                // An exception while reading these is ignored, and the width, height and scale
                // type read up to that point are kept.
                try {
                    // Values come back by position in layoutAttrs: 0 is layout_width, 1 is
                    // layout_height and 2 is layout_scale. getLayoutDimension yields pixels for a
                    // fixed size and the negative MATCH_PARENT or WRAP_CONTENT constants
                    // otherwise, so only fixed sizes are positive here.
                    width = layoutAttr.getLayoutDimension(0, width);
                    height = layoutAttr.getLayoutDimension(1, height);
                    int idx = layoutAttr.getInt(2, -1);
                    // A layout_scale value overrides any yzimg_imageScaleType read in the loop,
                    // because it is applied afterwards.
                    if (idx != -1) options.scaleType = ScaleTypes.fromValue(idx);
                } catch (Exception e) {
                }

                // Recycled after the inner try, so it is released whether or not reading failed.
                layoutAttr.recycle();

                /**
                 * 如果设置了宽高比，则进行处理
                 *  1、如果尺寸仅仅设置了宽度，则高度 = 宽度 / 比率
                 *  2、如果尺寸仅仅设置了高度，则宽度 = 比率 * 高度
                 */
                adjustSizeFromAspectRatio();

                /*
                 * 设置了autoResize为true时，使用布局的高宽作为缩放尺寸
                 */
                if (options.autoResize) {
                    // Runs after the aspect ratio adjustment, so a derived size is used: width 300
                    // with ratio 1.5 gives resizeWidth 300 and resizeHeight 200.
                    options.resizeHeight = height;
                    options.resizeWidth = width;
                }
            } catch (Exception e) {
                // A failure during parsing is only logged; applyConfig below still runs with the
                // options gathered so far.
                e.printStackTrace();
            } finally {
                // The styled attributes are released on every path, including after an exception.
                a.recycle();
            }
        }
        // Reached with or without attributes, so the controller is always attached once parsing
        // finishes.
        applyConfig(options);
    }

    /**
     * 应用一个YzImg的配置
     *
     * @param options 配置
     */
    protected void applyConfig(DisplayOptions options) {
        // Attaches this view, with the options, to the installed controller or to a newly created
        // ViewBuilderImpl; subclasses override this to supply another controller.
        getOrCreateImageController().attachView(this, options);
    }


    /**
     * 通过宽高比补全未设置的高度或宽度
     */
    private void adjustSizeFromAspectRatio() {
        // Ratio 0 or below turns this off. The ratio is width / height, as DraweeView takes it.
        // Example: ratio 1.5 with width 300 and height 0 gives height 200; ratio 1.5 with height
        // 200 and width 0 gives width 300. The int cast truncates.
        if (aspectRatio > 0) {
            // 高度已知但是宽度未知
            if (height > 0 && width == 0) {
                // Only an unset (0) side is derived, and only from a positive side, so negative
                // match_parent or wrap_content values are neither replaced nor used as a base; at
                // most one of the two branches can apply.
                width = (int) (aspectRatio * height);
            }
            // 宽度已知高度未知
            if (height == 0 && width > 0) {
                height = (int) (width / aspectRatio);
            }
        }
    }

    /* =======================================
     *
     *                方法接口
     * =======================================
     */

    public DisplayOptions getImageConfig() {
        // Returns the options held by the controller installed in applyConfig.
        return imageController.getOptions();
    }

    public DisplayBuilder setPlaceholderId(int imageResId) {
        imageController.setPlaceholderResource(imageResId);
        return this;
    }

    public DisplayBuilder reset() {
        // Delegates to the controller's setTapToRetry and returns this view so calls keep chaining
        // on the view.
        imageController.setTapToRetry();
        return this;
    }

    public DisplayBuilder setSize(int width, int height) {
        imageController.setSize(width, height);
        return this;
    }

    public DisplayBuilder show() {
        // Only a fixed layout size, with both sides positive after parsing, is pushed as an
        // explicit size, and useLayoutSize is called in every case. For example, 300x200 sets
        // 300x200, while a match_parent width (negative) skips setSize.
        if (width > 0 && height > 0) {
            imageController.setSize(width, height);
        }
        imageController.useLayoutSize();
        return this;
    }

    public DisplayBuilder setCornerRadius(int radius) {
        // Unlike the other setters, this returns whatever DisplayBuilder the controller returns
        // rather than this view.
        return imageController.setCornerRadius(radius);
    }

    public DisplayBuilder setFailureId(@DrawableRes int imageResId) {
        // The failure drawable always uses CENTER_CROP here.
        imageController.setFailureDrawableRes(imageResId, ScaleTypes.CENTER_CROP);
        return this;
    }

    @Override
    public DisplayBuilder setFixedSize(@DrawableRes int imageResId, int scaleType) {
        // Sets the placeholder from a drawable resource with the given scale type, through the
        // controller's placeholder setter.
        imageController.setPlaceholderDrawableRes(imageResId, scaleType);
        return this;
    }

    public DisplayBuilder setPlaceholderDrawable(Drawable drawable, int scaleType) {
        imageController.setPlaceholderDrawable(drawable, scaleType);
        return this;
    }

    public DisplayBuilder setFailureDrawable(Drawable drawable, int scaleType) {
        imageController.setFailureDrawable(drawable, scaleType);
        return this;
    }

    public void release() {
        // Delegates to the controller's clear; the same controller stays installed for later
        // loads.
        imageController.clear();
    }

    /* =======================================
     *
     *                重写函数 异步载图
     * =======================================
     */

    public void loadUri(Uri uri) {
        imageController.loadUri(uri);
    }

    public void loadResource(@DrawableRes int resourceId) {
        imageController.loadResource(resourceId);
    }

    @Override
    public void loadUrl(String resource) {
        imageController.loadUrl(resource);
    }

    public void loadUrlWithListener(String resource, SimpleImageLoadListener imageLoadListener) {
        // The listener reports only completion and failure, because SimpleImageLoadListener seals
        // the progress and bitmap callbacks.
        imageController.loadUrl(resource, imageLoadListener);
    }

    /* =======================================
     *
     *                重写函数
     * =======================================
     */

    @Deprecated
    @Override
    public ScaleType getScaleType() {
        return super.getScaleType();
    }

    @Deprecated
    @Override
    public void setScaleType(ScaleType scaleType) {
        // The ImageView scale type is always updated. When a controller exists, the value is also
        // passed to ScaleTypes.fromValue by its ordinal in ImageView.ScaleType; before then, only
        // the ImageView side changes.
        super.setScaleType(scaleType);
        if (imageController != null) {
            imageController.setScaleType(ScaleTypes.fromValue(scaleType.ordinal()));
        }
    }

    @Deprecated
    @Override
    public void setImageResource(int resourceId) {
        // Plain ImageView calls are routed through the controller so they load like any other
        // request.
        loadResource(resourceId);
    }

    @Deprecated
    @Override
    public void setImageURI(Uri uri) {
        loadUri(uri);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // pending url 加载
        if (pendingUrl != null) {
            // The queued XML URL loads on the first attach and is then cleared, so later
            // re-attaches do not load it again.
            loadUrl(pendingUrl);
            pendingUrl = null;
        }
    }

    /**
     * 加载图片的方式(内部真实加载方法)
     *
     * @param context    ctx
     * @param drawableID 图片id
     * @return Drawable
     */
    @Nullable
    private static Drawable loadDrawable(Context context, int drawableID) {
        // Resource id 0 means the attribute gave no drawable, so null is returned without a
        // lookup; an id that does not resolve also yields null instead of throwing.
        if (drawableID == 0) {
            return null;
        } else {
            try {
                return context.getResources().getDrawable(drawableID);
            } catch (Resources.NotFoundException ignored) {
                return null;
            }
        }
    }
}
