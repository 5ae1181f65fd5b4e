/*
 * Tests the in-app web pages. StoreMapWebviewActivity loads its URL with the app's token cookie,
 * shows progress and the page title, answers the page's getData call with the location it was
 * given, and turns its putData call into a StoreAddressHolder on RxBus before finishing. A
 * BridgeHost subclass checks the share, save-image, native-page and back actions. The shadow web
 * view runs no script, so the tests fetch the page themselves, pull out its title and doCall
 * strings, and feed them to the bridge object the activity registered.
 */
package com.youzan.meiye.core.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.youzan.fringe.JsBridgeWebView;
import com.youzan.fringe.entrance.CommonInterface;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.AppConfig;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.holder.StoreAddressHolder;
import com.youzan.meiye.core.model.shop.verify.StoreAddress;
import com.youzan.meiye.core.webview.bridge.ImageSaveListener;
import com.youzan.meiye.core.webview.bridge.NativeNavigationListener;
import com.youzan.meiye.core.webview.bridge.ShareListener;
import com.youzan.mobile.account.ZanAccount;
import com.youzan.mobile.zannet.ZanNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import rx.plugins.RxJavaHooks;
import rx.schedulers.Schedulers;

/** The in-app web page: the page comes from the run's server, its bridge calls reach the subscribers. */
@RunWith(RobolectricTestRunner.class)
public class ZanWebViewActivityTest {
    private final MockWebServer server = new MockWebServer();
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        try {
            // getInstance throws IllegalStateException until init has run; catching it lets the
            // first test initialise the holder and later tests reuse it.
            AppHolder.getInstance();
        } catch (IllegalStateException notYet) {
            AppHolder.init(app, new AppConfig.AppConfigBuilder().setEnabled(true).build());
        }
        ZanNet.init(app);
        // Initialised once per process; later tests keep the existing instance.
        if (ZanAccount.getInstance() == null) {
            ZanAccount.init(app, "pad-001");
        }
        // The page request must carry this token as m_token=T-1.
        AccountManager.getInstance().getStore().setToken("T-1");
    }

    @After
    public void stop() throws Exception {
        server.shutdown();
    }

    @Test
    public void storeMapPageAsksForTheLocationAndPutsTheChosenAddress() throws Exception {
        server.enqueue(new MockResponse().setBody("<html><title>选择门店位置</title><script>\n"
                + "YZAndroidJS.doCall('{\"method\":\"getData\",\"params\":{\"datatype\":\"gaode_map_address\"}}');\n"
                + "YZAndroidJS.doCall('{\"method\":\"putData\",\"params\":{\"page\":\"gaode_map_address\",\"data\":"
                + "{\"province\":\"浙江省\",\"city\":\"杭州市\",\"area\":\"西湖区\",\"areaCode\":\"330106\",\"lng\":\"120.1\"}}}');\n"
                + "</script></html>"));
        // an IP host: the app's token cookie is then bound to that host
        String url = "http://" + InetAddress.getByName(server.getHostName()).getHostAddress() + ":" + server.getPort() + "/store/map.html";
        // The extras give the URL, the first title, the location handed back on getData, and the
        // from key that the posted holder carries as distance.
        Intent intent = new Intent(app, StoreMapWebviewActivity.class)
                .putExtra("WEB_VIEW_URL", url).putExtra("WEB_VIEW_TITLE", "门店位置")
                .putExtra("webview_get_data_js", "{\"lng\":\"120.0\",\"lat\":\"30.2\"}")
                .putExtra("STORE_MAP_WEBVIEW_FROM_KEY", 2);
        StoreMapWebviewActivity activity = Robolectric.buildActivity(StoreMapWebviewActivity.class, intent).setup().get();
        JsBridgeWebView web = activity.findViewById(R.id.fragment_web_view);
        // The activity loads the given URL into the web view when it starts.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // The title extra is shown until the page reports its own.
        assertEquals("门店位置", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());

        // Yields the page title first, then each doCall argument in script order; this fetch is
        // the request taken next.
        List<String> calls = fetchPageCalls(activity, url);
        RecordedRequest request = server.takeRequest();
        // The Cookie header the app builds for this host must hold the signed-in token.
        assertTrue(request.getHeader("Cookie"), request.getHeader("Cookie").contains("m_token=T-1"));
        // what the web view reports while it shows the page
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, url, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_web_view_progress_bar).getVisibility());
        // Removing the title leaves calls as [getData, putData], the indexes used below.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, calls.remove(0));
        client.onPageFinished(web, url);
        // Finishing hides the progress bar that page start showed, and the reported title replaces
        // the one from the extra.
        assertEquals(View.GONE, activity.findViewById(R.id.activity_web_view_progress_bar).getVisibility());
        assertEquals("选择门店位置", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());

        List<Object> posted = new ArrayList<>();
        RxJavaHooks.setOnIOScheduler(s -> Schedulers.immediate()); // the listener hears the bus from here, not once an io thread subscribes it
        RxBus.getInstance().toObservable(StoreAddressHolder.class).subscribe(posted::add);
        RxJavaHooks.reset();
        CommonInterface bridge = bridge(web);
        // The getData reply goes back as a javascript: URL loaded into the web view once the main
        // looper runs.
        bridge.doCall(calls.get(0));
        shadowOf(Looper.getMainLooper()).idle();
        String answer = shadowOf(web).getLastLoadedUrl();
        // The reply triggers getAddressData with the data type and the location from the extra,
        // whose lat is 30.2.
        assertTrue(answer, answer.startsWith("javascript:window.YouzanJSBridge.trigger('getAddressData','")
                && answer.contains("gaode_map_address") && answer.contains("30.2"));

        // putData posts exactly one holder with the chosen address, then the activity finishes.
        bridge.doCall(calls.get(1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, posted.size());
        StoreAddress address = (StoreAddress) field(posted.get(0), "address");
        assertEquals("杭州市", address.getCity());
        assertEquals("330106", address.getAreaCode());
        // distance is 2, the value given as STORE_MAP_WEBVIEW_FROM_KEY.
        assertEquals(2, field(posted.get(0), "distance"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void doActionSharesSavesOpensNativePagesAndGoesBack() {
        BridgeHost host = openBridgeHost();
        CommonInterface bridge = bridge(host.findViewById(R.id.fragment_web_view));

        bridge.doCall("{\"method\":\"doAction\",\"params\":{\"action\":\"share\",\"title\":\"会员日\",\"desc\":\"全场八折\","
                + "\"link\":\"https://shop.example/a\",\"imgs_url\":[\"https://img.example/1.png\",\"https://img.example/2.png\"]}}");
        bridge.doCall("{\"method\":\"doAction\",\"params\":{\"action\":\"saveImage\",\"url\":\"https://img.example/qr.png\"}}");
        // gotoNative's params are a JSON string that holds an object, not an object itself, so the
        // page name is read from inside the string.
        bridge.doCall("{\"method\":\"gotoNative\",\"params\":\"{\\\"page\\\":\\\"member_list\\\"}\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Only the first of the two imgs_url entries is passed as the icon, in the order desc,
        // title, link, icon.
        assertEquals("全场八折|会员日|https://shop.example/a|https://img.example/1.png", host.shared);
        assertEquals("https://img.example/qr.png", host.saved);
        assertEquals("member_list", host.page);

        bridge.doCall("{\"method\":\"doAction\",\"params\":{\"action\":\"back\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // The back action finishes the host.
        assertTrue(host.isFinishing());
    }

    @Test
    public void aShareWithoutPicturesIsHandedOnWithNoIcon() {
        BridgeHost host = openBridgeHost();
        CommonInterface bridge = bridge(host.findViewById(R.id.fragment_web_view));

        bridge.doCall("{\"method\":\"doAction\",\"params\":{\"action\":\"share\",\"title\":\"会员日\",\"desc\":\"全场八折\","
                + "\"link\":\"https://shop.example/a\"}}");
        shadowOf(Looper.getMainLooper()).idle();
        // With no imgs_url the icon is null, which string joining writes as null.
        assertEquals("全场八折|会员日|https://shop.example/a|null", host.shared);
    }

    /** The script interface the web view hands its page. */
    private static CommonInterface bridge(WebView web) {
        // The interface registered under JsBridgeWebView.INTERFACE_NAME; calling doCall on it acts
        // as the page's script would.
        return (CommonInterface) shadowOf(web).getJavascriptInterface(JsBridgeWebView.INTERFACE_NAME);
    }

    /** The bridge's test host on the act page. */
    private BridgeHost openBridgeHost() {
        Intent intent = new Intent(app, BridgeHost.class).putExtra("WEB_VIEW_URL", server.url("/act.html").toString());
        ActivityController<BridgeHost> controller = Robolectric.buildActivity(BridgeHost.class, intent);
        // The theme is set on the built but not yet created activity, so it is in place when setup
        // creates it.
        controller.get().setTheme(android.support.v7.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        return controller.setup().get();
    }

    /** The page as the web view asks for it (its cookies): its title, then the bridge calls its script makes. */
    private List<String> fetchPageCalls(android.content.Context context, String url) throws Exception {
        Map<String, String> headers = new HashMap<>();
        // The same cookie headers the app gives the web view, so the test request carries them.
        WebViewCookies.applyHeaders(context, url, headers);
        Request.Builder request = new Request.Builder().url(url);
        for (Map.Entry<String, String> h : headers.entrySet()) {
            request.header(h.getKey(), h.getValue());
        }
        // A plain OkHttp client with only these headers, so the Cookie the server sees came from
        // WebViewCookies.
        String page = new OkHttpClient().newCall(request.build()).execute().body().string();
        List<String> calls = new ArrayList<>();
        Matcher title = Pattern.compile("<title>(.*)</title>").matcher(page);
        if (title.find()) {
            calls.add(title.group(1));
        }
        // Greedy up to the last "'); " on a line; because . stops at line ends, each call must sit
        // on its own line or two calls would merge into one match.
        Matcher m = Pattern.compile("doCall\\('(.*)'\\);").matcher(page);
        while (m.find()) {
            calls.add(m.group(1));
        }
        return calls;
    }

    private static Object field(Object target, String name) throws Exception {
        // getDeclaredField finds only fields declared on the object's own class, not inherited
        // ones; setAccessible opens private fields.
        Field f = target.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(target);
    }

    /** A page host that takes the share, save-image and native-page calls, as an app screen would. */
    public static class BridgeHost extends ZanWebViewActivity implements ShareListener, ImageSaveListener, NativeNavigationListener {
        String shared;
        String saved;
        String page;

        @Override
        public void onShare(String desc, String title, String link, String icon) {
            // Joined with | so one string checks all four values and their order.
            shared = desc + "|" + title + "|" + link + "|" + icon;
        }

        @Override
        public void onSaveImage(String imgUrl) {
            saved = imgUrl;
        }

        @Override
        public void onNativeNavigate(String page) {
            this.page = page;
        }
    }
}
