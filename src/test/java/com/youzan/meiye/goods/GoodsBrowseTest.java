/*
 * Opens the goods container the home menu uses inside a themed FragmentActivity and walks its
 * services and products tabs against replies given per back-end path. Each test first sets the
 * replies, then calls openGoods(), then polls with await until fragments, views or request bodies
 * appear, because loading and the opening of details happen asynchronously. The list-and-detail
 * pattern is checked throughout: the first listed item opens in a detail fragment beside the list,
 * and a tapped row opens another. The private helpers read the shown name out of a detail fragment
 * or search a view tree for a text. openGoods and row are static and package-visible so other
 * goods tests reuse them.
 */
package com.youzan.meiye.goods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.meiye.core.FragmentClassProvider;
import com.youzan.meiye.goods.ui.detail.GoodsProductDetailFragment;
import com.youzan.meiye.goods.ui.detail.GoodsServiceDetailFragment;
import com.youzan.meiye.goods.ui.detail.GoodsTechnicianFragment;
import com.youzan.meiye.goods.ui.master.GoodsProductFragment;
import com.youzan.meiye.goods.ui.master.GoodsServiceFragment;
import com.youzan.meiye.goods.ui.qrcode.QrCodeDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Browse goods (the getGoodsContainerFragment call the home menu makes): the services tab lists them and opens the first. */
@RunWith(RobolectricTestRunner.class)
public class GoodsBrowseTest extends GoodsTestSupport {

    @Test
    public void theServicesAreListedAndTheFirstOpensBesideThem() throws Exception {
        // One tag, two services (41 and 42), and a detail for service 41 with one technician and
        // no SKU list.
        answer("mei/goods/getServingTagList", "[{\"tagId\":3,\"name\":\"洗护\"}]");
        answer("mei/goods/listServingItem", "{\"total\":2,\"list\":[{\"id\":41,\"title\":\"洗剪吹\",\"price\":3800},"
                + "{\"id\":42,\"title\":\"烫发\",\"price\":19800}]}");
        answer("mei/goods/getServingItemByItemId", "{\"id\":41,\"title\":\"洗剪吹\",\"price\":3800,\"technicianVOList\":[{\"yzUid\":8,\"name\":\"李师傅\"}]}");
        FragmentActivity host = openGoods();

        // Nothing is tapped: the list opens its first service by itself, so the wait is for that
        // detail to show service 41's title.
        await(() -> find(host.getSupportFragmentManager(), GoodsServiceDetailFragment.class) != null
                && "洗剪吹".equals(detailName(host)));
        GoodsServiceFragment list = find(host.getSupportFragmentManager(), GoodsServiceFragment.class);
        // The adapter is cast to TitanAdapter to reach its data list, which holds both listed
        // services.
        assertEquals(2, ((com.youzan.titan.TitanAdapter<?>) list.getRecyclerView().getAdapter()).getData().size());
        // The list request body is passed as the failure message so a mismatch shows what was
        // sent.
        assertTrue(sent("mei/goods/listServingItem"), sent("mei/goods/listServingItem").contains("\"pageNo\":1"));
        // The detail was asked for the first service's id, 41, not the second's.
        assertTrue(sent("mei/goods/getServingItemByItemId").contains("\"itemId\":41"));
        // a service without SKUs lists its technicians on its page
        RecyclerView techs = find(host.getSupportFragmentManager(), GoodsServiceDetailFragment.class).getView().findViewById(R.id.technician_recycler_view);
        // The technician list is visible with the single entry from the detail's technician list.
        await(() -> techs.getVisibility() == View.VISIBLE && ((com.youzan.titan.TitanAdapter<?>) techs.getAdapter()).getData().size() == 1);
    }

    /** A service with SKUs lists them on its page; a SKU opens its technicians. */
    @Test
    public void aServicesSkusAreListedAndOneShowsItsTechnicians() throws Exception {
        // An empty tag list and a single service, so the service opened is 43.
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":1,\"list\":[{\"id\":43,\"title\":\"染发\",\"price\":29800}]}");
        // The detail carries goodsId 430 beside item id 43, and two SKUs; only 4301 has a
        // technician count.
        answer("mei/goods/getServingItemByItemId", "{\"id\":43,\"goodsId\":430,\"title\":\"染发\",\"goodsStockVOList\":["
                + "{\"skuId\":4301,\"price\":29800,\"technicianCount\":1,\"nameList\":[{\"title\":\"长发\"}]},"
                + "{\"skuId\":4302,\"price\":19800,\"nameList\":[{\"title\":\"短发\"}]}]}");
        // This technician lookup is answered on a path of a different form from the others.
        answer("sz.beautystore.oa.api.TechnicianApi/1.0.0/getTechnicianByGoodsId", "[{\"yzUid\":8,\"name\":\"王师傅\",\"groupName\":\"发型师\"}]");
        FragmentActivity host = openGoods();

        // The SKU rows arrive after the detail fragment exists, so the wait checks the fragment,
        // its view and the row text together.
        await(() -> {
            GoodsServiceDetailFragment detail = find(host.getSupportFragmentManager(), GoodsServiceDetailFragment.class);
            return detail != null && detail.getView() != null && shows(detail.getView().findViewById(R.id.goods_detail_recycler_view), "长发");
        });
        RecyclerView skus = find(host.getSupportFragmentManager(), GoodsServiceDetailFragment.class).getView().findViewById(R.id.goods_detail_recycler_view);
        // Both SKUs are listed, including 4302, which has no technician count.
        assertEquals(2, ((com.youzan.titan.TitanAdapter<?>) skus.getAdapter()).getData().size());
        // Taps the row for SKU 4301, found among the rows the list has laid out.
        row(skus, "长发").performClick();
        await(() -> {
            GoodsTechnicianFragment techs = find(host.getSupportFragmentManager(), GoodsTechnicianFragment.class);
            return techs != null && techs.getView() != null && shows(techs.getView(), "王师傅");
        });
        String asked = sent("getTechnicianByGoodsId");
        // The lookup must carry the tapped SKU's id 4301 and the detail's goodsId 430; the item id
        // 43 is a different value.
        assertTrue(asked, asked.contains("\"skuId\":4301") && asked.contains("\"goodsId\":430"));
    }

    /** The products tab lists the products and opens the first beside them; a tapped product opens its detail. */
    @Test
    public void theProductsAreListedAndATappedOneOpens() throws Exception {
        // Services answer empty, so the services tab has nothing to open; the product replies
        // follow.
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":0,\"list\":[]}");
        answer("mei/product/getProductTagListForSeller", "[]");
        answer("mei/product/listProductForSellerExcludeNoStockSku", "{\"total\":2,\"list\":[{\"id\":61,\"title\":\"洗发水\",\"price\":6800},"
                + "{\"id\":62,\"title\":\"护发素\",\"price\":5800}]}");
        answer("mei/product/getProductByItemIdForSeller", "{\"id\":61,\"title\":\"洗发水\",\"price\":6800}");
        FragmentActivity host = openGoods();
        // The products tab view is found through the activity once the container's layout is in.
        await(() -> host.findViewById(R.id.goods_product) != null);

        host.findViewById(R.id.goods_product).performClick();
        // Switching tabs opens the first product, 61, beside the list with no tap.
        await(() -> "洗发水".equals(productName(host)));
        RecyclerView products = find(host.getSupportFragmentManager(), GoodsProductFragment.class).getRecyclerView();
        await(() -> shows(products, "护发素"));
        // The detail path is given product 62 before the tap, so the request the tap sends gets
        // the second product.
        answer("mei/product/getProductByItemIdForSeller", "{\"id\":62,\"title\":\"护发素\",\"price\":5800}");
        row(products, "护发素").performClick();
        await(() -> "护发素".equals(productName(host)));
        // The detail request carries the tapped product's id, 62.
        assertTrue(sent("getProductByItemIdForSeller").contains("\"itemId\":62"));
    }

    /** A product's spread codes: saving them without the storage permission asks for it, and the grant saves them. */
    @Test
    public void aProductsCodesAreSavedOnceStorageIsGranted() throws Exception {
        answer("mei/goods/getServingTagList", "[]");
        answer("mei/goods/listServingItem", "{\"total\":0,\"list\":[]}");
        answer("mei/product/getProductTagListForSeller", "[]");
        answer("mei/product/listProductForSellerExcludeNoStockSku", "{\"total\":1,\"list\":[{\"id\":61,\"title\":\"洗发水\",\"price\":6800}]}");
        // The product detail here also carries goodsId and goodsAlias, beyond the id, title and
        // price used above.
        answer("mei/product/getProductByItemIdForSeller", "{\"id\":61,\"goodsId\":610,\"goodsAlias\":\"a61\",\"title\":\"洗发水\",\"price\":6800}");
        // Replies for the two code requests the spread dialog may send.
        answer("mei/shop_manage/get_shop_min_qr_code_with_path", "\"https://h5.example/min/61\"");
        answer("mei/item/serving/seller/getItemQrByGoodsId", "{\"qrUrlBase64\":\"https://h5.example/qr/61\"}");
        // Storage is reported mounted so the save reaches its write rather than stopping for
        // missing storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FragmentActivity host = openGoods();
        await(() -> host.findViewById(R.id.goods_product) != null);
        host.findViewById(R.id.goods_product).performClick();
        await(() -> "洗发水".equals(productName(host)));

        // The spread button on the product detail opens the code dialog; the wait covers both its
        // adding and its view.
        find(host.getSupportFragmentManager(), GoodsProductDetailFragment.class).getView().findViewById(R.id.goods_operate_spread).performClick();
        await(() -> find(host.getSupportFragmentManager(), QrCodeDialogFragment.class) != null
                && find(host.getSupportFragmentManager(), QrCodeDialogFragment.class).getView() != null);
        find(host.getSupportFragmentManager(), QrCodeDialogFragment.class).getView().findViewById(R.id.save_to_local_btn).performClick();
        // The save asks for storage permission first; granting it is what lets the save go on.
        grantAskedPermissions(host);
        // The save and its toast run as main-looper tasks, so the looper is idled before the toast
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Success is judged by the latest toast matching the shared save tip string.
        assertEquals(host.getString(com.youzan.meiye.core.R.string.common_code_save_tips), ShadowToast.getTextOfLatestToast());
    }

    /** The tag list failed to load: the tag filter's "all tags" row keeps the services listed. */
    @Test
    public void theAllTagsRowBeforeTheTagsArriveKeepsTheList() throws Exception {
        // No reply for the tag list, so that request fails while the services still load.
        answer("mei/goods/listServingItem", "{\"total\":1,\"list\":[{\"id\":41,\"title\":\"洗剪吹\",\"price\":3800}]}");
        answer("mei/goods/getServingItemByItemId", "{\"id\":41,\"title\":\"洗剪吹\",\"price\":3800}");
        FragmentActivity host = openGoods();
        // Also waits until the tag request has been sent, so its failure has happened before the
        // filter is opened.
        await(() -> find(host.getSupportFragmentManager(), GoodsServiceDetailFragment.class) != null
                && "洗剪吹".equals(detailName(host)) && sent("mei/goods/getServingTagList") != null);
        GoodsServiceFragment list = find(host.getSupportFragmentManager(), GoodsServiceFragment.class);

        list.getView().findViewById(R.id.goods_classify).performClick();
        // The tag filter shows as a dialog; its decor view is searched for the row text.
        View panel = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        textView(panel, "全部标签").performClick();
        // Picking the row closes the dialog, which the wait polls for.
        await(() -> !ShadowDialog.getLatestDialog().isShowing());
        // The service list still shows service 41 after "all tags" is chosen.
        assertTrue(shows(list.getRecyclerView(), "洗剪吹"));
    }

    /**
     * Depth-first search for a TextView whose text equals the given one exactly; children are
     * tried in order and null is returned when none match.
     */
    private static View textView(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The goods page as the home menu gets it, in an activity. */
    static FragmentActivity openGoods() throws Exception {
        // The provider hands back a class, so a public no-argument constructor is needed for this
        // reflective instance.
        Fragment goods = (Fragment) FragmentClassProvider.getGoodsContainerFragment().newInstance();
        // the home shell's theme (MainActivity's, an AppCompat one)
        org.robolectric.android.controller.ActivityController<FragmentActivity> shell = Robolectric.buildActivity(FragmentActivity.class);
        // The theme has to be set before setup() runs onCreate, since the container's AppCompat
        // views inflate then.
        shell.get().setTheme(R.style.Theme_AppCompat_Light_NoActionBar);
        FragmentActivity host = shell.setup().get();
        // commitNow adds the fragment at once, so its views exist when the host is returned.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, goods).commitNow();
        return host;
    }

    /**
     * Returns null while the detail fragment or its view is absent, so await can poll it before a
     * product opens.
     */
    private static String productName(FragmentActivity host) {
        GoodsProductDetailFragment detail = find(host.getSupportFragmentManager(), GoodsProductDetailFragment.class);
        if (detail == null || detail.getView() == null) return null;
        // The name row is a compound view; its shared item_info child holds the shown text.
        return ((TextView) detail.getView().findViewById(R.id.goods_name).findViewById(com.youzan.meiye.core.R.id.item_info)).getText().toString();
    }

    /** The shown row of the list that shows the text. */
    static View row(RecyclerView list, String text) {
        // Only laid-out child rows are searched, so a row scrolled out of view is not found.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) return list.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text);
    }

    /**
     * Unlike productName this does not check for null; the wait above calls it only after the
     * fragment is found.
     */
    private static String detailName(FragmentActivity host) {
        Fragment detail = find(host.getSupportFragmentManager(), GoodsServiceDetailFragment.class);
        TextView info = detail.getView().findViewById(R.id.goods_name).findViewById(com.youzan.meiye.core.R.id.item_info);
        return info.getText().toString();
    }
}
