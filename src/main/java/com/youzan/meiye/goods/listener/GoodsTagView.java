package com.youzan.meiye.goods.listener;

import android.content.Context;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;

import java.util.List;

/**
 * Receives the tag list; errors are not reported to this view.
 */
public interface GoodsTagView extends IView {
    /** The screen's context, for the requests' dialogs and toasts. */
    Context getContext();

    /** Shows or hides the screen's loading state. */
    void setLoading(boolean loading);


    void showTags(List<MeiyeGoodsTag> tags);
}
