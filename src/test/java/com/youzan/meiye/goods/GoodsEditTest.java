/*
 * Opens the goods edit screen through its route with goods id 5 and type 1, and waits for the
 * detail reply to fill the name field. It then types a one-character name and presses save. The
 * save must be refused with the too-short name toast, and the detail request must carry the id
 * from the extras.
 */
package com.youzan.meiye.goods;

import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.youzan.meiye.core.widget.itemview.ItemEditText;
import com.youzan.meiye.goods.ui.GoodsEditActivity;
import com.youzan.meiye.ui.bar.CommonTitleLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Edit goods (//goods/edit_goods): the service's detail fills the form; the name rules stop a save. */
@RunWith(RobolectricTestRunner.class)
public class GoodsEditTest extends GoodsTestSupport {

    @Test
    public void theServiceIsShownAndATooShortNameIsRefused() throws Exception {
        answer("mei/item/serving/seller/getItemDetailByGoodsId", "{\"goodsId\":5,\"title\":\"洗剪吹\",\"price\":3800,"
                + "\"goodsPictureList\":[{\"imageUrl\":\"http://img.example/a.png\"}]}");
        Bundle extras = new Bundle();
        extras.putLong("GOODS_ID", 5);
        extras.putInt("GOODS_TYPE", 1);
        GoodsEditActivity edit = Robolectric.buildActivity(GoodsEditActivity.class, open("//goods/edit_goods", extras)).setup().get();
        // The name view may not exist at first, so the null check comes before its text is read.
        await(() -> name(edit) != null && "洗剪吹".equals(name(edit).getText()));
        assertTrue(sent("getItemDetailByGoodsId"), sent("getItemDetailByGoodsId").contains("\"goodsId\":5"));

        // One character, short enough for the too-short tip to appear.
        name(edit).setEditText("洗");
        ((CommonTitleLayout) edit.findViewById(R.id.edit_title)).getTitleRightListener().onTitleRightAction();
        String tooShort = RuntimeEnvironment.getApplication().getString(R.string.goods_edit_name_length_less_tip);
        await(() -> tooShort.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static ItemEditText name(GoodsEditActivity edit) {
        return edit.findViewById(R.id.goods_name);
    }
}
