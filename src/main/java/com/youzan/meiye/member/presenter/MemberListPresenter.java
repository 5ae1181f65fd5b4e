/*
 * Pages through the members' prepaid info from IncomeAssetRepository. Level id, keyword, filter
 * type and page are kept as state that every request reads. search resets the page to 1, cancels
 * pending requests and loads. loadNextPage increments the page before loading. Each response tells
 * the view whether it is the first page, so the view can replace rather than append, and whether
 * more members remain. If a later page fails, the page counter is rolled back so the same page can
 * be requested again. Call attach before any load.
 */
package com.youzan.meiye.member.presenter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.util.Pair;

import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.http.income.IncomeAssetRepository;
import com.youzan.meiye.core.model.income.ValueEntity;
import com.youzan.mobile.zannet.exception.NetException;
import com.youzan.mobile.zannet.subscriber.SilentSubscriber;

import java.util.List;

import rx.subscriptions.CompositeSubscription;

/**
 * 用户列表
 */
public class MemberListPresenter implements IPresenter  {
    private MemberListView view;
    /**
     * Pages are 1-based, and the counter always refers to the last page requested.
     */
    private int page = 1;
    private int filterType = 0;
    private long memberLevelId = 0;
    private int pageSize = 20;
    private CompositeSubscription subscriptions = new CompositeSubscription();
    private IncomeAssetRepository client = new IncomeAssetRepository();

    /**
     * Stays null until the first search; that null is sent in the query.
     */
    private String keyword;

    @Override
    public void attach(@NonNull IView view) {
        setView((MemberListView) view);
    }

    public void setView(@NonNull MemberListView view) {
        this.view = view;
    }

    public void loadMembers() {

        // Each request is added to subscriptions so detach can drop it; earlier pages are not
        // cancelled when the next page starts, but a new search cancels them.
        final int requestPage = this.page;
        // The page is copied into requestPage above so that each callback judges its own request,
        // even if loadNextPage has moved page on since.
        this.subscriptions.add(this.client.queryUserPrepaidInfo(this.memberLevelId, this.keyword, requestPage, this.pageSize, this.filterType)
                .subscribe(new SilentSubscriber<Pair<List<ValueEntity>,
                Integer>>() {
                    @Override
                    public void onNext(Pair<List<ValueEntity>,
                            Integer> result) {
                        handleResult(result);
                    }

                    public void handleResult(Pair<List<ValueEntity>,
                            Integer> result) {
                        // A missing total count is read as 0, so hasMore comes out false.
                        int memberCount = result.second == null ? 0 : result.second;
                        // For example, with a total of 45 and a page size of 20, page 2 gives 45 >
                        // 40, so there are more; page 3 gives 45 > 60, so there are none.
                        boolean hasMore = memberCount > requestPage * pageSize;
                        view.showMembers(result.first, requestPage == 1, hasMore);
                        view.setLoading(false);
                    }

                    @Override
                    public void onError(NetException e) {
                        super.onError(e);
                        // The rollback happens only if no newer page has been requested, and page
                        // 1 is never rolled back. For example, if page 3 fails while page is still
                        // 3, page becomes 2, and the next loadNextPage asks for page 3 again.
                        if (requestPage > 1 && page == requestPage) {
                            page = requestPage - 1;
                        }
                        view.showError();
                        view.setLoading(false);
                    }
                }));
    }

    @Override
    public void detach() {
        subscriptions.unsubscribe();
    }

    /**
     * Advances before loading; a failed request rolls page back.
     */
    public void loadNextPage() {
        page++;
        loadMembers();
    }

    public void search(long memberLevelId, String keyword, int filterType) {
        this.filterType = filterType;
        page = 1;
        // clear, unlike unsubscribe, cancels in-flight requests but keeps the composite usable. It
        // must run before loadMembers, or it would cancel the new search as well.
        subscriptions.clear();
        this.memberLevelId = memberLevelId;
        this.keyword = keyword;
        loadMembers();
    }

    public interface MemberListView extends IView {
        Context getContext();
        void setLoading(boolean loading);
        void showError();
        void showMembers(List<ValueEntity> memberList, boolean isFirstPage, boolean hasMore);
    }
}
