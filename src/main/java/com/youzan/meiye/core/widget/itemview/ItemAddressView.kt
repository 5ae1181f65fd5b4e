/*
 * Shows a form row with a title and a province/city/district line that opens a wheel area picker
 * when tapped. Construction reads the styled attributes, inflates the row layout, wires the click
 * handlers and starts a RegionPresenter loading the region tree. The presenter hands the tree back
 * through showRegions, which stores it and redraws the current address, so names can be resolved
 * from an area code. bind supplies the FragmentManager and the starting address; a tap opens the
 * picker only once both the regions and the manager are present. A picker selection replaces
 * storeAddress and the hint text, getAreaCode reads the code back, and the presenter is detached
 * when the view leaves the window.
 */
package com.youzan.meiye.core.widget.itemview

import android.content.Context
import android.content.res.TypedArray
import android.support.annotation.ColorInt
import android.support.annotation.ColorRes
import android.support.v4.app.FragmentManager
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.youzan.meiye.base.utils.DensityUtil
import com.youzan.meiye.base.utils.HtmlUtils
import com.youzan.meiye.commonapi.model.RegionEntity
import com.youzan.meiye.core.R
import com.youzan.meiye.core.area.WheelAreaPickerDialog
import com.youzan.meiye.core.area.region.RegionPresenter
import com.youzan.meiye.core.area.region.contract.RegionContract
import com.youzan.meiye.core.model.shop.verify.StoreAddress

/**
 * (已废弃)
 * 地址Item
 */
@Deprecated("此控件已在商家APP重构，后续将替换")
class ItemAddressView : RelativeLayout, WheelAreaPickerDialog.OnAddressSelectedListener,
    RegionContract.RegionViewContract {

    /**
     * Region tree from the presenter; it stays null until showRegions runs, and until then taps do
     * not open the picker and area names resolve to empty strings.
     */
    private var regionEntity: RegionEntity? = null
    /**
     * Set only through bind; while it is null, tapping the hint is tracked but no dialog is shown.
     */
    private var fragmentManager: FragmentManager? = null
    private lateinit var mPresenter: RegionPresenter
    /**
     * The address currently shown; it is passed to the picker as its starting selection and is the
     * source of getAreaCode.
     */
    private var storeAddress: StoreAddress? = null

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0) {
        initAttributes(context, attrs)
    }

    constructor(context: Context) : this(context, null, 0) {
        initAttributes(context, null)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        setBackgroundResource(R.color.white)
        // Converts 16dp to pixels for the left and right padding, e.g. 32px at a density of 2.0.
        val padding = DensityUtil.dp2px(context, 16.0).toInt()
        setPadding(padding, 0, padding, 0)
        // attachToRoot is true, so the inflated children become children of this view and every
        // findViewById call below can find them.
        LayoutInflater.from(context).inflate(R.layout.view_layout_item_address, this, true)
        //获取属性值
        val ta: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.ItemAddressView)
        //获取属性
        val title: String? = ta.getString(R.styleable.ItemAddressView_itemAddressViewTitle)
        val hint: String? = ta.getString(R.styleable.ItemAddressView_itemAddressViewHint)
        val showArrow: Boolean =
            ta.getBoolean(R.styleable.ItemAddressView_itemAddressViewShowArrow, true)
        // -0x1 is the "no colour given" value; it equals opaque white (0xFFFFFFFF), so a colour
        // attribute set to exactly white is ignored by the checks below.
        val titleTextColor: Int =
            ta.getColor(R.styleable.ItemAddressView_itemAddressViewTitleColor, -0x1)
        val hintTextColor: Int =
            ta.getColor(R.styleable.ItemAddressView_itemAddressViewHintColor, -0x1)
        val titleMinWidth: Int =
            ta.getDimensionPixelSize(R.styleable.ItemAddressView_itemAddressViewMinWidth, 0)
        val necessary:Boolean = ta.getBoolean(R.styleable.ItemAddressView_itemAddressViewNecessary, false)
        val arrowRight:Boolean = ta.getBoolean(R.styleable.ItemAddressView_itemAddressViewArrowRight, false)

        // Every attribute is read before recycle, because the TypedArray must not be used after it
        // is recycled.
        ta.recycle()
        if (titleMinWidth > 0) {
            val titleTv = findViewById<TextView>(R.id.address_title_tv)
            titleTv.minWidth = titleMinWidth
        }

        // Empty strings are skipped, so the layout's own default text stays in place.
        title?.run { if (!TextUtils.isEmpty(this)) setTitle(this) }
        hint?.run { if (!TextUtils.isEmpty(this)) setHint(hint) }
        showArrow.let { setArrowVisible(it) }
        setArrow(arrowRight)
        findViewById<TextView>(R.id.address_is_necessary).visibility = if(necessary) View.VISIBLE else View.GONE
        if (titleTextColor != -0x1) setTitleColor(titleTextColor)
        if (hintTextColor != -0x1) setHintColor(hintTextColor)
        // The arrow forwards its tap to the hint view, so both share the picker logic and both are
        // tracked.
        findViewById<ImageView>(R.id.address_arrow).setOnClickListener { view ->
            findViewById<TextView>(R.id.address_hint).performClick()
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The picker needs both the region tree and the manager; if either is missing, the tap is
        // only tracked.
        findViewById<TextView>(R.id.address_hint).setOnClickListener { view ->
            regionEntity?.let { regions ->
                fragmentManager?.let { manager ->
                    WheelAreaPickerDialog.newInstance(storeAddress, regions, this@ItemAddressView)
                        .show(manager, "item_address_picker")
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view)
        }
        // The presenter is created after the views and listeners are ready; its result arrives
        // later through showRegions.
        mPresenter = RegionPresenter()
        mPresenter.setView(this)
        mPresenter.loadRegions()
    }

    private fun setFragmentManager(fragmentManager: FragmentManager) {
        this.fragmentManager = fragmentManager
    }


    /**
     * Picker callback: it stores the choice and shows the three names separated by spaces, e.g.
     * "Zhejiang Hangzhou Xihu".
     */
    override fun onAddressSelected(address: StoreAddress) {
        storeAddress = address
        setHint("${address.province} ${address.city} ${address.distirct}")
    }


    /**
     * 绑定地址和manager
     * 地址 非必需
     * 省市区 非必需
     *
     */
    fun bind(fragmentManager: FragmentManager, address: StoreAddress?) {
        setFragmentManager(fragmentManager)
        setCurrentAddress(address)

    }

    /**
     * Picks the hint in three cases: a null address leaves the hint as it is; a null areaCode
     * shows the prompt string; if any name is missing, the names are looked up from areaCode in
     * the region tree. Before the regions load, that lookup gives blanks, and showRegions runs
     * this again later.
     */
    private fun setCurrentAddress(address: StoreAddress?) {
        storeAddress = address
        address?.run {
            if (areaCode == null) {
                setHint(resources.getString(R.string.select_address_tips))
            } else {
                if (province == null || city == null || distirct == null) {
                    val names = findAreaNames(areaCode!!)
                    setHint("${names[0]} ${names[1]} ${names[2]}")

                } else {
                    setHint("$province $city $distirct")
                }
            }
        }

    }

    /**
     * Matches by code prefix: a province whose id starts "33" matches any areaCode starting with
     * "33", a city by its first four digits, a district by the exact id. Matching is only at the
     * start of areaCode. Ids shorter than 2 or 4 digits make substring throw.
     */
    private fun findAreaNames(areaCode: String): Array<String> {
        val provinceEntity = regionEntity?.provinceList?.firstOrNull {
            areaCode.startsWith("${it.id}".substring(0, 2))
        }
        val cityEntity = provinceEntity?.cityList?.firstOrNull {
            areaCode.startsWith("${it.id}".substring(0, 4))
        }
        val areaEntity = cityEntity?.areaList?.firstOrNull {
            areaCode == "${it.id}"
        }
        return arrayOf(
            provinceEntity?.name ?: "",
            cityEntity?.name ?: "",
            areaEntity?.name ?: ""
        )
    }

    /**
     * Returns the code of the last bound or selected address, or null if there is none.
     */
    fun getAreaCode(): String? {
        return storeAddress?.areaCode
    }

    fun setTitleColor(@ColorInt colorInt: Int) {
        findViewById<TextView>(R.id.address_title_tv).setTextColor(colorInt)
    }

    fun setHintColor(@ColorRes colorRes: Int) {
        findViewById<TextView>(R.id.address_hint).setTextColor(colorRes)
    }

    fun setArrowVisible(isVisible: Boolean) {
        findViewById<ImageView>(R.id.address_arrow).visibility =
            if (isVisible) View.VISIBLE else View.GONE
    }
    /**
     * 右箭头/下箭头
     */
    fun setArrow(isRightArrow: Boolean) {
        val drawableId = if (isRightArrow) R.mipmap.base_ic_arrow else R.mipmap.ic_arrow_down
        findViewById<ImageView>(R.id.address_arrow).setImageResource(drawableId)
    }

    fun setTitle(title: String) {
        findViewById<TextView>(R.id.address_title_tv).text =
            HtmlUtils.fromHtml(title)
    }
    fun getTitle():String{
        return findViewById<TextView>(R.id.address_title_tv).text.toString()
    }

    fun setHintFromHtml(hint: String) {
        findViewById<TextView>(R.id.address_hint).text =
            HtmlUtils.fromHtml(hint)
    }

    fun setHint(hint: String) {
        findViewById<TextView>(R.id.address_hint).text = hint
    }

    fun getHint(): String {
        return findViewById<TextView>(R.id.address_hint).text.toString()
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        findViewById<ImageView>(R.id.address_arrow).visibility = View.INVISIBLE
    }

    override fun onLoadingChanged(loading: Boolean) {
    }

    /**
     * Redraws after the regions arrive, so an address bound earlier with only an areaCode now gets
     * its names filled in.
     */
    override fun showRegions(regions: RegionEntity?) {
        this.regionEntity = regions
        setCurrentAddress(this@ItemAddressView.storeAddress)
    }

    /**
     * Detaches the presenter so it stops calling back into this view once the view is off screen.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mPresenter.detach()
    }

}
