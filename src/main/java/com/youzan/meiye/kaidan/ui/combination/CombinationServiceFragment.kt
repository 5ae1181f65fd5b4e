/*
 * Lists goods services for a combination-card order and reports the one the user picks. Each row
 * shows the service's first small picture, its title and a price line, with the arrow and the
 * right-hand hint hidden. Picking a service maps it to an order item through OrderItemMapper and
 * posts it on the EventBus inside a CardActions choice-result Intent. A null service or a null
 * mapping result shows the choice error toast instead. The adapter is created once and reused on
 * later requests.
 */
package com.youzan.meiye.kaidan.ui.combination

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.youzan.meiye.base.event.EventBus
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.core.constants.actions.CardActions
import com.youzan.meiye.goodsapi.model.service.MeiyeGoodsService
import com.youzan.meiye.kaidan.R
import com.youzan.meiye.kaidan.base.AbsGoodsServiceFragment
import com.youzan.meiye.business.order.OrderItemMapper
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.yzimg.YzImgView

class CombinationServiceFragment : AbsGoodsServiceFragment() {
    private var adapter: ServiceListAdapter? = null

    private inner class ServiceListAdapter : TitanAdapter<MeiyeGoodsService>(R.layout.item_order_goods, mutableListOf()) {
        override fun bindView(holder: ViewHolder?, position: Int, service: MeiyeGoodsService?) {
            val goodsImg = holder!!.getView<View>(R.id.goods_img) as YzImgView
            val ImgGo = holder.getView<View>(R.id.img_go) as ImageView
            val goodsName = holder.getView<View>(R.id.goods_name_tv) as TextView
            val goodsHintLeft = holder.getView<View>(R.id.goods_hint_left_tv) as TextView
            val goodsHintRight = holder.getView<View>(R.id.goods_hint_right_tv) as TextView
            goodsHintRight.visibility = View.GONE

            // A missing or empty picture list falls back to an empty string, which is still passed
            // to load.
            val image = service?.goodsPictureList?.takeIf {
                it.isNotEmpty()
            }?.get(0)?.smallImageUrl ?: ""
            goodsImg.load(image)
            goodsName.text = service?.title

            val builder = StringBuilder(getString(R.string.amount_unit)).append(" ")
            // A range is printed only when max and min differ, e.g. min 1000 and max 2500 gives
            // unit, min, " - ", max; equal bounds print the unit and the max only. Null prices are
            // formatted as 0.
            if (service?.priceRangeMax != service?.priceRangeMin) {
                builder.append(AmountUtil.format(service?.priceRangeMin ?: 0L)).append(" - ")
            }
            builder.append(AmountUtil.format(service?.priceRangeMax ?: 0L))
            goodsHintLeft.text = builder.toString()
            ImgGo.visibility = View.INVISIBLE
        }

    }

    /**
     * A null item and a failed mapping both end in the same toast; only a non-null mapped result
     * is broadcast.
     */
    override fun onServiceSelected(item: MeiyeGoodsService?) {
        if (item == null) {
            Toaster.show(R.string.choice_sku_error)
            return
        } else {
            val result =
                OrderItemMapper.fromServiceItem(item)
            if (result != null) {
                // Receivers read the result under the choice_result_goods key; the cast requires
                // the mapped item to be Parcelable, or it throws.
                val choiceIntent = Intent(CardActions.Choice.ACTION_RESULT)
                choiceIntent.putExtra(
                    "choice_result_goods",
                    result as Parcelable
                )
                EventBus.getInstance().post(choiceIntent)
            } else {
                Toaster.show(R.string.choice_sku_error)
            }
        }
    }

    /**
     * Built on the first call only, so repeated calls return the same adapter and the rows it
     * already holds.
     */
    override fun getListAdapter(): TitanAdapter<MeiyeGoodsService>? {
        if (adapter == null) {
            adapter = ServiceListAdapter()
        }
        return adapter
    }

    override fun getHeaderLayout() = R.layout.abs_combination_goods_list_top
}
