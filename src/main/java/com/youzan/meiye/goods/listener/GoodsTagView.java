package com.youzan.meiye.goods.listener;

import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;

import java.util.List;

/**
 * Receives the tag list; errors are not reported to this view.
 */
public interface GoodsTagView extends IView {

    void showTags(List<MeiyeGoodsTag> tags);
}
