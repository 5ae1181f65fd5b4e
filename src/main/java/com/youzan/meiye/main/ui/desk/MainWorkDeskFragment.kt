/*
 * Runs the work-desk screen: four view models load backlog jobs, notices, a tech title and repay
 * settings, and LiveData observers update the views when results arrive. A swipe, a lazy load or
 * the fragment becoming visible calls refreshData, which starts each load and posts a reload event
 * on RxBus. A shown or pending notice schedules a repeating five-minute alarm, which gets notices
 * reloaded through the bus; no notice cancels that alarm. The business-stat child fragment is
 * added or removed by a permission check whenever the permission keys change.
 */
package com.youzan.meiye.main.ui.desk

import android.app.AlarmManager
import android.app.PendingIntent
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.model.BacklogJob
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.router.Router
import com.youzan.meiye.base.router.annotations.Authority
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.commonapi.model.Notice
import com.youzan.meiye.core.webview.ZanWebViewActivity
import com.youzan.meiye.main.R
import com.youzan.meiye.main.receiver.RefreshDataReceiver
import com.youzan.meiye.main.viewmodel.AnnouncementViewModel
import com.youzan.meiye.main.viewmodel.BacklogJobViewModel
import com.youzan.meiye.main.viewmodel.GetTechTitleViewModel
import com.youzan.meiye.main.viewmodel.RepaySettingViewModel
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.main_work_desk_layout.*

@Authority(value = "main_module_work_desk_func")
class MainWorkDeskFragment : BaseSplitFragment(), SwipeRefreshLayout.OnRefreshListener {

    // All four are lateinit and are assigned only in initViewModels, which initView runs before
    // observeViewModels; reading one before that throws.
    private lateinit var backlogJobViewModel: BacklogJobViewModel
    private lateinit var announcementViewModel: AnnouncementViewModel
    private lateinit var getTechNameViewModel: GetTechTitleViewModel
    private lateinit var repaySettingViewModel: RepaySettingViewModel

    // Registered when the object is built and unregistered in onDetach.
    init {
        Router.register(this)
    }

    // The spinner is turned on here and is turned off only by the backlog job observer.
    override fun onRefresh() {
        startRefreshing()
        refreshData()
    }


    override fun getLayoutResId(): Int {
        return R.layout.main_work_desk_layout
    }

    // Order matters: the view models must exist before observeViewModels and the bus lambda use
    // them.
    override fun initView() {
        swipe_refresh_layout?.setOnRefreshListener(this)
        initViewModels()
        observeViewModels()
        // The refresh alarm's receiver asks, on the bus, for the notices again.
        subscriptions.add(RxBus.getInstance().observeIntents().subscribe { intent ->
            if (RefreshDataReceiver.ACTION_NOTICE_REFRESH == intent?.action) {
                announcementViewModel.loadNotices()
            }
        })
    }

    private fun observeViewModels() {

        // Only the backlog job result ends the spinner, even if it is null, whether or not the
        // other three loads have finished.
        backlogJobViewModel.jobLiveData.observe(this, object : Observer<BacklogJob> {
            override fun onChanged(job: BacklogJob?) {
                stopRefreshing()
            }
        })



        // A null notice means nothing to show, so the title bar comes back and the alarm is
        // cancelled.
        announcementViewModel.noticeLiveData.observe(this, object : Observer<Notice> {
            override fun onChanged(notice: Notice?) {
                if (notice != null) {
                    updateNotice(notice)
                } else {
                    showTitleBar()
                }
            }
        })


        // The key list itself is not read; any change just re-runs the permission check.
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, object : Observer<List<String>> {
            override fun onChanged(bizPermList: List<String>?) {
                refreshViewByBizPerm()
            }

        })
    }

    // Gives checkPerm one lambda that adds MainBusinessStatFragment into business_stat_fragment
    // and one that removes it. It is called on lazy load and on each permission-key change.
    internal fun refreshViewByBizPerm() {
        PermissionManager.checkPerm("p_Cd0", {
            getSplitManager().addFragment(MainBusinessStatFragment::class.java, R.id.business_stat_fragment, null)
        }, {
            getSplitManager().removeFragment(R.id.business_stat_fragment)
        })
    }

    internal fun showTitleBar() {
        title_bar.visibility = View.VISIBLE
        main_meiye_notice.visibility = View.GONE
        cancelRefreshAlarm()
    }

    internal fun updateNotice(notice: Notice) {
        // The notice shows only once the server stamp has reached its release time. For example,
        // with svrStamp 1000 and releaseTime 1200 the title bar stays.
        if (notice.svrStamp >= notice.releaseTime) {
            title_bar.visibility = View.GONE
            main_meiye_notice.visibility = View.VISIBLE
            main_meiye_notice.movementMethod = LinkMovementMethod.getInstance()
            main_meiye_notice.text = buildNoticeText(notice)
        } else {
            title_bar.visibility = View.VISIBLE
            main_meiye_notice.visibility = View.GONE
        }
        // Runs in both branches, so an unreleased notice is checked again every five minutes until
        // it can be shown.
        scheduleRefreshAlarm()
    }

    override fun initViewModels() {
        // of(this) keys the view models to this fragment. activity!! throws if the fragment is not
        // attached.
        backlogJobViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!)).get(BacklogJobViewModel::class.java)
        announcementViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!)).get(AnnouncementViewModel::class.java)
        getTechNameViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!)).get(GetTechTitleViewModel::class.java)
        repaySettingViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(activity!!)).get(RepaySettingViewModel::class.java)
    }


    override fun onLazyLoad() {
        refreshData()
        refreshViewByBizPerm()
    }

    // The reload event goes to any RxBus subscriber. This fragment's own subscription reacts only
    // to the notice refresh action.
    private fun refreshData() {
        backlogJobViewModel.loadBacklogJob()
        announcementViewModel.loadNotices()
        getTechNameViewModel.loadTechTitle()
        repaySettingViewModel.loadRepaySetting()
        RxBus.getInstance().post(Intent("EVENT_RELOAD_BUSINESS_DATA"))
    }

    internal fun stopRefreshing() {
        swipe_refresh_layout.isRefreshing = false
    }

    private fun startRefreshing() {
        swipe_refresh_layout.isRefreshing = true
    }

    private fun scheduleRefreshAlarm() {
        val intent = Intent(context, RefreshDataReceiver::class.java)
        intent.action = REFRESH_DATA_RECEIVER_ALARM_REFRESH_ACTION
        // FLAG_CANCEL_CURRENT drops any earlier PendingIntent with the same request code and
        // intent, so repeat calls replace the alarm rather than adding another. The countdown
        // restarts from now.
        val sender = PendingIntent.getBroadcast(context, PENDING_ID_ANNOUNCEMENT, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        // Elapsed-time alarm that can wake the device. It first fires 300000 ms (five minutes)
        // from now, then every five minutes.
        getAlarmManager().setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + REFRESH_TIME_DURATION, REFRESH_TIME_DURATION, sender)
    }

    private fun cancelRefreshAlarm() {
        val intent = Intent(context, RefreshDataReceiver::class.java)
        intent.action = REFRESH_DATA_RECEIVER_ALARM_REFRESH_ACTION
        // The request code, component and action must match scheduleRefreshAlarm's, or cancel
        // would not find that alarm.
        val sender = PendingIntent.getBroadcast(context, PENDING_ID_ANNOUNCEMENT, intent, PendingIntent.FLAG_CANCEL_CURRENT)
        getAlarmManager().cancel(sender)
    }

    private fun getAlarmManager(): AlarmManager {
        // context!! throws if the fragment is detached.
        return context!!.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    }


    // For a title "Sale" with a non-empty url, know_detail is appended at start = 4. The color and
    // click spans cover only that appended text. A null or empty url returns the bare title.
    private fun buildNoticeText(notice: Notice): SpannableStringBuilder {
        val noticeBuilder = SpannableStringBuilder(notice.title)
        if (!TextUtils.isEmpty(notice.url)) {
            val extra = getString(R.string.know_detail)
            val start = noticeBuilder.length
            val end: Int
            noticeBuilder.append(extra)
            end = noticeBuilder.length
            val color = ContextCompat.getColor(context!!, R.color.theme_positive)
            noticeBuilder.setSpan(ForegroundColorSpan(color), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            noticeBuilder.setSpan(object : ClickableSpan() {
                @SensorsDataInstrumented
                override fun onClick(widget: View) {
                    val bundle = Bundle()
                    bundle.putString(WEB_VIEW_URL, notice.url)
                    bundle.putString(WEB_VIEW_TITLE, getString(R.string.know_detail))
                    startActivity(Intent(activity, ZanWebViewActivity::class.java).apply {
                        putExtras(bundle)
                    })
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget)
                }

                override fun updateDrawState(ds: TextPaint) {
                    // Removes the link underline; the color comes from the ForegroundColorSpan.
                    ds.isUnderlineText = false
                }
            }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return noticeBuilder
    }


    // Every time the page becomes visible, all four loads run again, on top of the lazy load.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshData()
        }
    }

    override fun onDetach() {
        Router.unregister(this)
        super.onDetach()
    }

    private companion object {
        const val REFRESH_DATA_RECEIVER_ALARM_REFRESH_ACTION = "refresh_data_receiver_alarm_refresh_action"
        /**
         * Request code shared by scheduling and cancelling the notice alarm.
         */
        const val PENDING_ID_ANNOUNCEMENT = 10020
        /**
         * Alarm delay and interval in milliseconds: 300000 ms is five minutes.
         */
        const val REFRESH_TIME_DURATION = 300000L
        const val WEB_VIEW_URL = "WEB_VIEW_URL"
        const val WEB_VIEW_TITLE = "WEB_VIEW_TITLE"
    }

}
