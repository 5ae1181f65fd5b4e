/*
 * Input form for a member's phone, name, gender and avatar, built on BaseInputLayout. Each edit to
 * the phone field resets the rest of the form and then tries a search by phone. fillMemberInfo
 * shows a found member with name and gender locked. setMobileWithoutSearch sets the phone without
 * that reset and search, and getMobile, getName and getGender read the current entries back.
 */
package com.youzan.meiye.core.widget.layout;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.youzan.meiye.base.utils.KeyboardUtils;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.AppResources;
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText;
import com.youzan.yzimg.YzImgView;

/**
 * 创建/编辑会员资料专用
 */

public class MemberEditInputLayout extends BaseInputLayout {

    private YzImgView avatarView;
    private ClearableEditText phoneEdit;
    private ClearableEditText nameEdit;
    private RadioGroup sexGroup;
    private RadioButton girlRadio;
    private RadioButton boyRadio;
    /**
     * Kept in a field so setMobileWithoutSearch can remove and re-add this same listener instance.
     */
    private TextWatcher phoneWatcher;

    public MemberEditInputLayout(Context context) {
        super(context);
    }

    public MemberEditInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberEditInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getLayoutId() {
        return AppResources.layout.view_layout_member_edit_input;
    }

    @Override
    protected void bindViews() {
        avatarView = (YzImgView) findViewById(AppResources.id.avatar_iv);
        phoneEdit = (ClearableEditText) findViewById(AppResources.id.member_phone_et);
        nameEdit = (ClearableEditText) findViewById(AppResources.id.member_name_et);
        sexGroup = (RadioGroup) findViewById(AppResources.id.sex_rg);
        girlRadio = (RadioButton) findViewById(AppResources.id.sex_girl_rb);
        boyRadio = (RadioButton) findViewById(AppResources.id.sex_boy_rb);
        phoneWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Every change to the phone text drops the earlier result: the avatar, name and gender
            // are cleared and re-enabled before a new search is tried.
            @Override
            public void afterTextChanged(Editable s) {
                clearState();
                avatarView.load("");
                nameEdit.setText("");
                sexGroup.clearCheck();
                sexGroup.setVisibility(View.VISIBLE);
                setEditEnable(true);
                searchByPhone();
            }
        };
        phoneEdit.addTextChangedListener(phoneWatcher);
        // Enter hides the keyboard on both press and release but searches only on ACTION_UP, so
        // one key stroke starts one search. Other keys return false, leaving the field to handle
        // them normally.
        phoneEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean result = true;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtils.hideKeyboard(v);
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        searchByPhone();
                    }
                } else {
                    result = false;
                }
                return result;
            }
        });
    }

    private void searchByPhone() {
        // Runs before the check so the inputs are editable even when no search starts.
        setEditEnable(true);
        String phone = phoneEdit.getText().toString();
        // A search starts only for text longer than 3 characters that StringUtils.isPhoneNumber
        // accepts; empty or short input does nothing further.
        if (!TextUtils.isEmpty(phone) && phone.length() > 3 && StringUtils.isPhoneNumber(phone)) {
            doSearch(phoneEdit, phone, 1);
        }
    }

    @Override
    public void resetInput() {
        clearState();
        avatarView.load("");
        phoneEdit.setText("");
        nameEdit.setText("");
        sexGroup.clearCheck();
        sexGroup.setVisibility(View.VISIBLE);
        setEditEnable(true);
    }

    @Override
    public void enableEditing() {
        setEditEnable(true);
    }

    @Override
    public void fillMemberInfo() {
        setEditEnable(false);
        setMobileWithoutSearch(memberInfo.mobile);
        nameEdit.setText(memberInfo.name);
        avatarView.load(memberInfo.uicAvatar);
        sexGroup.setVisibility(View.GONE);
    }

    @Override
    public void setEditEnable(boolean enable) {
        nameEdit.setEnabled(enable);
        boyRadio.setEnabled(enable);
        girlRadio.setEnabled(enable);
    }


    public void setMobileWithoutSearch(String mobile) {
        // Removing the watcher first stops setText from running afterTextChanged, which would wipe
        // the form and search again.
        phoneEdit.removeTextChangedListener(phoneWatcher);
        phoneEdit.setText(mobile);
        phoneEdit.addTextChangedListener(phoneWatcher);
    }

    public String getMobile() {
        return phoneEdit.getText().toString();
    }

    public String getName() {
        return nameEdit.getText().toString();
    }

    public int getGender() {
        // Returns 2 for the girl button, 1 for the boy button and 0 when neither is checked, as
        // after clearCheck in a reset.
        int rbId = sexGroup.getCheckedRadioButtonId();
        if (rbId == girlRadio.getId()) {
            return 2;//女
        } else if (rbId == boyRadio.getId()) {
            return 1;//男
        } else {
            return 0;
        }
    }
}
