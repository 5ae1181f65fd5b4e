package com.youzan.edward;

import com.youzan.meiyehd.R;

/**
 * Resource ids of the crop library, taken from the app's resources.
 */
public final class ResourceIds {
    /**
     * Holds constants only, so it is never created.
     */
    private ResourceIds() {
    }

    /**
     * Library code that reads these names gets the app's own ids, so each entry must name a
     * resource the app's R really has.
     */
    public static final class styleable {
        /**
         * The attribute indexes below go with this array and must come from the same R.
         */
        public static final int[] ucrop_AspectRatioTextView = R.styleable.ucrop_AspectRatioTextView;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_title =
                R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_title;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_x =
                R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_x;
        public static final int ucrop_AspectRatioTextView_ucrop_artv_ratio_y =
                R.styleable.ucrop_AspectRatioTextView_ucrop_artv_ratio_y;
    }

    public static final class color {
        public static final int ucrop_color_widget = R.color.ucrop_color_widget;
        public static final int ucrop_color_widget_active = R.color.ucrop_color_widget_active;
    }

    public static final class dimen {
        public static final int ucrop_size_dot_scale_text_view = R.dimen.ucrop_size_dot_scale_text_view;
    }

    public static final class layout {
        public static final int ucrop_activity_crop = R.layout.ucrop_activity_crop;
    }

    public static final class id {
        public static final int ucrop_image = R.id.ucrop_image;
        public static final int ucrop_aspect_ratios = R.id.ucrop_aspect_ratios;
        public static final int ucrop_cancel = R.id.ucrop_cancel;
        public static final int ucrop_done = R.id.ucrop_done;
    }

    public static final class string {
        public static final int ucrop_ratio_free = R.string.ucrop_ratio_free;
    }
}
