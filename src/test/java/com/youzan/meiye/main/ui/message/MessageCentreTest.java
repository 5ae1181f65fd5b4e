package com.youzan.meiye.main.ui.message;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.youzan.meiye.main.HomeTestSupport;
import com.youzan.meiye.main.R;
import com.youzan.meiye.main.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The message centre from the home menu: categories, the first one's messages, a message read. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = HomeTestSupport.HOME_SANDBOX)
public class MessageCentreTest extends HomeTestSupport {

    @Test
    public void menuOpensCategoriesThenMessagesAndReadingOneMarksIt() throws Exception {
        signIn();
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
        // The message list is a child of the container, not of the activity's fragment manager.
        await(() -> list(container, MessageListFragment.class) != null);
        RecyclerView rows = list(container, MessageListFragment.class).getRecyclerView();
        await(() -> rows.getChildCount() > 0);
        // The list opened is the first category's, module type 4.
        assertTrue(sent("mei/push/msg/category/search_msg_with_page").contains("\"msgModuleType\":4"));

        rows.getChildAt(0).performClick();
        await(() -> list(container, MessageDetailFragment.class) != null);
        // Opening a message with hasRead 0 sends the mark request carrying its id.
        await(() -> sent("mei/push/msg/mark") != null);
        assertTrue(sent("mei/push/msg/mark").contains("\"msgId\":\"m9\""));
    }

    /**
     * Returns the first child fragment of the given class that has a view, or null so the awaits
     * keep polling. The cast holds because isInstance checked it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T list(Fragment container, Class<T> page) {
        for (Fragment f : container.getChildFragmentManager().getFragments()) {
            if (page.isInstance(f) && f.getView() != null) {
                return (T) f;
            }
        }
        return null;
    }
}
