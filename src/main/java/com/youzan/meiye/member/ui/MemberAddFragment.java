/*
 * Collects a new member's name, mobile, gender, birthday, level, wx field and remark, checks them,
 * and submits them through MemberAddPresenter. MemberLevelPresenter fills in a default level when
 * the content is built, after a reset, and whenever the page returns to the top with no level
 * chosen. A level picked in MemberLevelPickerFragment comes back through the page bundle keys
 * LEVEL_ALIAS and LEVEL_NAME instead. The chosen level is held in levelAlias, which stays null
 * until a level is set and blocks submission while null. After a successful add, the fragment
 * posts a member-added intent on RxBus and then either closes its MemberAddActivity or clears the
 * form for another entry.
 */
package com.youzan.meiye.member.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.bus.RxBus;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.widget.itemview.ItemEditText;
import com.youzan.meiye.core.widget.itemview.ItemGenderPickerView;
import com.youzan.meiye.core.widget.itemview.ItemTextView;
import com.youzan.meiye.member.R;
import com.youzan.meiye.member.presenter.MemberAddPresenter;
import com.youzan.meiye.member.presenter.MemberLevelPresenter;
import com.youzan.meiye.memberapi.MemberBroadcasts;
import com.youzan.meiye.memberapi.model.MemberAddEntity;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.meiye.ui.dialog.DatePickerDialog;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.toast.ToastUtils;
import com.youzan.meiye.ui.inputwidget.edittext.ExcludeEmojiEditText;

import java.util.List;

@AutoLifePresenterClass
public class MemberAddFragment extends Mvp2BaseFragment implements MemberAddPresenter.MemberAddView, MemberLevelPresenter.MemberLevelView {

    /**
     * True when the page was opened from the main tab. It defaults to true when FROM_MAIN is
     * absent and, when true, hides the title's left view.
     */
    private boolean fromMain;
    private ItemEditText nameEdit;
    private ItemEditText mobileEdit;
    private ItemGenderPickerView genderPicker;
    private ItemTextView birthdayView;
    private ItemTextView levelView;
    /**
     * Alias of the selected member level. Null means no level is chosen, and validateInput then
     * rejects the form.
     */
    private String levelAlias;
    private ExcludeEmojiEditText remarkEditText;
    private ItemEditText wxEdit;

    @AutoLifePresenter
    MemberAddPresenter presenter;
    @AutoLifePresenter
    MemberLevelPresenter levelPresenter;

    @Override
    protected void initPresenters() {
        presenter = new MemberAddPresenter();
        levelPresenter = new MemberLevelPresenter();
    }

    /**
     * The birthday is kept in the view's hint. While the hint still equals the tips_choose
     * placeholder, no date was picked, so an empty string is sent instead.
     */
    private String getBirthday() {
        return birthdayView.getHint().equals(getString(R.string.tips_choose)) ? "" : birthdayView.getHint();
    }

    /**
     * Runs its checks in order: name and mobile non-empty, then the mobile passes
     * StringUtils.isMobile (focusing the mobile field if not), then a level alias is set. Only the
     * first failing check shows its toast, and the method returns true only when every check
     * passes.
     */
    private boolean validateInput() {

        if(nameEdit.getText().isEmpty() || mobileEdit.getText().isEmpty()) {
            ToastUtils.show(R.string.member_add_tips_null_input);
        } else {
            if(!StringUtils.isMobile(mobileEdit.getText())) {
                mobileEdit.requestFocus();
                ToastUtils.show(R.string.kaidan_mobile_input_tips);
            } else if(levelAlias == null){
                ToastUtils.show(R.string.member_add_tips_level_select);
            }
            else {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the first level of the list as the default. A null or empty list leaves the current
     * selection unchanged.
     */
    @Override
    public void onLevelsLoaded(List<MemberLevelNewEntity> support) {

        if(support != null && support.size() > 0 ) {
            MemberLevelNewEntity level = support.get(0);
            levelAlias = level.levelAlias;
            levelView.setHint(level.levelName);
        }
    }

    @Override
    public void onRequestFinished(boolean success) {

    }

    /**
     * Shows a toast, then announces the new member on RxBus. When hosted in MemberAddActivity the
     * page closes; in any other host the form is cleared for the next entry.
     */
    @Override
    public void onAddSuccess() {
        ToastUtils.showText(getString(R.string.member_add_tips_success));
        RxBus.getInstance().post(new Intent(MemberBroadcasts.ACTION_MEMBER_ADDED));

        if(getActivity() instanceof MemberAddActivity) {
            getActivity().finish();
        } else {
            resetForm();
        }
    }

    /**
     * Blanks every field and restores the tips_choose hints that getBirthday compares against. It
     * also clears levelAlias and reloads the default level, so the next submission has one again.
     */
    private void resetForm() {
        nameEdit.setText("");
        genderPicker.reset();
        mobileEdit.setText("");
        birthdayView.setHint(getString(R.string.tips_choose));
        levelView.setHint(getString(R.string.tips_choose));
        wxEdit.setText("");
        remarkEditText.setText("");
        levelAlias = null;
        levelPresenter.loadLevels();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_add;
    }

    @Override
    protected void initContent() {
        levelPresenter.loadLevels();
    }

    @Override
    protected void initArguments() {
        super.initArguments();
        // Because FROM_MAIN defaults to true, a page opened without that argument gets no cancel
        // button.
        fromMain = getPageBundle().getBoolean("FROM_MAIN", true);
    }

    @Override
    protected void initView() {
        CommonTitleLayout titleLayout = (CommonTitleLayout) getViewFinder().find(R.id.member_add_title_layout);
        genderPicker = (ItemGenderPickerView) getViewFinder().find(R.id.member_gender_pv);
        birthdayView = (ItemTextView) getViewFinder().find(R.id.member_birthday_et);
        levelView = (ItemTextView) getViewFinder().find(R.id.member_level_tv);
        nameEdit = (ItemEditText) getViewFinder().find(R.id.member_name_et);
        mobileEdit = (ItemEditText) getViewFinder().find(R.id.member_mobile_et);
        wxEdit = (ItemEditText) getViewFinder().find(R.id.member_wx_et);
        remarkEditText = (ExcludeEmojiEditText) getViewFinder().find(R.id.member_remark_et);

        //主页tab过来的
        if(fromMain) {
            titleLayout.hideLeftView();
        } else {
            // Outside the main tab a cancel action is shown. It finishes MemberAddActivity
            // directly, or in any other host pops this page through the navigator with a null
            // result.
            titleLayout.setLeftTextView(getString(R.string.cancel));
            titleLayout.setTitleLeftListener(new CommonTitleLayout.OnTitleLeftListener() {
                @Override
                public void onTitleLeftClick() {
                    if(getActivity() instanceof MemberAddActivity) {
                        getActivity().finish();
                    }
                    else {
                        getNavigator().finishWithResult((Bundle) null);
                    }
                }
            });
        }
        titleLayout.setTitleRightListener(new CommonTitleLayout.OnTitleRightListener() {
            @Override
            public void onTitleRightClick() {
                // Submits only after validateInput passes. The entity takes levelAlias, the gender
                // picker result, and the birthday string from getBirthday, which is empty when no
                // date was picked.
                if (validateInput()) {
                    presenter.addMember(new MemberAddEntity(nameEdit.getText(), mobileEdit.getText(), levelAlias, genderPicker.getResult(), getBirthday(), wxEdit.getText(), remarkEditText.getText().toString()));
                }
            }
        });

        birthdayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog dialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener(){
                    @Override
                    public void onDateSet(int year, int month, int day) {
                        // Writes the listener's values into the hint as year-month-day without
                        // zero padding, so 1990, 5 and 3 give "1990-5-3". getBirthday reads the
                        // date back from this hint.
                        birthdayView.setHint(year + "-" + month + "-" + day);
                    }
                });
                dialog.show(getFragmentManager(), "birthday");
            }
        });

        levelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's choice is not returned here. It arrives through the page bundle and
                // is applied in onTopChanged.
                getNavigator().startFragment(0, MemberLevelPickerFragment.class, null);
            }
        });
    }

    /**
     * Clears the selection and shows the placeholder, so validateInput blocks submission until a
     * level is picked.
     */
    @Override
    public void onLevelLoadFailed() {
        levelAlias = null;
        levelView.setHint(getString(R.string.tips_choose));
    }

    @Override
    public void onTopChanged(boolean isTop) {
        super.onTopChanged(isTop);

        // Returning to the top either applies a level picked in MemberLevelPickerFragment or, when
        // none was passed back and no level is chosen yet, reloads the default.
        if(isTop) {
            if(getPageBundle().getString("LEVEL_ALIAS") == null) {
                if(levelAlias == null) {
                    levelPresenter.loadLevels();
                }
            } else{
                levelAlias = getPageBundle().getString("LEVEL_ALIAS");
                levelView.setHint(getPageBundle().getString("LEVEL_NAME"));
                // Clears the bundle once the picked level is applied, so the next return to the
                // top finds no LEVEL_ALIAS and keeps the current choice instead of reapplying the
                // old one.
                getPageBundle().clear();
            }
        }
    }
}
