/*
 * A member search screen whose results are filled in by the base list fragment. That base fragment
 * calls createRequest with a page number, and createRequest queries the member API with the text
 * currently in the search field. Each edit that leaves text in the field, and each IME search
 * action, calls onRefresh. Tapping a result posts a MemberHolder carrying the member and the
 * keyword on RxBus, then empties the field. The cancel button either posts a MemberHolder with two
 * nulls or just clears the search, depending on the CANCELABLE argument. The soft keyboard is
 * requested after views are set up and whenever the fragment becomes visible.
 */
package com.youzan.meiye.member.ui.list;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.KeyboardUtils;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.holder.MemberHolder;
import com.youzan.meiye.core.fragment.AbsListBaseFragment;
import com.youzan.meiye.member.R;
import com.youzan.meiye.memberapi.MemberApi;
import com.youzan.meiye.memberapi.model.MemberListEntity;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

/**
 * 会员搜索列表
 */
public class SearchMemberFragment extends AbsListBaseFragment<MemberListEntity> implements View.OnClickListener, ItemClickSupport.OnItemClickListener {

    ImageView clearButton;
    TextView cancelButton;

    EditText searchEdit;

    /**
     * Created in createAdapter over the base class's items list, and kept so setHasMore and the
     * cancel path can reach it; it is null until createAdapter runs.
     */
    protected TitanAdapter<MemberListEntity> adapter;

    @Override
    protected IPresenter createPresenter() {
        // 无Presenter
        return null;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.member_fragment_search;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void initViews() {
        super.initViews();

        clearButton = (ImageView) getViewFinder().findView(R.id.member_search_clear);
        cancelButton = (TextView) getViewFinder().findView(R.id.member_search_cancel);

        searchEdit = (EditText) getViewFinder().findView(R.id.member_search_edit);
        // Only the keyboard hint becomes numeric; unlike setInputType, this leaves the key
        // listener alone, so the text itself is not limited to digits.
        searchEdit.setRawInputType(InputType.TYPE_CLASS_NUMBER);

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Each change that leaves non-empty text calls onRefresh, so typing "138" sends
                // three searches. Emptying the field only hides the clear button and does not
                // reload the list.
                if (searchEdit.getText() == null || TextUtils.isEmpty(searchEdit.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    onRefresh();
                }

            }
        });

        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the search action is consumed; returning false for other actions leaves
                // them to the default editor handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideSoftInput(searchEdit);
                    onRefresh();
                    handled = true;
                }

                return handled;
            }
        });

        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                                                 0,
                                                 1,
                                                 ContextCompat.getColor(getContext(), R.color.line_list_split_color)));

        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        //设置页面的item点击事件
        ((TitanRecyclerView) recyclerView).setOnItemClickListener(this);
    }

    @Override
    protected void afterInitView() {
        super.afterInitView();

        // Despite its name, this only schedules the soft keyboard for the search field.
        canLoadMore();
    }


    @Override
    public void setUserVisibleHint(boolean visibility) {
        super.setUserVisibleHint(visibility);

        // searchEdit is null until initViews runs, so a visibility change before the view exists
        // does not touch the keyboard.
        if (visibility && searchEdit != null) {
            canLoadMore();
        }
    }

    private void canLoadMore() {

        // The keyboard request is posted on the window's decor view to run 100 ms later, not
        // inside the current lifecycle call.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showSoftInput(searchEdit);
            }
        }, 100);
    }

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new TitanAdapter<MemberListEntity>(R.layout.view_layout_item_popup_member, items) {
            // The divider is hidden on the last row. With 3 items, positions 0 and 1 show it, and
            // position 2 (2 >= 3 - 1) gets INVISIBLE, which keeps its layout space. An empty
            // memberNo shows the no-data flag string inside the formatted card-number text.
            @Override
            public void bindData(ViewHolder holder, int position, MemberListEntity memberListEntity) {

                //用户名
                holder.getTextView(R.id.member_name_tv)
                        .setText(memberListEntity.getMemberNameWithMemo());
                //手机号
                holder.getTextView(R.id.member_mobile_tv)
                        .setText(memberListEntity.getMobileWithCountryCode());
                //卡号显示
                holder.getTextView(R.id.member_no_tv)
                        .setText(String.format(getString(R.string.member_item_title_member_no), TextUtils.isEmpty(memberListEntity.memberNo) ? getString(R.string.no_data_flag) : memberListEntity.memberNo));


                //最后一条不显示分割线
                holder.getView(R.id.view_split_line).setVisibility(position >= SearchMemberFragment.this.items.size() - 1 ? View.INVISIBLE : View.VISIBLE);

            }
        };
        return adapter;
    }

    @NonNull
    @Override
    protected Observable<List<MemberListEntity>> createRequest(int pageNum) {

        // The keyword is read at request time, so every page, including load-more pages, uses
        // whatever is in the field at that moment.
        String keyword = searchEdit.getText().toString();

        // An empty keyword returns Observable.empty(), which completes without emitting a list, so
        // no network call is made.
        return TextUtils.isEmpty(keyword)
                ? Observable.<List<MemberListEntity>>empty()
                : MemberApi.getInstance()
                .getMemberClient()
                .searchMembers(keyword, pageNum, pageSize())
                .map(new Func1<SimpleListResponse<MemberListEntity>, List<MemberListEntity>>() {
                    @Override
                    public List<MemberListEntity> call(SimpleListResponse<MemberListEntity> memberListEntitySimpleListResponse) {
                        // Only the response's list field is handed on to the base fragment; other
                        // response fields are dropped here.
                        return memberListEntitySimpleListResponse.list;
                    }
                });
    }

    /**
     * 事件回调
     */
    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        if (v.getId() == R.id.member_search_cancel) {
            Bundle bundle = getArguments();
            // When the argument is absent, the default is true, so cancel posts the empty holder.
            final boolean CANCELABLE = bundle.getBoolean("CANCELABLE", true);
            if (CANCELABLE) {
                //取消
                RxBus.getInstance().post(new MemberHolder(null, null));
            } else {
                //清除
                searchEdit.setText("");
                // The adapter is cleared here explicitly, because emptying the text alone does not
                // reload or clear the list.
                adapter.clear();
            }

        } else if (v.getId() == R.id.member_search_clear) {
            // 清除搜索框关键字
            searchEdit.setText("");
        }

        // Tracking runs after either branch, and also for clicks on any other view wired to this
        // listener.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void setHasMore(boolean hasMore) {
        super.setHasMore(hasMore);
        // Passes the flag on to the adapter as well, so the adapter's load-more state matches the
        // base fragment's.
        adapter.setHasMore(hasMore);
    }

    public void onLoadStateChanged(boolean success) {

        // 重写方法，不进行实现
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        final MemberListEntity entity = items.get(position);
        // The mobile number is normalized in place, so the entity left in items keeps the
        // normalized value.
        entity.mobile = StringUtils.normalizeMobile(entity.mobile);

        //处理选中操作
        RxBus.getInstance().post(new MemberHolder(entity, searchEdit.getText().toString()));
        // The field is cleared after the post, so the keyword sent above is still the one that
        // produced this result; the empty text then only hides the clear button.
        searchEdit.setText("");
    }

}
