/*
 * Displays one skin record: the record id from the fragment arguments goes to
 * SkinRecordDetailViewModel, and each value detailLiveData emits is bound into the image gallery,
 * the score radar, the disease texts and the total score line. initViews must run before initData,
 * because it assigns the lateinit view model that loadRecordId uses. Tapping a gallery image
 * routes to the image gallery screen, passing the position and URL list under the extra keys that
 * screen reads. The other buttons close the activity, push the detail master fragment with the
 * same arguments, or switch between the radar and the disease panel.
 */
package com.youzan.meiye.member.ui.skin

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v4.widget.NestedScrollView
import android.support.v7.widget.AppCompatImageView
import android.view.View
import android.widget.TextView

import com.youzan.meiye.base.fragment.onYzClickWithTrigger
import com.youzan.meiye.core.helper.AmountFormatter
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.skin.widget.SkinRecordGalleryLayout
import com.youzan.meiye.member.ui.skin.widget.SkinRecordScoreRadarLayout
import com.youzan.meiye.memberapi.model.skin.SkinRecordDetailEntity
import com.youzan.meiye.memberapi.viewmodel.skin.SkinRecordDetailViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.router.Router
import com.youzan.splitfragment.fragment.BaseSplitFragment

class MemberSkinRecordInfoFragment : BaseSplitFragment() {

    private lateinit var mSkinRecordDetailViewModel: SkinRecordDetailViewModel
    /**
     * Kept after the first load so that onLoadData can request the same record again.
     */
    private var checkedRecordId: String? = null

    override fun getLayoutId() = R.layout.fragment_member_skin_record_base_info

    override fun initViews() {
        mSkinRecordDetailViewModel = getFragmentViewModel(SkinRecordDetailViewModel::class.java, this)
        // Tied to this fragment's lifecycle, so detail updates are delivered only while it is at
        // least started.
        mSkinRecordDetailViewModel.detailLiveData.observe(this, Observer {
            showRecordDetail(it)
        })
        onYzClickWithTrigger(view!!.findViewById<AppCompatImageView>(R.id.back_btn)) {
            finishActivity()
        }
        onYzClickWithTrigger(view!!.findViewById<TextView>(R.id.show_detail_btn)) {
            openDetailFragment()
        }
        onYzClickWithTrigger(view!!.findViewById<TextView>(R.id.switch_detail_btn)) {
            toggleDetailView()
        }
        view!!.findViewById<SkinRecordGalleryLayout>(R.id.gallery).setOnImageClickListener { position, imageUrls ->
            if (imageUrls.isNotEmpty()) {
                val bundle = Bundle()
                bundle.putInt("image_gallery_selected_index", position)
                // putStringArrayList takes an ArrayList, so the list is cast to one here.
                bundle.putStringArrayList("image_gallery_url_List", imageUrls as ArrayList<String>)
                Router.Builder(requireContext()).extras(bundle).build()
                        .navigate("//scrm/member/skin_record_image_gallery")
            }
        }
    }

    override fun initData() {
        loadRecordId()
    }

    private fun loadRecordId() {
        checkedRecordId = args.getString("CHECK_SKIN_RECORD_ID")
        // A missing or empty id shows a parameter error and closes this fragment without loading
        // anything.
        if (!checkedRecordId.isNullOrEmpty()) {
            mSkinRecordDetailViewModel.loadDetail(checkedRecordId!!)
        } else {
            ToastUtil.showToast(R.string.params_error)
            finishFragment()
        }
    }

    override fun onLoadData() {
        super.onLoadData()
        // Reloads with the stored id; a null id is sent as an empty string, whereas loadRecordId
        // never loads without an id.
        mSkinRecordDetailViewModel.loadDetail(checkedRecordId ?: "")
    }

    private fun openDetailFragment() {
        // Forwards the same arguments, so the master fragment receives the same
        // CHECK_SKIN_RECORD_ID.
        splitNavigator.startFragment(MemberSkinRecordDetailMasterFragment::class.java, args)
    }

    private fun toggleDetailView() {
        // The radar's visibility holds the toggle state. When the radar shows, it is swapped for
        // the disease panel and the button gets the suggest label; otherwise the reverse happens
        // and the button gets the score label.
        if (view!!.findViewById<SkinRecordScoreRadarLayout>(R.id.detail_score_layout).visibility == View.VISIBLE) {
            view!!.findViewById<SkinRecordScoreRadarLayout>(R.id.detail_score_layout).visibility = View.GONE
            view!!.findViewById<NestedScrollView>(R.id.detail_disease_layout).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.switch_detail_btn).text = getString(R.string.member_skin_record_detail_switch_suggest)
        } else {
            view!!.findViewById<SkinRecordScoreRadarLayout>(R.id.detail_score_layout).visibility = View.VISIBLE
            view!!.findViewById<NestedScrollView>(R.id.detail_disease_layout).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.switch_detail_btn).text = getString(R.string.member_skin_record_detail_switch_score)
        }
    }

    private fun finishActivity() {
        activity?.finish()
    }

    /**
     * With a null entity every binding still runs: the gallery and radar receive null, the disease
     * lines are emptied and hidden, and the switch button and total score are hidden.
     */
    private fun showRecordDetail(detailEntity: SkinRecordDetailEntity?) {
        view!!.findViewById<SkinRecordGalleryLayout>(R.id.gallery).setImageUrls(detailEntity?.imgList)
        bindDiseaseInfo(detailEntity?.skindisease)

        view!!.findViewById<SkinRecordScoreRadarLayout>(R.id.detail_score_layout).setSkinRecordScore(detailEntity)
        // The switch button is offered only when disease data exists, since it toggles to the
        // disease panel.
        view!!.findViewById<TextView>(R.id.switch_detail_btn).visibility = if (detailEntity?.skindisease == null) View.GONE else View.VISIBLE
        view!!.findViewById<TextView>(R.id.total_score).text = getString(R.string.member_skin_record_detail_total_score_title, AmountFormatter.orNoDataText(detailEntity?.score))
        // The score text is set even while hidden; visibility follows isShowScoreFun, with null
        // treated as false.
        view!!.findViewById<TextView>(R.id.total_score).visibility = if (detailEntity?.isShowScoreFun == true) View.VISIBLE else View.GONE
    }

    private fun bindDiseaseInfo(skinDiseaseEntity: SkinRecordDetailEntity.SkinDiseaseEntity?) {
        // Each disease line is shown only when its text is non-empty; otherwise it is cleared and
        // hidden.
        if (skinDiseaseEntity?.firstdisease.isNullOrEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_record_disease_main).text = ""
            view!!.findViewById<TextView>(R.id.tv_record_disease_main).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tv_record_disease_main).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_record_disease_main).text = getString(R.string.member_skin_record_disease_main, skinDiseaseEntity?.firstdisease)
        }
        if (skinDiseaseEntity?.extradisease.isNullOrEmpty()) {
            view!!.findViewById<TextView>(R.id.tv_record_disease_sub).text = ""
            view!!.findViewById<TextView>(R.id.tv_record_disease_sub).visibility = View.GONE
        } else {
            view!!.findViewById<TextView>(R.id.tv_record_disease_sub).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_record_disease_sub).text = getString(R.string.member_skin_record_disease_sub, skinDiseaseEntity?.extradisease)
        }
        //no disease
        if (getString(R.string.member_detail_skin_record_disease_health) == (skinDiseaseEntity?.firstdisease?.trim() ?: "")) {
            // When the trimmed main disease equals the health string, for example that string with
            // spaces around it, the sub line is hidden and the main line shows the health title.
            // This overrides whatever the two branches above set.
            view!!.findViewById<TextView>(R.id.tv_record_disease_sub).visibility = View.GONE
            view!!.findViewById<TextView>(R.id.tv_record_disease_main).visibility = View.VISIBLE
            view!!.findViewById<TextView>(R.id.tv_record_disease_main).text = getString(R.string.member_detail_skin_record_disease_health_title)
        }
        // A null suggestion or caution clears the field, so text from an earlier record does not
        // remain.
        view!!.findViewById<TextView>(R.id.tv_record_disease_analy).text = skinDiseaseEntity?.suggestion ?: ""
        view!!.findViewById<TextView>(R.id.tv_record_disease_notice).text = skinDiseaseEntity?.careful ?: ""
    }

}
