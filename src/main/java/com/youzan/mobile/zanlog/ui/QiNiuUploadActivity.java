/*
 * Builds a small layout in code and starts an upload at once; after a failure the button runs the
 * same upload again. Each run reads the token and account from the intent, hides the button and
 * subscribes to the log upload pipeline, delivering results on the main thread. The subscription
 * is kept so that onDestroy can drop it.
 */
package com.youzan.mobile.zanlog.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.mobile.zanlog.ZanLog;
import com.youzan.mobile.zanlog.upload.LogUploadManager;
import com.youzan.mobile.zanlog.upload.TokenLogUploader;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Uploads the app's log files to Qiniu with the upload token the settings screen fetched
 * (extra {@code qiniu_upload_token}); the files are stored under the account label
 * (extra {@code upload_account}). Shows how the upload went; the button tries again.
 */
public class QiNiuUploadActivity extends Activity {

    public static final String EXTRA_ACCOUNT = "upload_account";
    public static final String EXTRA_TOKEN = "qiniu_upload_token";

    private TextView statusView;
    private Button uploadButton;
    private Subscription subscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        statusView = new TextView(this);
        uploadButton = new Button(this);
        uploadButton.setText("上传日志");
        uploadButton.setOnClickListener(v -> upload());
        root.addView(statusView);
        root.addView(uploadButton);
        setContentView(root);
        upload();
    }

    private void upload() {
        String token = getIntent().getStringExtra(EXTRA_TOKEN);
        String account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // Without a token no upload starts and the button stays visible.
        if (token == null || token.isEmpty()) {
            statusView.setText("缺少上传凭证");
            return;
        }
        // The button is hidden while an upload runs and stays hidden after success; only an error
        // shows it again.
        uploadButton.setVisibility(View.GONE);
        statusView.setText("日志上传中…");
        // Packing and sending run on the I/O scheduler, and the results move to the main thread
        // because they touch views.
        subscription = LogUploadManager.with(this)
                .setUploader(new TokenLogUploader(this, token))
                .setUserId(account)
                .build()
                .upload()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ok -> statusView.setText("日志上传成功"), e -> {
                    ZanLog.e("QiNiuUploadActivity", e, "log upload failed");
                    statusView.setText("日志上传失败：" + e.getMessage());
                    uploadButton.setVisibility(View.VISIBLE);
                });
    }

    @Override
    protected void onDestroy() {
        // Unsubscribing stops callbacks from reaching the views of a destroyed activity;
        // subscription is null if no upload ever started.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }
}
