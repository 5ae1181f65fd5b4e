/*
 * Shows a web page in a ZanWebView inside a split-fragment host. initView reads the URL from the
 * arguments, configures the WebView clients, installs the JS bridge, writes token cookies and
 * loads the page. The WebViewClient handles navigation: URLs containing the domain string get an
 * m_token cookie when they lack one, weixin-scheme links open an external app, and tel: links open
 * the dialer. Page progress, start, finish and title events go to the host activity through
 * PageListener when it implements it. The fragment also serves bridge callbacks; saving an image
 * first checks the storage permission.
 */
package com.youzan.meiye.core.webview;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.accountapi.AccountManager;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.app.AppInfo;
import com.youzan.meiye.base.utils.AppUtils;
import com.youzan.meiye.base.utils.FileUtils;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.R;
import com.youzan.meiye.core.helper.FileDownloader;
import com.youzan.meiye.core.http.client.TokenCookieJar;
import com.youzan.meiye.core.webview.bridge.ImageSaveListener;
import com.youzan.meiye.core.webview.bridge.ShareListener;
import com.youzan.meiye.ui.text.DialogUtil;
import com.youzan.meiye.ui.text.ToastUtil;
import com.youzan.mobile.zanpermissions.PermissionCallback;
import com.youzan.mobile.zanpermissions.PermissionHelper;
import com.youzan.mobile.zanpermissions.PermissionRationaleCallbacks;
import com.youzan.splitfragment.fragment.BaseSplitFragment;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class ZanWebViewFragment extends BaseSplitFragment implements ImageSaveListener, ShareListener, PermissionCallback {
    /**
     * Package-private so code in the same package can reach the view; it is assigned in initView
     * before loadUrl uses it.
     */
    ZanWebView webView;
    private String url;
    /**
     * The URL actually loaded, after an optional transform; syncCookies reads it, so it must be
     * set before that call.
     */
    private String loadedUrl;
    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;
    /**
     * Set in init only if the host activity implements PageListener; otherwise it stays null, and
     * every callback checks for that.
     */
    PageListener listener;
    /**
     * When true, the argument URL is loaded as given and transformUrl is skipped.
     */
    private boolean ignoreTransformUrl = false;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_web_view;
    }

    @Override
    protected void initView() {
        webView = (ZanWebView) getViewHolder().findView(R.id.fragment_web_view);
        loadUrl(getArguments());
    }

    @Override
    protected void init() {
        super.init();
        if (getActivity() instanceof ZanWebViewFragment.PageListener) {
            listener = (PageListener) getActivity();
        }
    }

    @Override
    protected void initData() {

    }

    /**
     * With a null bundle, url keeps its current value (null on first use), so the empty check
     * below sends the user to the error toast and closes the fragment.
     */
    private void loadUrl(Bundle bundle) {
        if (bundle != null) {
            url = bundle.getString("WEB_VIEW_URL");
            ignoreTransformUrl = bundle.getBoolean("IGNORE_TRANSFORM_URL", false);
        }
        if (StringUtils.isEmpty(url)) {
            ToastUtil.show(R.string.intent_error);
            getSplitHost().closeFragment(null);
        } else {
            setupWebView();
            bindJsBridge();
            if (ignoreTransformUrl) {
                loadedUrl = url;
            } else {
                loadedUrl = transformUrl(url);
            }
            // Cookies are written after loadedUrl is assigned, because syncCookies reads it, and
            // before loadUrl, so the first request already carries them.
            syncCookies();
            webView.loadUrl(loadedUrl);
        }
    }

    /**
     * Clears every WebView cookie, then writes name=value for each token cookie TokenCookieJar
     * builds for loadedUrl. Pairs with an empty name or value are skipped, but the secure and
     * domain entries are still written once per cookie in the list.
     */
    public void syncCookies() {
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeAllCookie();
        TokenCookieJar cookieJar = new TokenCookieJar();
        List<Cookie> cookies = cookieJar.createTokenCookies(HttpUrl.parse(loadedUrl));
        for (Cookie cookie : cookies) {
            String key = cookie.name();
            String value = cookie.value();
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                String nameValue = key + "=" + value;
                cookieManager.setCookie(loadedUrl, nameValue);
            }
            cookieManager.setCookie(loadedUrl, "secure=" + true);
            cookieManager.setCookie(loadedUrl, "domain=" + ".vendor.example");
        }
        // Flushes the cookie store so the writes above are in place before the page request goes
        // out.
        CookieSyncManager.getInstance().sync();
    }

    /**
     * Identity by default; a subclass can override it to rewrite the URL before loading.
     */
    public String transformUrl(String url) {
        return url;
    }

    private void bindJsBridge() {
        JsBridgeInstaller.getInstance().install(webView);
    }

    private void setupWebView() {
        // Two overloads share the same branch logic: the WebResourceRequest one is called on API
        // 21+, the String one on older platforms, so any change must be made in both.
        webViewClient = new WebViewClient() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (TextUtils.isEmpty(request.getUrl().toString())) {
                    return super.shouldOverrideUrlLoading(view, request);
                } else if (request.getUrl().toString().contains(".vendor.example")) {
                    String m_token = AccountManager.getInstance().getStore().getMeiToken();
                    if (!TextUtils.isEmpty(m_token)) {
                        try {
                            String cookie = CookieManager.getInstance().getCookie(request.getUrl().toString());
                            Map<String, String> map = parseCookies(cookie);
                            if (map.get("m_token") == null) {
                                CookieManager.getInstance().setCookie(".vendor.example", "m_token=" + URLEncoder.encode(m_token, "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (request.getUrl().toString().startsWith("weixin")) {
                    if (!AppUtils.isWeChatInstalled(getActivity())) {
                        ToastUtil.show(R.string.please_install_weixin_device);
                        return true;
                    }
                    try {
                        Intent weChatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(request.getUrl().toString()));
                        startActivity(weChatIntent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (request.getUrl().toString().startsWith("tel:")) {
                    String phoneNumber = request.getUrl().toString();
                    // Strips the 4-character "tel:" prefix, e.g. "tel:12345" gives "12345". Only a
                    // value that passes isPhoneNumber is consumed; anything else falls through to
                    // super.
                    String phoneNumberRaw = phoneNumber.substring(4, phoneNumber.length());
                    if (StringUtils.isPhoneNumber(phoneNumberRaw)) {
                        Uri uri = Uri.parse(phoneNumber);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        // If nothing can handle ACTION_DIAL, nothing starts, but the URL is still
                        // consumed so the WebView does not try to load it.
                        if (it.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(it);
                        }
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (TextUtils.isEmpty(url)) {
                    return super.shouldOverrideUrlLoading(view, url);
                } else if (url.contains(".vendor.example")) {
                    String m_token = AccountManager.getInstance().getStore().getMeiToken();
                    if (!TextUtils.isEmpty(m_token)) {
                        try {
                            String cookie = CookieManager.getInstance().getCookie(url);
                            Map<String, String> map = parseCookies(cookie);
                            if (map.get("m_token") == null) {
                                CookieManager.getInstance().setCookie(".vendor.example", "m_token=" + URLEncoder.encode(m_token, "UTF-8"));
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                    }
                } else if (url.startsWith("weixin")) {
                    if (!AppUtils.isWeChatInstalled(getActivity())) {
                        ToastUtil.show(R.string.please_install_weixin_device);
                        return true;
                    }
                    try {
                        Intent weChatIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(weChatIntent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("tel:")) {
                    String phoneNumberRaw = url.substring(4, url.length());
                    if (StringUtils.isPhoneNumber(phoneNumberRaw)) {
                        Uri uri = Uri.parse(url);
                        Intent it = new Intent(Intent.ACTION_DIAL, uri);
                        if (it.resolveActivity(getActivity().getPackageManager()) != null) {
                            startActivity(it);
                        }
                        return true;
                    }
                }
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (listener != null) {
                    // Passes the typed webView field rather than the view parameter, because
                    // PageListener takes a ZanWebView.
                    listener.onPageStarted(webView, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (listener != null) {
                    listener.onPageFinished(webView, url);
                }
            }
        };
        chromeClient = new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChanged(webView, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Calls the subclass hook first and then the listener; the base WebChromeClient
                // method is not called.
                onTitleChanged(title);
                if (listener != null) {
                    listener.onTitleReceived(title);
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // 询问用户是否授予Geolocation权限
                if (getActivity() == null) {
                    callback.invoke(origin, false, false);
                    return;
                }
                // Both buttons pass retain=false, so the decision is not remembered and the page
                // is asked again on its next request.
                DialogUtil.showDialog(getActivity(), "", origin + " 请求获取您的位置信息",
                        getString(R.string.positive), getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, true, false);
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.invoke(origin, false, false);
                            }
                        }, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }
        };
        // Settings and clients are applied in setupWebView, which loadUrl calls before the first
        // page load.
        webView.getSettings().setAllowFileAccess(true);
        webView.getSettings().setGeolocationEnabled(true);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webViewClient);
        webView.appendUserAgent(AppInfo.getInstance().getAppName(), AppHolder.getInstance().getVersionName());
    }

    /**
     * Splits on ";" and then on "=", and keeps only entries with exactly one "=". For "a=b; c=d=e;
     * f; g=" the result is {a=b}: "c=d=e" splits into three parts, "f" into one, and "g=" into one
     * because split drops the trailing empty string. Null or empty input gives an empty map.
     */
    public Map<String, String> parseCookies(String cookie) {
        Map<String, String> result = new HashMap<>();
        if (TextUtils.isEmpty(cookie)) {
            return result;
        }
        String[] split = cookie.split(";");
        for (String key_value : split) {
            if (TextUtils.isEmpty(key_value)) {
                continue;
            }
            String[] key_value_split = key_value.split("=");
            if (key_value_split == null || key_value_split.length != 2) {
                continue;
            }
            // cookie pairs are separated by "; ", so strip the leading space from the name
            result.put(key_value_split[0].trim(), key_value_split[1]);
        }
        // Values are stored untrimmed; only names are trimmed.
        return result;
    }

    /**
     * 根据图片url保存图片到本地
     */
    private void saveImage(final String url) {
        // Shown before the download starts so the user gets feedback while it runs.
        ToastUtil.show(R.string.message_activities_save_img_ing_tips);
        // The file name is the last "/" segment of the URL, e.g. ".../img/a.png" gives "a.png";
        // any query string stays in the name.
        final String[] temps = url.split("/");
        // Assumes IMAGE_PATH ends with a separator: the directory is the path minus its last
        // character.
        File dir = new File(FileUtils.IMAGE_PATH.substring(0, FileUtils.IMAGE_PATH.length() - 1));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        FileDownloader.download(url, FileUtils.IMAGE_PATH + temps[temps.length - 1], new FileDownloader.DownloadCallback() {
            @Override
            public void onSuccess(File file) {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // Activiy已结束，忽略回调
                    return;
                }
                // Moves to the main thread before showing the toast, because the download callback
                // may arrive on another thread.
                Observable.just(url)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String s) {
                                showSavedTip(s);
                            }

                            public void showSavedTip(String s) {
                                // The message is formatted with IMAGE_PATH; the URL passed in is
                                // not used.
                                ToastUtil.show(String.format(getString(R.string.message_activities_save_img_tips),
                                        FileUtils.IMAGE_PATH));
                            }
                        });
            }

            @Override
            public void onFailed() {
                if (getActivity() == null || getActivity().isFinishing()) {
                    // Activiy已结束，忽略回调
                    return;
                }
                Observable.just(url)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<String>() {
                            @Override
                            public void call(String str) {
                                showFailedTip(str);
                            }

                            public void showFailedTip(String s) {
                                ToastUtil.show(R.string.message_activities_save_img_failed_tips);
                            }
                        });
            }
        });
    }

    @Override
    public void onShare(String content, String title, String link, String qrUrl) {

    }

    @Override
    public void onSaveImage(final String imgUrl) {
        // With the permission already held it saves at once; otherwise it only issues request code
        // 101 and does not save.
        if (PermissionHelper.hasPermissions(getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            saveImage(imgUrl);
        } else {
            PermissionHelper.requestPermissions(ZanWebViewFragment.this, 101, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
    }

    /**
     * Hands the result to PermissionHelper, which routes it to onPermissionsGranted or
     * onPermissionsDenied.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        // If the settings dialog is not shown (false return), a fallback warning dialog appears;
        // its only button records a tracking event and does nothing else.
        if (!PermissionHelper.showDeniedSettingsDialog(ZanWebViewFragment.this,
                getString(R.string.permission_denied_notice, getString(R.string.app_name)),
                R.string.permission_setting,
                R.string.cancel,
                perms,
                new PermissionRationaleCallbacks() {
                    @Override
                    public void onConfirm() {
                    }

                    @Override
                    public void onCancel() {
                    }
                })) {
            DialogUtil.showDialog(getActivity(), "",
                    getString(R.string.permission_warning_message, getString(R.string.app_name)),
                    getString(R.string.positive), null, new DialogInterface.OnClickListener() {
                        @Override
                        @SensorsDataInstrumented
                        public void onClick(DialogInterface dialog, int which) {
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                        }
                    }, null, false);
        }
    }

    /**
     * Empty hook for subclasses, called from onReceivedTitle before the listener is notified.
     */
    protected void onTitleChanged(String title) {

    }

    /**
     * Implemented by the host activity to receive page progress, start, finish and title events.
     */
    public interface PageListener {
        void onProgressChanged(ZanWebView view, int newProgress);

        void onPageFinished(ZanWebView view, String url);

        void onPageStarted(ZanWebView view, String url, Bitmap favicon);

        void onTitleReceived(String title);
    }
}
