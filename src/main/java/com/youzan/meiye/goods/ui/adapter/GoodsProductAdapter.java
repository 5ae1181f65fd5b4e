/*
 * Fills rows of a selectable list with a product's first thumbnail, title, tag names, shelf
 * status, price range and total sold count. It highlights the title of the row whose position
 * matches the selected index. bindData writes all row content. onBackgroundApplied only switches
 * the title color between the theme color and the normal text color.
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
import com.youzan.meiye.goodsapi.model.product.MeiyeGoodsProduct;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class GoodsProductAdapter extends SelectableAdapter<MeiyeGoodsProduct> {
    public GoodsProductAdapter(int resourceId, int selectedResourceId, List dataList) {
        super(resourceId, selectedResourceId, dataList);
    }

    @Override
    public void bindData(ViewHolder holder, int position, MeiyeGoodsProduct item) {
        super.bindData(holder, position, item);
        YzImgView yzIcon = (YzImgView) holder.getImageView(R.id.goods_service_icon);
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
        StringBuilder sb = new StringBuilder();
        if (tagList != null && !tagList.isEmpty()){

            // Walks the tags in list order while counting i down; with tags A, B and C, i = 3, 2,
            // 1 reads indexes 0, 1 and 2. The separator is added only while i - 1 > 0, which gives
            // "A / B / C".
            for (int i = tagList.size(); i > 0; i --){
                MeiyeGoodsTag tag = tagList.get(tagList.size() - i);
                sb.append(tag.getName());
                if ((i - 1) > 0){
                    sb.append(" / ");
                }
            }

        }else{
            // A null or empty tag list shows the no-data placeholder instead of an empty subtitle.
            sb.append(subTitle.getResources().getString(R.string.no_data_flag));
        }
        subTitle.setText(sb.toString());

        TextView status = holder.getTextView(R.id.goods_status);
        int goodsStatus = item.getStatus();
        // The shelf flag picks the on-sale or off-shelf text first; status 3 below then overwrites
        // either one.
        if (item.isOnShelve()){
            status.setText(R.string.goods_saling);
        }else{
            status.setText(R.string.goods_noShelve);
        }
        //状态3为售罄
        if(goodsStatus == 3){
            status.setText(R.string.goods_sell_out);
        }

        StringBuilder priceSb = new StringBuilder("¥ ");
        TextView price = holder.getTextView(R.id.goods_price);
        long maxValue = item.getPriceRangeMax();
        long minValue = item.getPriceRangeMin();
        String priceMax = AmountUtil.centsToYuanLong(maxValue);
        String priceMin = AmountUtil.centsToYuanLong(minValue);
        // Equal bounds show a single amount, e.g. "¥ " plus the converted max. Otherwise the line
        // shows the converted min, " - ", then the converted max.
        if (maxValue == minValue){
            priceSb.append(priceMax);
        }else{
            priceSb.append(priceMin).append(" - ").append(priceMax);
        }
        price.setText(priceSb.toString());

        TextView soldNum = holder.getTextView(R.id.goods_sold_number);
        // The sold title is set first, and the count is appended after a space, so both share one
        // view.
        soldNum.setText(R.string.goods_sold_title);
        soldNum.append(" " + item.getTotalSoldNum());

    }

    @Override
    protected void onBackgroundApplied(View itemView, int position) {
        TextView cardTitle = (TextView) itemView.findViewById(R.id.goods_title);
        Resources resources = cardTitle.getResources();

        // Only the selected position gets the theme color; every other row is reset to normal text
        // color.
        if (position == getSelectedIndex()) {
            cardTitle.setTextColor(resources.getColor(R.color.theme_positive));
        } else {
            cardTitle.setTextColor(resources.getColor(R.color.text_normal));
        }
    }
}
