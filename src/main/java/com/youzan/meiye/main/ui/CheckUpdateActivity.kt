/*
 * Runs one update check with no layout of its own and finishes as soon as the update library
 * reports back. start passes a silent flag that initBeforeLayout reads; in silent mode the
 * no-update and error results finish without a toast, and a non-forced version already seen within
 * three days is skipped. Before a dialog is shown, the version and time are written to MeiyePrefs,
 * which is what the next silent check compares against. finish cancels the check under the same
 * tag that initData uses, and onDestroy releases UpdateCheck.
 */
package com.youzan.meiye.main.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.youzan.apub.updatelib.UpdateManager
import com.youzan.apub.updatelib.UpdateCallback
import com.youzan.apub.updatelib.UpdateCheck
import com.youzan.apub.updatelib.UpdateManagerWorker
import com.youzan.apub.updatelib.updater.UpdateNotifier
import com.youzan.meiye.base.activity.BaseActivity
import com.youzan.meiye.core.prefs.MeiyePrefs
import com.youzan.meiye.main.R
import com.youzan.meiye.ui.toast.Toaster

class CheckUpdateActivity: BaseActivity() {

    private var silent = false;

    companion object Starter {
        fun start(context: Context, silent: Boolean) {
            val intent = Intent(context, CheckUpdateActivity::class.java)
            // NEW_TASK lets start be called from a context that is not an activity; SINGLE_TOP
            // with REORDER_TO_FRONT brings a running instance forward instead of stacking a second
            // check.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_REORDER_TO_FRONT
            intent.putExtra("UPDATE_CHECK_SILENT", silent)
            context.startActivity(intent)
        }
    }

    override fun finish() {
        UpdateManager.get().cancel(this, "UPDATE_CHECK_TAG");
        super.finish()
    }

    override fun initBeforeLayout() {
        silent = intent.getBooleanExtra("UPDATE_CHECK_SILENT", false);
    }

    override fun getLayoutId(): Int {
        return 0;
    }

    override fun initView() {
    }

    override fun initData() {

        UpdateManager.get().checkUpdate(this, object : UpdateCallback {
            override fun onComplete() {
                // 没有新版本
                if (!silent) {
                    Toaster.show(R.string.tips_no_update);
                }
                finish();
            }

            // pageName is dropped, so page-based updates are handled exactly like plain ones.
            override fun onUpdateAvailableWithPage(packageId: Int, description: String?, fileUrl: String, version: String, force: Int, pageName: String?) {
                onUpdateAvailable(packageId, description, fileUrl, version, force)
            }

            override fun onUpdateAvailable(packageId: Int, description: String?, fileUrl: String, version: String, force: Int) {
                // 有新版本
                val lastTime = MeiyePrefs.get().getLong("update_app_time", 0);
                val lastVersion = MeiyePrefs.get().getString("UPDATE_APP_VERSION", "");
                val currentTime = System.currentTimeMillis();

                // 非强制更新、已缓存该版本且未超过3天时，静默检查直接忽略
                if ((force != 1) && lastVersion.contains(version) && (currentTime - lastTime <= (1000 * 60 * 60 * 24 * 3))) {
                    if (silent) {
                        finish();
                        return;
                    }
                }

                // 缓存
                MeiyePrefs.get().put("update_app_time", currentTime);
                MeiyePrefs.get().put("UPDATE_APP_VERSION", version);

                val builder = UpdateNotifier.Builder(this@CheckUpdateActivity)
                        .setPackageId(packageId)
                        .setDescription(if (TextUtils.isEmpty(description)) getString(R.string.update_content) else description)
                        .setVersion(version)
                        .setDownloadUrl(fileUrl)
                        .setForceUpdate(force == 1)
                        .setTitle(getString(R.string.update_title));

                builder.setIcon(UpdateManagerWorker.get().share.icon)
                        .build()
                        .show();

                finish();
            }

            override fun onError(e: Throwable) {
                if (!silent) {
                    Toaster.show(R.string.no_data_net_error)
                }
                finish()
            }
        }, "UPDATE_CHECK_TAG");
    }

    override fun onDestroy() {
        super.onDestroy()
        UpdateCheck.get().release();
    }

}
