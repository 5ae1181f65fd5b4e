/*
 * Runs the panel page without resource assignment. It forwards load and reload requests to its
 * presenter and pushes the returned dates and slots into its adapter. After data arrives or the
 * fragment starts, scheduleRefresh measures the leftover horizontal space and hands it to the
 * panel view. On quarter-hour ticks the time line is redrawn and the panel scrolls to the column
 * for the current time.
 */
package com.youzan.meiye.subscribe.ui.panel

import android.view.View
import android.widget.TextView
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot
import com.youzan.meiye.subscribe.R
import com.youzan.meiye.subscribe.presenter.panel.PanelWithoutResPresenter
import com.youzan.meiye.subscribe.ui.panel.widget.panel.PanelAdapter
import com.youzan.meiye.subscribe.ui.panel.widget.panel.SubscribePanelView
import com.youzan.mobile.zanlog.ZanLog

/**
 * Subscribe panel page without resource assignment.
 */
@AutoLifePresenterClass
internal class PanelWithoutResFragment : PanelBaseFragment(), PanelWithoutResPresenter.PanelView {

    @AutoLifePresenter
    private lateinit var mGetPanelPresenter: PanelWithoutResPresenter

    private lateinit var mPanelAdapter: PanelWithoutResAdapter

    override fun isSingleList(): Boolean = false

    override fun createPresenter() {
        mGetPanelPresenter = PanelWithoutResPresenter()
    }

    /**
     * Reads panel_view through requireView, so this must run only after the fragment's view
     * exists. The adapter takes that view's offsetPadding as its Y offset.
     */
    override fun createAdapter(): PanelAdapter {
        mPanelAdapter = PanelWithoutResAdapter(requireContext())
        mPanelAdapter.setListener(this)

        mPanelAdapter.updateOffsetY(requireView().findViewById<SubscribePanelView>(R.id.panel_view).offsetPadding)
        return mPanelAdapter
    }

    override fun onStart() {
        super.onStart()
        // Posted to the panel view so that it runs after the view is laid out. Before layout the
        // width can still be zero, and scheduleRefresh would then skip the update.
        requireView().findViewById<SubscribePanelView>(R.id.panel_view).post {
            scheduleRefresh()
        }

    }

    override fun loadPanel(time: Long) {
        mGetPanelPresenter.loadForDate(time)
    }

    override fun refreshData() {
        mGetPanelPresenter.reload()
    }

    override fun showOrderData(
        dateData: ArrayList<Long>,
        orderData: ArrayList<ArrayList<PanelSlot>>
    ) {
        // An empty date list or an empty slot list shows the empty-state error and leaves the
        // adapter's previous data in place.
        if (dateData.isEmpty() || orderData.isEmpty()) {
            showEmptyError()
            return
        }

        (requireView().findViewById<TextView>(R.id.panel_error_tv)).visibility = View.GONE
        (requireView().findViewById<SubscribePanelView>(R.id.panel_view)).visibility = View.VISIBLE
        mPanelAdapter.dateList = dateData
        mPanelAdapter.setOrdersList(orderData)
        scheduleRefresh()
        requireView().findViewById<SubscribePanelView>(R.id.panel_view).refreshTimeLine()

        // Scroll to current time column or first column
        if (isTimeValid) {
            // The column is the first date that DateUtil.isWithinFifteenMinutes accepts; if there
            // is none, no scroll happens. When isTimeValid is false, the panel scrolls to column 0
            // only while isPendingFirstLoad is set. That flag is then cleared, so later reloads
            // keep the current position.
            val todayColumn = dateData.indexOfFirst { DateUtil.isWithinFifteenMinutes(it) }
            if (todayColumn >= 0) {
                requireView().findViewById<SubscribePanelView>(R.id.panel_view)
                    .postDelayed(
                        {
                            requireView().findViewById<SubscribePanelView>(R.id.panel_view)
                                .scrollToColumn(todayColumn)
                        }, 100
                    )
            }
        } else if (isPendingFirstLoad) {
            isPendingFirstLoad = false
            requireView().findViewById<SubscribePanelView>(R.id.panel_view).scrollToColumn(0)
        }
    }

    override fun showError() {
        this.showErrorView()
    }

    override fun onTimeout() {
        // Does nothing outside quarter hours. View lookups are null-safe, so a tick that arrives
        // after the view is gone is ignored.
        if (DateUtil.isQuarterHour()) {
            view?.findViewById<SubscribePanelView>(R.id.panel_view)?.refreshTimeLine()

            // Scroll to current time column during timer tick
            val dateList = mPanelAdapter.dateList
            val currentColumnIndex = dateList.indexOfFirst {
                DateUtil.isWithinFifteenMinutes(it)
            }
            if (currentColumnIndex >= 0) {
                view?.findViewById<SubscribePanelView>(R.id.panel_view)
                    ?.scrollToColumn(currentColumnIndex)
            }
        }
    }

    /**
     * Calculate the width of the adaptive layout.
     */
    private fun scheduleRefresh() {
        if (view?.findViewById<SubscribePanelView>(R.id.panel_view) != null) {

            // Leftover width is the panel width minus the time width, minus itemWidth for each of
            // getColumnCount() - 1 columns, minus dpToPx of that same count. For example, a 1080
            // panel, 120 time width, 200 item width and five columns give a columnSize of 4. At 2
            // px per dp, that is 1080 - 120 - 800 - 8 = 152.
            val columnSize = mPanelAdapter.getColumnCount() - 1
            val panelWidth = requireView().findViewById<SubscribePanelView>(R.id.panel_view).width
            val timeWidth = mPanelAdapter.dateColumnWidth
            val itemWidth = mPanelAdapter.orderColumnWidth.toInt()
            ZanLog.log(logTag, "panelWidth:${panelWidth} ---- timeWidth:${timeWidth} ---- itemWidth:${itemWidth} ---- columnSize:${columnSize}")
            if (panelWidth > 0){
                val rightExtraLayoutWidth = panelWidth - timeWidth - (itemWidth * columnSize) - DensityUtil.dpToPx(context, columnSize.toDouble())
                requireView().findViewById<SubscribePanelView>(R.id.panel_view)!!.rightExtraLayoutWidth = rightExtraLayoutWidth
            }
        }
    }

}
