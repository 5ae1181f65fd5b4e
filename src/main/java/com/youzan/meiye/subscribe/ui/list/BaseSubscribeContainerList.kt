/*
 * Shows a paged list of reservations grouped under sticky date headers, with a search box that
 * filters by keyword and a row tap that opens the reservation detail screen. The base class loads
 * pages through the presenter and passes them to showList, while this subclass supplies the
 * adapter. The adapter's bindItem fills each row with the guest, up to three items, technicians
 * and a time line. Its getHeaderId gives each row the position of the first row in its header
 * group. Search callbacks write the keyword into the shared filter and call onRefresh, and
 * resetList clears the header state so groups are recomputed after a first-page reload.
 */
package com.youzan.meiye.subscribe.ui.list

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.util.SparseIntArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersAdapter
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.HtmlUtils
import com.youzan.meiye.core.helper.TechTitleHelper
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.ViewHolder
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.subscribe_container_list.*

internal abstract class BaseSubscribeContainerList : BaseSubscribeList(), ClearSearchEditText.ClearSearchListener, HeaderClickDispatcher.ClickListener {

    // The layout has to provide the members_query view that the synthetic accessors below reach.
    override fun getLayoutId() = R.layout.subscribe_container_list

    override fun initViews() {
        super.initViews()
        // super runs first because it builds the list through initList; registering here delivers
        // the search box's onSearch, onCancel and onFocus callbacks below.
        members_query.setClearSearchListener(this)
    }

    // Typed reference to the adapter made in createAdapter, kept so header state can be reset and
    // rows looked up on click; null until the list is initialised.
    private var itemAdapter: SubscribeItemAdapter? = null

    override fun createAdapter(): TitanAdapter<SubscribeEntity> {
        val adapter = SubscribeItemAdapter()
        itemAdapter = adapter
        // The sticky header decoration reads getHeaderId and the header holder methods from the
        // same adapter instance that holds the rows.
        getRecyclerView().addItemDecoration(StickyRecyclerHeadersDecoration(adapter))
        // Routes row taps to onClick below.
        this.setOnItemClickListener(this)
        return adapter
    }

    override fun resetList() {
        super.resetList()
        // Setting -1 and clearing the cache makes getHeaderId rebuild every group from scratch, so
        // cached ids from the previous data are not reused for the new rows.
        itemAdapter?.setHeaderPosition(-1)
        itemAdapter?.headerCache?.clear()
    }

    override fun updateQueryVisibility(list: List<SubscribeEntity>?) {
        val filter = getFilter()
        // The box is hidden only when the list is empty and the keyword is null or empty, so a
        // search that returns nothing still shows the box and lets the user cancel it.
        if (list?.firstOrNull() == null && (filter.keyWord?.isEmpty() ?: true)) {
            members_query.visibility = View.INVISIBLE
        } else {
            members_query.visibility = View.VISIBLE
        }
    }

    override fun onClick(parent: RecyclerView, v: View, adapterPosition: Int, id: Long) {
        AnalyticsFacade.getInstance().trackViewClick(v, "p_subscribe_detail_from_subscribe_list")
        if (itemAdapter != null) {
            val bundle = Bundle()
            // The detail screen receives the tapped row's order number under the key reserveNo.
            bundle.putString("reserveNo", itemAdapter!!.getItem(adapterPosition)?.orderNo)
            Router.RouterBuilder(this)
                    .withBundle(bundle)
                    .build()
                    .navigate("//subscribe/subscribe_detail")
        }
    }

    /*---------------------------------------------------------------------*/
    /*                             搜索回调                               */
    /*---------------------------------------------------------------------*/
    override fun onSearch(v: View) {
        val keyWord = members_query.searchText
        // Blank input only shows a toast and keeps the current filter; otherwise the keyword is
        // stored on the shared filter and onRefresh hands that filter to the presenter again.
        if (TextUtils.isEmpty(keyWord)) {
            ToastUtil.show(R.string.subscribe_search_member_empty_toast)
        } else {
            getFilter().keyWord = keyWord
            this.onRefresh()
        }
    }

    override fun onCancel(v: View) {
        members_query.reset()
        // An empty keyword counts as no keyword in updateQueryVisibility's check, just like null.
        getFilter().keyWord = ""
        this.onRefresh()
    }

    override fun onFocus(v: View) {
    }

    // List type 3 makes headers and the time line use cancel timestamps; type 4 makes them use
    // billing timestamps.
    private fun isCancelMode(): Boolean {
        return getListType() == 3
    }

    private fun isFinishMode(): Boolean {
        return getListType() == 4
    }

    // Builds one item row: name with sku plus a count suffix only above 1 (num 2 appends " x 2"),
    // and a promotion tag from isExPriceType or isTogetherPriceType, empty otherwise.
    private fun itemViewFor(item: ReserveItem): View {
        val builder = StringBuilder(item.itemNameWithSku)
        if (item.num > 1) {
            builder.append(" x ").append(item.num)
        }
        var tag = ""
        if (isExPriceType(item.promotionType)) {
            tag = getString(R.string.subscribe_ex_price)
        } else if (isTogetherPriceType(item.promotionType)) {
            tag = getString(R.string.subscribe_together_price)
        }
        return createItemNameView(builder.toString(), tag)
    }

    private fun createItemNameView(itemName: String, tag: String = ""): View {
        val itemView = LinearLayout.inflate(context, R.layout.item_goods_name, null)
        val name = itemView.findViewById<TextView>(R.id.tv_goods)
        val tagView = itemView.findViewById<TextView>(R.id.tv_tag)
        name.text = itemName
        tagView.text = tag
        // An empty tag leaves the tag view INVISIBLE rather than GONE, so it still takes its space
        // in the row.
        tagView.visibility = if (tag.isEmpty()) View.INVISIBLE else View.VISIBLE
        return itemView
    }

    // Returns HTML with one line per reserve item, at most three, joined by <br/>: the technician
    // name when the item has one, otherwise the grey default technician label. Items A (with a
    // technician) and B (without) give A's name, <br/>, then the grey label. With no items, a fast
    // reservation gets the grey label alone and anything else gets an empty string.
    private fun buildTechString(entity: SubscribeEntity): String {
        val builder = StringBuilder()
        val tech = getString(R.string.order_goods_unlock_tech_default)
        val techReplace = TechTitleHelper.replaceTechName(tech)
        val fastTech = "<font color='#999999'>$techReplace</font>"
        if (entity.reserveItems?.firstOrNull() != null) {
            val maxTech = 3
            // Same cap as bindItem, so technician lines line up with the item rows beside them.
            val size = Math.min(entity.reserveItems.size, maxTech)
            for (i in 0 until size) {
                val it = entity.reserveItems[i]
                if (it.hasTechInfo()) builder.append(it.technicianName)
                else builder.append(fastTech)
                // The separator goes between lines only, never after the last one.
                if (i != size - 1) builder.append("<br/>")
            }
        }
        if (builder.isEmpty() && entity.isFastReserve()) {
            //处理无项目快约
            builder.append(fastTech)
        }
        return builder.toString()
    }

    private fun isExPriceType(type: Int): Boolean {
        return type == 100
    }

    private fun isTogetherPriceType(type: Int): Boolean {
        return type == 103 || type == 102 || type == 104
    }

    private inner class SubscribeItemAdapter : TitanAdapter<SubscribeEntity>(R.layout.subscribe_item_layout, ArrayList<SubscribeEntity>()),
            StickyRecyclerHeadersAdapter<SubscribeItemAdapter.HeaderHolder> {

        /**
         * Start position of the header group being scanned; getHeaderId moves it whenever a row's
         * header text differs from the previous row's.
         */
        private var headerPosition: Int = 0
        /**
         * Maps a row position to the header id it was first given, so later calls for that
         * position return the same id.
         */
        val headerCache = SparseIntArray()

        fun setHeaderPosition(position: Int) {
            headerPosition = position
        }

        override fun bindItem(holder: ViewHolder, position: Int, entity: SubscribeEntity?) {
            super.bindItem(holder, position, entity)
            if (entity != null) {
                val tvName = holder.getTextView(R.id.tv_name)
                tvName.text = entity.guestNameFix ?: ""

                val tvPhone = holder.getTextView(R.id.tv_phone)
                tvPhone.text = entity.guestMobileWithCountryCode

                val goodsView = holder.getView(R.id.layout_goods) as LinearLayout
                // Rows are recycled, so old item views are removed before up to three new ones are
                // added.
                goodsView.removeAllViews()
                if (entity.reserveItems != null) {
                    val maxTech = 3
                    val size = Math.min(entity.reserveItems.size, maxTech)
                    for (i in 0 until size) {
                        val it = entity.reserveItems[i]
                        val itemView = itemViewFor(it)
                        goodsView.addView(itemView)
                    }
                }
                //处理无项目快约
                if (goodsView.childCount == 0 && entity.isFastReserve()) {
                    val itemView = createItemNameView(getString(R.string.fast_subscribe_title))
                    goodsView.addView(itemView)
                }

                val tvTech = holder.getTextView(R.id.tv_tech)
                tvTech.text = HtmlUtils.formatHtml(buildTechString(entity))

                val tvOrderDate = holder.getTextView(R.id.tv_order_time)
                // Time line default is the arrival time; the branch below picks what the
                // right-hand text shows.
                tvOrderDate.text = DateUtil.formatTimestampText(entity.arriveAt.toString(), "MM-dd HH:mm")

                // Finish mode shows the billing time, cancel mode shows the cancel time, and other
                // modes show a countdown to arrival.
                if (isFinishMode()) {
                    val finishAt = DateUtil.formatTimestampText(entity.billedAt.toString(), "MM-dd HH:mm")
                    val format = getString(R.string.subscribe_detail_finish_format)
                    val countdown = holder.getTextView(R.id.tv_left_time)
                    countdown.text = String.format(format, finishAt)
                } else if (isCancelMode()) {
                    val cancelAt = DateUtil.formatTimestampText(entity.cancelAt.toString(), "MM-dd HH:mm")
                    val format = getString(R.string.subscribe_list_cancel_format)
                    val countdown = holder.getTextView(R.id.tv_left_time)
                    countdown.text = String.format(format, cancelAt)
                } else {
                    val countdown = holder.getTextView(R.id.tv_left_time)
                    countdown.text = DateUtil.formatCountdown(entity.arriveAt, context)
                }
            }
        }

        /**
         * A new group starts where the header text differs from the previous row's. Scanning texts
         * today, today, tomorrow at positions 0 to 2 in order gives ids 0, 0, 2. headerPosition
         * carries over between calls, so the first id cached for a position depends on which rows
         * were visited before it. Out-of-range positions get -1.
         */
        override fun getHeaderId(position: Int): Long {
            if (dataList.size != 0 && position <= dataList.size - 1) {
                val it = dataList[position]
                val tmp: SubscribeEntity?
                if (position - 1 >= 0) tmp = dataList[position - 1]
                else tmp = null
                val last = if (tmp != null) headerText(tmp) else ""
                if (headerText(it) != last) {
                    this.headerPosition = position
                }

                if (headerCache.indexOfKey(position) < 0) {
                    headerCache.put(position, headerPosition)
                }
                return headerCache.get(position).toLong()
            }
            return -1L
        }

        override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.subscribe_item_head_layout, parent, false)
            // Inflated with parent but not attached, so the decoration controls where the header
            // is drawn.
            return HeaderHolder(view)
        }

        override fun onBindHeaderViewHolder(headerHolder: HeaderHolder, position: Int) {
            if (dataList.size != 0 && position <= dataList.size - 1) {
                val text = dataList[position]
                // The header text comes from the first row of the group, the same headerText that
                // getHeaderId compared.
                headerHolder.dateView.text = headerText(text)
            }
        }

        /**
         * A null entity gives an empty string, which getHeaderId uses as the previous text for
         * position 0, so the first row always opens a group.
         */
        private fun headerText(entity: SubscribeEntity?): String {
            return when {
                entity == null -> ""
                isCancelMode() -> getString(R.string.subscribe_list_cancel_format, DateUtil.friendlyDate(entity.cancelAt))
                isFinishMode() -> DateUtil.friendlyDate(entity.billedAt)
                else -> DateUtil.friendlyDate(entity.arriveAt)
            }
        }

        inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val dateView: TextView = itemView.findViewById(R.id.tv_date) as TextView
        }
    }

    companion object {
    }
}
