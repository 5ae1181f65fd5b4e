/*
 * Lists service goods for order creation and turns a tap into either a SKU choice dialog or a
 * ready order item posted on the event bus. On each resume and each visibility change the fragment
 * re-checks its arguments; when the service flag and right info are both present it asks the
 * detail view model to load that goods id, then drops the flag so later checks skip it. The
 * adapter is built once and reused, and its rows show picture, title and a price or price range.
 */
package com.youzan.meiye.kaidan.ui.master

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.constants.order.OrderConstants
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.business.order.model.CreateOrderWithRightInfo
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.AbsGoodsServiceFragment
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.router.Navigator
import com.youzan.titan.ItemAdapter
import com.youzan.titan.holder.ItemViewHolder
import com.youzan.yzimg.YzImgView

@AutoLifePresenterClass
class GoodsServiceListFragment : AbsGoodsServiceFragment() {

    override fun onResume() {
        super.onResume()
        handleServiceGoodsArgs()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        handleServiceGoodsArgs()
    }

    // 带有服务商品参数时加载对应商品详情，处理后移除标记避免重复加载
    private fun handleServiceGoodsArgs() {
        // Both keys must be present; only the flag is removed afterwards, so "right_info" stays
        // but this check fails on later calls.
        if (requireArguments().getBoolean("goods_type_service", false) && requireArguments().containsKey("right_info")) {
            val rightInfo = requireArguments().getParcelable<CreateOrderWithRightInfo>("right_info")
            // The !! throws if "right_info" holds null; goods ids of zero or below skip the load
            // but still clear the flag.
            rightInfo!!.goodsId.takeIf { it > 0 }?.let {
                mGoodsDetailViewModel.loadService(it)
            }
            requireArguments().remove("goods_type_service")
        }
    }

    private var goodsServiceAdapter: GoodsServiceAdapter? = null

    /**
     * Built on first call and the same instance returned afterwards, so the list keeps one
     * adapter.
     */
    override fun getListAdapter(): ItemAdapter<MeiyeGoodsService>? {
        if (goodsServiceAdapter == null) {
            goodsServiceAdapter = GoodsServiceAdapter()
        }
        return goodsServiceAdapter
    }

    override fun onServiceSelected(goods: MeiyeGoodsService?) {
        // Goods with SKUs go to the choice dialog as type 5 with their item type and goods id, and
        // the choice is made there.
        if (goods != null && goods.isHasSku) {
            val nb = Bundle()
            nb.putInt("choice_type", 5)
            nb.putInt("choice_new_sku_itemtype_params", goods.itemType)
            nb.putLong("choice_new_sku_goodsid_params", goods.goodsId)
            Navigator.Builder(requireContext()).withBundle(nb).build().navigate("//order/choice_dialog")
        } else {
            val item = goods?.let { OrderItemMapper.fromGoods(it) }
            // A null goods or a mapped item whose skuId is null or at most zero ends in the error
            // toast; only a positive skuId is posted.
            if ((item?.skuId ?: 0L) > 0L) {
                val intent = Intent(OrderConstants.OrderChoiceActions.choiceResultAction)
                intent.putExtra("choice_result_goods", item)
                EventBus.getInstance().post(intent)
            } else {
                Toaster.show(R.string.choice_sku_error)
            }
        }
    }

    private inner class GoodsServiceAdapter : ItemAdapter<MeiyeGoodsService>(R.layout.item_order_goods, ArrayList()) {

        override fun bindItem(viewHolder: ItemViewHolder?, position: Int, item: MeiyeGoodsService?) {
            val iv = viewHolder!!.getView<YzImgView>(R.id.goods_img)
            val ivGo = viewHolder.getView<ImageView>(R.id.img_go)
            val tvName = viewHolder.getView<TextView>(R.id.goods_name_tv)
            val tvPrice = viewHolder.getView<TextView>(R.id.goods_hint_left_tv)
            val tvNum = viewHolder.getView<TextView>(R.id.goods_hint_right_tv)
            tvNum.visibility = View.GONE

            var picUrl = ""
            // With no pictures the empty URL is still passed to load.
            if (item != null && item.goodsPictureList != null && !item.goodsPictureList.isEmpty()) {
                picUrl = item.goodsPictureList[0].smallImageUrl
            }
            iv.load(picUrl)
            tvName.text = item?.title
            val sb = StringBuilder(this@GoodsServiceListFragment.getString(R.string.amount_unit)).append(" ")
            // For min 1000 and max 2000 both are shown as "min - max" after the unit; equal
            // values, or a null item, show the max only, formatted from 0 when null.
            if (item?.priceRangeMax != item?.priceRangeMin) {
                sb.append(AmountUtil.format(item?.priceRangeMin ?: 0L)).append(" - ")
            }
            sb.append(AmountUtil.format(item?.priceRangeMax ?: 0L))
            tvPrice.text = sb.toString()

            // INVISIBLE rather than GONE keeps the arrow's space so rows stay aligned.
            ivGo.visibility = if (item != null && item.isHasSku) View.VISIBLE else View.INVISIBLE
        }
    }
}
