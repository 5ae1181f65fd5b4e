/*
 * Fills rows of a selectable list with a service's first thumbnail, title, tag names, shelf
 * status, price range and total sold count. It highlights the title of the row whose position
 * matches the selected index. bindData writes all row content. onBackgroundApplied only switches
 * the title color.
 */
package com.youzan.meiye.goods.ui.adapter;

import android.content.res.Resources;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.adapter.SelectableAdapter;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsPicture;
import com.youzan.meiye.goodsapi.model.MeiyeGoodsTag;
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class GoodsServiceAdapter extends SelectableAdapter<MeiyeGoodsService> {

    /**
     * Passes no selected resource id; the other constructor supplies one.
     */
    public GoodsServiceAdapter(int resourceId, List dataList) {
        super(resourceId, dataList);
    }

    public GoodsServiceAdapter(int resourceId, int selectedResourceId, List dataList) {
        super(resourceId, selectedResourceId, dataList);
    }

    @Override
    public void bindData(ViewHolder holder, int position, MeiyeGoodsService item) {
        super.bindData(holder, position, item);
        YzImgView yzIcon = (YzImgView)holder.getImageView(R.id.goods_service_icon);
        //加载图片
        String imageUrl = "";
        List<MeiyeGoodsPicture> pictureList = item.getGoodsPictureList();
        if (pictureList != null && !pictureList.isEmpty()){
            MeiyeGoodsPicture goodsPicture = pictureList.get(0);
            imageUrl = goodsPicture.getSmallImageUrl();
        }
        yzIcon.loadUrl(imageUrl);

        TextView title = holder.getTextView(R.id.goods_title);
        title.setText(item.getTitle());

        List<MeiyeGoodsTag> tagList = item.getTagList();
        TextView subTitle = holder.getTextView(R.id.goods_sub_title);
        StringBuffer sb = new StringBuffer();
        if (tagList != null && !tagList.isEmpty()){

            // Tags are read in list order while i counts down; a separator follows every tag
            // except the last, so tags A and B give "A / B".
            for (int i = tagList.size(); i > 0; i --){
                MeiyeGoodsTag tag = tagList.get(tagList.size() - i);
                sb.append(tag.getName());
                if ((i - 1) > 0){
                    sb.append(" / ");
                }
            }

        }else{
            // A null or empty tag list shows the no-data placeholder.
            sb.append(subTitle.getResources().getString(R.string.no_data_flag));
        }
        subTitle.setText(sb.toString());

        TextView status = holder.getTextView(R.id.goods_status);
        //1为上架
        boolean goodsStatus = (item.getOnShelve() == 1);

        if (goodsStatus){
            status.setText(R.string.goods_saling);
        }else{
            status.setText(R.string.goods_noShelve);
        }

        StringBuilder priceSb = new StringBuilder("¥ ");
        TextView price = holder.getTextView(R.id.goods_price);
        long maxValue = item.getPriceRangeMax();
        long minValue = item.getPriceRangeMin();
        String priceMax = AmountUtil.centsToYuanLong(maxValue);
        String priceMin = AmountUtil.centsToYuanLong(minValue);
        // Equal bounds show one amount after "¥ "; otherwise the line shows the converted min, " -
        // ", then the converted max.
        if (maxValue == minValue){
            priceSb.append(priceMax);
        }else{
            priceSb.append(priceMin).append(" - ").append(priceMax);
        }
        price.setText(priceSb.toString());

        TextView soldNum = holder.getTextView(R.id.goods_sold_number);
        // The sold title is set, then a space and the count are appended to it.
        soldNum.setText(R.string.goods_sold_title);
        soldNum.append(" " + item.getTotalSoldNum());

    }

    @Override
    protected void onBackgroundApplied(View itemView, int position) {
        TextView cardTitle = (TextView) itemView.findViewById(R.id.goods_title);
        Resources resources = cardTitle.getResources();

        // Only the selected position gets the theme color; other rows are reset to normal text
        // color.
        if (position == getSelectedIndex()) {
            cardTitle.setTextColor(resources.getColor(R.color.theme_positive));
        } else {
            cardTitle.setTextColor(resources.getColor(R.color.text_normal));
        }
    }
 }
