package com.youzan.meiye.goods.presenter.callback;

import com.youzan.meiye.goods.listener.GoodsTagView;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;

import java.util.List;

/**
 * The older service list's side of the goods tags: the presenter's tag view call arrives as
 * {@link #onTagsLoaded}.
 */
public interface GoodsTagCallback extends GoodsTagView {

    /**
     * Implement this rather than showTags; the default showTags hands the tags straight here.
     */
    void onTagsLoaded(List<MeiyeGoodsTag> tags);

    @Override
    default void showTags(List<MeiyeGoodsTag> tags) {
        onTagsLoaded(tags);
    }
}
