/*
 * Types a phone number into MemberEditInputLayout while AppBackEnd's mock server answers the
 * member search, and records the MemberListener callbacks in order in the list named heard. The
 * first text brings back one member, whose row is picked from the popup of matches; a shorter text
 * typed later drops him. The server is started inside the test and shut down in the After method.
 */
package com.youzan.meiye.core.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.widget.EditText;
import android.widget.ListPopupWindow;

import com.youzan.meiye.core.AppBackEnd;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.widget.layout.BaseInputLayout;
import com.youzan.meiye.core.widget.layout.MemberEditInputLayout;
import com.youzan.meiye.memberapi.model.MemberLastOrderEntity;
import com.youzan.meiye.memberapi.model.MemberListEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/** The member input of a card sale: a typed phone finds the member, who is picked from the matches; typing again drops him. */
@RunWith(RobolectricTestRunner.class)
public class MemberInputTest {
    private MockWebServer server;

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void aPhoneFindsTheMemberAndAChangedPhoneDropsHim() throws Exception {
        server = AppBackEnd.start(RuntimeEnvironment.getApplication());
        // The single enqueued reply is a list of one member with uid 7 and the typed phone.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"total\":1,\"list\":"
                + "[{\"yzUid\":7,\"name\":\"张三\",\"mobile\":\"13800001111\"}]}}"));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MemberEditInputLayout input = new MemberEditInputLayout(activity);
        activity.setContentView(input);
        List<String> heard = new ArrayList<>();
        input.setMemberListener(new BaseInputLayout.MemberListener() {
            @Override
            public void onMemberChanged(MemberListEntity member) {
                heard.add("member " + member.yzUid);
            }

            @Override
            public void onMemberCleared() {
                heard.add("cleared");
            }

            @Override
            public void onLastOrderItemsClick(List<MemberLastOrderEntity.OrderItemsEntity> items) {
            }
        });

        ((EditText) input.findViewById(R.id.member_phone_et)).setText("13800001111");
        // Waiting for the popup spins the main looper until the search reply has been shown as
        // matches.
        assertTrue(AppBackEnd.await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow() != null));
        // takeRequest returns the first recorded request, and its path must carry the typed phone.
        assertTrue(server.takeRequest().getPath().contains("13800001111"));
        ListPopupWindow matches = shadowOf(RuntimeEnvironment.getApplication()).getLatestListPopupWindow();
        // A row's text is the name and the phone joined by two spaces.
        assertEquals("张三  13800001111", matches.getListView().getAdapter().getItem(0));
        // Picking row 0 reports member 7 to the listener, fills in the name and disables the name
        // field.
        matches.performItemClick(0);

        assertEquals("[member 7]", heard.toString());
        assertEquals(7, input.getCurrentMember().yzUid);
        assertEquals("张三", input.getName());
        assertFalse(input.findViewById(R.id.member_name_et).isEnabled());

        ((EditText) input.findViewById(R.id.member_phone_et)).setText("138");
        // Changing the phone after a pick clears the member: the listener hears "cleared" after
        // "member 7", and getCurrentMember returns null.
        assertEquals("[member 7, cleared]", heard.toString());
        assertEquals(null, input.getCurrentMember());
    }
}
