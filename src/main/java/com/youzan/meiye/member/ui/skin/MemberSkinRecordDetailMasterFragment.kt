/*
 * Master pane of the skin record detail screen. It loads one record named by its arguments, lists
 * the record's indicators as horizontal tabs, and uses radio buttons to switch the detail pane
 * between a base-info fragment and a compare fragment. A loaded result refills the tab adapter,
 * checks the base-info button and selects the first tab. Each tab selection publishes the user,
 * the record and the chosen indicator to the tab share view model. Bad arguments or a record
 * without indicators show the network error view instead.
 */
package com.youzan.meiye.member.ui.skin

import android.arch.lifecycle.Observer
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.RadioGroup
import android.widget.TextView
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.core.adapter.SelectableAdapter
import com.youzan.meiye.member.R
import com.youzan.meiye.member.viewmodel.skin.SkinRecordTabShareViewModel
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.memberapi.viewmodel.skin.SkinRecordDetailViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.splitfragment.fragment.SplitFragmentContainer
import com.youzan.titan.internal.ItemClickSupport
import kotlinx.android.synthetic.main.fragment_member_skin_detail_master.*

class MemberSkinRecordDetailMasterFragment : SplitFragmentContainer(), RadioGroup.OnCheckedChangeListener {


    // Created once with the fragment; showDetail clears and refills it on every load.
    private var tabAdapter: SkinRecordTabAdapter = SkinRecordTabAdapter()
    private var userId: Long = 0
    private var recordId: String? = null
    // Set only by a load that has indicators; until then onTabSelected returns early, so tab
    // clicks before the first load are ignored.
    private var detailEntity: SkinRecordDetailEntity? = null
    private lateinit var mSkinRecordDetailViewModel: SkinRecordDetailViewModel
    private lateinit var mSkinRecordTabShareViewModel: SkinRecordTabShareViewModel

    override fun getDetailContainerId(): Int {
        return R.id.detail_container
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_member_skin_detail_master
    }

    override fun initViewEvents() {
        super.initViewEvents()

        mSkinRecordDetailViewModel = getViewModel(SkinRecordDetailViewModel::class.java)
        mSkinRecordDetailViewModel.detailLiveData.observe(this, object :Observer<SkinRecordDetailEntity?>{
            override fun onChanged(detail: SkinRecordDetailEntity?) {
                showDetail(detail)
            }
        })
        mSkinRecordTabShareViewModel = getViewModel(SkinRecordTabShareViewModel::class.java)

        skin_record_tab.setHasFixedSize(true)
        skin_record_tab.setOnItemClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
                onTabSelected(position, tabAdapter.getItem(position))
            }

        })
        skin_record_tab.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false))
        skin_record_tab.setAdapter(tabAdapter)
        // Checking a radio button swaps the detail pane through onCheckedChanged.
        rg_status.setOnCheckedChangeListener(this)

        onYzClickWithTrigger(back_btn){
            getSplitHost().goBack(null)
        }
    }

    override fun initData() {
        loadRecord()
    }

    override fun getForegroundColorRes(): Int {
        return R.color.alpha_60_white
    }

    override fun getBackgroundColorRes(): Int {
        return R.color.member_skin_device_main_bg
    }

    // Reloading repeats the argument check and the request.
    override fun onReload() {
        super.onReload()

        loadRecord()
    }

    @SensorsDataInstrumented
    override fun onCheckedChanged(group: RadioGroup?, checkedId: Int) {
        // Both branches pass this fragment's own arguments on, so the detail fragment receives the
        // same YZ_UID and CHECK_SKIN_RECORD_ID.
        when (checkedId) {
            R.id.rb_base_info -> {
                this.switchDetailFragment(MemberSkinRecordDetailFragment::class.java, args)
            }

            R.id.rb_compare_info -> {
                this.switchDetailFragment(MemberSkinRecordCompareFragment::class.java, args)
            }
        }
        // Reports the radio selection to Sensors Analytics after the pane is switched.
        SensorsDataAutoTrackHelper.trackRadioGroup(group, checkedId)
    }

    private fun loadRecord() {
        userId = args.getLong("YZ_UID", 0)
        recordId = args.getString("CHECK_SKIN_RECORD_ID")
        val rid = recordId
        // A YZ_UID that is absent or not positive, or a null or empty record id, shows a toast and
        // the error view with no request; for example YZ_UID 0 stops here whatever the record id.
        if (userId <= 0 || TextUtils.isEmpty(rid)) {
            ToastUtil.show(R.string.params_error)
            showNetErrorWithMargin()
        } else {
            mSkinRecordDetailViewModel.loadDetail(rid!!)
        }
    }

    private fun selectFirstTab() {
        // If the base-info button is not already checked, this click checks it and
        // onCheckedChanged shows the base-info pane before the first indicator is published.
        rb_base_info.performClick()
        // Index 0 exists because showDetail calls this only when the record has at least one
        // indicator.
        onTabSelected(0, tabAdapter.getItem(0))
    }

    private fun showDetail(entity: SkinRecordDetailEntity?) {
        hideLoading()
        // A null entity, a null indicator list and an empty list all give size 0 and show the
        // error view.
        val size = entity?.skinindicators?.size ?: 0
        if (size <= 0) {
            showNetErrorWithMargin()
        } else {
            detailEntity = entity
            // Clearing first stops tabs from an earlier load from piling up on reload.
            tabAdapter.clearData()
            tabAdapter.addData(entity!!.skinindicators)
            selectFirstTab()
        }
    }

    private fun onTabSelected(position: Int, entity: SkinRecordDetailEntity.IndicatorEntity?) {
        if (detailEntity == null || entity == null) {
            return
        }
        // All items are redrawn so onBackgroundApplied restyles both the old and the new selected
        // tab.
        tabAdapter.setSelectedIndex(position)

        tabAdapter.notifyDataSetChanged()

        // Publishes the loaded record together with the chosen indicator for the detail panes.
        mSkinRecordTabShareViewModel.publishShare(userId, detailEntity!!, entity)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class SkinRecordTabAdapter : SelectableAdapter<SkinRecordDetailEntity.IndicatorEntity>(R.layout.item_member_skin_record_tab, ArrayList()) {

        /**
         * Runs for each item: the selected tab gets brighter text on the main background colour,
         * the others dimmer text on the foreground colour; both show the indicator name, blank
         * when the item is null.
         */
        override fun onBackgroundApplied(itemView: View, position: Int) {
            val tv = itemView as TextView
            val item = (getItem(position) as SkinRecordDetailEntity.IndicatorEntity?)
            if (position == selectedIndex) {
                tv.text = item?.name
                tv.setTextColor(ContextCompat.getColor(tv.context, R.color.alpha_90_white))
                tv.setBackgroundColor(ContextCompat.getColor(tv.context, R.color.member_skin_device_main_bg))
            } else {
                tv.text = item?.name
                tv.setTextColor(ContextCompat.getColor(tv.context, R.color.alpha_60_white))
                tv.setBackgroundColor(ContextCompat.getColor(tv.context, R.color.member_skin_device_main_fg))
            }
        }
    }
}
