/*
 * Edits a member's secret-file entries in a dialog, filling in the hooks of
 * MemberFileEditBaseFragment. initData reads a MemberSecretFileEditEntity argument and passes its
 * secretFileList to the base class. saveEntity writes an edited entry back into that list, matched
 * by id. The title's right button then sends the whole entity to MemberSecretFileViewModel. When
 * the save result arrives, the dialog shows a toast, posts update events on RxBus and dismisses.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.memberapi.model.MemberFileListEntity
import com.youzan.meiye.memberapi.model.MemberSecretFileEditEntity
import com.youzan.meiye.memberapi.viewmodel.edit.MemberSecretFileViewModel
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

/**
 * 顾客编辑 - 私密档案 类型编辑页修改
 */
class MemberSecretFileEditFragment: MemberFileEditBaseFragment() {
    override fun getTitleText(): String = getString(R.string.member_edit_secret_file_title)

    private lateinit var viewModel: MemberSecretFileViewModel


    override fun initListeners() {
        // The view model is built with the activity factory, and its observer is registered here,
        // before any save can be sent.
        viewModel = ViewModelProviders.of(this,
                BaseViewModel.ActivityViewModelFactory(requireActivity()))
                .get(MemberSecretFileViewModel::class.java)
        // Any emission counts as success; its value is never read.
        viewModel.saveResultLiveData.observe(this, Observer {
            ToastUtil.showToast(R.string.member_info_edit_success)
            // The info-update event carries the member's userId under "YZ_UID"; the list-update
            // event has no extras.
            RxBus.getInstance()
                    .post(Intent(MemberConstants.MEMBER_INFO_UPDATE_EVENT)
                            .apply {
                                putExtra("YZ_UID", editEntity.userId)
                            })
            RxBus.getInstance()
                    .post(Intent(MemberConstants.MEMBER_LIST_UPDATE_EVENT))
            dismiss()
        })
    }


    override fun initData() {
        val entity = arguments?.getParcelable<MemberSecretFileEditEntity>(
                "MEMBER_SECRET_EDIT_ENTITY")
        // With no argument, the dialog shows a parameter error and closes, and editEntity is never
        // set.
        if (entity == null) {
            ToastUtil.showToast(R.string.params_error)
            dismiss()
        } else {
            editEntity = entity
            setEntityList(entity.secretFileList)
        }
    }

    /**
     * The full entity sent on save; saveEntity changes its list in place.
     */
    private lateinit var editEntity: MemberSecretFileEditEntity

    override fun prepareContent() {
    }

    override fun onTitleRightClick() {
        // The click is tracked before the save request is sent.
        AnalyticsFacade.getInstance().trackViewClick(view, "p_member_info_edit_done", "type", "secret_file")
        viewModel.editSecretFile(editEntity)
    }

    override fun saveEntity(entity: MemberFileListEntity) {
        // The entry with the same id gets the new value and valueList, and its photo count is
        // updated from the edited entity.
        editEntity.secretFileList.first {
            it.id == entity.id
        }.apply {
            value = entity.value
            valueList = entity.valueList
            updatePhotoCount(entity)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object MemberSecretFileEditCompanion {
        /**
         * 对话参数页面
         */
        fun show(activity: FragmentActivity, entity: MemberSecretFileEditEntity?) {
            val bundle = Bundle()
            // entity may be null; initData then reports a parameter error and dismisses.
            bundle.putParcelable("MEMBER_SECRET_EDIT_ENTITY", entity)
            MemberSecretFileEditFragment()
                    .apply {
                        arguments = bundle
                    }
                    .apply {
                        showDialog(activity)
                    }
        }
    }
}
