/*
 * A member picker that starts as a search field and, once a member is set, swaps to a card showing
 * avatar, name, gender icon, mobile, level and optionally the member's last finished order. Typing
 * or pressing Enter runs a search through the base class, and setMember or showMemberInfo switches
 * to the card and asks MemberApi for the full detail, which replaces memberInfo and updates the
 * views again. Member data, the listener and the subscriptions come from the base class. reset is
 * the only path back to the search field and clears every view it shows.
 */
package com.youzan.meiye.core.widget.layout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.meiye.base.utils.KeyboardUtils;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.AppResources;
import com.youzan.meiye.memberapi.MemberApi;
import com.youzan.meiye.memberapi.model.MemberDetailEntity;
import com.youzan.meiye.memberapi.model.MemberLastOrderEntity;
import com.youzan.meiye.memberapi.model.MemberListEntity;
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText;
import com.youzan.mobile.zannet.subscriber.NetSubscriber;
import com.youzan.yzimg.YzImgView;

import java.util.List;

public class MemberEditSearchLayout extends BaseInputLayout {

    /**
     * Whether the last order is fetched and shown once the detail arrives. It starts from the
     * loadLastTrade XML attribute, and setMember overwrites it.
     */
    private boolean loadLastTrade;

    private RelativeLayout memberInfoLayout;
    private YzImgView avatarView;
    private TextView nameView;
    private TextView mobileView;
    private TextView levelView;
    private TextView lastTradeTitleView;
    private TextView lastTradeView;
    private ImageView removeButton;
    private ClearableEditText searchEdit;

    /**
     * Items of the last finished order that were shown last, handed to the listener when the
     * last-trade text is tapped. It stays null until setMemberLastTrade gets a non-empty list, and
     * reset sets it back to null.
     */
    private List<MemberLastOrderEntity.OrderItemsEntity> lastOrderItems;

    public MemberEditSearchLayout(Context context) {
        this(context, null);
    }

    public MemberEditSearchLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MemberEditSearchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The styled attributes are read after super so the base setup has already run, and the
        // TypedArray is recycled once the single boolean is taken.
        TypedArray arr = context.obtainStyledAttributes(attrs, AppResources.styleable.MemberEditSearchLayout);

        loadLastTrade = arr.getBoolean(AppResources.styleable.MemberEditSearchLayout_loadLastTrade, false);

        arr.recycle();
    }

    @Override
    protected void onInitView() {
    }

    @Override
    protected void bindViews() {
        memberInfoLayout = (RelativeLayout) findViewById(AppResources.id.member_info_layout);
        avatarView = (YzImgView) findViewById(AppResources.id.member_avatar_iv);
        nameView = (TextView) findViewById(AppResources.id.member_name_tv);
        mobileView = (TextView) findViewById(AppResources.id.member_mobile_tv);
        levelView = (TextView) findViewById(AppResources.id.member_level_tv);
        lastTradeTitleView = (TextView) findViewById(AppResources.id.member_record_last_title_tv);
        lastTradeView = (TextView) findViewById(AppResources.id.member_record_last_tv);
        removeButton = (ImageView) findViewById(AppResources.id.member_remove_btn);
        // Taps are ignored until a last order has been shown and a listener is set.
        lastTradeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both checks are needed, since the list is null before any order is shown and
                // after reset.
                if (listener != null && lastOrderItems != null) {
                    listener.onLastOrderItemsClick(lastOrderItems);
                }
            }
        });
        removeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                reset();
            }
        });

        // Every text change calls checkSearchInput, so setSearchInput and reset also go through
        // it; reset's empty text starts no search.
        searchEdit = (ClearableEditText) findViewById(AppResources.id.member_search_et);
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
                // @see: afterTextChanged
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // @see: afterTextChanged
            }

            @Override
            public void afterTextChanged(Editable s) {
                checkSearchInput();
            }
        });
        // Enter is consumed on both key down and key up, and the keyboard is hidden each time. The
        // search is re-run only on key up, so one press searches once.
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    KeyboardUtils.hideKeyboard(v);
                    if (event.getAction() == KeyEvent.ACTION_UP) {
                        checkSearchInput();
                    }
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return AppResources.layout.view_layout_member_edit_search;
    }

    @Override
    protected void showMemberInfo() {
        searchEdit.setVisibility(View.GONE);
        memberInfoLayout.setVisibility(View.VISIBLE);

        loadMemberDetail();
    }

    public String getSearchInput() {
        return searchEdit.getText().toString();
    }

    @Override
    public void setEditEnable(boolean editEnable) {
        if (editEnable) {
            removeButton.setVisibility(VISIBLE);
        } else {
            removeButton.setVisibility(GONE);
        }
    }

    public void setSearchInput(String input) {
        searchEdit.setText(input);
    }

    /**
     * Searches by nickname for non-numeric input, by mobile number for numeric input.
     */
    private void checkSearchInput() {
        // Non-numeric input longer than one character by StringUtils.getCharLength searches with
        // type 2, and all-digit input of four or more characters searches with type 1. For example
        // "1234" searches, while "123" and empty input do nothing.
        String input = searchEdit.getText().toString();
        if (!TextUtils.isEmpty(input)) {
            if ((StringUtils.getCharLength(input) > 1 && !StringUtils.isNumeric(input))) {
                searchMember(searchEdit, input, 2);
            } else if (input.length() > 3 && StringUtils.isNumeric(input)) {
                searchMember(searchEdit, input, 1);
            }
        }
    }

    /**
     * Without a member there is nothing to show or request, so the card keeps its current
     * contents.
     */
    private void loadMemberDetail() {
        if (memberInfo == null) {
            return;
        }

        // The views are filled from the current entity at once and the last-trade row is hidden
        // while the detail request runs.
        refreshMemberInfo();
        setLastTradeVisible(false);

        // Earlier subscriptions are dropped before the new detail request is added, so a reply
        // meant for a member picked earlier is not tracked alongside the new one.
        subscriptions.clear();

        subscriptions.add(MemberApi.getInstance().getMemberClient()
                .getMemberDetail(memberInfo.yzUid)
                .subscribe(new NetSubscriber<MemberDetailEntity>(true) {
                    @Override
                    public void onNext(MemberDetailEntity data) {
                        // The detail replaces the entity from setMember, so refreshMemberInfo runs
                        // a second time and the listener hears of the member twice per load.
                        memberInfo = data;

                        refreshMemberInfo();

                        // The last order is shown only when loading it was asked for and the
                        // member has a mobile number.
                        if (loadLastTrade && !TextUtils.isEmpty(memberInfo.mobile)) {
                            setMemberLastTrade(data.lastFinishedOrder);
                        }
                    }
                }));
    }

    /**
     * Needs memberInfo to be non-null, since it is read without a check. A member with no mobile
     * shows only the name, with no avatar, gender icon, mobile or level.
     */
    private void refreshMemberInfo() {
        if (TextUtils.isEmpty(memberInfo.mobile)) {
            avatarView.load("");
            nameView.setText(memberInfo.name);
            nameView.setCompoundDrawables(null, null, null, null);
            mobileView.setVisibility(View.GONE);
            levelView.setVisibility(View.GONE);
        } else {
            avatarView.load(memberInfo.uicAvatar);
            nameView.setText(memberInfo.name);
            // Gender 1 picks the man icon and 2 the woman icon. Any other value, or no profile,
            // leaves no icon.
            Drawable genderDrawable = null;
            if (memberInfo.profileInfo != null) {
                if (memberInfo.profileInfo.gender == 1) {
                    genderDrawable = ResourcesCompat.getDrawable(getResources(), AppResources.drawable.ic_man, null);
                } else if (memberInfo.profileInfo.gender == 2) {
                    genderDrawable = ResourcesCompat.getDrawable(getResources(), AppResources.drawable.ic_woman, null);
                }
            }
            nameView.setCompoundDrawablesWithIntrinsicBounds(null, null, genderDrawable, null);
            mobileView.setVisibility(View.VISIBLE);
            mobileView.setText(memberInfo.mobile);
            if (TextUtils.isEmpty(memberInfo.levelName)) {
                levelView.setVisibility(View.GONE);
            } else {
                levelView.setVisibility(View.VISIBLE);
                levelView.setText(memberInfo.levelName);
            }
        }

        // The listener is told on every refresh, including the first one that uses the list
        // entity.
        if (listener != null) {
            listener.onMemberChanged(memberInfo);
        }
    }

    /**
     * resetState runs first, then every view that showMemberInfo or setMemberLastTrade filled is
     * cleared and the search field is shown again.
     */
    @Override
    public void reset() {
        resetState();
        lastOrderItems = null;
        setLastTradeVisible(false);
        lastTradeView.setText("");
        avatarView.load("");
        nameView.setText("");
        mobileView.setText("");
        levelView.setText("");
        searchEdit.setText("");
        memberInfoLayout.setVisibility(View.GONE);
        searchEdit.setVisibility(View.VISIBLE);
    }

    /**
     * A null entity returns to the search state. Otherwise loadLastTrade is overwritten before
     * showMemberInfo, so the detail reply uses the new value.
     */
    public void setMember(MemberListEntity listEntity, boolean isStaff, boolean loadLastTrade) {
        if (listEntity == null) {
            reset();
        } else {
            memberInfo = listEntity;
            this.loadLastTrade = loadLastTrade;
            showMemberInfo();
        }
    }

    public void setMemberLastTrade(MemberLastOrderEntity entity) {
        // A null entity or an empty item list returns with the views and lastOrderItems left as
        // they were.
        if (entity == null || entity.orderItems == null || entity.orderItems.size() <= 0) {
            return;
        }

        setLastTradeVisible(true);
        lastOrderItems = entity.orderItems;
        // Item names are joined with commas and no trailing comma, so items A, B and C give
        // "A,B,C".
        StringBuilder lastTrades = new StringBuilder();
        for (int i = 0; i < entity.orderItems.size(); i++) {
            lastTrades.append(entity.orderItems.get(i).itemName);
            if (i < entity.orderItems.size() - 1) {
                lastTrades.append(",");
            }
        }

        lastTradeView.setText(lastTrades.toString());
    }

    /**
     * The title and the value are always shown or hidden together.
     */
    public void setLastTradeVisible(boolean lastTradeVisible) {
        lastTradeTitleView.setVisibility(lastTradeVisible ? View.VISIBLE : View.GONE);
        lastTradeView.setVisibility(lastTradeVisible ? View.VISIBLE : View.GONE);
    }
}
