/*
 * Opens the older message list fragment with a message type of 2 in its arguments. It answers one
 * message, then waits for the first row's title and checks that the type reached the request as
 * msgModuleType.
 */
package com.youzan.meiye.main.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.main.HomeTestSupport;
import com.youzan.meiye.main.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The older flat message list: it loads the named category and shows its first message. */
@RunWith(RobolectricTestRunner.class)
public class MessageMasterTest extends HomeTestSupport {

    @Test
    public void theListShowsItsFirstMessage() throws Exception {
        signIn();
        // One message is answered, and its title "到账通知" is the text the first row must show.
        answer("mei/push/msg/category/search_msg_with_page", "{\"items\":[{\"msgId\":\"m1\",\"title\":\"到账通知\","
                + "\"content\":\"收款100元\"}],\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":1}}");
        Bundle args = new Bundle();
        // The type 2 put under MESSAGE_LIST_TYPE must come back in the request as
        // "msgModuleType":2.
        args.putInt(MessageListFragment.MESSAGE_LIST_TYPE, 2);
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        AlphaActivity.launch(caller, MessageMasterFragment.class, args, "", "");
        AlphaActivity activity = Robolectric.buildActivity(AlphaActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();

        // msg_title_tv only exists once a row has been bound, so the wait ends when the first
        // message is on screen.
        await(() -> activity.findViewById(R.id.msg_title_tv) != null);
        assertEquals("到账通知", ((TextView) activity.findViewById(R.id.msg_title_tv)).getText().toString());
        assertTrue(sent("mei/push/msg/category/search_msg_with_page").contains("\"msgModuleType\":2"));
    }
}
