/*
 * Provides a base list fragment that shows SubscribeEntity rows under sticky date headers, with a
 * search box and a short summary for each row. createAdapter builds the inner EntityAdapter,
 * registers it as the sticky-header source, and makes this fragment the item-click target.
 * bindView fills each row, and getHeaderId groups consecutive rows that share a formatted date
 * under the first row of that run. Searching and clearing change the shared filter keyword and
 * call onRefresh, and resetList clears the header cache so that a new first page recomputes its
 * groups. listType chooses which timestamp drives both the header text and tv_left_time.
 */
package com.youzan.meiye.subscribe.ui.base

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
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.HtmlUtil
import com.youzan.meiye.core.util.ResourceHelper
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem
import com.youzan.meiye.orderapi.subscribe.model.SubscribeEntity
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.ui.toast.Toaster
import com.youzan.mobile.analytics.Analytics
import com.youzan.router.Navigator
import com.youzan.titan.TitanAdapter
import com.youzan.titan.holder.AutoViewHolder
import com.youzan.titan.internal.ItemClickSupport
import kotlinx.android.synthetic.main.subscribe_container_list.*

abstract class BaseSubscribeContainerList : BaseSubscribeList(), ClearSearchEditText.ClearSearchListener, ItemClickSupport.OnItemClickListener {

    // Supplies the row views and the sticky headers; the header ids and header binding read the
    // fragment's entities list, which is the same list the base class hands to setData.
    private inner class EntityAdapter : TitanAdapter<SubscribeEntity>(R.layout.subscribe_item_layout, java.util.ArrayList<SubscribeEntity>()), StickyRecyclerHeadersAdapter<EntityAdapter.HeaderHolder> {

        /**
         * Maps a row position to the position of the first row of its date group; each entry is
         * written once and dropped only by resetList.
         */
        val headerIndexes: SparseIntArray

        /**
         * Start position of the most recent date group seen by getHeaderId; it is shared across
         * calls, and resetList sets it to -1.
         */
        private var headerPosition: Int = 0

        /**
         * Returns the cancel time inside the cancel format for list type 3, the billed time for
         * type 4, otherwise the arrival time; a null entity gives an empty string.
         */
        private fun dateFormat(entity: SubscribeEntity?): String {
            val date: String
            when {
                entity == null -> date = ""
                isCancelList() -> date = getString(R.string.subscribe_list_cancel_format, DateUtil.formatTimeDate(entity.cancelAt))
                isHasOrderList() -> date = DateUtil.formatTimeDate(entity.billedAt)
                else -> date = DateUtil.formatTimeDate(entity.arriveAt)
            }
            return date
        }


        init {
            headerIndexes = SparseIntArray()
        }

        /**
         * Rows with equal ids share one header, and the id is the first row of the group. Example
         * with dates A, A, B at positions 0 to 2: row 0 differs from the empty previous text and
         * opens group 0, row 1 matches A and gets 0, and row 2 differs and gets 2.
         */
        override fun getHeaderId(position: Int): Long {
            val datas = entities
            // An empty list or an out-of-range position returns -1 and changes neither the cache
            // nor headerPosition.
            if (datas.size == 0 || position > datas.size - 1) {
                return -1
            }
            val item = datas[position]
            var lastItem: SubscribeEntity? = null
            if (position - 1 >= 0) {
                lastItem = datas[position - 1]
            }
            var lastDateFormat = ""
            if (lastItem != null) {
                lastDateFormat = dateFormat(lastItem)
            }

            // An unchanged date keeps the group start left by earlier calls, so the result depends
            // on the rows above having been asked first.
            if (dateFormat(item) != lastDateFormat) {
                headerPosition = position
            }
            // Only the first answer for each position is kept, so later calls return the cached
            // group even after headerPosition has moved on.
            if (headerIndexes.indexOfKey(position) < 0) {
                headerIndexes.put(position, headerPosition)
            }
            return headerIndexes.get(position).toLong()
        }

        override fun onCreateHeaderViewHolder(parent: ViewGroup): HeaderHolder {
            return createHeaderHolder(parent)
        }

        override fun onBindHeaderViewHolder(holder: HeaderHolder, position: Int) {
            bindHeaderHolder(holder, position)
        }

        /**
         * Uses the same date text as the grouping, taken from the row at the header's position.
         */
        private fun bindHeaderHolder(headerHolder: HeaderHolder, position: Int) {
            val datas = entities
            if (datas.size == 0 || position > datas.size - 1) {
                return
            }
            val item = datas[position]
            val dateView = headerHolder.dateView

            dateView.text = dateFormat(item)
        }

        override fun bindView(holder: AutoViewHolder, position: Int, item: SubscribeEntity?) {
            super.bindView(holder, position, item)
            if (item != null) {
                val tvName = holder.getTextView(R.id.tv_name)
                tvName.text = item.guestNameFix ?: ""

                val tvPhone = holder.getTextView(R.id.tv_phone)
                tvPhone.text = item.getGuestMobileWithCountryCode()

                val goodsLayout = holder.getView(R.id.layout_goods) as LinearLayout
                // Holders are recycled, so goods views from a previous item are removed before
                // this item's goods are added.
                goodsLayout.removeAllViews()

                item.reserveItems?.let {
                    // At most three reserve items are listed in a row.
                    val max = Math.min(it.size, 3)
                    for (index in 0 until max) {
                        val reserveItem = it[index]
                        goodsLayout.addView(buildItemNameView(reserveItem))
                    }
                }

                // When no goods are listed, a fast reserve shows its title with an empty tag; any
                // other row stays empty.
                if (goodsLayout.childCount == 0) {
                    if (item.isFastReserve()) {
                        val fastReserve = getString(R.string.fast_subscribe_title)
                        goodsLayout.addView(createNameView(fastReserve, ""))
                    }
                }

                val tvTech = holder.getTextView(R.id.tv_tech)
                // buildTechString returns HTML with breaks and font tags, so the text is parsed
                // rather than set as plain text.
                tvTech.text = HtmlUtil.fromHtml(buildTechString(item))

                val tvOrderTime = holder.getTextView(R.id.tv_order_time)
                // The order time always shows the arrival time, whatever the list type.
                tvOrderTime.text = DateUtil.formatDate("${item.arriveAt}", "MM-dd HH:mm")

                // For type 4 this shows the finish time, for type 3 the cancel time, and otherwise
                // a remaining-time text computed from the arrival time.
                when {
                    isHasOrderList() -> {
                        val timeText = DateUtil.formatDate("${item.billedAt}", "MM-dd HH:mm")
                        val format = getString(R.string.subscribe_detail_finish_format)
                        val leftTime = holder.getTextView(R.id.tv_left_time)
                        leftTime.text = String.format(format, timeText)
                    }
                    isCancelList() -> {
                        val timeText = DateUtil.formatDate("${item.cancelAt}", "MM-dd HH:mm")
                        val format = getString(R.string.subscribe_list_cancel_format)
                        val leftTime = holder.getTextView(R.id.tv_left_time)
                        leftTime.text = String.format(format, timeText)
                    }
                    else -> {
                        val leftTime = holder.getTextView(R.id.tv_left_time)
                        leftTime.text = DateUtil.formatLeftTime(item.arriveAt, getContext())
                    }
                }
            }
        }

        fun createHeaderHolder(parent: ViewGroup): HeaderHolder {
            val headerView = LayoutInflater.from(parent.context).inflate(R.layout.subscribe_item_head_layout, parent, false)
            return HeaderHolder(headerView)
        }

        fun setHeaderPosition(headerPosition: Int) {
            this.headerPosition = headerPosition
        }

        inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            val dateView: TextView = itemView.findViewById<View>(R.id.tv_date) as TextView

        }
    }

    private var entityAdapter: EntityAdapter? = null

    private fun isCancelList(): Boolean {
        return listType == 3
    }

    private fun isHasOrderList(): Boolean {
        return listType == 4
    }

    override fun getLayoutId(): Int {
        return R.layout.subscribe_container_list
    }

    // Opens the detail route with the row's orderNo under reserveNo and tracks an event; a null
    // item still navigates, with a null number.
    override fun onItemClick(view: RecyclerView, anchorView: View, position: Int, id: Long) {
        if (entityAdapter != null) {
            val bundle = Bundle()
            val item = entityAdapter!!.getItem(position)
            bundle.putString("reserveNo", item?.orderNo)
            Navigator.Builder(this).withBundle(bundle).build().navigate("//subscribe/subscribe_detail")
            Analytics.getInstance().trackEvent(context, "subscribe_detail")
        }
    }

    // Called from the base initView before setAdapter; it keeps the adapter, attaches the
    // sticky-header decoration and routes item clicks here.
    override fun createAdapter(): TitanAdapter<SubscribeEntity> {
        entityAdapter = EntityAdapter()
        setStickyHeaderAdapter(entityAdapter)
        setOnItemClickListener(this)
        return entityAdapter!!
    }

    override fun initListeners() {
        super.initListeners()
        members_query.setClearSearchListener(this)
    }

    // An empty query only shows a toast; otherwise the keyword goes into the shared filter and
    // onRefresh reapplies that filter through the presenter.
    override fun onSearch(view: View) {
        val query = members_query.getSearchText()
        if (TextUtils.isEmpty(query)) {
            Toaster.show(R.string.subscribe_search_member_empty_toast)
        } else {
            getFilter().keyWord = query
            onRefresh()
        }
    }

    // Resets the box and clears the keyword, then reloads the list without a keyword.
    override fun onCancel(view: View) {
        members_query.reset()
        getFilter().keyWord = "";
        this.onRefresh()
    }

    override fun onFocus(view: View) {
        // 不做处理
    }

    // Runs before a first page is shown; the cached positions would otherwise still point at the
    // old rows' groups.
    override fun resetList() {
        super.resetList()
        entityAdapter?.setHeaderPosition(-1)
        entityAdapter?.headerIndexes?.clear()
    }

    override fun updateSearchVisibility(list: List<SubscribeEntity>?) {
        val filter = getFilter()
        // The box hides only when there are no rows and no keyword, so a search with no results
        // keeps it visible; INVISIBLE keeps its space in the layout.
        if (list?.firstOrNull() == null && (filter.keyWord.isNullOrEmpty())) {
            members_query.setVisibility(View.INVISIBLE)
        } else {
            members_query.setVisibility(View.VISIBLE)
        }
    }

    private fun isExPrice(promotionType: Int): Boolean {
        return promotionType == 100
    }

    private fun isTogetherPrice(promotionType: Int): Boolean {
        return promotionType == 103
                || promotionType == 102
                || promotionType == 104
    }

    /**
     * 生成一个商品view
     */
    private fun buildItemNameView(item: ReserveItem): View {
        // Adds " x n" when the quantity is above 1; for example, a quantity of 2 gives "name x 2".
        val nameBuilder = StringBuilder(item.itemNameWithSku)
        if (item.num > 1) {
            nameBuilder.append(" x ")
            nameBuilder.append(item.num)
        }

        var first = ""
        // The tag depends on promotionType, and any other type gets an empty tag.
        if (isExPrice(item.promotionType)) {
            first = getString(R.string.subscribe_ex_price)
        } else if (isTogetherPrice(item.promotionType)) {
            first = getString(R.string.subscribe_together_price)
        }
        return createNameView(nameBuilder.toString(), first)
    }

    private fun createNameView(name: String, tag: String = ""): View {
        val view = LinearLayout.inflate(getContext(), R.layout.item_goods_name, null)
        val tvDesc = view.findViewById<View>(R.id.tv_goods) as TextView
        val tvTag = view.findViewById<View>(R.id.tv_tag) as TextView
        tvDesc.text = name
        tvTag.text = tag
        // An empty tag is hidden as INVISIBLE, which keeps the tag's space in the row.
        tvTag.visibility = if (tag.isNullOrEmpty()) View.INVISIBLE else View.VISIBLE
        return view
    }

    // Writes one HTML line per reserve item, up to three: technicianName when hasTechInfo is true,
    // otherwise the escaped default text in grey.
    private fun buildTechString(item: SubscribeEntity): String {
        val techBuilder = StringBuilder()
        val unlockTechDefault = "<font color='#999999'>" + ResourceHelper.escapeHtml(getString(R.string.order_goods_unlock_tech_default)) + "</font>"

        val reserveItems = item.reserveItems
        if (reserveItems?.firstOrNull() != null) {
            val max = Math.min(reserveItems.size, 3)
            for (index in 0..max - 1) {
                val reserveItem = reserveItems[index]
                if (reserveItem.hasTechInfo()) {
                    techBuilder.append(reserveItem.technicianName)
                } else {
                    techBuilder.append(unlockTechDefault)
                }
                // No break follows the last line, so three items give two breaks.
                if (index != max - 1) {
                    techBuilder.append("<br/>")
                }
            }
        }

        // A fast reserve whose items produced no text still shows the grey default.
        if (techBuilder.isEmpty() && item.isFastReserve()) {
            techBuilder.append(unlockTechDefault)
        }
        return techBuilder.toString()
    }

    companion object
}
