/*
 * Shows one member's profile screen: a header with avatar, level, contact details, balances and
 * statistics, plus a tab strip that swaps a child fragment in R.id.content_container.
 * reloadMemberData reads the member id from the arguments and starts the view model loads. The
 * LiveData observers registered in initViewModels then push the results into the bind methods and
 * the visibility updates. memberDetail and dataLoaded are the shared state: bindMemberDetail sets
 * them, while reloadMemberData and onNetworkError clear dataLoaded, and the click handlers and the
 * edit action do nothing until both are set. RxBus intents either reload the member or stop the
 * refresh spinner. The unmasked contact data arrives only after a code is entered in a picker
 * dialog and loaded through detailViewModel.
 */
package com.youzan.meiye.member.ui.detail

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.DialogInterface
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.design.widget.TabLayout
import android.support.v4.app.Fragment
import android.support.v4.content.res.ResourcesCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.text.TextUtils
import android.view.View
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.youzan.meiye.accountapi.MeiyeAccount
import com.youzan.meiye.accountapi.permission.PermissionManager
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.router.AppRouter
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtil
import com.youzan.meiye.base.utils.HtmlUtils
import com.youzan.meiye.base.utils.StringUtils
import com.youzan.meiye.base.viewmodel.BaseViewModel
import com.youzan.meiye.core.activity.DialogActivity
import com.youzan.meiye.core.helper.RepaySettingHelper
import com.youzan.meiye.core.helper.ShopSkinDeviceHelper
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.core.settings.SettingsCache
import com.youzan.meiye.core.viewmodel.ShopSkinDeviceViewModel
import com.youzan.meiye.core.widget.itemview.ItemData
import com.youzan.meiye.member.MemberLevelFlags
import com.youzan.meiye.member.R
import com.youzan.meiye.member.ui.edit.MemberUpdateFragment
import com.youzan.meiye.member.ui.point.MemberPointDetailFragment
import com.youzan.meiye.member.ui.repay.MemberRepayMasterFragment
import com.youzan.meiye.member.ui.right.MemberRightsListFragment
import com.youzan.meiye.member.ui.skin.MemberSkinRecordListFragment
import com.youzan.meiye.member.viewmodel.MemberDetailShareViewModel
import com.youzan.meiye.member.viewmodel.MemberLimitViewModel
import com.youzan.meiye.member.viewmodel.MemberSettingViewModel
import com.youzan.meiye.memberapi.MemberConstants
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.meiye.memberapi.model.MemberSecretFileEntity
import com.youzan.meiye.memberapi.viewmodel.edit.ChangeToMemberViewModel
import com.youzan.meiye.memberapi.viewmodel.info.MemberDetailViewModel
import com.youzan.meiye.orderapi.model.detail.OrderDetailEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.ui.dialog.SourcePickerDialog
import com.youzan.meiye.ui.text.DialogUtil
import com.youzan.meiye.ui.text.ToastUtil
import com.youzan.mobile.sdk.analytics.AnalyticsFacade
import com.youzan.router.Router
import com.youzan.splitfragment.fragment.BaseSplitFragment
import kotlinx.android.synthetic.main.fragment_member_detail_new.*

class MemberDetailNewFragment : BaseSplitFragment(),
    TabLayout.OnTabSelectedListener,
    SwipeRefreshLayout.OnRefreshListener,
    View.OnClickListener,
    ItemData.RightIconClickListener,
    SourcePickerDialog.SourcePicker {

    // Stays 0 until reloadMemberData accepts a positive "YZ_UID" argument; it is then passed to
    // every detail load and to every child screen under the same key.
    private var memberId: Long = 0
    // Null until the first successful load. bindSecretFile later writes unmasked contact fields
    // into this same object, so buildOrderEntity and the edit screen see the revealed values.
    private var memberDetail: MemberDetailEntity? = null
    private lateinit var detailViewModel: MemberDetailViewModel
    private lateinit var shareViewModel: MemberDetailShareViewModel
    private lateinit var settingViewModel: MemberSettingViewModel
    private lateinit var changeToMemberViewModel: ChangeToMemberViewModel
    private lateinit var limitViewModel: MemberLimitViewModel

    // Becomes true only at the end of a full bind of a member that is not deleted; onClick and the
    // edit action check it so they never act on missing or half-bound data.
    private var dataLoaded = false
    // While true, the upgrade button stays hidden. It starts from the cached setting and is
    // overwritten whenever limitViewModel emits.
    private var memberLimitEnabled = true

    override fun onPostViewCreated() {
        // 默认如果查询不到设置，开启限制
        memberLimitEnabled = SettingsCache.getInstance().getInt("member_limit_setting", -1) != 0
        memberTitleLayout.setTitleBackListener { navigator.finish(null) }
        memberTitleLayout.setTitleRightListener {
            AnalyticsFacade.getInstance().trackViewClick(memberTitleLayout, "p_member_info_edit", "type", "info")
            // Editing opens only after a full bind. The entity is converted to its edit form and
            // passed under "ENTITY" to MemberUpdateFragment inside a dialog activity.
            if (dataLoaded && null != memberDetail) {
                val memberDetailEntity = memberDetail
                val bundle = Bundle()
                bundle.putParcelable("ENTITY", memberDetailEntity!!.convert2EditEntity())
                DialogActivity.launchWithArgs(activity, MemberUpdateFragment::class.java, bundle, false)
            }
        }
        // The right icon of the account row starts the secret code flow in onRightIconClick; the
        // text is made selectable so the number can be copied.
        memberAccountTv.setRightIconClickListener(this)
        memberAccountTv.setTextIsSelectable(true)
        tabLayout.addOnTabSelectedListener(this)
        memberGrowthTv.setOnClickListener(this)
        subscribeBtn.setOnClickListener(this)
        rechargeBtn.setOnClickListener(this)
        banKaBtn.setOnClickListener(this)
        kaiDanBtn.setOnClickListener(this)
        upLevelBtn.setOnClickListener(this)
        memberBalanceBtv.setOnClickListener(this)
        memberCardCountBtv.setOnClickListener(this)
        memberCouponCountBtv.setOnClickListener(this)
        memberRightsBtv.setOnClickListener(this)
        memberPointsBtv.setOnClickListener(this)
        memberRepayAmountBtv.setOnClickListener(this)
        // Swipe-to-refresh calls onRefresh; whether the gesture is enabled at all is decided by
        // the app bar offset listener set in initViews.
        refresh_container.setOnRefreshListener(this)
        // The tag stores a Boolean telling whether the total cost is visible; it starts as true,
        // matching the open-eye icon.
        memberTotalCostBtv.tag = true
        memberTotalCostBtv.setHelpImageView(R.mipmap.ic_eye_open)
        memberTotalCostBtv.setHelpImageViewClickListener(View.OnClickListener {
            // Toggles the mask. When visible, the amount is replaced by "***"; otherwise the
            // amount is restored from memberDetail in cents converted to yuan, using 0 if no
            // detail has loaded yet.
            if (memberTotalCostBtv.tag == true) {
                memberTotalCostBtv.setHelpImageView(R.mipmap.ic_eye_close)
                //设置阴影文字
                memberTotalCostBtv.setBalanceAmountText("***")
                memberTotalCostBtv.tag = false
            } else {
                memberTotalCostBtv.setHelpImageView(R.mipmap.ic_eye_open)
                memberTotalCostBtv.setBalanceAmountText(AmountUtil.centsToYuanLong(memberDetail?.totalCost
                    ?: 0))
                memberTotalCostBtv.tag = true
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(it)
        })
        // Permission-based visibility is applied once here and again each time the permission keys
        // LiveData emits.
        refreshBizPermViews()
        // Registered through subscriptions(), not held in a field of this class.
        subscribeIntentEvents()

    }

    // Each check has a granted branch that shows views and a denied branch that hides them. The
    // recharge, open-card and direct-order buttons always switch together, and the title's right
    // action controls editing.
    private fun refreshBizPermViews() {
        // 添加预约
        PermissionManager.setVisibilityByPerm("", subscribeBtn)
        // 充值 跟 开卡、直接开单
        PermissionManager.checkPerm("", { _ ->
            rechargeBtn.visibility = View.VISIBLE
            banKaBtn.visibility = View.VISIBLE
            kaiDanBtn.visibility = View.VISIBLE
        }, { _ ->
            rechargeBtn.visibility = View.GONE
            banKaBtn.visibility = View.GONE
            kaiDanBtn.visibility = View.GONE
        })
        // 编辑用户档案
        PermissionManager.checkPerm("", {
            memberTitleLayout.setRightVisible(true)
        }, {
            memberTitleLayout.setRightVisible(false)
        })

    }

    // The pending and repaid amounts share one visibility decided by RepaySettingHelper, so they
    // are never shown apart.
    private fun updateRepayVisibility() {
        val visibility = if (RepaySettingHelper.shouldShowRepayInfo()) View.VISIBLE else View.GONE
        memberRepayAmountBtv.visibility = visibility
        memberRepaidAmountBtv.visibility = visibility
    }

    // Keeps the skin service tab in step with whether the shop has devices. It finds an existing
    // tab by its title text, appends one if devices exist and no tab was found, and removes it
    // when there are no devices. A new tab goes last, and onTabSelected maps position 3 to the
    // skin record list, so that mapping holds only while three tabs come before it. It runs on
    // every reload and on each device info emission.
    private fun updateSkinServiceTab() {
        var tab: TabLayout.Tab? = null
        val skinText = getString(R.string.member_item_title_skin_service)
        for (i in 0..tabLayout.tabCount) {
            val candidate = tabLayout.getTabAt(i)
            // Later matches overwrite earlier ones, so with duplicate titles only the last one
            // found is removed.
            if (candidate?.text == skinText) {
                tab = candidate
            }
        }
        if (ShopSkinDeviceHelper.hasShopDevices()) {
            //添加tab
            if (tab == null) {
                tabLayout.addTab(tabLayout.newTab().setText(skinText))
            }
        } else {
            //移除tab
            if (tab != null) {
                tabLayout.removeTab(tab)
            }
        }
    }

    // Lazy, so it is created on first access, which happens when initViewModels observes it.
    private val skinDeviceViewModel: ShopSkinDeviceViewModel by lazy {
        obtainViewModel(ShopSkinDeviceViewModel::class.java)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_detail_new
    }

    // The detail, share and setting view models come from the activity-based factory; the
    // change-to-member, limit and skin device models come from obtainViewModel. Every observer
    // uses this fragment as its lifecycle owner.
    override fun initViewModels() {
        super.initViewModels()
        detailViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberDetailViewModel::class.java)
        shareViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberDetailShareViewModel::class.java)
        settingViewModel = ViewModelProviders.of(this, BaseViewModel.ActivityViewModelFactory(requireActivity())).get(MemberSettingViewModel::class.java)
        // Only an explicit false blocks viewing; null and true are ignored. The dialog cannot be
        // cancelled, and its single button closes the screen.
        detailViewModel.verifyResultLiveData.observe(this, Observer {
            if (it == false) {
                DialogUtil.showConfirmDialog(requireContext(), getString(R.string.member_detail_can_not_view_tips),
                        getString(R.string.base_confirm),
                        DialogInterface.OnClickListener { dialog, which ->
                            navigator.finish(null)
                            SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                        }, false)
            }
        })
        // Both success and network error stop the pull-to-refresh spinner before handling the
        // result.
        detailViewModel.detailLiveData.observe(this, Observer {
            refresh_container.isRefreshing = false
            bindMemberDetail(it)
        })
        detailViewModel.netWorkErrorObserver().observe(this, Observer {
            refresh_container.isRefreshing = false
            onNetworkError()
        })
        // A share event from elsewhere reuses the secret code flow with a null view, so no account
        // click is tracked.
        shareViewModel.shareEvent.observe(this, Observer {
            onRightIconClick(null)
        })
        detailViewModel.secretFileLiveData.observe(this, Observer {
            bindSecretFile(it)
        })
        // The emitted value is not used; the growth flag is re-read from SettingsCache instead.
        settingViewModel.settingLiveData.observe(this, Observer {
            updateGrowthVisibility()
        })
        skinDeviceViewModel.deviceInfoLiveData.observe(this, Observer {
            updateSkinServiceTab()
        })
        MeiyeAccount.get().store.getPermKeysLiveData().observe(this, Observer { refreshBizPermViews() })

        changeToMemberViewModel = obtainViewModel(ChangeToMemberViewModel::class.java)
        // On true, a list update event is posted so member lists reload, then the screen closes
        // and a success toast shows. False or null shows the network error toast.
        changeToMemberViewModel.changeResultLiveData.observe(this, Observer {
            if (it == true) {
                RxBus.getInstance().post(Intent(MemberConstants.MEMBER_LIST_UPDATE_EVENT))
                navigator.finish(null)
                ToastUtil.show(R.string.member_detail_change_member_success_tip)
            } else {
                ToastUtil.show(R.string.meiye_ui_net_error)
            }
        })
        limitViewModel = obtainViewModel(MemberLimitViewModel::class.java)
        // Null emissions are ignored. 0 turns the limit off and any other value turns it on,
        // matching the cached default, where a missing setting (-1) also counts as on.
        limitViewModel.limitData.observe(this, Observer {
            if (it != null) {
                memberLimitEnabled = it != 0
                updateUpLevelButton()
            }
        })
    }

    // The button is hidden while there is no detail or while the limit is on. Otherwise it shows
    // only for members who are not full members: for example, limit 0 and isFullMember false gives
    // VISIBLE.
    private fun updateUpLevelButton() {
        if (memberDetail == null || memberLimitEnabled) {
            upLevelBtn.visibility = View.GONE
            return
        }
        upLevelBtn.visibility = if (memberDetail?.isFullMember == true) View.GONE else View.VISIBLE
    }

    // Listens to the app-wide RxBus intent stream and drops intents whose action is null or empty.
    private fun subscribeIntentEvents() {
        subscriptions().add(RxBus.getInstance().observeIntents().subscribe({ intent ->
            if (!StringUtils.isNotEmpty(intent?.action)) {
                return@subscribe
            }
            when (intent.action) {
                MemberConstants.MEMBER_INFO_UPDATE_EVENT -> {
                    // Only updates for this member reload the screen; the default of -1 never
                    // equals an accepted id, which is always positive.
                    if (intent.getLongExtra("YZ_UID", -1) == memberId) {
                        reloadMemberData()
                    }
                }
                // Children post this when their own refresh ends, because onRefresh may have
                // started a child refresh as well.
                MemberConstants.MEMBER_DETAIL_CHILD_REFRESH_FINISH_EVENT -> {
                    refresh_container.isRefreshing = false
                }
                else -> {
                }
            }
        }))
    }

    // The info fragment is shown before loading starts. Pull-to-refresh is enabled only while the
    // app bar is fully expanded (offset 0); once it collapses the offset turns negative, and
    // swipes scroll instead.
    override fun initViews() {
        finder.showFragment(MemberDetailInfoFragment::class.java, R.id.content_container, null)
        reloadMemberData()
        appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { _, verticalOffset ->
            refresh_container.isEnabled = verticalOffset >= 0
        })
    }

    // The header detail always reloads. The child fragment is refreshed only for tabs after the
    // first, and only if it implements Refreshable.
    override fun onRefresh() {
        refresh_container.isRefreshing = true
        loadData()
        if (tabLayout.selectedTabPosition > 0) {
            val fragment = finder.findFragment(R.id.content_container)
            if (fragment is Refreshable) {
                fragment.refresh()
            }
        }
    }

    // Clears dataLoaded first, so clicks are ignored until the new bind finishes. A positive uid
    // shows loading, returns to the first tab and starts four loads; a zero or missing uid shows a
    // toast and closes the screen. The visibility helpers at the end run in both cases against the
    // current state.
    private fun reloadMemberData() {
        dataLoaded = false
        val uid = requireArgs().getLong("YZ_UID")
        if (uid > 0) {
            showLoading()
            memberId = uid
            // If tab 0 is already selected, TabLayout reports a reselection, which does nothing
            // here, so the current child fragment stays.
            tabLayout.getTabAt(0)?.select()
            skinDeviceViewModel.loadDeviceInfo()
            detailViewModel.loadDetail(this.memberId)
            settingViewModel.loadSetting()
            limitViewModel.loadLimit()
        } else {
            ToastUtil.show(R.string.params_error)
            navigator.finish(null)
        }
        updateUpLevelButton()
        updateRepayVisibility()
        updateSkinServiceTab()
    }

    // Reads the flag straight from the cache, treating a missing value as false.
    private fun updateGrowthVisibility() {
        val enable = SettingsCache.getInstance().getBoolean("member_setting_growth_enable", false)
        if (enable) {
            memberGrowthTv.visibility = View.VISIBLE
        } else {
            memberGrowthTv.visibility = View.GONE
        }
    }

    // Replaces the masked contact fields in memberDetail with the values from the secret file and
    // hides the reveal icon, since the account is now shown in full. A null secret writes nulls.
    // If memberDetail is null, only the account row changes.
    private fun bindSecretFile(secret: MemberSecretFileEntity?) {
        memberDetail?.mobile = secret?.mobile
        memberDetail?.contactNumber = secret?.contactNumber
        memberDetail?.profileInfo?.weixin = secret?.weixin
        memberDetail?.secretFileList = secret?.secretFileList
        memberAccountTv.setContent(secret?.mobileWithCountryCode)
        memberAccountTv.setRightIconVisibility(false)
    }

    // A null entity is handled as a network error. A deleted member gets a non-cancellable dialog
    // that, on confirm, refreshes member lists and closes; dataLoaded stays false in that case, so
    // the buttons stay inert. Otherwise every header field is bound, then the screen is marked
    // loaded.
    private fun bindMemberDetail(memberDetailEntity: MemberDetailEntity?) {
        if (memberDetailEntity == null) {
            onNetworkError()
            return
        }
        showContent()
        this.memberDetail = memberDetailEntity
        if (memberDetailEntity.isMemberDeleted) {
            DialogUtil.showConfirmDialog(requireContext(), getString(R.string.member_tips_is_deleted),
                getString(R.string.base_confirm),
                DialogInterface.OnClickListener { dialog, which ->
                    dialog.dismiss()
                    RxBus.getInstance().post(Intent(MemberConstants.MEMBER_LIST_UPDATE_EVENT))
                    navigator.finish(null)
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which)
                }, false)
        } else {
            memberAvatarIv.loadUrl(memberDetailEntity.avatarFixed)
            memberNameWithSexTv.text = memberDetailEntity.memberNameWithMemo
            var drawable: Drawable? = null
            // Gender 1 shows the male icon and 2 the female icon; any other value shows no icon.
            when {
                memberDetailEntity.gender == 1 -> drawable = ResourcesCompat.getDrawable(resources, R.mipmap.ic_man, null)
                memberDetailEntity.gender == 2 -> drawable = ResourcesCompat.getDrawable(resources, R.mipmap.ic_woman, null)
            }
            // setCompoundDrawables draws nothing without bounds, so the icon is sized to an 18dp
            // square first.
            if (drawable != null) {
                drawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.dp_18),
                    resources.getDimensionPixelSize(R.dimen.dp_18))
            }
            memberNameWithSexTv.setCompoundDrawables(null, null, drawable, null)

            bindMemberLevel(memberDetailEntity)

            memberNoTv.setContent(if (TextUtils.isEmpty(memberDetailEntity.memberNo)) getString(R.string.no_data_flag) else memberDetailEntity.memberNo)

            memberAccountTv.setContent(memberDetailEntity.mobileWithCountryCode)
            // A "*" in the mobile means it is masked, so the reveal icon appears; bindSecretFile
            // hides it once the number is revealed.
            memberAccountTv.setRightIconVisibility(memberDetailEntity.mobile.contains("*"))
            // The timestamp is passed as a string and formatted as yyyy-MM-dd; zero or a negative
            // value shows the no-data placeholder.
            if (memberDetailEntity.createdAt > 0) {
                memberCreateDateTv.setContent(DateUtil.formatTimestampText(memberDetailEntity.createdAt.toString(),
                    "yyyy-MM-dd"))
            } else {
                memberCreateDateTv.setContent(getString(R.string.no_data_flag))
            }

            if (TextUtils.isEmpty(memberDetailEntity.belongDeptName)) {
                memberBelongDeptTv.setContent(getString(R.string.member_no_belong))
            } else {
                memberBelongDeptTv.setContent(memberDetailEntity.belongDeptName)
            }

            // Only a non-null empty list shows the placeholder; a null list goes to
            // getAllConsultantStr, joined by ",".
            if (memberDetailEntity.consultantList != null && memberDetailEntity.consultantList!!.isEmpty()) {
                memberConsultantTv.setContent(getString(R.string.no_data_flag))
            } else {
                memberConsultantTv.setContent(memberDetailEntity.getAllConsultantStr(","))
            }

            // A source of 0 or less counts as no source.
            if (memberDetailEntity.customerSource > 0) {
                memberSourceCustomTv.setContent(memberDetailEntity.customerSourceStr)
            } else {
                memberSourceCustomTv.setContent(getString(R.string.member_info_no_source))
            }

            // The total, capital and gift balances all go through formatNullableCents.
            memberBalanceBtv.setBalanceAmountText(AmountUtil.formatNullableCents(memberDetailEntity.accountBalance))
            balanceOriginTv.text = AmountUtil.formatNullableCents(memberDetailEntity.capitalBalance)
            balanceGiftTv.text = AmountUtil.formatNullableCents(memberDetailEntity.presentBalance)

            memberCardCountBtv.setBalanceAmountText(memberDetailEntity.memberCardCount)
            memberCouponCountBtv.setBalanceAmountText(memberDetailEntity.couponCount)
            // A null points value is shown as 0.
            memberPointsBtv.setBalanceAmountText(memberDetailEntity.currentPoints ?: 0L)
            memberRightsBtv.setBalanceAmountText(memberDetailEntity.totalRights)
            memberTotalCostBtv.setBalanceAmountText(AmountUtil.centsToYuanLong(memberDetailEntity.totalCost))
            memberCostTimesBtv.setBalanceAmountText(memberDetailEntity.tradeCount)

            // Without debt statistics, both repay figures show the placeholder; with them, both
            // amounts are asserted non-null before conversion from cents.
            val debtStatistic = memberDetailEntity.debtStatistic
            memberRepayAmountBtv.setBalanceAmountText(
                    if (null != debtStatistic)
                        AmountUtil.centsToYuanLong(debtStatistic.pendingPayAmount!!) else getString(R.string.no_data_flag))
            memberRepaidAmountBtv.setBalanceAmountText(
                    if (null != debtStatistic)
                        AmountUtil.centsToYuanLong(debtStatistic.repaidAmount!!) else getString(R.string.no_data_flag))
            dataLoaded = true
            updateUpLevelButton()
        }
    }

    // For full members, the level icon is LEVEL_FLAGS[level - 1], clamped at index 0 and drawn
    // only when level is at most the array size. For example, level 0 uses index 0, and a level
    // above the size gets no icon. The growth line is built from an HTML format string with the
    // theme color. Other members get an empty growth text, no icon and the potential tag title.
    @SuppressLint("StringFormatMatches")
    private fun bindMemberLevel(memberDetailEntity: MemberDetailEntity) {
        if (memberDetailEntity.isFullMember) {
            var drawable: Drawable? = null
            if (memberDetailEntity.level <= MemberLevelFlags.LEVEL_FLAGS.size) {
                var levelIndex: Int = memberDetailEntity.level - 1
                if (levelIndex < 0) {
                    levelIndex = 0
                }
                drawable = ResourcesCompat.getDrawable(resources, MemberLevelFlags.LEVEL_FLAGS[levelIndex], null)
            }
            if (drawable != null) {
                drawable.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.dp_18),
                    resources.getDimensionPixelSize(R.dimen.dp_18))
            }
            memberLevelTv.text = memberDetailEntity.levelName
            memberLevelTv.setCompoundDrawables(drawable, null, null, null)

            updateGrowthVisibility()
            memberGrowthTv.text = HtmlUtils.fromHtml(
                getString(R.string.member_growth_info_format, HtmlUtils.colorString(R.color.theme_positive), memberDetailEntity.growth))
        } else {
            memberGrowthTv.text = ""
            memberLevelTv.setCompoundDrawables(null, null, null, null)
            memberLevelTv.text = getString(R.string.member_detial_potential_tag_title)
        }
    }

    // Reloads every time the page becomes visible to the user, for example when a pager brings it
    // on screen.
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            reloadMemberData()
        }
    }

    // Clearing dataLoaded keeps clicks and the edit action disabled after a failed load.
    override fun onNetworkError() {
        super.onNetworkError()
        dataLoaded = false
    }

    // Reloads only the member detail, not settings, the limit or the devices.
    override fun loadData() {
        detailViewModel.loadDetail(memberId)
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    // Builds an order that carries only a buyer copied from memberDetail, so it needs memberDetail
    // to be non-null. Gender is copied only when profileInfo exists, and the prepaid balance comes
    // from accountBalance. The recharge, open-card, direct-order, balance and rights targets use
    // it.
    private fun buildOrderEntity(): OrderDetailEntity {
        val orderDetailEntity = OrderDetailEntity()
        orderDetailEntity.buyer = OrderBuyerEntity()
        val orderBuyerEntity = orderDetailEntity.buyer
        val memberEntity = this.memberDetail
        orderBuyerEntity.yzUid = memberEntity!!.yzUid
        orderBuyerEntity.mobile = memberEntity.mobile
        orderBuyerEntity.name = memberEntity.name
        if (memberEntity.profileInfo != null) {
            orderBuyerEntity.gender = memberEntity.gender
        }
        orderBuyerEntity.level = memberEntity.level
        orderBuyerEntity.levelAlias = memberEntity.levelAlias
        orderBuyerEntity.levelName = memberEntity.levelName
        orderBuyerEntity.avatar = memberEntity.avatar
        orderBuyerEntity.uicAvatar = memberEntity.uicAvatar
        orderBuyerEntity.memoName = memberEntity.memoName
        orderBuyerEntity.memberName = memberEntity.memberName
        orderBuyerEntity.memberNo = memberEntity.memberNo
        orderBuyerEntity.prepaidBalance = memberEntity.accountBalance
        return orderDetailEntity
    }

    // Before the data is loaded, a click is only tracked. Every target gets "YZ_UID" in its
    // bundle, the cashier-related ones also get "order_entity", and both paths end with
    // trackViewOnClick.
    @SensorsDataInstrumented
    override fun onClick(v: View) {
        if(memberDetail == null || !dataLoaded){
            SensorsDataAutoTrackHelper.trackViewOnClick(v)
            return
        }
        val bundle = Bundle()
        bundle.putLong("YZ_UID", memberId)
        if (v === subscribeBtn) {
            AnalyticsFacade.getInstance().trackViewClick(subscribeBtn, "p_subscribe_add_from_member_detail")
            // The subscribe dialog gets the member number only when it is non-empty; otherwise the
            // bundle is null.
            var subscribeBundle: Bundle? = null
            val memberNo = memberDetail?.memberNo
            if (!memberNo.isNullOrEmpty()) {
                subscribeBundle = Bundle()
                subscribeBundle.putString("add_subscribe_param_member_no", memberDetail!!.memberNo)
            }
            Router
                .RouterBuilder(this)
                .withBundle(subscribeBundle)
                .build()
                .navigate("//subscribe/add_subscribe_dialog")
        } else if (v === rechargeBtn) {
            if (null != this.memberDetail) {
                bundle.putParcelable("order_entity", buildOrderEntity())
                AppRouter.open(Modules.Home.CASHIERDESK.RECHARGE_URL, bundle)
            }
            AnalyticsFacade.getInstance().trackViewClick(rechargeBtn, "p_recharge_from_member_detail")
        } else if (v === banKaBtn) {
            if (null != this.memberDetail) {
                bundle.putParcelable("order_entity", buildOrderEntity())
                AppRouter.open(Modules.Home.CASHIERDESK.BANKA_URL, bundle)
            }
            AnalyticsFacade.getInstance().trackViewClick(banKaBtn, "p_kaika_from_member_detail")
        } else if (v === kaiDanBtn) {
            if (null !== this.memberDetail) {
                bundle.putParcelable("order_entity", buildOrderEntity())
                AppRouter.open(Modules.Home.CASHIERDESK.KAIDAN_URL, bundle)
            }
            AnalyticsFacade.getInstance().trackViewClick(kaiDanBtn, "p_kaidan_from_member_detail")
        } else if (v === upLevelBtn) {
            // Sends the store's id and a one-item list with this member; the result arrives
            // through changeResultLiveData.
            if (null != this.memberDetail){
                val storeId = MeiyeAccount.get().store.getYzUid()
                changeToMemberViewModel.changeToMember(storeId, listOf(this.memberDetail!!.yzUid));
            }
        } else if (v === memberBalanceBtv) {
            bundle.putParcelable("order_entity", buildOrderEntity())
            navigator.startFragment(MemberPrepayAccountListFragment::class.java, bundle)

        } else if (v === memberCardCountBtv) {
            navigator.startFragment(MemberCardListFragment::class.java, bundle)
        } else if (v === memberCouponCountBtv) {
            navigator.startFragment(MemberCouponListFragment::class.java, bundle)
        } else if (v === memberPointsBtv) {
            navigator.startFragment(MemberPointDetailFragment::class.java, bundle)
        } else if (v === memberRightsBtv) {
            bundle.putParcelable("order_entity", buildOrderEntity())
            navigator.startFragment(MemberRightsListFragment::class.java, bundle)
        } else if (v === memberGrowthTv) {
            navigator.startFragment(MemberGrowthDetailFragment::class.java, bundle)
        } else if (v === memberRepayAmountBtv) {
            navigator.startFragment(MemberRepayMasterFragment::class.java, bundle)
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v)
    }

    // Analytics fire only for clicks on the account row. The code dialog opens only for members
    // with isUseCode; otherwise nothing happens.
    override fun onRightIconClick(v: View?) {
        if (null != v && v == memberAccountTv) {
            AnalyticsFacade.getInstance().trackViewClick(v, "p_member_secret_code_dialog", "type", "account")
        }
        if (null != memberDetail && memberDetail!!.isUseCode) {
            // 4114: numeric password input
            val fragment = SourcePickerDialog.newInstance(
                    getString(R.string.member_detail_secret_input_title),
                    getString(R.string.member_detail_secret_input_hint),
                    getString(R.string.negative),
                    getString(R.string.positive),
                    4114)
            fragment.setSourcePicker(this)
            fragment.show(fragmentManager, "SecretFileCodeCheckDialogFragment")
        }
    }


    // An empty or null code shows the hint toast and returns false. Otherwise the secret file is
    // requested with the code and the member's yzUid, and the result reaches bindSecretFile
    // through secretFileLiveData.
    override fun onInputConfirmed(code: String?): Boolean {
        return if (TextUtils.isEmpty(code)) {
            ToastUtil.show(R.string.member_detail_secret_input_hint)
            false
        } else {
            detailViewModel.loadSecretFile(code!!, memberDetail!!.yzUid)
            true
        }
    }

    override fun onInputCancelled() {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    // Positions 0 to 3 map to info, cost records, service log and skin records; any other position
    // shows nothing. Each switch builds a fresh bundle carrying "YZ_UID".
    @SensorsDataInstrumented
    override fun onTabSelected(tab: TabLayout.Tab?) {
        var clazz: Class<out Fragment>? = null
        val integer = tab?.position
        when (integer) {
            0 -> clazz = MemberDetailInfoFragment::class.java
            1 -> clazz = MemberCostRecordListFragment::class.java
            2 -> clazz = ServiceLogFragment::class.java
            3 -> clazz = MemberSkinRecordListFragment::class.java
        }
        if (clazz != null) {
            val bundle = Bundle()
            bundle.putLong("YZ_UID", memberId)
            finder.showFragment(clazz, R.id.content_container, bundle)
        }
        SensorsDataAutoTrackHelper.trackTabLayoutSelected(this, tab)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
