/*
 * Search box used while opening an order that can switch between typing and barcode scanning. The
 * switch state is kept in SettingsCache under kaidan_scan_mode. restoreScanMode reads it during
 * construction and can be called again to resync, while onCheckedChanged writes it back when the
 * user toggles. Both paths end in updateInputMode, which stops the soft keyboard from showing in
 * scan mode. The clear listener is stored here as well as passed to search_et, so
 * requestSearchFocus can notify it.
 */
package com.youzan.meiye.kaidan.ui.widget

import android.content.Context
import android.os.Build
import android.support.v7.widget.SwitchCompat
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.CompoundButton
import android.widget.LinearLayout
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.core.widget.ClearSearchEditText
import com.youzan.meiye.kaidan.R
import kotlinx.android.synthetic.main.layout_scan_mode_search_edit.view.*

/**
 * 开单中扫码搜索框
 *
 */
class ScanModeSearchLayout : LinearLayout,
        CompoundButton.OnCheckedChangeListener {

    private var clearSearchListener: ClearSearchEditText.ClearSearchListener? = null

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initFromAttributes(context, attrs)
    }

    constructor(context: Context) : super(context) {
        initFromAttributes(context, null)
    }

    private fun initFromAttributes(context: Context, attrs: AttributeSet?) {
        orientation = LinearLayout.HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL

        // The hint is read and the typed array recycled before inflation, but the hint is applied
        // only after inflate, since search_et does not exist until then.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ScanModeSearchLayout)
        val hint = ta.getString(R.styleable.ScanModeSearchLayout_smsl_edit_hint)
        ta.recycle()
        LayoutInflater.from(context).inflate(R.layout.layout_scan_mode_search_edit, this, true)

        search_et.setSearchEditTextHint(hint)

        // Every constructor ends here, so the switch reflects the saved mode before the view is
        // first shown.
        restoreScanMode()
    }

    public fun setClearSearchListener(listener: ClearSearchEditText.ClearSearchListener?) {
        this.clearSearchListener = listener
        search_et.setClearSearchListener(listener)
    }

    public fun clearSearchText() {
        search_et.reset()
    }

    public fun requestSearchFocus() {
        // Calls onCancel on the stored listener before focusing, and calls nothing if no listener
        // was set.
        clearSearchListener?.onCancel(this)
        search_et.searchEditText.requestFocus()
    }

    public fun getSearchText(): String {
        return search_et.getSearchText()
    }

    fun restoreScanMode() {
        // Defaults to typing mode when the key was never written.
        val isScanMode = SettingsCache.getInstance().getBoolean("kaidan_scan_mode", false)
        // The listener is detached while isChecked is set, so restoring the saved value neither
        // writes it back to SettingsCache nor sends a tracking event. It is reattached afterward
        // for user toggles.
        scan_mode_switch.setOnCheckedChangeListener(null)
        scan_mode_switch.isChecked = isScanMode
        updateInputMode(isScanMode)
        scan_mode_switch.setOnCheckedChangeListener(this)
    }

    @SensorsDataInstrumented
    override fun onCheckedChanged(view: CompoundButton?, isScanMode: Boolean) {
        // The new mode is saved before the input mode changes, so a later restoreScanMode reads
        // the same value the user just picked.
        SettingsCache.getInstance().putAndCommit("kaidan_scan_mode", isScanMode)
        updateInputMode(isScanMode)
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    private fun updateInputMode(isScanMode: Boolean) {
        // showSoftInputOnFocus exists only from API 21. On older devices, search_et instead
        // intercepts touches while scanning.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            search_et.searchEditText.showSoftInputOnFocus = !isScanMode
        } else {
            search_et.setInterceptTouch(isScanMode)
        }
    }

}
