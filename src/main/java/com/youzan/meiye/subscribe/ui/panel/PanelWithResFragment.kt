/*
 * A panel fragment lays out appointments in resource columns and reports itself as a single list,
 * so tapping a slot opens the order list. Loading and refresh go through PanelPresenter, which
 * calls back showPanels with times, resources and nested slot lists. showPanels fills the adapter,
 * sizes the columns and, for today, scrolls to the time within fifteen minutes of now. onTimeout
 * repeats the redraw and scroll on quarter-hour timer ticks.
 */
package com.youzan.meiye.subscribe.ui.panel

import android.view.View
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelResourceEntity
import com.youzan.meiye.orderapi.subscribe.model.panel.PanelSlot
import com.youzan.meiye.subscribe.presenter.panel.PanelPresenter
import com.youzan.meiye.subscribe.ui.panel.widget.panel.PanelAdapter
import com.youzan.mobile.zanlog.ZanLog
import kotlinx.android.synthetic.main.subscribe_panel_base_fragment.*

/**
 * 按资源排列预约
 */
@AutoLifePresenterClass
internal class PanelWithResFragment : PanelBaseFragment(), PanelPresenter.PanelView {
    //Presenter
    @AutoLifePresenter
    private lateinit var mGetPanelPresenter: PanelPresenter
    //Adapter
    private lateinit var mPanelAdapter: PanelWithResAdapter

    override fun isSingleList(): Boolean {
        return true
    }

    override fun initPresenter() {
        //初始化 Presenter
        mGetPanelPresenter = PanelPresenter()
    }

    override fun createAdapter(): PanelAdapter {
        // The adapter is kept in a field because showPanels, onTimeout and adjustColumnWidth all
        // read it; setting this fragment as the listener routes taps to the base callbacks.
        mPanelAdapter = PanelWithResAdapter(requireContext())
        mPanelAdapter.setListener(this)
        return mPanelAdapter
    }

    override fun onStart() {
        super.onStart()
        // Posting waits until panel_view has been laid out; before that, its width is 0 and
        // adjustColumnWidth changes nothing.
        panel_view.post { adjustColumnWidth() }
    }

    override fun loadPanel(time: Long) {
        mGetPanelPresenter.loadPanels(time)
    }

    override fun refreshData() {
        mGetPanelPresenter.refresh()
    }

    override fun showPanels(dateData: ArrayList<Long>, resData: ArrayList<PanelResourceEntity>, orderData: ArrayList<ArrayList<PanelSlot>>) {
        // If any of the three lists is empty, the empty-time message is shown and the adapter
        // keeps its old data.
        if (dateData.isEmpty() || resData.isEmpty() || orderData.isEmpty()) {
            showEmptyError()
        } else {
            panel_error_tv.visibility = View.GONE
            panel_view.visibility = View.VISIBLE
            mPanelAdapter.dateList = dateData
            mPanelAdapter.setResourceInfoList(resData)
            mPanelAdapter.setOrdersList(orderData)
            // Column widths are recomputed before refreshPanel so the redraw uses widths for the
            // new resource count.
            adjustColumnWidth()

            panel_view.refreshPanel()
            if (isTimeValid) {
                // The first time within fifteen minutes of now is chosen; -1 means none, and then
                // no scroll happens.
                var selectionIndex = -1
                for (i in dateData.indices) {
                    val aLong = dateData[i]
                    if (DateUtil.isWithinFifteenMinutes(aLong)) {
                        selectionIndex = i
                        break
                    }
                }
                if (selectionIndex >= 0) {
                    val finalSelectionIndex = selectionIndex
                    // The scroll runs 100 ms after refreshPanel rather than immediately.
                    panel_view.postDelayed({
                        panel_view.scrollToPosition(finalSelectionIndex)
                    }, 100)
                }
            } else {
                // For a day other than today, the panel scrolls to the top only on the first load
                // after a new panel time; later refreshes keep the scroll position.
                if (isPendingFirstLoad) {
                    isPendingFirstLoad = false
                    panel_view.scrollToPosition(0)
                }
            }
        }
    }

    override fun showError() {
        showErrorView()
    }

    override fun onTimeout() {
        // Ticks that are not on a quarter hour do nothing. On a quarter-hour tick, the panel is
        // redrawn and scrolled to the time within fifteen minutes of now, if there is one.
        if (DateUtil.isQuarterHour()) {
            panel_view?.refreshPanel()
            var selectionIndex = -1
            for (i in mPanelAdapter.dateList.indices) {
                val aLong = mPanelAdapter.dateList[i]
                if (DateUtil.isWithinFifteenMinutes(aLong)) {
                    selectionIndex = i
                    break
                }
            }
            if (selectionIndex >= 0) {
                panel_view?.scrollToPosition(selectionIndex)
            }
        }
    }

    // 面板宽度有富余时平分给各资源列，否则使用默认列宽
    private fun adjustColumnWidth() {
        if (null != panel_view) {
            // The time column is sized separately through dateColumnWidth, so itemCount is
            // getColumnCount minus one.
            val itemCount = mPanelAdapter.getColumnCount() - 1
            val panelViewWidth = panel_view.width
            val timeWidth = mPanelAdapter.dateColumnWidth
            val defaultItemWidth = mPanelAdapter.computeOrderColumnWidth()
            ZanLog.i(getLogTag(), "panelWidth:$panelViewWidth ---- timeWidth:$timeWidth ---- defaultItemWidth:$defaultItemWidth ---- columnSize:$itemCount")
            if (panelViewWidth > 0 && itemCount > 0) {
                // Spare width is shared out only if it exceeds one default column, with one dp
                // reserved per column. Example: width 1000, time 100, default 150, 3 columns and 6
                // px reserved gives 1000-100-450-6 = 444, which is over 150, so each column gets
                // (1000-100-6)/3 = 298.
                if (panelViewWidth - timeWidth - defaultItemWidth * itemCount - DensityUtil.dp2px(context, itemCount.toDouble()) > defaultItemWidth) {
                    val avg = (panelViewWidth - timeWidth - DensityUtil.dp2px(context, itemCount.toDouble())) / itemCount
                    mPanelAdapter.orderColumnWidth = avg
                } else {
                    mPanelAdapter.orderColumnWidth = defaultItemWidth
                }
            }
        }
    }
}
