/*
 * Builds a BaseListFragment subclass inside a Robolectric activity and checks the order and effect
 * of its hooks. RecordsPage adds its header and adapter in initView, makes its presenter in
 * initData, and in loadData calls the presenter only once attach has handed it the page. The test
 * checks that the annotated presenter ends up attached to the page. It then swaps the presenter's
 * rows and calls onRefresh to watch the adapter data, the total text and the empty layout change.
 */
package com.youzan.meiye.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.support.v4.app.FragmentActivity;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.presenter.IView;
import com.youzan.meiye.core.R;
import com.youzan.titan.TitanAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A list page: its header is in its views before the adapter, its presenter (set in a view hook) is attached, a refresh reloads. */
@RunWith(RobolectricTestRunner.class)
public class BaseListFragmentTest {

    @Test
    public void headerBeforeTheAdapterPresenterFromAViewHookAndRefresh() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        RecordsPage page = new RecordsPage();
        // commitNow runs the fragment's creation and view hooks at once, so the asserts below see
        // initView and initData done.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        assertEquals("共 0 条", page.total.getText().toString());
        assertSame(page, page.presenter.view);
        // The same text view is reached through the header holder, so the view added with
        // addHeaderView is the one that initView found in the page's view.
        assertSame(page.total, page.getHeaderHolder().findView(android.R.id.text1));

        page.presenter.rows = Arrays.asList("洗剪吹", "烫发");
        // onRefresh leads through loadData to load and show, which set the two rows and the text
        // "共 2 条".
        page.onRefresh();
        assertEquals(2, page.mTitanAdapter.getData().size());
        assertEquals("共 2 条", page.total.getText().toString());
        assertEquals(View.VISIBLE, page.getRecyclerView().getVisibility());

        page.presenter.rows = Collections.emptyList();
        // With no rows the empty layout is shown, and the header's total stays visible.
        page.onRefresh();
        assertEquals(View.VISIBLE, page.requireView().findViewById(R.id.empty_layout).getVisibility());
        assertEquals(View.VISIBLE, page.total.getVisibility());
    }

    @AutoLifePresenterClass
    public static class RecordsPage extends BaseListFragment {
        @AutoLifePresenter
        RecordsPresenter presenter;
        TextView total;

        @Override
        protected void initView() {
            TextView header = new TextView(getContext());
            header.setId(android.R.id.text1);
            addHeaderView(header);
            // Finding the header through requireView works only because addHeaderView has already
            // put it in the view tree.
            total = requireView().findViewById(android.R.id.text1);
            total.setText("共 0 条");
            setAdapter(new TitanAdapter<String>(android.R.layout.simple_list_item_1, new ArrayList<>()) {
            });
        }

        @Override
        protected void initData() {
            // A new presenter is made here, after initView; the test later finds this same object
            // attached to the page.
            presenter = new RecordsPresenter();
        }

        @Override
        protected void loadData() {
            // A load before attach is skipped: view is still null then, and show would throw on
            // it.
            if (presenter.view != null) {
                presenter.load();
            }
        }

        void show(List<String> rows) {
            setItems(rows);
            total.setText("共 " + rows.size() + " 条");
        }
    }

    static class RecordsPresenter implements IPresenter {
        RecordsPage view;
        List<String> rows = Collections.emptyList();

        @Override
        public void attach(@NonNull IView view) {
            // The cast means only a RecordsPage can be attached.
            this.view = (RecordsPage) view;
        }

        @Override
        public void detach() {
            view = null;
        }

        void load() {
            view.show(rows);
        }
    }
}
