/*
 * Drives the data-center view models against a scripted HTTP back end under Robolectric, checking
 * both the requests they send and the live data they publish. The dashboard test queues four
 * responses in call order: summary, chart, a second summary and a failing chart. MockWebServer
 * serves queued responses first in, first out, whatever the path. Its helper next() takes each
 * request while idling the main looper, where the chart request is made. The list tests give
 * replies by path instead and check that the filter's store id 7 reaches the request and that the
 * first item shows.
 */
package com.youzan.meiye.datacenterapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.youzan.meiye.core.BackEndTestSupport;
import com.youzan.meiye.datacenterapi.model.DataCustomizePaymentEntity;
import com.youzan.meiye.datacenterapi.model.business.BusinessFilterEntity;
import com.youzan.meiye.datacenterapi.model.dashboard.DataCenterFilter;
import com.youzan.meiye.datacenterapi.viewmodel.ArrivedDataListViewModel;
import com.youzan.meiye.datacenterapi.viewmodel.BusinessDataDetailListViewModel;
import com.youzan.meiye.datacenterapi.viewmodel.BusinessDataListViewModel;
import com.youzan.meiye.datacenterapi.viewmodel.BusinessSituationListViewModel;
import com.youzan.meiye.datacenterapi.viewmodel.DataCenterViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class DataCenterViewModelTest extends BackEndTestSupport {

    @Test
    public void summaryThenChartAndAFailedChartClearsIt() throws Exception {
        // Order matters: this body answers the first request, the situation call, and carries one
        // customize channel with amount 1200 and count 3.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"payChannelDTO\":{\"cashAmount\":5000,"
                + "\"payChannelCustomizeDTOs\":[{\"channelName\":\"美团\",\"orderAmount\":1200,\"orderNumber\":3}]}}}"));
        // Answers the trend request; two empty objects are enough to give the chart two entries.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{\"items\":[{},{}]}}"));
        // After refresh() the summary succeeds again with empty data, so only the chart's failure
        // is under test.
        server.enqueue(new MockResponse().setBody("{\"code\":200,\"data\":{}}"));
        // A non-200 code for the second trend request, which must leave the chart live data null.
        server.enqueue(new MockResponse().setBody("{\"code\":500,\"message\":\"系统繁忙\"}"));
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        DataCenterViewModel viewModel = new DataCenterViewModel(activity);
        DataCenterFilter filter = new DataCenterFilter();
        filter.deptId = 7;

        // Setting the filter starts the load: summary first, then the chart request once the
        // summary is in.
        viewModel.updateFilter(filter);
        RecordedRequest summary = next();
        assertTrue(summary.getPath(), summary.getPath().startsWith("/api/gw/mei/dashboard/center/situation"));
        // The filter travels as JSON in the "json" query parameter, so deptId 7 set above must
        // appear there.
        assertTrue(summary.getRequestUrl().queryParameter("json").contains("\"deptId\":7"));
        assertTrue(next().getPath().startsWith("/api/gw/mei/dashboard/center/trend"));
        // Waits for the chart rather than the summary, since the chart is only asked for after the
        // summary arrives.
        await(() -> viewModel.getChartLiveData().getValue() != null); // the chart follows the summary
        DataCustomizePaymentEntity custom = viewModel.getSummaryLiveData().getValue().payChannelDTO.payChannelCustomizeDTOs.get(0);
        assertEquals("美团", custom.channelName);
        // orderAmount is a boxed Long, so the expected value is boxed too and both are compared as
        // objects.
        assertEquals(Long.valueOf(1200), custom.orderAmount);
        assertEquals(2, viewModel.getChartLiveData().getValue().size());

        // Reloads with the same filter; the two queued replies that remain now answer in order.
        viewModel.refresh();
        // The first next() takes the second summary request; the second one idles the looper until
        // the trend request is sent.
        next();
        next();
        // The 500 reply clears the chart that held two entries, so the wait ends only when the
        // value is null again.
        await(() -> viewModel.getChartLiveData().getValue() == null);
    }

    @Test
    public void theArrivalAndStoreListsLoadForTheFilterGiven() throws Exception {
        // One item against a total count of 6, so the arrival list is expected to report more
        // pages.
        answer("mei/data/business/listArriveSituation", "{\"items\":[{\"name\":\"到店人数\"}],\"paginator\":{\"totalCount\":6}}");
        answer("mei/dashboard/business/deptSituation", "{\"items\":[{\"deptName\":\"南山店\"}],\"paginator\":{\"totalCount\":1}}");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BusinessFilterEntity filter = new BusinessFilterEntity();
        filter.deptId = 7L;

        // The arrival and store view models are separate instances sharing one filter, each
        // sending its own request.
        ArrivedDataListViewModel arrived = new ArrivedDataListViewModel(activity);
        arrived.updateFilter(filter);
        await(() -> arrived.getItemsLiveData().getValue() != null);
        assertEquals("到店人数", arrived.getItemsLiveData().getValue().get(0).getName());
        assertTrue(arrived.getHasMoreLiveData().getValue());
        assertTrue(sent("listArriveSituation").contains("\"deptId\":7"));
        BusinessSituationListViewModel stores = new BusinessSituationListViewModel(activity);
        stores.updateFilter(filter);
        await(() -> stores.getItemsLiveData().getValue() != null);
        assertEquals("南山店", stores.getItemsLiveData().getValue().get(0).deptName);
        // The store list starts from page 1 when a filter is set.
        assertTrue(sent("deptSituation").contains("\"page\":1"));
    }

    @Test
    public void theBusinessAndDepartmentListsLoadForTheFilterGiven() throws Exception {
        // Same pattern for the business detail list: one item against a total of 6, so more is
        // expected.
        answer("mei/data/business/situation", "{\"items\":[{\"name\":\"营业额\"}],\"paginator\":{\"totalCount\":6}}");
        answer("mei/data/business/deptSituation", "{\"items\":[{\"name\":\"南山店\"}],\"paginator\":{\"totalCount\":1}}");
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        BusinessFilterEntity filter = new BusinessFilterEntity();
        filter.deptId = 7L;

        BusinessDataDetailListViewModel detail = new BusinessDataDetailListViewModel(activity);
        detail.updateFilter(filter);
        await(() -> detail.getItemsLiveData().getValue() != null);
        assertEquals("营业额", detail.getItemsLiveData().getValue().get(0).getName());
        assertTrue(detail.getHasMoreLiveData().getValue());
        // "business/situation" does not occur in "business/deptSituation", so this picks the
        // detail request alone.
        assertTrue(sent("business/situation").contains("\"deptId\":7"));
        BusinessDataListViewModel depts = new BusinessDataListViewModel(activity);
        depts.updateFilter(filter);
        await(() -> depts.getItemsLiveData().getValue() != null);
        assertEquals("南山店", depts.getItemsLiveData().getValue().get(0).getName());
        // The fuller path fragment separates the data department list from the dashboard one used
        // in the other test.
        assertTrue(sent("data/business/deptSituation").contains("\"deptId\":7"));
    }

    /** The next request, running the main looper meanwhile (the chart is asked for from there). */
    private RecordedRequest next() throws InterruptedException {
        // At most 500 polls of 10 ms, about five seconds, before giving up.
        for (int i = 0; i < 500; i++) {
            RecordedRequest request = server.takeRequest(10, TimeUnit.MILLISECONDS);
            if (request != null) {
                return request;
            }
            // Running queued main-looper tasks between polls lets a request that is posted there,
            // such as the chart's, actually go out.
            shadowOf(Looper.getMainLooper()).idle();
        }
        throw new AssertionError("no request");
    }
}
