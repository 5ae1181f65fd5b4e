/*
 * Checks two list view models against the test back end. Each test builds the model on a bare
 * activity, gives canned JSON answers, starts a load, then reads both the request the model sent
 * and the LiveData it filled. The member list test pages in order: a filtered page 1, then
 * nextPage for page 2, whose empty answer is expected to end paging. The rights test sets its
 * filter before refresh, so the search carries that filter's fields.
 */
package com.youzan.meiye.memberapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.meiye.memberapi.model.MemberListFilterEntity;
import com.youzan.meiye.memberapi.model.TagEntity;
import com.youzan.meiye.memberapi.model.right.MemberRightFilter;
import com.youzan.meiye.memberapi.viewmodel.info.MemberListViewModel;
import com.youzan.meiye.memberapi.viewmodel.right.MemberRightListViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLDecoder;
import java.util.Arrays;
import java.util.Collections;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MemberListViewModelTest extends BackEndTestSupport {

    @Test
    public void filterSendsTheConditionsButNotTheirNamesAndPagesOn() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemberListViewModel viewModel = new MemberListViewModel(activity);
        // Two answers are queued and served in order. The first serves filtered page 1 (45 in all,
        // 20 a page). The second serves nextPage, and its empty list is what the test expects to
        // turn hasMore off.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"total\":45,\"page\":1,\"size\":20,"
                + "\"list\":[{\"yzUid\":801,\"name\":\"王丽\"}]}}"));
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"total\":40,\"page\":2,\"size\":20,\"list\":[]}}"));

        // Page 1 with 20 a page. Each chosen condition carries an id, which the request must send,
        // and a display name, which it must not.
        MemberListFilterEntity filter = new MemberListFilterEntity(1, 20);
        filter.levelId = 3L;
        filter.levelName = "金卡";
        filter.consultantId = 66L;
        filter.consultantName = "小李";
        filter.tagIdList = Arrays.asList(7L);
        // An empty tag is enough here: the list only has to be non-empty so the check below can
        // show that the key tagList never reaches the request.
        TagEntity tag = new TagEntity();
        filter.tagList = Collections.singletonList(tag);
        // fullMember is set on the model, not on the filter, yet it is expected in the same
        // request JSON.
        viewModel.setFullMember(1);
        viewModel.applyFilter(filter);

        RecordedRequest request = server.takeRequest();
        // The conditions travel as URL-encoded JSON in the json query parameter, so it is decoded
        // before the substring checks.
        String json = URLDecoder.decode(request.getRequestUrl().queryParameter("json"), "UTF-8");
        assertTrue(json, json.contains("\"levelId\":3") && json.contains("\"consultantId\":66")
                && json.contains("\"tagIdList\":[7]") && json.contains("\"fullMember\":1") && json.contains("\"pageNo\":1"));
        assertFalse(json, json.contains("金卡") || json.contains("小李") || json.contains("tagList"));
        // The answer arrives asynchronously, so the test polls until the LiveData holds a value
        // before reading it.
        await(() -> viewModel.getListLiveData().getValue() != null);
        assertEquals(801L, viewModel.getListLiveData().getValue().list.get(0).yzUid);
        // 45 members at 20 a page leave more after page 1, so hasMore is expected to be true.
        assertTrue(viewModel.getHasMoreLiveData().getValue());
        // the filter kept on screen still names what was chosen
        assertEquals("金卡", viewModel.getFilterEntity().levelName);

        // nextPage keeps the same filter and only moves pageNo from 1 to 2.
        viewModel.nextPage();
        String next = URLDecoder.decode(server.takeRequest().getRequestUrl().queryParameter("json"), "UTF-8");
        assertTrue(next, next.contains("\"pageNo\":2"));
        // The second answer holds an empty list, so hasMore is expected to turn false once it
        // arrives.
        await(() -> !viewModel.getHasMoreLiveData().getValue());
    }

    @Test
    public void rightListLoadsTheRightsTheFilterNames() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MemberRightListViewModel viewModel = new MemberRightListViewModel(activity);
        // Registers the canned items and paginator for the rights search path; a single right fits
        // within the 20-row page.
        answer("mei/rights_v2/search_with_page", "{\"items\":[{\"rightId\":61,\"rightName\":\"肩颈护理次卡\"}],"
                + "\"paginator\":{\"page\":1,\"pageSize\":20,\"totalCount\":1}}");

        MemberRightFilter filter = new MemberRightFilter();
        filter.setYzUid(801L);
        filter.setRightStatus(1);
        filter.setSelectDeptIds(Arrays.asList(7L));
        // refresh sends whatever filter the model holds at the time, so the filter is set first.
        viewModel.setMFilter(filter);
        viewModel.refresh();

        await(() -> viewModel.getItemsLiveData().getValue() != null);
        assertEquals(61L, viewModel.getItemsLiveData().getValue().get(0).rightId);
        // Read after the items have arrived, so the search request has surely gone out by then.
        String json = sent("search_with_page");
        assertTrue(json, json.contains("\"yzUid\":801") && json.contains("\"rightStatus\":1") && json.contains("\"selectDeptIds\":[7]"));
    }
}
