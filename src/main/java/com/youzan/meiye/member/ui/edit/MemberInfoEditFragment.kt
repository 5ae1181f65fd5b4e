/*
 * Shows a dialog that edits one member's base profile: contact number with country code, wx
 * account, remark, birthday, area and address, plus the file entries handed to the base class. The
 * entity arrives in the arguments set by start, is read in initData, copied into the views in
 * prepareContent and copied back from the views in refreshContent before
 * MemberEditViewModel.editMember sends it. A value containing '*' counts as masked, so its field
 * stays disabled behind a lock icon until a secret code loads the real values through
 * MemberDetailViewModel. A successful save posts update events on RxBus and closes the dialog.
 */
package com.youzan.meiye.member.ui.edit

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.text.TextUtils
import android.view.LayoutInflater
import android.widget.EditText
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.CountryCodeEntity
import com.youzan.meiye.core.fragment.CountryCodeDialogFragment
import com.youzan.meiye.core.model.shop.verify.StoreAddress
import com.youzan.meiye.core.widget.itemview.ItemAddressView
import com.youzan.meiye.core.widget.itemview.ItemCountryCodeEditText
import com.youzan.meiye.core.widget.itemview.ItemEditText
import com.youzan.meiye.core.widget.itemview.ItemTextView
import com.youzan.meiye.member.R
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.memberapi.model.MemberFileListEntity
import com.youzan.meiye.memberapi.model.MemberInfoEditEntity
import com.youzan.meiye.memberapi.model.MemberSecretFileEntity
import com.youzan.meiye.memberapi.viewmodel.edit.MemberEditViewModel
import com.youzan.meiye.memberapi.viewmodel.info.MemberDetailViewModel
import com.youzan.meiye.ui.base.DatePickerDialog
import com.youzan.meiye.ui.dialog.SecretInputDialog
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade

class MemberInfoEditFragment : MemberFileEditBaseFragment(), SecretInputDialog.OnSecretInputListener {


    companion object {

        /**
         * The entity may be null; initData then shows a parameter error and dismisses instead of
         * opening the editor.
         */
        fun start(activity: FragmentActivity, memberInfoEditEntity: MemberInfoEditEntity?) {
            val bundle = Bundle()
            // initData reads the entity back under this same key.
            bundle.putParcelable("MEMBER_INFO_EDIT_ENTITY", memberInfoEditEntity)
            val fragment = MemberInfoEditFragment()
            fragment.arguments = bundle
            fragment.showDialog(activity)
        }

    }

    private lateinit var editViewModel: MemberEditViewModel
    private lateinit var detailViewModel: MemberDetailViewModel

    private lateinit var contactNumberItem: ItemCountryCodeEditText
    private lateinit var wxAccountItem: ItemEditText
    private lateinit var remarkItem: EditText
    private lateinit var birthdayItem: ItemTextView
    private lateinit var addressItem: ItemAddressView
    private lateinit var addressDetailItem: EditText

    private lateinit var memberInfoEditEntity: MemberInfoEditEntity

    override fun getTitleText(): String {
        return getString(R.string.member_edit_base_file_title)
    }

    override fun initListeners() {
        // Both view models are scoped to this fragment but built with a factory that receives the
        // hosting activity.
        editViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberEditViewModel::class.java)
        detailViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberDetailViewModel::class.java)
        // On a saved result, posts a member-update event carrying the member's yzUid and a
        // list-update event, then closes the dialog.
        editViewModel.saveResultLiveData.observe(this, Observer {
            ToastUtil.show(R.string.member_info_edit_success)
            val memberInfoUpdateIntent = Intent(MemberConstants.MEMBER_INFO_UPDATE_EVENT)
            memberInfoUpdateIntent.putExtra("YZ_UID", memberInfoEditEntity.yzUid)
            RxBus.getInstance().post(memberInfoUpdateIntent)

            val memberListUpdateIntent = Intent(MemberConstants.MEMBER_LIST_UPDATE_EVENT)
            RxBus.getInstance().post(memberListUpdateIntent)

            dismissDialog()
        })
        // Fires after a secret code is accepted in onSecretInputConfirmed and replaces the masked
        // values with the loaded ones.
        detailViewModel.secretFileLiveData.observe(this, Observer {
            fillSecretFileInfo(it)
        })
    }

    override fun initData() {
        val entity = arguments?.getParcelable<MemberInfoEditEntity?>("MEMBER_INFO_EDIT_ENTITY")
        if (null == entity) {
            ToastUtil.show(R.string.params_error)
            dismissDialog()
        } else {
            // prepareContent, refreshContent and saveEntity all read this property, and only this
            // branch assigns it.
            memberInfoEditEntity = entity
            // The base class receives the entity's own list, so edits that saveEntity writes into
            // it are part of what editMember later sends.
            setEntityList(entity.memberFileInfoJsonList)
        }
    }

    override fun prepareContent() {
        val rootView = LayoutInflater.from(context).inflate(R.layout.view_member_base_file_layout, null, false)
        contactNumberItem = rootView.findViewById(R.id.member_contact_number_et)
        wxAccountItem = rootView.findViewById(R.id.member_wx_et)
        remarkItem = rootView.findViewById(R.id.member_remark_et)
        birthdayItem = rootView.findViewById(R.id.member_birthday_et)
        addressItem = rootView.findViewById(R.id.member_address_item)
        addressDetailItem = rootView.findViewById(R.id.member_address_detail_et)

        contactNumberItem.setEditText(memberInfoEditEntity.contactNumber)
        contactNumberItem.setCountryByCode(memberInfoEditEntity.contactCountryCode)
        contactNumberItem.setupCountryPicker(requireActivity(), object : CountryCodeDialogFragment.OnCountryCodeSelectedListener{
            override fun onCountryCodeSelected(countryCodeEntity: CountryCodeEntity) {
                // Only the country code is stored right away; the number itself is copied back in
                // refreshContent.
                memberInfoEditEntity.contactCountryCode = countryCodeEntity.code
            }

        })
        // masked values stay locked until the secret code has been entered
        val isNumberHidden = memberInfoEditEntity.contactNumber.contains("*")
        // For example "138****1234" disables the field, and tapping the lock opens the secret code
        // dialog instead.
        contactNumberItem.isEnabled = !isNumberHidden
        if (isNumberHidden) {
            contactNumberItem.setArrowIcon(R.mipmap.base_lock){
                showSecretCodeDialog()
                AnalyticsFacade.getInstance().trackViewClick(contactNumberItem,"p_member_secret_code_dialog","type","baseinfo_phone")
            }
        }

        wxAccountItem.setText(memberInfoEditEntity.wxAccount)
        val isWxHidden = memberInfoEditEntity.wxAccount.contains("*")
        wxAccountItem.isEnabled = !isWxHidden
        if (isWxHidden) {
            wxAccountItem.setArrow(R.mipmap.base_lock) {
                showSecretCodeDialog()
                AnalyticsFacade.getInstance().trackViewClick(wxAccountItem,"p_member_secret_code_dialog","type","baseinfo_wx")
            }
        }
        remarkItem.setText(memberInfoEditEntity.remark)

        if (memberInfoEditEntity.birthday.isNullOrEmpty()) {
            // The birthday is kept in the hint text, and refreshContent treats a hint equal to
            // this placeholder as no birthday chosen.
            birthdayItem.hint = getString(R.string.please_select)
        } else {
            birthdayItem.hint = memberInfoEditEntity.birthday
        }
        birthdayItem.setOnClickListener {

            val datePickDialog = DatePickerDialog.newInstance(
                    birthdayItem.hint,
                    object : DatePickerDialog.OnDateSetListener {
                        override fun onDateSet(year: Int, month: Int, day: Int) {
                            // Month and day are written without padding, so 1990, 5, 3 becomes
                            // "1990-5-3"; the picker reopens from this hint next time.
                            birthdayItem.hint = "$year-$month-$day"
                        }
                    })
            datePickDialog.show(fragmentManager, "birthday_picker")
        }

        // areaCode is wrapped in a StoreAddress so the address view can show the current area.
        addressItem.bind(requireFragmentManager(), StoreAddress(memberInfoEditEntity.areaCode))
        addressDetailItem.setText(memberInfoEditEntity.address)
        getLastClickTime(rootView)

    }

    private fun showSecretCodeDialog() {
        val dialog = SecretInputDialog.newInstance(getString(R.string.member_detail_secret_input_title),
                getString(R.string.member_detail_secret_input_hint),
                getString(R.string.negative),
                getString(R.string.positive), 4114) // input type flags of the code field
        // The dialog reports back through onSecretInputConfirmed and onSecretInputCancelled on
        // this fragment.
        dialog.setListener(this)
        dialog.show(fragmentManager, "SecretFileCodeCheckDialogFragment")

    }

    /**
     * Unlocks both masked fields and removes their lock icons; a null entity passes null into each
     * setter.
     */
    private fun fillSecretFileInfo(secretFileEntity: MemberSecretFileEntity?) {
        contactNumberItem.setEditText(secretFileEntity?.contactNumber)
        contactNumberItem.setCountryByCode(secretFileEntity?.contactNumberWithCountryCode)
        contactNumberItem.isEnabled = true
        contactNumberItem.hideArrow()
        wxAccountItem.setText(secretFileEntity?.weixin)
        wxAccountItem.isEnabled = true
        wxAccountItem.hideArrow()
    }

    /**
     * Empty input shows the hint again and returns false; otherwise the text is non-empty by this
     * check, the load is requested and true is returned.
     */
    override fun onSecretInputConfirmed(text: String?): Boolean {
        return if (TextUtils.isEmpty(text)) {
            ToastUtil.show(R.string.member_detail_secret_input_hint)
            false
        } else {
            detailViewModel.loadSecretFile(text!!,memberInfoEditEntity.yzUid)
            true
        }
    }

    override fun onSecretInputCancelled() {

    }

    override fun onTitleRightClick() {
        AnalyticsFacade.getInstance().trackViewClick(view,"p_member_info_edit_done","type","file")
        // Nothing is sent when refreshContent rejects the contact number.
        if (refreshContent()) {
            editViewModel.editMember(memberInfoEditEntity)
        }
    }

    /**
     * Copies the views back into memberInfoEditEntity and returns false only when an unmasked
     * contact number fails validation; that check comes first, so a rejected attempt changes no
     * field.
     */
    private fun refreshContent(): Boolean {
        // masked values are sent back as null
        if (contactNumberItem.getTextInput().contains("*")) {
            // The country code is cleared together with the masked number.
            memberInfoEditEntity.contactNumber = null
            memberInfoEditEntity.contactCountryCode = null
        } else if (contactNumberItem.isValid()) {
            // The country code is not set here; it keeps the value loaded from the entity or
            // chosen in the picker.
            memberInfoEditEntity.contactNumber = contactNumberItem.getTextInput()
        } else {
            ToastUtil.show(R.string.member_edit_tips_contact_number_error)
            return false
        }

        if (!wxAccountItem.text.contains("*")) {
            memberInfoEditEntity.wxAccount = wxAccountItem.text
        } else if (wxAccountItem.text.contains("*")) {
            // A masked wx account is sent as null, like a masked contact number.
            memberInfoEditEntity.wxAccount = null
        }
        // Remark and address are always overwritten, so clearing either view clears the stored
        // value.
        memberInfoEditEntity.remark = remarkItem.text.toString()

        if (birthdayItem.hint != getString(R.string.please_select)){
            memberInfoEditEntity.birthday = birthdayItem.hint
        }
        // A null area code from the view leaves the previously loaded area unchanged.
        if (addressItem.getAreaCode() != null) {
            memberInfoEditEntity.areaCode = addressItem.getAreaCode()
        }
        memberInfoEditEntity.address = addressDetailItem.text.toString()
        return true
    }

    override fun saveEntity(entity: MemberFileListEntity) {
        // first throws when no entry has the same id, so every entity passed here must come from
        // the list given to setEntityList.
        val localEntity = memberInfoEditEntity.memberFileInfoJsonList.first { it.id == entity.id }
        localEntity.value = entity.value
        localEntity.valueList = entity.valueList
        updatePhotoCount(entity)
    }
}
