/*
 * Calls three common view models against the MockWebServer of BackEndTestSupport and checks what
 * each sends and publishes. The brand config goes through BizVipViewModel, message pages through
 * MessageListViewModel and read marks through MessageReadMarkViewModel. Each step queues a reply,
 * makes the call and reads the recorded request with takeRequest, which blocks until it arrives.
 * It then awaits the view model's LiveData.
 */
package com.youzan.meiye.commonapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youzan.meiye.commonapi.viewmodel.message.MessageListViewModel;
import com.youzan.meiye.commonapi.viewmodel.message.MessageReadMarkViewModel;
import com.youzan.meiye.commonapi.viewmodel.vip.BizVipViewModel;
import com.youzan.meiye.core.BackEndTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class CommonApiTest extends BackEndTestSupport {

    private Activity activity;

    @Before
    public void setUp() {
        // Only create is run, which is enough for the view models to be constructed with the
        // activity.
        activity = Robolectric.buildActivity(Activity.class).create().get();
    }

    @Test
    public void brandConfigOfTheChannelAndNullWhenItFails() throws Exception {
        BizVipViewModel viewModel = new BizVipViewModel(activity);
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"domainName\":\"brand.example\"}}"));
        viewModel.loadVipConfig("default");
        RecordedRequest request = server.takeRequest();
        // The channel passed to loadVipConfig is sent as customChannel in the json query
        // parameter.
        assertTrue(request.getRequestUrl().queryParameter("json").contains("\"customChannel\":\"default\""));
        await(() -> viewModel.getVipConfigLiveData().getValue() != null);
        assertEquals("brand.example", viewModel.getVipConfigLiveData().getValue().domainName);

        // An HTTP 502 makes the config LiveData go back to null, not keep the earlier value.
        server.enqueue(new MockResponse().setResponseCode(502));
        viewModel.loadVipConfig("default");
        // Taking the request first ensures the second load was sent before the null value is
        // awaited.
        server.takeRequest();
        await(() -> viewModel.getVipConfigLiveData().getValue() == null);
    }

    @Test
    public void messagePagesAppendAndReadMarksNameTheMessage() throws Exception {
        MessageListViewModel list = new MessageListViewModel(activity);
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"items\":[{\"msgId\":\"m1\",\"hasRead\":0}],"
                + "\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":21}}}"));
        list.setMessageType(3);
        String json = server.takeRequest().getRequestUrl().queryParameter("json");
        // Choosing a message type loads page 1 of that type, with no separate load call.
        assertTrue(json, json.contains("\"msgModuleType\":3") && json.contains("\"page\":1"));
        await(() -> list.getItemsLiveData().getValue() != null);
        assertEquals("m1", list.getItemsLiveData().getValue().get(0).msgId);
        // The first page of 20 holds fewer than the total of 21, so there is more to load.
        assertTrue(list.getHasMoreLiveData().getValue());

        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"items\":[{\"msgId\":\"m21\"}],"
                + "\"paginator\":{\"page\":2,\"pageSize\":20,\"totalCount\":21}}}"));
        // loadMore asks for page 2.
        list.loadMore();
        assertTrue(server.takeRequest().getRequestUrl().queryParameter("json").contains("\"page\":2"));
        await(() -> list.getMoreItemsLiveData().getValue() != null);
        assertEquals("m21", list.getMoreItemsLiveData().getValue().get(0).msgId);
        // Page 2 is published separately, and the first page's LiveData keeps its item.
        assertEquals("m1", list.getItemsLiveData().getValue().get(0).msgId);
        // Two pages of 20 cover 21 messages, so nothing more is left.
        assertFalse(list.getHasMoreLiveData().getValue());

        MessageReadMarkViewModel marks = new MessageReadMarkViewModel(activity);
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":true}"));
        // The message id and type passed here come back as the pair in the read-mark LiveData.
        marks.markReadByKey("m1", 3);
        RecordedRequest mark = server.takeRequest();
        assertTrue(mark.getPath(), mark.getPath().startsWith("/api/gw/mei/push/msg/mark"));
        await(() -> marks.getReadMarkLiveData().getValue() != null);
        assertEquals("m1", marks.getReadMarkLiveData().getValue().getFirst());
        assertEquals(Integer.valueOf(3), marks.getReadMarkLiveData().getValue().getSecond());
        // Marking a message read leaves the unread count unset.
        assertNull(marks.getUnreadCountLiveData().getValue());
    }
}
