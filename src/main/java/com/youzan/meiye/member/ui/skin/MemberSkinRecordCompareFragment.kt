/*
 * Shows two skin records side by side and lets the user choose which record fills each side.
 * Results from the record-detail view model go to whichever layout leftLayout currently points at.
 * Results from the compare-list view model always go to the right layout. Share state from the
 * parent's tab view model supplies the user, device type, record id and indicator. It starts the
 * first loads and sets the indicator on both sides. Tapping an image opens a gallery screen, and
 * tapping a side's time view opens a record picker whose choice is loaded into that side.
 */
package com.youzan.meiye.member.ui.skin

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.text.TextUtils
import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.skin.widget.SkinRecordCompareLayout
import com.youzan.meiye.member.viewmodel.skin.ChoiceSkinRecordListViewModel
import com.youzan.meiye.member.viewmodel.skin.SkinRecordTabShareViewModel
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.memberapi.viewmodel.skin.SkinRecordDetailViewModel
import com.youzan.router.Router
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.fragment_member_skin_record_compare.*

class MemberSkinRecordCompareFragment : BaseSplitFragment() {
    /**用户id*/
    private var userId: Long = 0L
    /**测肤设备类型*/
    private var recordType: Int = 0
    private lateinit var mSkinRecordTabShareViewModel: SkinRecordTabShareViewModel
    private lateinit var mSkinRecordDetailViewModel: SkinRecordDetailViewModel
    private lateinit var mChoiceRecordListViewModel: ChoiceSkinRecordListViewModel
    // Target for the next detailLiveData value; it starts as the left layout, but
    // showChoiceSkinRecordListDialog can point it at the right one.
    private var leftLayout: SkinRecordCompareLayout? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_member_skin_record_compare
    }

    override fun initViewEvents() {
        mChoiceRecordListViewModel = getFragmentViewModel(ChoiceSkinRecordListViewModel::class.java, this)
        mChoiceRecordListViewModel.compareDetailLiveData.observe(this, object :Observer<SkinRecordDetailEntity?>{
            override fun onChanged(t: SkinRecordDetailEntity?) {
                setRightDetail(t)
            }
        })
        mSkinRecordDetailViewModel = getFragmentViewModel(SkinRecordDetailViewModel::class.java, this)
        mSkinRecordDetailViewModel.detailLiveData.observe(this, object :Observer<SkinRecordDetailEntity?>{
            override fun onChanged(detail: SkinRecordDetailEntity?) {
                setLeftDetail(detail)
            }
        })
        // The view model is requested with the parent fragment as owner, so parentFragment must be
        // non-null when events are set up or the !! throws.
        mSkinRecordTabShareViewModel = getFragmentViewModel(SkinRecordTabShareViewModel::class.java, parentFragment!!)
        mSkinRecordTabShareViewModel.shareLiveData.observe(this, object :Observer<SkinRecordTabShareViewModel.ShareArgs?>{
            override fun onChanged(t: SkinRecordTabShareViewModel.ShareArgs?) {
                // A null share value throws here, so the share view model must only post non-null
                // arguments.
                onShareStateChanged(t!!)
            }
        })
        skin_record_left.setOnImageClickListener { position, list ->
            openImageGallery(position, list)
        }
        skin_record_right.setOnImageClickListener { position, list ->
            openImageGallery(position, list)
        }
        // Both sides open the same picker; the picked record lands on the tapped side because the
        // picker first redirects leftLayout to it.
        onYzClickWithTrigger(skin_record_left.choiceTimeView) {
            showChoiceSkinRecordListDialog(skin_record_left)
        }
        onYzClickWithTrigger(skin_record_right.choiceTimeView) {
            showChoiceSkinRecordListDialog(skin_record_right)
        }
    }

    override fun initData() {
        leftLayout = skin_record_left
    }

    private fun setLeftDetail(detail: SkinRecordDetailEntity?) {
        leftLayout?.skinRecordDetail = detail
    }

    // Does nothing for an empty list; the list must be an ArrayList at runtime for the bundle cast
    // to succeed.
    private fun openImageGallery(position: Int, list: List<String>) {
        if(list.isNotEmpty()){
            val bundle = Bundle()
            bundle.putInt("image_gallery_selected_index",position)
            bundle.putStringArrayList("image_gallery_url_List",list as ArrayList<String>)
            Router.RouterBuilder(requireContext()).withBundle(bundle).build().navigate("//scrm/member/skin_record_image_gallery")
        }
    }

    private fun setRightDetail(detail: SkinRecordDetailEntity?) {
        skin_record_right?.skinRecordDetail = detail
    }

    /**
     * 展示选择对比日期的dialog
     */
    private fun showChoiceSkinRecordListDialog(layout: SkinRecordCompareLayout) {
        // Redirects the detail result so the record picked next fills the side that was tapped.
        leftLayout = layout
        val skinRecordDetail = layout.skinRecordDetail
        // The side's current record id, or null when it is empty, goes to the dialog; the callback
        // ignores a null or empty id and otherwise loads that record's detail.
        SkinRecordListDialog.create(userId, recordType,skinRecordDetail?.recordId,{
            if (!TextUtils.isEmpty(it)) {
                mSkinRecordDetailViewModel.loadDetail(it!!)
            }
        }).show(fragmentManager,"member_choice_skin_record_list_dialog_show")
    }

    /**
     * 当Tab分享状态变化时
     *
     * 左侧没有详情时先加载左侧详情，右侧没有详情时加载对比记录
     */
    private fun onShareStateChanged(args: SkinRecordTabShareViewModel.ShareArgs) {
        // Kept so that later picker dialogs query with the same user and device type.
        userId = args.yzUid
        recordType = args.skinDeviceType
        // Only empty sides are loaded, so a record the user picked survives later share changes
        // such as a new indicator tab; the left load also resets leftLayout so its result goes
        // left.
        if(skin_record_left.skinRecordDetail == null){
            leftLayout = skin_record_left
            mSkinRecordDetailViewModel.loadDetail(args.recordId!!)
        }
        if(skin_record_right.skinRecordDetail == null){
            // The compare view model fills the right side from the user, device type and shared
            // record id, which must be non-null.
            mChoiceRecordListViewModel.loadCompareDetail(userId, recordType,args.recordId!!)
        }
        // Both sides show the indicator type of the currently selected tab.
        skin_record_left.setSkinRecordIndicator(args.indicatorEntity.type)
        skin_record_right.setSkinRecordIndicator(args.indicatorEntity.type)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
