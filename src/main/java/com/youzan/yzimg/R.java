package com.youzan.yzimg;

public final class R {

    public static final class attr {
        private attr() {}

        public static final int yzimg_url = 2130772930;
        public static final int yzimg_aspectRatio = 2130772931;
        public static final int yzimg_isGif = 2130772932;
        public static final int yzimg_autoRotate = 2130772933;
        public static final int yzimg_autoResize = 2130772934;
        public static final int yzimg_resizeRatio = 2130772935;
        public static final int yzimg_fadeDuration = 2130772936;
        public static final int yzimg_tapToRetry = 2130772937;
        public static final int yzimg_progressiveLoad = 2130772938;
        public static final int yzimg_imageDrawable = 2130772939;
        public static final int yzimg_placeholderDrawable = 2130772940;
        public static final int yzimg_defaultDrawable = 2130772941;
        public static final int yzimg_retryDrawable = 2130772942;
        public static final int yzimg_failureDrawable = 2130772943;
        public static final int yzimg_imageScaleType = 2130772944;
        public static final int yzimg_asCircle = 2130772945;
        public static final int yzimg_backgroundDrawable = 2130772946;
        public static final int yzimg_overlayDrawable = 2130772947;
        public static final int yzimg_pressedDrawable = 2130772948;
        public static final int yzimg_roundedBorderWidth = 2130772949;
        public static final int yzimg_roundedBorderColor = 2130772950;
        public static final int yzimg_roundedCornerRadius = 2130772951;
        public static final int yzimg_roundedPadding = 2130772952;


        public static final int actualImageResource = 2130772780;
        public static final int actualImageScaleType = 2130772485;
        public static final int actualImageUri = 2130772779;
        public static final int backgroundImage = 2130772486;
        public static final int fadeDuration = 2130772474;
        public static final int failureImage = 2130772480;
        public static final int failureImageScaleType = 2130772481;
        public static final int overlayImage = 2130772487;
        public static final int placeholderImage = 2130772476;
        public static final int placeholderImageScaleType = 2130772477;
        public static final int pressedStateOverlayImage = 2130772488;
        public static final int progressBarAutoRotateInterval = 2130772484;
        public static final int progressBarImage = 2130772482;
        public static final int progressBarImageScaleType = 2130772483;
        public static final int retryImage = 2130772478;
        public static final int retryImageScaleType = 2130772479;
        public static final int roundAsCircle = 2130772489;
        public static final int roundBottomEnd = 2130772498;
        public static final int roundBottomLeft = 2130772494;
        public static final int roundBottomRight = 2130772493;
        public static final int roundBottomStart = 2130772497;
        public static final int roundTopEnd = 2130772496;
        public static final int roundTopLeft = 2130772491;
        public static final int roundTopRight = 2130772492;
        public static final int roundTopStart = 2130772495;
        public static final int roundWithOverlayColor = 2130772499;
        public static final int roundedCornerRadius = 2130772490;
        public static final int roundingBorderColor = 2130772501;
        public static final int roundingBorderPadding = 2130772502;
        public static final int roundingBorderWidth = 2130772500;
        public static final int viewAspectRatio = 2130772475;
    }

    public static final class id {
        private id() {}

        public static final int none = 2131820624;
        public static final int center = 2131820649;
        public static final int centerCrop = 2131820685;
        public static final int centerInside = 2131820686;
        public static final int fitBottomStart = 2131820687;
        public static final int fitCenter = 2131820688;
        public static final int fitEnd = 2131820689;
        public static final int fitStart = 2131820690;
        public static final int fitXY = 2131820691;
        public static final int focusCrop = 2131820692;
    }

    public static final class styleable {
        static {
            YzImgView = new int[]{
                    R.attr.yzimg_url,
                    R.attr.yzimg_aspectRatio,
                    R.attr.yzimg_isGif,
                    R.attr.yzimg_autoRotate,
                    R.attr.yzimg_autoResize,
                    R.attr.yzimg_resizeRatio,
                    R.attr.yzimg_fadeDuration,
                    R.attr.yzimg_tapToRetry,
                    R.attr.yzimg_progressiveLoad,
                    R.attr.yzimg_imageDrawable,
                    R.attr.yzimg_placeholderDrawable,
                    R.attr.yzimg_defaultDrawable,
                    R.attr.yzimg_retryDrawable,
                    R.attr.yzimg_failureDrawable,
                    R.attr.yzimg_imageScaleType,
                    R.attr.yzimg_asCircle,
                    R.attr.yzimg_backgroundDrawable,
                    R.attr.yzimg_overlayDrawable,
                    R.attr.yzimg_pressedDrawable,
                    R.attr.yzimg_roundedBorderWidth,
                    R.attr.yzimg_roundedBorderColor,
                    R.attr.yzimg_roundedCornerRadius,
                    R.attr.yzimg_roundedPadding
            };

            YzImgView_yzimg_url = 0;
            YzImgView_yzimg_aspectRatio = 1;
            YzImgView_yzimg_isGif = 2;
            YzImgView_yzimg_autoRotate = 3;
            YzImgView_yzimg_autoResize = 4;
            YzImgView_yzimg_resizeRatio = 5;
            YzImgView_yzimg_fadeDuration = 6;
            YzImgView_yzimg_tapToRetry = 7;
            YzImgView_yzimg_progressiveLoad = 8;
            YzImgView_yzimg_imageDrawable = 9;
            YzImgView_yzimg_placeholderDrawable = 10;
            YzImgView_yzimg_defaultDrawable = 11;
            YzImgView_yzimg_retryDrawable = 12;
            YzImgView_yzimg_failureDrawable = 13;
            YzImgView_yzimg_imageScaleType = 14;
            YzImgView_yzimg_asCircle = 15;
            YzImgView_yzimg_backgroundDrawable = 16;
            YzImgView_yzimg_overlayDrawable = 17;
            YzImgView_yzimg_pressedDrawable = 18;
            YzImgView_yzimg_roundedBorderWidth = 19;
            YzImgView_yzimg_roundedBorderColor = 20;
            YzImgView_yzimg_roundedCornerRadius = 21;
            YzImgView_yzimg_roundedPadding = 22;

            GenericDraweeHierarchy = new int[]{
                    R.attr.fadeDuration,
                    R.attr.viewAspectRatio,
                    R.attr.placeholderImage,
                    R.attr.placeholderImageScaleType,
                    R.attr.retryImage,
                    R.attr.retryImageScaleType,
                    R.attr.failureImage,
                    R.attr.failureImageScaleType,
                    R.attr.progressBarImage,
                    R.attr.progressBarImageScaleType,
                    R.attr.progressBarAutoRotateInterval,
                    R.attr.actualImageScaleType,
                    R.attr.backgroundImage,
                    R.attr.overlayImage,
                    R.attr.pressedStateOverlayImage,
                    R.attr.roundAsCircle,
                    R.attr.roundedCornerRadius,
                    R.attr.roundTopLeft,
                    R.attr.roundTopRight,
                    R.attr.roundBottomRight,
                    R.attr.roundBottomLeft,
                    R.attr.roundTopStart,
                    R.attr.roundTopEnd,
                    R.attr.roundBottomStart,
                    R.attr.roundBottomEnd,
                    R.attr.roundWithOverlayColor,
                    R.attr.roundingBorderWidth,
                    R.attr.roundingBorderColor,
                    R.attr.roundingBorderPadding
            };

            SimpleDraweeView = new int[]{
                    R.attr.fadeDuration,
                    R.attr.viewAspectRatio,
                    R.attr.placeholderImage,
                    R.attr.placeholderImageScaleType,
                    R.attr.retryImage,
                    R.attr.retryImageScaleType,
                    R.attr.failureImage,
                    R.attr.failureImageScaleType,
                    R.attr.progressBarImage,
                    R.attr.progressBarImageScaleType,
                    R.attr.progressBarAutoRotateInterval,
                    R.attr.actualImageScaleType,
                    R.attr.backgroundImage,
                    R.attr.overlayImage,
                    R.attr.pressedStateOverlayImage,
                    R.attr.roundAsCircle,
                    R.attr.roundedCornerRadius,
                    R.attr.roundTopLeft,
                    R.attr.roundTopRight,
                    R.attr.roundBottomRight,
                    R.attr.roundBottomLeft,
                    R.attr.roundTopStart,
                    R.attr.roundTopEnd,
                    R.attr.roundBottomStart,
                    R.attr.roundBottomEnd,
                    R.attr.roundWithOverlayColor,
                    R.attr.roundingBorderWidth,
                    R.attr.roundingBorderColor,
                    R.attr.roundingBorderPadding,
                    R.attr.actualImageUri,
                    R.attr.actualImageResource
            };
        }

        private styleable() { }

        public static final int[] GenericDraweeHierarchy;
        public static final int[] SimpleDraweeView;
        public static final int[] YzImgView;

        public static final int GenericDraweeHierarchy_fadeDuration = 0;
        public static final int GenericDraweeHierarchy_viewAspectRatio = 1;
        public static final int GenericDraweeHierarchy_placeholderImage = 2;
        public static final int GenericDraweeHierarchy_placeholderImageScaleType = 3;
        public static final int GenericDraweeHierarchy_retryImage = 4;
        public static final int GenericDraweeHierarchy_retryImageScaleType = 5;
        public static final int GenericDraweeHierarchy_failureImage = 6;
        public static final int GenericDraweeHierarchy_failureImageScaleType = 7;
        public static final int GenericDraweeHierarchy_progressBarImage = 8;
        public static final int GenericDraweeHierarchy_progressBarImageScaleType = 9;
        public static final int GenericDraweeHierarchy_progressBarAutoRotateInterval = 10;
        public static final int GenericDraweeHierarchy_actualImageScaleType = 11;
        public static final int GenericDraweeHierarchy_backgroundImage = 12;
        public static final int GenericDraweeHierarchy_overlayImage = 13;
        public static final int GenericDraweeHierarchy_pressedStateOverlayImage = 14;
        public static final int GenericDraweeHierarchy_roundAsCircle = 15;
        public static final int GenericDraweeHierarchy_roundedCornerRadius = 16;
        public static final int GenericDraweeHierarchy_roundTopLeft = 17;
        public static final int GenericDraweeHierarchy_roundTopRight = 18;
        public static final int GenericDraweeHierarchy_roundBottomRight = 19;
        public static final int GenericDraweeHierarchy_roundBottomLeft = 20;
        public static final int GenericDraweeHierarchy_roundTopStart = 21;
        public static final int GenericDraweeHierarchy_roundTopEnd = 22;
        public static final int GenericDraweeHierarchy_roundBottomStart = 23;
        public static final int GenericDraweeHierarchy_roundBottomEnd = 24;
        public static final int GenericDraweeHierarchy_roundWithOverlayColor = 25;
        public static final int GenericDraweeHierarchy_roundingBorderWidth = 26;
        public static final int GenericDraweeHierarchy_roundingBorderColor = 27;
        public static final int GenericDraweeHierarchy_roundingBorderPadding = 28;

        public static final int SimpleDraweeView_fadeDuration = 0;
        public static final int SimpleDraweeView_viewAspectRatio = 1;
        public static final int SimpleDraweeView_placeholderImage = 2;
        public static final int SimpleDraweeView_placeholderImageScaleType = 3;
        public static final int SimpleDraweeView_retryImage = 4;
        public static final int SimpleDraweeView_retryImageScaleType = 5;
        public static final int SimpleDraweeView_failureImage = 6;
        public static final int SimpleDraweeView_failureImageScaleType = 7;
        public static final int SimpleDraweeView_progressBarImage = 8;
        public static final int SimpleDraweeView_progressBarImageScaleType = 9;
        public static final int SimpleDraweeView_progressBarAutoRotateInterval = 10;
        public static final int SimpleDraweeView_actualImageScaleType = 11;
        public static final int SimpleDraweeView_backgroundImage = 12;
        public static final int SimpleDraweeView_overlayImage = 13;
        public static final int SimpleDraweeView_pressedStateOverlayImage = 14;
        public static final int SimpleDraweeView_roundAsCircle = 15;
        public static final int SimpleDraweeView_roundedCornerRadius = 16;
        public static final int SimpleDraweeView_roundTopLeft = 17;
        public static final int SimpleDraweeView_roundTopRight = 18;
        public static final int SimpleDraweeView_roundBottomRight = 19;
        public static final int SimpleDraweeView_roundBottomLeft = 20;
        public static final int SimpleDraweeView_roundTopStart = 21;
        public static final int SimpleDraweeView_roundTopEnd = 22;
        public static final int SimpleDraweeView_roundBottomStart = 23;
        public static final int SimpleDraweeView_roundBottomEnd = 24;
        public static final int SimpleDraweeView_roundWithOverlayColor = 25;
        public static final int SimpleDraweeView_roundingBorderWidth = 26;
        public static final int SimpleDraweeView_roundingBorderColor = 27;
        public static final int SimpleDraweeView_roundingBorderPadding = 28;
        public static final int SimpleDraweeView_actualImageUri = 29;
        public static final int SimpleDraweeView_actualImageResource = 30;

        public static final int YzImgView_yzimg_url;
        public static final int YzImgView_yzimg_aspectRatio;
        public static final int YzImgView_yzimg_isGif;
        public static final int YzImgView_yzimg_autoRotate;
        public static final int YzImgView_yzimg_autoResize;
        public static final int YzImgView_yzimg_resizeRatio;
        public static final int YzImgView_yzimg_fadeDuration;
        public static final int YzImgView_yzimg_tapToRetry;
        public static final int YzImgView_yzimg_progressiveLoad;
        public static final int YzImgView_yzimg_imageDrawable;
        public static final int YzImgView_yzimg_placeholderDrawable;
        public static final int YzImgView_yzimg_defaultDrawable;
        public static final int YzImgView_yzimg_retryDrawable;
        public static final int YzImgView_yzimg_failureDrawable;
        public static final int YzImgView_yzimg_imageScaleType;
        public static final int YzImgView_yzimg_asCircle;
        public static final int YzImgView_yzimg_backgroundDrawable;
        public static final int YzImgView_yzimg_overlayDrawable;
        public static final int YzImgView_yzimg_pressedDrawable;
        public static final int YzImgView_yzimg_roundedBorderWidth;
        public static final int YzImgView_yzimg_roundedBorderColor;
        public static final int YzImgView_yzimg_roundedCornerRadius;
        public static final int YzImgView_yzimg_roundedPadding;
    }
}
