/*
 * Opens the message centre from the home menu against canned gateway answers and follows it into
 * its nested fragments. The container fragment is awaited in the main activity, then its child
 * list and detail fragments are found through list. One test reads a message and checks the
 * category and mark requests. The other holds back a second page past a refresh and checks that
 * the list still holds one page.
 */
package com.youzan.meiye.main.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.youzan.meiye.main.HomeTestSupport;
import com.youzan.meiye.main.R;
import com.youzan.meiye.main.ui.MainActivity;
import com.youzan.titan.HeaderDataSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;

/** The message centre from the home menu: categories, the first one's messages, a message read. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = HomeTestSupport.HOME_SANDBOX)
public class MessageCentreTest extends HomeTestSupport {

    @Test
    public void menuOpensCategoriesThenMessagesAndReadingOneMarksIt() throws Exception {
        signIn();
        // There is one category, with module type 4. The list request below must carry that type,
        // showing that the first category opens by itself.
        answer("mei/push/msg/category/summary/list", "[{\"msgModuleType\":4,\"msgTypeDesc\":\"预约消息\","
                + "\"singleLineContent\":\"张三预约了洗剪吹\",\"unreadMsgCount\":1}]");
        answer("mei/push/msg/category/search_msg_with_page", "{\"items\":[{\"msgId\":\"m9\",\"msgModuleType\":4,"
                + "\"title\":\"新预约\",\"content\":\"张三预约了洗剪吹\",\"hasRead\":0}],"
                + "\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":1}}");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();

        activity.findViewById(R.id.main_menu_notify_item).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container)
                instanceof MessageContainer);
        Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The child list appears after the container, so it is awaited on its own, and its rows
        // after that.
        await(() -> list(container, MessageListFragment.class) != null);
        RecyclerView rows = list(container, MessageListFragment.class).getRecyclerView();
        await(() -> rows.getChildCount() > 0);
        assertTrue(sent("mei/push/msg/category/search_msg_with_page").contains("\"msgModuleType\":4"));

        // Tapping the first row opens the detail and sends the mark request with that row's
        // message id, m9.
        rows.getChildAt(0).performClick();
        await(() -> list(container, MessageDetailFragment.class) != null);
        await(() -> sent("mei/push/msg/mark") != null);
        assertTrue(sent("mei/push/msg/mark").contains("\"msgId\":\"m9\""));
    }

    @Test
    public void aRefreshKeepsALateSecondPageOutOfTheList() throws Exception {
        signIn();
        answer("mei/push/msg/category/summary/list", "[{\"msgModuleType\":4,\"msgTypeDesc\":\"预约消息\",\"unreadMsgCount\":0}]");
        // Each page-1 request gets twenty of forty messages, so the list knows a second page
        // exists.
        answer("mei/push/msg/category/search_msg_with_page", page(1));
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        activity.findViewById(R.id.main_menu_notify_item).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container) instanceof MessageContainer);
        Fragment container = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        await(() -> list(container, MessageListFragment.class) != null);
        MessageListFragment messages = list(container, MessageListFragment.class);
        HeaderDataSource<?> rows = (HeaderDataSource<?>) messages.getRecyclerView().getAdapter();
        // 20 means exactly page 1 is in the adapter's data.
        await(() -> rows.getDataCount() == 20);

        // the second page is slow; the list is pulled to refresh before it comes
        answers.remove("mei/push/msg/category/search_msg_with_page");
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":" + page(2) + "}")
                .setHeadersDelay(500, TimeUnit.MILLISECONDS));
        messages.onLoadMore();
        // This waits until the page-2 request has actually gone out, so the refresh below starts
        // while its reply is still pending.
        await(() -> sent("mei/push/msg/category/search_msg_with_page") != null
                && sent("mei/push/msg/category/search_msg_with_page").contains("\"page\":2"));
        // Page 1 is answered again before the refresh, so the refresh itself comes back at once.
        answer("mei/push/msg/category/search_msg_with_page", page(1));
        messages.onRefresh();
        // 1500 ms is well past the 500 ms delay, so the late page 2 has had time to arrive. The
        // count must still be 20, not 40.
        long settled = System.currentTimeMillis() + 1500;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(20, rows.getDataCount());
    }

    /** A page of twenty messages of forty. */
    private static String page(int page) {
        StringBuilder items = new StringBuilder();
        for (int i = 1; i <= 20; i++) {
            // Numbers run on across pages. Page 1 holds m1 to m20, and page 2 starts at (2 - 1) *
            // 20 + 1 = 21 and ends at m40.
            int n = (page - 1) * 20 + i;
            items.append(i > 1 ? "," : "").append("{\"msgId\":\"m").append(n).append("\",\"msgModuleType\":4,\"title\":\"预约")
                    .append(n).append("\",\"content\":\"张三预约了洗剪吹\",\"hasRead\":0}");
        }
        return "{\"items\":[" + items + "],\"paginator\":{\"page\":" + page + ",\"pageSize\":20,\"totalCount\":40}}";
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T list(Fragment container, Class<T> page) {
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            // A child whose view is not yet created is skipped, so callers that poll get null
            // until the page is laid out.
            if (page.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }
}
