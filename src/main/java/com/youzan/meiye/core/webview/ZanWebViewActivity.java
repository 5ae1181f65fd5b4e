/*
 * Hosts the web view fragment in a split activity under a toolbar with title, back and close
 * buttons. Intent extras give the initial title and are passed whole to the fragment. The fragment
 * reports page events through the page listener methods, which keep a reference to its web view;
 * back navigation and teardown act on that view, and the progress bar follows loading state.
 */
package com.youzan.meiye.core.webview;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.AppHolder;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.R;
import com.youzan.splitfragment.activity.BaseSplitActivity;

public class ZanWebViewActivity extends BaseSplitActivity implements ZanWebViewFragment.PageListener {
    private String url;
    /**
     * Null until the fragment calls a page listener method; back handling and onDestroy skip it
     * while null.
     */
    ZanWebView webView;
    ProgressBar progressBar;
    RelativeLayout toolbar;
    ImageView backButton;
    ImageView closeButton;
    TextView titleView;
    private String title;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_web_view;
    }

    @Override
    protected
    @IdRes
    int getFragmentContainerId() {
        return R.id.web_view_content;
    }

    /**
     * Uses titleView, so the views bound in initViews must already exist; the extras title is
     * shown only when non-empty, and a later onTitleReceived replaces it.
     */
    @Override
    protected void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("WEB_VIEW_URL");

        title = intent.getStringExtra("WEB_VIEW_TITLE");
        if (StringUtils.isNotEmpty(title)) {
            titleView.setText(title);
        }
        // The fragment receives the full extras bundle, including the URL and title keys.
        addFragment(R.id.web_view_content, ZanWebViewFragment.class, intent.getExtras());
    }

    /**
     * Both setContentView overloads rebind the toolbar views right after the layout is set, so any
     * layout given here must contain these ids.
     */
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    protected void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.activity_web_view_progress_bar);
        toolbar = (RelativeLayout) findViewById(R.id.rl_top);
        titleView = (TextView) findViewById(R.id.webview_title);
        backButton = (ImageView) findViewById(R.id.webview_back);
        closeButton = (ImageView) findViewById(R.id.webview_close);

        // HD devices get a white toolbar, HD icons and a centred dark title; others use the base
        // toolbar colour with a white title.
        if (AppHolder.getInstance().isHd()) {
            toolbar.setBackgroundColor(getResources().getColor(R.color.white));
            backButton.setImageResource(R.mipmap.base_ic_hd_back);
            closeButton.setImageResource(R.mipmap.base_ic_hd_close);
            titleView.setTextColor(ContextCompat.getColor(this, R.color.text_normal));
            titleView.setGravity(Gravity.CENTER);
        } else {
            toolbar.setBackgroundColor(getResources().getColor(R.color.base_toolbar_bg));
            backButton.setImageResource(R.mipmap.base_ic_back);
            closeButton.setImageResource(R.mipmap.ic_action_close_dark);
            titleView.setTextColor(ContextCompat.getColor(this, R.color.white));
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Routed through onBackPressed so web history is walked before the activity is
                // left.
                onBackPressed();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Close ends the activity at once, whatever web history exists.
                ZanWebViewActivity.this.finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Example: after following two links, two presses step back through the pages and a third
        // leaves the activity.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onProgressChanged(ZanWebView webView, int newProgress) {
        // Each callback refreshes the stored reference, so the latest reporting view is the one
        // that back and destroy act on.
        this.webView = webView;
        if (progressBar != null) {
            progressBar.setProgress(newProgress);
        }
    }

    @Override
    public void onTitleReceived(String title) {
        titleView.setText(title);
    }

    @Override
    public void onPageStarted(ZanWebView webView, String url, Bitmap favicon) {
        this.webView = webView;
        // Shown when a page starts and hidden in onPageFinished.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageFinished(ZanWebView webView, String url) {
        this.webView = webView;
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
