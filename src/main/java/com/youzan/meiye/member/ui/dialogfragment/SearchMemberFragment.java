/*
 * Searches members by the typed input and reports the chosen one over the EventBus. Text changes
 * and the keyboard's search action call the base class refresh. requestData supplies each page
 * from the current input, and results land in dataList, which the adapter binds. Tapping a row
 * posts a MemberSearchEvent with the member and the query, then empties the input. The cancel
 * button posts an empty event, or clears input and list when the CANCELABLE argument is false. The
 * keyboard is opened shortly after initData, and again whenever f runs with needLoadData.
 */
package com.youzan.meiye.member.ui.dialogfragment;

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

import com.youzan.meiye.base.bus.EventBus;
import com.youzan.meiye.base.network.response.SimpleListResponse;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.utils.KeyboardUtils;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.event.search.MemberSearchEvent;
import com.youzan.meiye.core.fragment.AbsListBaseFragment;
import com.youzan.meiye.member.R;
import com.youzan.meiye.memberapi.MeiyeMemberApi;
import com.youzan.meiye.memberapi.model.MemberListEntity;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.titan.ItemAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ItemViewHolder;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.List;

import rx.Observable;
import rx.functions.Func1;

public class SearchMemberFragment extends AbsListBaseFragment<MemberListEntity> implements View.OnClickListener, ItemClickSupport.OnItemClickListener {
    EditText searchInput;
    TextView cancelButton;
    ImageView clearButton;
    protected ItemAdapter<MemberListEntity> adapter;

    @Override
    public void onItemClick(RecyclerView parent, View view, int position, long id) {
        // The position indexes dataList, which the adapter binds from. The mobile is reformatted
        // on the list item itself, so the stored item keeps the formatted number.
        MemberListEntity item = dataList.get(position);
        item.mobile = StringUtils.formatMobile(item.mobile);
        // The query is read into the event before the input is cleared on the next line; reversing
        // the two would post an empty query.
        EventBus.getInstance().post(new MemberSearchEvent(item, searchInput.getText().toString()));
        // Emptying the input makes afterTextChanged hide the clear button without starting a
        // search.
        searchInput.setText("");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.member_fragment_search;
    }

    @Override
    protected void initData() {
        super.initData();
        focusSearchInput();
    }

    @Override
    public void f(boolean needLoadData) {
        super.f(needLoadData);
        // searchInput is null until initView has run, so focusing is skipped before the view
        // exists.
        if(needLoadData && searchInput!=null){
            focusSearchInput();
        }
    }

    private void focusSearchInput(){
        // The keyboard request runs 100 ms later from the window's decor view rather than
        // immediately.
        getActivity().getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(searchInput);
            }
        },100);
    }

    @Override
    protected IPresenter createPresenter() {
        return null;
    }

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        adapter = new ItemAdapter<MemberListEntity>(R.layout.view_layout_item_popup_member, dataList) {
            @Override
            public void bindItem(ItemViewHolder holder, int position, final MemberListEntity item) {
                TextView mName = holder.getTextView(R.id.member_name_tv);

                mName.setText(item.getMemberNameWithMemo());

                TextView mMobile = holder.getTextView(R.id.member_mobile_tv);
                mMobile.setText(item.mobile);

                TextView memberNo = holder.getTextView(R.id.member_no_tv);
                // An empty member number is replaced by the no-data flag before it goes into the
                // member number format.
                memberNo.setText(String.format(getString(R.string.member_item_title_member_no), TextUtils.isEmpty(item.memberNo)?getString(R.string.no_data_flag):item.memberNo));
            }
        };
        return adapter;
    }

    @NonNull
    @Override
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getActivity());
    }

    @Override
    protected void setEditMode(boolean isEditMode) {
        super.setEditMode(isEditMode);
        // Relies on createAdapter having assigned adapter before edit mode is changed.
        adapter.setEditMode(isEditMode);
    }

    @NonNull
    @Override
    protected Observable<List<MemberListEntity>> requestData(int offset) {
        // An empty input makes no service call. Otherwise searchMembers gets the input, the offset
        // and the page size, and each response is mapped to its list field.
        String input = searchInput.getText().toString();
        if(TextUtils.isEmpty(input)){
            return Observable.c();
        }else{
            return MeiyeMemberApi.getInstance().getMemberService().searchMembers(input, offset, getPageSize())
                    .map(new Func1<SimpleListResponse<MemberListEntity>, List<MemberListEntity>>() {
                        @Override
                        public List<MemberListEntity> call(SimpleListResponse<MemberListEntity> response) {
                            return response.list;
                        }
                    });
        }
    }

    @Override
    protected void initView() {
        super.initView();
        clearButton = (ImageView) getViewFinder().findView(R.id.member_search_clear);
        cancelButton = (TextView) getViewFinder().findView(R.id.member_search_cancel);
        searchInput = (EditText) getViewFinder().findView(R.id.member_search_edit);
        // Setting the raw input type makes the soft keyboard offer digits without changing how
        // typed text is transformed.
        searchInput.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every non-empty edit calls refresh, so each keystroke starts a new search.
                // Emptying the field only hides the clear button and leaves the current results.
                if (searchInput.getText() == null
                        || TextUtils.isEmpty(searchInput.getText().toString())) {
                    clearButton.setVisibility(View.GONE);
                } else {
                    clearButton.setVisibility(View.VISIBLE);
                    refresh();
                }
            }
        });

        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handle = false;
                // Only the search action is consumed; any other action returns false so default
                // handling continues.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    KeyboardUtils.hideKeyboard(searchInput);
                    refresh();
                    handle = true;
                }

                return handle;
            }
        });

        // The divider decoration is coloured with the shared list split line colour.
        recyclerView.a(new DividerItemDecoration(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.line_list_split_color)));

        cancelButton.setOnClickListener(this);
        clearButton.setOnClickListener(this);
        ((TitanRecyclerView)recyclerView).setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.member_search_cancel){
            // CANCELABLE defaults to true when the argument is absent. The cancelable path posts
            // an event with a null member and a null query.
            boolean cancelable = getArguments().getBoolean("CANCELABLE",true);
            if(cancelable) {
                EventBus.getInstance().post(new MemberSearchEvent(null, null));
            }else{
                searchInput.setText("");
                // Emptying the text alone does not clear results, so the list is cleared
                // explicitly here.
                adapter.clearData();
            }
        }else if(v.getId() == R.id.member_search_clear){
            // Only the text is emptied; the shown results stay until the next search.
            searchInput.setText("");
        }
    }

    @Override
    public void showLoading(boolean isLoading) {

    }
}
