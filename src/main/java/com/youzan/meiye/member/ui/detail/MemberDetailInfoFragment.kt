/*
 * Shows one member's tags, base profile and secret files, all bound from view models shared
 * through the parent fragment. Each detail emission replaces memberDetail and rebuilds all three
 * sections. A later secret-file emission writes unmasked contact data and secret files into that
 * same object and rebuilds only the secret section. Masked contacts, the lock button and the
 * secret edit entry all ask for unlocking through mShareViewModel.triggerShare. The
 * openSecretFileOnLoad flag carries a pending "open editor" request across that round trip until
 * the secret data arrives.
 */
package com.youzan.meiye.member.ui.detail

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.titan.internal.ItemClickSupport
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.widget.itemview.ItemData
import com.youzan.meiye.core.widget.itemview.ItemImgData
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.edit.MemberInfoEditFragment
import com.youzan.meiye.member.ui.edit.MemberSecretFileEditFragment
import com.youzan.meiye.member.ui.edit.MemberTagPicker
import com.youzan.meiye.member.viewmodel.MemberDetailShareViewModel
import com.youzan.meiye.memberapi.model.BaseKeyValueEntity
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.meiye.memberapi.model.MemberFileListEntity
import com.youzan.meiye.memberapi.model.MemberSecretFileEditEntity
import com.youzan.meiye.memberapi.model.MemberSecretFileEntity
import com.youzan.meiye.memberapi.model.TagEntity
import com.youzan.meiye.memberapi.viewmodel.info.MemberDetailViewModel
import com.youzan.meiye.ui.flowlayout.FlowLayout
import com.youzan.meiye.ui.flowlayout.TagFlowAdapter
import com.youzan.meiye.ui.flowlayout.TagFlowLayout
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.splitfragment.fragment.BaseSplitFragment
import com.youzan.titan.internal.HeaderClickDispatcher
import kotlinx.android.synthetic.main.fragment_member_detail_info.*

/**
 * @desc 会员详情信息
 */
class MemberDetailInfoFragment : BaseSplitFragment(), View.OnClickListener, ItemData.RightIconClickListener {
    // Holds the last detail from detailLiveData and is changed in place by the tag picker and
    // updateSecretContact. It stays null until the first emission, and onClick ignores every tap
    // until then.
    private var memberDetail: MemberDetailEntity? = null

    /**
     * 密档申请成功后拉取数据，拉取完成后立即展示编辑弹窗
     */
    private var openSecretFileOnLoad = false

    // Both are set in initViewModels and must be ready before any observer, click or right-icon
    // callback runs. They are scoped to the parent fragment, so other fragments asking that same
    // parent get the same instances.
    private lateinit var mMemberDetailViewModel: MemberDetailViewModel
    private lateinit var mShareViewModel: MemberDetailShareViewModel

    private var secretFileEditKey = ""

    override fun getLayoutResId(): Int {
        return R.layout.fragment_member_detail_info
    }

    override fun initViewModels() {
        super.initViewModels()
        // parentFragment!! throws if this fragment is not nested inside another fragment.
        mMemberDetailViewModel = ViewModelProviders.of(parentFragment!!,
                BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberDetailViewModel::class.java)

        mShareViewModel = ViewModelProviders.of(parentFragment!!,
                BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberDetailShareViewModel::class.java)

        // Stores the entity before binding because the click handlers and updateSecretContact read
        // memberDetail, not the LiveData value.
        mMemberDetailViewModel.detailLiveData.observe(this, Observer {
            memberDetail = it
            bindDetail(it)
        })

        mMemberDetailViewModel.secretFileLiveData.observe(this, Observer {
            updateSecretContact(it)
        })

        // Permission keys can change after the view is built, so visibility is recomputed on every
        // change as well as once in bindClickListeners.
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, Observer {
            refreshViewByBizPerm()
        })
    }

    override fun onPostViewCreated() {

    }

    override fun bindClickListeners() {
        tv_add_tag.setOnClickListener(this)
        member_edit_base_tv.setOnClickListener(this)
        member_edit_secret_tv.setOnClickListener(this)
        refreshViewByBizPerm()
    }

    // The three edit entries always switch together: the first callback makes them all visible,
    // the second hides them all.
    private fun refreshViewByBizPerm() {
        PermissionManager.checkPerm("p_Cm2", {
            tv_add_tag.visibility = View.VISIBLE
            member_edit_base_tv.visibility = View.VISIBLE
            member_edit_secret_tv.visibility = View.VISIBLE
        }, {
            tv_add_tag.visibility = View.GONE
            member_edit_base_tv.visibility = View.GONE
            member_edit_secret_tv.visibility = View.GONE
        })
    }

    override fun onClick(view: View) {
        // Without a detail there is no yzUid to pass to the picker and nothing to edit, so taps
        // are dropped.
        if (memberDetail == null) {
            return
        }

        when {
            view == tv_add_tag -> {
                AnalyticsFacade.getInstance().trackViewClick(view, "p_member_detail_add_tag")
                MemberTagPicker.show(requireActivity(), object : MemberTagPicker.OnTagsSelectedListener {
                    override fun onTagsSelected(selectedTags: List<TagEntity>) {
                        memberDetail?.userMemberTagDTOList = selectedTags
                        bindTags(memberDetail)
                    }

                }, memberDetail!!.yzUid)
            }
            view == member_edit_base_tv -> {
                AnalyticsFacade.getInstance().trackViewClick(view, "p_member_info_edit", "type", "file")
                MemberInfoEditFragment.start(requireActivity(), memberDetail?.convert2BaseFileEditEntity())
            }
            view == member_edit_secret_tv -> {
                // There are three cases. If a code is required and secret files aren't loaded yet,
                // the flag is set and unlocking is requested, and the editor opens once
                // updateSecretContact runs. If the list is loaded but empty, a toast is shown. If
                // it has items, the editor opens directly. When no code is required and the list
                // is null, nothing happens.
                if (memberDetail?.isUseCode == true && memberDetail?.secretFileList == null) {
                    openSecretFileOnLoad = true
                    onRightIconClick(member_edit_secret_tv)
                } else if (memberDetail?.secretFileList?.isEmpty() == true) {
                    ToastUtil.show(R.string.member_edit_tips_empty_secret_file)
                } else if (memberDetail?.secretFileList?.isNotEmpty() == true) {
                    showSecretFileEditor()
                }
            }
            else -> {

            }
        }

    }

    // The incoming values replace the masked ones, so both right icons are hidden. A null list, or
    // a null secretFile, becomes an empty list, so a later tap on edit shows the empty toast
    // instead of asking for unlock again.
    private fun updateSecretContact(secretFile: MemberSecretFileEntity?) {
        memberDetail?.mobile = secretFile?.mobile
        memberDetail?.contactNumber = secretFile?.contactNumber
        memberDetail?.profileInfo?.weixin = secretFile?.weixin
        memberDetail?.secretFileList = secretFile?.secretFileList ?: mutableListOf()
        memberContactNumberTv.setContent(secretFile?.getContactNumberWithCountryCode())
        memberContactNumberTv.setRightIconVisibility(false)
        memberWechatTv.setContent(if (TextUtils.isEmpty(secretFile?.weixin)) getString(R.string.no_data_flag) else secretFile?.weixin)
        memberWechatTv.setRightIconVisibility(false)
        bindSecretInfo(memberDetail)
        // The flag is cleared before the editor opens, so later secret-file emissions don't open
        // it again.
        if (openSecretFileOnLoad) {
            openSecretFileOnLoad = false
            showSecretFileEditor()
        }
    }

    private fun showSecretFileEditor() {
        // Returns without any message when there is no detail or the list is null or empty, so it
        // is safe to call from either path in onClick and updateSecretContact.
        val detail = memberDetail ?: return
        val fileList = detail.secretFileList ?: return
        if (fileList.isNotEmpty()) {
            MemberSecretFileEditFragment.show(requireActivity(), MemberSecretFileEditEntity(secretFileEditKey, fileList, detail.yzUid))
        }
    }

    override fun onRightIconClick(iconView: View?) {
        // Only the three known views get an analytics type. Any other view still triggers the
        // unlock, just without tracking.
        val type = when (iconView) {
            memberContactNumberTv -> "phone"
            memberWechatTv -> "wx"
            member_edit_secret_tv -> "secret_file"
            else -> ""
        }

        if (type.isNotEmpty()) {
            AnalyticsFacade.getInstance().trackViewClick(iconView, "p_member_secret_code_dialog", "type", type)
        }

        mShareViewModel.triggerShare()
    }

    // Tags come first, then base info, then secret info. Each binder returns early on a null
    // entity.
    private fun bindDetail(entity: MemberDetailEntity?) {
        bindTags(entity)
        bindBaseInfo(entity)
        bindSecretInfo(entity)
    }

    private fun bindTags(entity: MemberDetailEntity?) {
        entity ?: return

        val tagList = entity.userMemberTagDTOList
        val itemCount = tagList?.size ?: 0
        // A new adapter is built on every bind, so changes from the tag picker replace the list
        // instead of adding to it.
        val tagAdapter = TagAdapter(arrayListOf())
        // Zero tags gives a single placeholder carrying the empty tip. Twenty or more shows the
        // first 20 plus a "more" entry, so 25 tags yield 21 chips and exactly 20 also yields 21.
        // Fewer than 20 are shown as they are.
        if (itemCount <= 0) {
            val tagEntity = TagEntity()
            tagEntity.tagName = getString(R.string.member_tag_empty_tip)
            tagAdapter.dataList.add(tagEntity)
        } else if (itemCount >= 20) {
            tagAdapter.dataList.addAll(tagList!!.subList(0, 20))
            val tagEntity = TagEntity()
            tagEntity.tagName = getString(R.string.member_detail_tag_more)
            tagAdapter.dataList.add(tagEntity)
        } else {
            tagAdapter.dataList.addAll(tagList!!)
        }

        memberTagLayout.adapter = tagAdapter
        memberTagLayout.setOnTagClickListener(object : TagFlowLayout.OnTagClickListener {
            override fun onTagClick(view: View?, position: Int, selected: Boolean): Boolean {
                // Only the "more" chip navigates, and it is recognised by its text. Returning true
                // marks every tap as handled.
                if (view is TextView && view.text == getString(R.string.member_detail_tag_more)) {
                    //点击更多标签
                    AnalyticsFacade.getInstance().trackViewClick(view, "p_member_detail_more_tag")
                    val bundle = Bundle()
                    bundle.putLong("YZ_UID", entity.yzUid)
                    this@MemberDetailInfoFragment.getNavigator().startFragment(MemberDetailAllTagFragment::class.java, bundle)
                }
                return true
            }
        })
    }

    /**
     * 创建：标题 + 内容的信息项
     */
    private fun createInfoItem(title: String, content: String?): ItemData {
        // The title is fixed at 5 ems so titles line up across rows. Empty or null content shows
        // the no-data flag.
        val info = ItemData(requireContext())
        info.setTitleEms(5)
        info.setContentMultiLine(true)
        info.setTitle(title)
        info.setContent(if (TextUtils.isEmpty(content)) getString(R.string.no_data_flag) else content!!)
        info.setRightIconVisibility(false)
        info.setRightIconClickListener(null)
        return info
    }

    private fun bindBaseInfo(entity: MemberDetailEntity?) {
        entity ?: return
        memberContactNumberTv.setContent(entity.getContactNumberWithCountryCode())
        // A "*" in the value marks it as masked. Only then is the right icon shown, and tapping it
        // leads to onRightIconClick.
        memberContactNumberTv.setRightIconVisibility(entity.contactNumber.contains("*"))
        memberContactNumberTv.setRightIconClickListener(this)

        memberWechatTv.setContent(if (TextUtils.isEmpty(entity.profileInfo?.weixin)) getString(R.string.no_data_flag) else entity.profileInfo?.weixin)
        memberWechatTv.setRightIconVisibility(entity.profileInfo?.weixin?.contains("*") == true)
        memberWechatTv.setRightIconClickListener(this)

        // This section is rebuilt on every detail emission, so it is cleared first to avoid
        // duplicate rows.
        memberBaseInfoLayout.removeAllViews()
        // A detail without profileInfo shows the no-data flag for these items.
        memberBaseInfoLayout.addView(createInfoItem(getString(R.string.member_detail_birthday_title), entity.profileInfo?.getFixedBirthday()))
        memberBaseInfoLayout.addView(createInfoItem(getString(R.string.member_detail_address_title), entity.profileInfo?.getFixedAddressStr()))
        memberBaseInfoLayout.addView(createInfoItem(getString(R.string.member_detail_address_detail_title), entity.profileInfo?.address))
        memberBaseInfoLayout.addView(createInfoItem(getString(R.string.member_detail_remark_title), entity.profileInfo?.remark ?: null))

        // Template fields are added after the fixed items and marked non-secret, which makes their
        // image gallery open with TYPE 1.
        entity.baseFileList?.forEach { item ->
            memberBaseInfoLayout.addView(createFileView(item, false))
        }
    }

    private fun bindSecretInfo(entity: MemberDetailEntity?) {
        entity ?: return
        // There are three states. A locked detail gets an unlock view that triggers the share, a
        // missing or empty list leaves the section blank, and anything else lists the files.
        if (entity.isLockedStatus) {
            memberSecretInfoLayout.removeAllViews()
            val lockView = layoutInflater.inflate(R.layout.view_member_secret_lock, null)
            lockView.findViewById<View>(R.id.member_secret_unlock_btn).setOnClickListener {
                mShareViewModel.triggerShare()
                AnalyticsFacade.getInstance().trackViewClick(lockView, "p_member_secret_code_dialog", "type", "secret_file")
            }
            memberSecretInfoLayout.addView(lockView)
        } else if (entity.secretFileList == null || entity.secretFileList?.isNotEmpty() == false) {
            memberSecretInfoLayout.removeAllViews()
        } else {
            bindSecretFiles(entity)
        }
    }

    private fun bindSecretFiles(entity: MemberDetailEntity) {
        memberSecretInfoLayout.removeAllViews()
        entity.secretFileList?.forEach {
            memberSecretInfoLayout.addView(createFileView(it, true))
        }
    }

    private fun createFileView(item: MemberFileListEntity, secret: Boolean): View {
        // Type 3 items are drawn as image rows. Every other type shows its single value as text.
        return if (item.type == 3) {
            createImageFileItem(item.name, item.valueList, item.id, secret)
        } else {
            createInfoItem(item.name, item.value)
        }
    }

    private fun createImageFileItem(title: String, valueList: MutableList<BaseKeyValueEntity>?, templateId: Long, isSecret: Boolean): View {
        val info = ItemImgData(requireContext())
        val imgUrlList = arrayListOf<String>()

        // A null value becomes an empty string, so each URL keeps the same index as its entry in
        // valueList.
        valueList?.forEach {
            imgUrlList.add(it.value ?: "")
        }

        info.setImgClickListener(object : ItemClickSupport.OnItemClickListener {
            override fun onItemClick(parent: RecyclerView, view: View, position: Int, id: Long) {
                // The gallery opens only when both the member uid and the template id are positive
                // and values exist. TYPE is 2 for secret files and 1 for base files.
                if (memberDetail!!.yzUid > 0L && templateId > 0L && valueList != null) {
                    val intent = Intent(context, MemberImgFileGalleryActivity::class.java)
                    // Colons are removed from the title before it is used as the gallery heading.
                    intent.putExtra("TITLE", title.replace(":", ""))
                    intent.putExtra("YZ_UID", memberDetail!!.yzUid)
                    intent.putExtra("templateId", templateId)
                    intent.putStringArrayListExtra("ENTITY", imgUrlList)
                    intent.putExtra("TYPE", if (isSecret) 2 else 1)
                    context?.startActivity(intent)
                }
            }
        })
        info.setTitleEms(5)
        info.setTitle(title)
        info.setImageList(imgUrlList)
        return info
    }

    // This is an inner class, so it can use the fragment's context, resources and getString.
    private inner class TagAdapter(data: List<TagEntity>) : TagFlowAdapter<TagEntity>(data) {
        private val inflater: LayoutInflater? = LayoutInflater.from(context)
        override fun createTagView(parent: FlowLayout?, position: Int, item: TagEntity?): View {
            val view = inflater?.inflate(R.layout.view_member_tag, parent, false) as TextView
            view.text = item?.tagName?.replace("\n", "")

            // A positive tagId gets the normal tag style. The "more" chip is matched by its text
            // and gets the theme color. Any other entry, such as a missing or non-positive tagId,
            // is drawn without a background.
            if ((item?.tagId ?: 0L) > 0L) {        //data from server
                view.setTextColor(ResourcesCompat.getColor(resources, R.color.text_normal, null))
                view.setBackgroundResource(R.drawable.bg_member_tag)
            } else if (item?.tagName == getString(R.string.member_detail_tag_more)) {
                view.setTextColor(ResourcesCompat.getColor(resources, R.color.theme_main_color, null))
                view.setBackgroundResource(R.drawable.bg_member_tag)
            } else {
                view.setTextColor(ResourcesCompat.getColor(resources, R.color.text_normal, null))
                view.setBackgroundResource(0)
            }

            return view
        }

    }

}
