/*
 * Binds a scheduling grid in which column 0 holds time labels from dateList, row 0 holds resource
 * names from resourceList, and every other cell holds one PanelSlot taken from orderList by column
 * and then by row. Callers fill the data through the setters and the public dateList before a
 * bind, and the row and column counts each add one header to those lists. An order cell is reset,
 * marked if it is current, and then handed to the subclass's bindOrderData together with the
 * stored vertical offset. Taps go to the PanelCallback either as a request for a new booking or as
 * an existing slot.
 */
package com.youzan.meiye.subscribe.ui.panel.widget.panel

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelResourceEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot
import com.youzan.meiye.subscribe.R
import com.youzan.mobile.zanlog.ZanLog

/**
 * 订发板数据绑定的 [BasePanelAdapter]
 */
abstract class PanelAdapter(val context: Context) : BasePanelAdapter() {

    /**
     * These view types are chosen in getItemViewType and switched on in both onCreateViewHolder
     * and onBindViewHolder, so the three must stay in step.
     */
    companion object {
        private const val TYPE_DATE = 0x01
        private const val TYPE_TECH = 0x02
        private const val TYPE_ORDER = 0x03
        private const val TAG_ADAPTER = "SubscribePanelAdapter"
    }

    private var listener: PanelCallback? = null
    /**
     * Entry i names the resource shown in column i + 1 and is sent with clicks on that column.
     */
    private var resourceList = ArrayList<PanelResourceEntity>()
    /**
     * Row r shows dateList[r - 1] as its end time, and element 0 is also the start time of every
     * label.
     */
    var dateList = ArrayList<Long>()
    /**
     * Cell (row r, column c) shows orderList[c - 1][r - 1], and the inner lists may differ in
     * length.
     */
    private var orderList = ArrayList<ArrayList<PanelSlot>>()

    /**
     * Both widths are read once, at construction, from dimension resources in pixels, and the
     * order width is applied again on each bind.
     */
    val dateColumnWidth = computeDateColumnWidth()
    var orderColumnWidth = computeOrderColumnWidth()
    /**
     * Set through updateOffsetY and used here only as the argument passed on to bindOrderData.
     */
    private var offsetY = 0

    /**
     * The extra row is the header, so an empty dateList still gives one row.
     */
    override fun getItemCount() = dateList.size + 1

    override fun getColumnCount() = orderList.size + 1

    /**
     * Column 0 is checked first, so the corner (0,0) is a date cell, (0,3) is a resource cell and
     * (2,3) is an order cell.
     */
    override fun getItemViewType(row: Int, column: Int): Int {
        return when {
            column == 0 -> TYPE_DATE
            row == 0 -> TYPE_TECH
            else -> TYPE_ORDER
        }
    }

    /**
     * The casts hold only while onCreateViewHolder builds the holder type that getItemViewType
     * gives for the same cell.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, row: Int, column: Int) {
        when (getItemViewType(row, column)) {
            // 绑定 日期
            TYPE_DATE -> bindDateCell(row, holder as DateViewHolder)
            // 绑定 技师
            TYPE_TECH -> bindTechCell(column, holder as TechViewHolder)
            // 绑定 订单
            else -> bindOrderCell(row, column, holder as OrderViewHolder)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            // 左侧，日期
            TYPE_DATE -> DateViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.panel_item_date_info, parent, false))
            // 顶部，技师
            TYPE_TECH -> TechViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.panel_item_tech_info, parent, false))
            // 订单
            else -> OrderViewHolder(LayoutInflater
                .from(parent.context)
                .inflate(R.layout.panel_item_order_info, parent, false))
        }
    }

    /**
     * These setters only swap the stored reference and ask for no redraw, so the caller has to
     * refresh the grid afterwards.
     */
    fun setResourceInfoList(resourceInfoList: ArrayList<PanelResourceEntity>) {
        this.resourceList = resourceInfoList
    }

    fun setOrdersList(ordersList: ArrayList<ArrayList<PanelSlot>>) {
        this.orderList = ordersList
    }

    fun setListener(listener: PanelCallback) {
        this.listener = listener
    }

    fun updateOffsetY(offsetY: Int) {
        this.offsetY = offsetY
    }

    /**
     * getDimension returns pixels as a Float, and the fraction is dropped.
     */
    fun computeOrderColumnWidth() = context.resources.getDimension(R.dimen.dp_80).toInt()

    fun computeDateColumnWidth() = context.resources.getDimension(R.dimen.dp_60).toInt()

    /**
     * 绘制 日期
     */
    private fun bindDateCell(row: Int, viewHolder: DateViewHolder) {
        // Row 0 is the corner cell, and rows past dateList have no label.
        if (row < 1 || row > dateList.size) {
            return
        }
        val tipColor = ContextCompat.getColor(context, R.color.text_tip)
        // 时间颜色
        var dateColor = tipColor

        // Even rows use the sub colour and odd rows the tip colour, and a current row overrides
        // both below.
        if ((row) % 2 == 0) {
            dateColor = ContextCompat.getColor(context, R.color.text_sub)
        }
        // 设置 时间
        val endTime = dateList[row - 1]
        // A non-positive end time hides the label, but the current-time check below still runs on
        // it.
        if (endTime > 0) {
            viewHolder.dateText.visibility = View.VISIBLE
            val tempText = DateUtil.formatTimeRange(dateList[0], endTime)
            // A label longer than five characters is drawn at 9dp so that it fits the narrow
            // column, and a shorter one is drawn at 12dp.
            if (tempText.length > "00:00".length) {
                viewHolder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.dateText.resources.getDimension(R.dimen.dp_9))
            } else {
                viewHolder.dateText.setTextSize(TypedValue.COMPLEX_UNIT_PX, viewHolder.dateText.resources.getDimension(R.dimen.dp_12))
            }
            viewHolder.dateText.text = DateUtil.formatTimeRange(dateList[0], endTime)
        } else {
            viewHolder.dateText.visibility = View.GONE
        }
        // A row counts as current when DateUtil says its end time is within fifteen minutes, and
        // it then shows the tip and the normal colour.
        val isWithinFifteenMinutes = DateUtil.isWithinFifteenMinutes(endTime)
        // 设置 当前的标识
        if (isWithinFifteenMinutes) {
            viewHolder.dateTipText.visibility = View.VISIBLE
            dateColor = ContextCompat.getColor(context, R.color.text_normal)
        } else {
            viewHolder.dateTipText.visibility = View.GONE
        }
        viewHolder.dateText.setTextColor(dateColor)

    }

    /**
     * 绘制 技师
     */
    private fun bindTechCell(column: Int, viewHolder: TechViewHolder) {
        // Column 0 is the corner, and columns past resourceList keep their inflated text.
        if (column < 1 || column > resourceList.size) {
            return
        }
        // Every resource cell is given the current order width, so that the headers line up with
        // the order columns below them.
        viewHolder.itemView.layoutParams.width = orderColumnWidth
        viewHolder.techText.text = resourceList[column - 1].resourceName
    }

    /**
     * 绘制 订单
     */
    private fun bindOrderCell(row: Int, column: Int, viewHolder: OrderViewHolder) {
        // A cell beyond its column's list returns before the reset, so the recycled holder keeps
        // its earlier content.
        if (column < 1 || column > orderList.size) {
            return
        }
        val orderRows = orderList[column - 1]
        if (row < 1 || row > orderRows.size) {
            return
        }
        // Holders are recycled, so every view the subclass may touch is put back to a blank state
        // before styling.
        viewHolder.run {
            itemView.layoutParams.width = orderColumnWidth
            addImage.visibility = View.INVISIBLE
            this.currentTimeLine.visibility = View.GONE
            startTimeLine.visibility = View.GONE
            endTimeLine.visibility = View.GONE
            // 重置 数据
            numText.visibility = View.GONE
            guestNameText.visibility = View.VISIBLE
            guestNameText.setBackgroundResource(R.color.transparent)
            guestNameText.text = ""
        }


        // 订单信息
        val slot = orderRows[row - 1]

        // 是否当前
        val isWithinFifteenMinutes = DateUtil.isWithinFifteenMinutes(slot.startTime)

        // 设置 当前
        if (isWithinFifteenMinutes) {
            // bindOrderData runs after this line and may still change the current-time line.
            viewHolder.currentTimeLine.visibility = View.VISIBLE
        }

        // 填充 页面
        bindOrderData(row, column, slot, viewHolder, offsetY)

        // 设置 点击事件
        viewHolder.itemView.setOnClickListener { _ ->
            ZanLog.log(TAG_ADAPTER, "click--row:$row--column:$column", slot)
            // The choice is made at tap time, so a slot that was future when it was bound can have
            // expired by the time it is tapped. An unset future slot asks for a new booking, an
            // arrived or seated slot opens the existing one, and any other slot is ignored.
            val now = System.currentTimeMillis()
            // 未过期的空格子
            if (slot.isUnset && slot.startTime > now) {
                // If resourceList is shorter than orderList, the listener gets a null resource for
                // this column.
                val resource = if (column - 1 < resourceList.size) resourceList[column - 1] else null
                listener?.onResourceSelected(slot.startTime, resource)
            } else if (slot.isArrived || slot.isSeated) {
                // 已有订单
                listener?.onPanelEntityBound(slot)
            }
        }
    }


    /**
     * 填充 订单格子
     */
    protected abstract fun bindOrderData(row: Int, column: Int, slot: PanelSlot, viewHolder: OrderViewHolder, offsetY: Int)

    /**
     * Subclasses call one of the three style helpers from bindOrderData, and each one colours the
     * guest text, both time lines and the number badge.
     */
    protected fun applyGreenStyle(viewHolder: OrderViewHolder) {
        viewHolder.guestNameText.setBackgroundResource(R.color.panel_green_bg)
        viewHolder.startTimeLine.setBackgroundResource(R.color.panel_green)
        viewHolder.endTimeLine.setBackgroundResource(R.color.panel_green_line)
        viewHolder.guestNameText.setTextColor(ContextCompat.getColor(context, R.color.panel_green_txt))
        // The number badge must have a GradientDrawable background, or this cast throws. It is
        // mutated first, so each badge keeps its own color.
        val drawableNumBg = viewHolder.numText.background.mutate() as GradientDrawable
        drawableNumBg.setColor(ContextCompat.getColor(context, R.color.panel_green))
    }

    /**
     * Works like the green style, with the blue resources.
     */
    protected fun applyBlueStyle(viewHolder: OrderViewHolder) {
        viewHolder.guestNameText.setBackgroundResource(R.color.panel_blue_bg)
        viewHolder.startTimeLine.setBackgroundResource(R.color.panel_blue)
        viewHolder.endTimeLine.setBackgroundResource(R.color.panel_blue_line)
        viewHolder.guestNameText.setTextColor(ContextCompat.getColor(context, R.color.panel_blue_txt))
        val drawableNumBg = viewHolder.numText.background.mutate() as GradientDrawable
        drawableNumBg.setColor(ContextCompat.getColor(context, R.color.panel_blue))
    }

    /**
     * Works like the green style, with the red resources.
     */
    protected fun applyRedStyle(viewHolder: OrderViewHolder) {
        viewHolder.guestNameText.setBackgroundResource(R.color.panel_red_bg)
        viewHolder.startTimeLine.setBackgroundResource(R.color.panel_red)
        viewHolder.endTimeLine.setBackgroundResource(R.color.panel_red_line)
        viewHolder.guestNameText.setTextColor(ContextCompat.getColor(context, R.color.panel_red_txt))
        val drawableNumBg = viewHolder.numText.background.mutate() as GradientDrawable
        drawableNumBg.setColor(ContextCompat.getColor(context, R.color.panel_red))
    }

    /**
     * 日期 ViewHolder， 左侧
     */
    inner class DateViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val dateText: TextView = itemView.findViewById(R.id.panel_date) as TextView
        val dateTipText: TextView = itemView.findViewById(R.id.panel_date_tip) as TextView

        init {
            // The date column width is fixed once, when the holder is created, and is not
            // reapplied on each bind.
            itemView.layoutParams.width = dateColumnWidth
        }
    }

    /**
     * 技师 ViewHolder，技师
     */
    inner class TechViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val techText: TextView = view.findViewById(R.id.panel_tech) as TextView
    }

    /**
     * 订单 ViewHolder，订单项
     */
    inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {

        val orderView: View = view.findViewById(R.id.panel_order)
        val currentTimeLine: View = view.findViewById(R.id.line_current_time)
        val startTimeLine: View = view.findViewById(R.id.line_start_time)
        val endTimeLine: View = view.findViewById(R.id.line_end_time)
        val guestNameText: TextView = view.findViewById(R.id.tv_guest_name) as TextView
        val numText: TextView = view.findViewById(R.id.tv_num) as TextView
        val addImage: ImageView = view.findViewById(R.id.img_add) as ImageView

    }

}
