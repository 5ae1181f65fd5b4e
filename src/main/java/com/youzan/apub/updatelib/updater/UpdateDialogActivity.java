package com.youzan.apub.updatelib.updater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.youzan.apub.updatelib.BroadcastManager;
import com.youzan.apub.updatelib.DownloadCallback;

import java.io.File;

/**
 * The update prompt's window: "update now" asks the library to download the package, shows the
 * progress and, once the file is there, asks it to install; "later" reports the cancel.
 */
public class UpdateDialogActivity extends Activity {
    private static final String DOWNLOAD_TAG = "apub_update_dialog_download";

    private int packageId;
    private String version;
    private String url;
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // 0 when the extra is missing; version, url, title and description are null then.
        packageId = intent.getIntExtra(UpdateNotifier.EXTRA_PACKAGE_ID, 0);
        version = intent.getStringExtra(UpdateNotifier.EXTRA_VERSION);
        url = intent.getStringExtra(UpdateNotifier.EXTRA_URL);
        boolean force = intent.getBooleanExtra(UpdateNotifier.EXTRA_FORCE, false);
        String title = intent.getStringExtra(UpdateNotifier.EXTRA_TITLE);
        String description = intent.getStringExtra(UpdateNotifier.EXTRA_DESCRIPTION);

        // Not cancelable, so back and outside taps do nothing and only the buttons close the
        // prompt. A forced update has the positive button alone.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title == null ? "版本更新" : title)
                .setMessage("新版本 " + version + (description == null ? "" : "\n" + description))
                .setCancelable(false)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        download();
                    }
                });
        int icon = intent.getIntExtra(UpdateNotifier.EXTRA_ICON, 0);
        if (icon != 0) {
            builder.setIcon(icon);
        }
        // Only an optional update can report a cancel; a forced one never sends it.
        if (!force) {
            builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    BroadcastManager.getInstance().sendCancel(getApplicationContext(), packageId);
                    finish();
                }
            });
        }
        dialog = builder.show();
    }

    /**
     * The pressed button has already dismissed the prompt, so the progress dialog takes its place
     * in dialog for onDestroy to close.
     */
    private void download() {
        final AlertDialog progress = new AlertDialog.Builder(this)
                .setTitle("版本更新")
                .setMessage("正在下载…")
                .setCancelable(false)
                .show();
        dialog = progress;
        // Registered before sendDownload so that no early progress is missed. It is tied to the
        // application context and outlives this window, so both end callbacks unregister it by
        // DOWNLOAD_TAG.
        BroadcastManager.getInstance().registerDownloadReceiver(getApplicationContext(), new DownloadCallback() {
            @Override
            public void onProgress(long total, long downloaded) {
                // Long arithmetic keeps downloaded * 100 from overflowing: 5242880 of 10485760
                // gives 524288000 / 10485760 = 50.
                progress.setMessage("正在下载 " + (downloaded * 100 / total) + "%");
            }

            @Override
            public void onDownloaded(File file) {
                BroadcastManager.getInstance().unregisterReceiver(getApplicationContext(), DOWNLOAD_TAG);
                // The application context is used because the window finishes right after.
                BroadcastManager.getInstance().sendInstall(getApplicationContext(), packageId, version, file.getAbsolutePath());
                finish();
            }

            @Override
            public void onFailed(Throwable e) {
                BroadcastManager.getInstance().unregisterReceiver(getApplicationContext(), DOWNLOAD_TAG);
                Toast.makeText(getApplicationContext(), "下载失败，请稍后重试", Toast.LENGTH_SHORT).show();
                finish();
            }
        }, DOWNLOAD_TAG);
        BroadcastManager.getInstance().sendDownload(getApplicationContext(), packageId, version, url);
    }

    @Override
    protected void onDestroy() {
        // Closes whichever dialog is current, prompt or progress, so none outlives its window.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }
}
