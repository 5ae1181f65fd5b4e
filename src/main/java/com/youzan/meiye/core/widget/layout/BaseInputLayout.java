/*
 * Base view for choosing a member. The constructor inflates the subclass layout into this view,
 * then calls onInitView and bindViews. A search drops any pending request and fetches matches,
 * then lists them in a ListPopupWindow under the anchor view. Picking a row goes through
 * setCurrentMember to showMemberInfo, which fills the views and tells the listener. reset,
 * resetInput and clearState all end in resetState, which cancels requests, closes the popup and
 * drops the member.
 */
package com.youzan.meiye.core.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;

import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.memberapi.MemberApi;
import com.youzan.meiye.memberapi.model.MemberLastOrderEntity;
import com.youzan.meiye.memberapi.model.MemberListEntity;
import com.youzan.mobile.zannet.subscriber.NetSubscriber;
import com.youzan.mobile.zannet.transformer.DefaultTransformer;

import java.util.ArrayList;
import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * Base of the member inputs (MemberEditInputLayout, MemberEditSearchLayout): inflates the layout,
 * holds the chosen member, searches members by phone or name and offers the matches in a list
 * under the input; picking one shows it.
 */
public abstract class BaseInputLayout extends LinearLayout {

    /**
     * Set through setMemberListener; every call to it checks for null first, so having no listener
     * is allowed.
     */
    public interface MemberListener {
        void onMemberChanged(MemberListEntity member);

        void onMemberCleared();

        void onLastOrderItemsClick(List<MemberLastOrderEntity.OrderItemsEntity> items);
    }

    /**
     * null means no member is chosen; getCurrentMember returns this field as it is.
     */
    protected MemberListEntity memberInfo;
    protected MemberListener listener;
    /**
     * Holds the running search request. It is cleared on each new search, on reset and on detach,
     * so a late response cannot open the popup.
     */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    private ListPopupWindow resultPopup;

    public BaseInputLayout(Context context) {
        this(context, null);
    }

    public BaseInputLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        // The inflated views are attached to this layout. These steps run inside the super
        // constructor chain, so field initializers of a subclass have not run yet when bindViews
        // is called.
        View.inflate(context, getLayoutId(), this);
        onInitView();
        bindViews();
    }

    protected abstract int getLayoutId();

    protected abstract void bindViews();

    protected void onInitView() {
    }

    public abstract void setEditEnable(boolean enable);

    public void setMemberListener(MemberListener listener) {
        this.listener = listener;
    }

    public MemberListEntity getCurrentMember() {
        return memberInfo;
    }

    /** null clears the input. */
    public void setCurrentMember(MemberListEntity member) {
        if (member == null) {
            reset();
        } else {
            memberInfo = member;
            showMemberInfo();
        }
    }

    protected void showMemberInfo() {
        fillMemberInfo();
        if (listener != null) {
            listener.onMemberChanged(memberInfo);
        }
    }

    public void fillMemberInfo() {
    }

    public void enableEditing() {
        setEditEnable(true);
    }

    public void resetInput() {
        reset();
    }

    public void reset() {
        resetState();
    }

    protected void clearState() {
        resetState();
    }

    /** Drops the chosen member and pending requests; the listener hears of it when one was chosen. */
    protected void resetState() {
        subscriptions.clear();
        if (resultPopup != null) {
            resultPopup.dismiss();
        }
        // The member is cleared before onMemberCleared runs, so the listener sees getCurrentMember
        // return null. Nothing is reported when no member was chosen.
        MemberListEntity old = memberInfo;
        memberInfo = null;
        if (old != null && listener != null) {
            listener.onMemberCleared();
        }
    }

    /** type 1: by mobile, 2: by name; the matches drop down under anchor. */
    protected void doSearch(final View anchor, String keyword, int type) {
        // Cancels the previous search so only the newest keyword's results can show.
        subscriptions.clear();
        subscriptions.add(MemberApi.getInstance().getMemberClient()
                .searchMembers(keyword, 1, 20)
                .compose(new DefaultTransformer<SimpleListResponse<MemberListEntity>>())
                .subscribe(new NetSubscriber<SimpleListResponse<MemberListEntity>>(getContext()) {
                    @Override
                    public void onSuccess(SimpleListResponse<MemberListEntity> response) {
                        // A null or empty result shows nothing and leaves any popup already open
                        // as it is.
                        if (response != null && response.list != null && !response.list.isEmpty()) {
                            showResults(anchor, response.list);
                        }
                    }
                }));
    }

    protected void searchMember(View anchor, String keyword, int type) {
        doSearch(anchor, keyword, type);
    }

    private void showResults(View anchor, final List<MemberListEntity> members) {
        List<String> rows = new ArrayList<>();
        for (MemberListEntity member : members) {
            // Each row reads as name, two spaces, then mobile; a missing part becomes an empty
            // string.
            rows.add((member.name == null ? "" : member.name) + "  " + (member.mobile == null ? "" : member.mobile));
        }
        // One popup is created lazily and reused; its anchor, adapter and click listener are
        // replaced on every show.
        if (resultPopup == null) {
            resultPopup = new ListPopupWindow(getContext());
        }
        resultPopup.setAnchorView(anchor);
        resultPopup.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, rows));
        resultPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The rows were built in the same order as members, so the clicked position
                // indexes that list directly.
                resultPopup.dismiss();
                setCurrentMember(members.get(position));
            }
        });
        resultPopup.show();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancels any request still running once the view leaves the window.
        subscriptions.clear();
    }
}
