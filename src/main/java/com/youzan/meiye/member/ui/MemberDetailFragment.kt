/*
 * Shows one customer's detail page: profile, tags, counts, base fields, secret fields, and short
 * previews of cards, coupons and cost records, with buttons to open an order or a card purchase.
 * The customer id comes from the YZ_UID argument. loadMemberDetail asks the member presenter for
 * the detail, and onMemberDetailLoaded stores it in mCurrentEntity, renders it, trims the card
 * preview, and only then requests coupons and cost records, whose callbacks fill their own capped
 * lists. Every render method reads mCurrentEntity and reaches views through findView, which caches
 * lookups until the view is destroyed. clearDetail resets the page to placeholders and disables
 * the action buttons until a detail arrives. Secret fields are shown directly or, when the
 * customer uses a code, after an input dialog; onSecretFileLoaded merges the returned data into
 * one list for display.
 */
package com.youzan.meiye.member.ui

import android.content.Intent
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v4.content.ContextCompat
import android.support.v4.content.res.ResourcesCompat
import android.support.v7.widget.GridLayoutManager
import android.text.InputType
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.youzan.meiye.base.annotations.AutoLifePresenter
import com.youzan.meiye.base.annotations.AutoLifePresenterClass
import com.youzan.meiye.base.event.RxBus
import com.youzan.meiye.base.router.UrlRouter
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.DateUtils
import com.youzan.meiye.base.utils.DimenUtils
import com.youzan.meiye.core.Router
import com.youzan.meiye.core.activity.AlphaMasterActivity
import com.youzan.meiye.core.router.Modules
import com.youzan.meiye.core.fragment.Mvp2BaseFragment
import com.youzan.meiye.core.helper.TitleTextHelper
import com.youzan.meiye.core.widget.income.BalanceTextView
import com.youzan.meiye.core.widget.itemview.ItemDetailData
import com.youzan.meiye.core.widget.scroll.ExpandTitanRecyclerView
import com.youzan.meiye.member.MemberLevelIcons
import com.youzan.meiye.member.R
import com.youzan.meiye.member.presenter.CostRecordPresenter
import com.youzan.meiye.member.presenter.CouponPresenter
import com.youzan.meiye.member.presenter.MemberPresenter
import com.youzan.meiye.member.ui.adapter.CardAdapter
import com.youzan.meiye.member.adapter.OrderListAdapter as CostRecordAdapter
import com.youzan.meiye.member.adapter.MemberCouponAdapter as CouponAdapter
import com.youzan.meiye.member.ui.detail.MemberCardListFragment
import com.youzan.meiye.member.ui.detail.MemberCostRecordListFragment as MemberOrderListFragment
import com.youzan.meiye.member.ui.detail.MemberCouponListFragment
import com.youzan.meiye.member.ui.helper.SecretFileHelper
import com.youzan.meiye.memberapi.MemberActions
import com.youzan.meiye.memberapi.model.MemberCardListEntity
import com.youzan.meiye.memberapi.model.MemberCouponEntity
import com.youzan.meiye.memberapi.model.MemberDetailEntity
import com.youzan.meiye.memberapi.model.MemberFileListEntity
import com.youzan.meiye.memberapi.model.MemberSecretFileEntity
import com.youzan.meiye.orderapi.model.create.request.OrderSaveEntity
import com.youzan.meiye.orderapi.model.item.OrderBuyerEntity
import com.youzan.meiye.orderapi.model.list.OrderListEntity
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.meiye.ui.dialog.InputDialogFragment
import com.youzan.meiye.ui.flowlayout.FlowLayout
import com.youzan.meiye.ui.recyclerview.decoration.GridSpacingItemDecoration
import com.youzan.meiye.ui.recyclerview.decoration.LineItemDecoration
import com.youzan.meiye.ui.toast.ToastUtils
import com.youzan.mobile.analytics.AnalyticsTracker
import com.youzan.yzimg.YzImgView
import java.util.ArrayList
import java.util.HashMap

/**
 * 客户详情界面
 * */
@AutoLifePresenterClass
class MemberDetailFragment : Mvp2BaseFragment(),
        View.OnClickListener, MemberPresenter.MemberView, CouponPresenter.CouponView,
        CostRecordPresenter.CostRecordView, InputDialogFragment.OnInputConfirmListener {

    /**
     * Lookup cache used by findView, keyed by view id. It is created lazily and emptied in
     * onDestroyView, so views from a destroyed hierarchy are not returned after the layout is
     * rebuilt.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Set in createPresenters. Every use below goes through a safe call, so calls made while it is
     * still null do nothing.
     */
    @AutoLifePresenter
    private var memberPresenter: MemberPresenter? = null
    /**
     * Used only after a detail has loaded; this fragment is its CouponView.
     */
    @AutoLifePresenter
    private var couponPresenter: CouponPresenter? = null
    @AutoLifePresenter
    private var costRecordPresenter: CostRecordPresenter? = null

    /**
     * Customer id sent to every load. It stays 0 until initArguments reads YZ_UID, because
     * Bundle.getLong returns 0 for a missing key. onVisibleChanged uses that same 0 to mean that
     * no new id was passed.
     */
    private var yzUid = 0L
    /**
     * Last loaded detail, null until onMemberDetailLoaded succeeds. The render, order-building and
     * secret methods dereference it with !!, so they must only run after a load.
     */
    private var mCurrentEntity: MemberDetailEntity? = null

    /**
     * Each adapter is created in an init*List method and holds a reference to one of the lists
     * below. Those lists are therefore changed in place and followed by notifyDataSetChanged,
     * never replaced.
     */
    private var cardAdapter: CardAdapter? = null
    private var couponAdapter: CouponAdapter? = null
    private var costRecordAdapter: CostRecordAdapter? = null

    /**
     * Backing list for cardAdapter, holding at most cardLimit entries taken from the detail's card
     * list.
     */
    private val cardList = ArrayList<MemberCardListEntity>()
    private val couponList = ArrayList<MemberCouponEntity>()
    private val costRecordList = ArrayList<OrderListEntity>()

    /**
     * Preview caps: the cost record preview keeps the first 10 records, and the card and coupon
     * previews keep the first 3 each. The rest is reached through the "more" links in onClick.
     */
    private var costRecordLimit = 10
    private var cardLimit = 3
    private var couponLimit = 3

    /**
     * 显示所有私密信息 - 不做密码验证
     * */
    private fun showFileList(list: List<MemberFileListEntity>?) {
        // A null list means there is nothing to show, so the helper is not called.
        if (list != null) {
            SecretFileHelper.show(activity, list)
        }
    }

    /**
     * Assigns the three presenter fields. None of them is usable before this runs.
     */
    override fun createPresenters() {
        memberPresenter = MemberPresenter()
        costRecordPresenter = CostRecordPresenter()
        couponPresenter = CouponPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_member_detail
    }

    override fun initArguments() {
        super.initArguments()
        // YZ_UID is read again in onVisibleChanged(), so new arguments on later visibility replace this value.
        yzUid = arguments!!.getLong("YZ_UID")
    }

    /**
     * Wires the title back action, the "more" links, the action buttons and the secret icons,
     * builds the three lists, then clears the page. clearDetail must come after the init*List
     * calls because it clears the adapters they create. It also leaves the action buttons disabled
     * until a detail is rendered.
     */
    override fun initViews() {
        (findView(R.id.member_title_layout) as CommonTitleLayout).setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                // Closes this page with no result.
                getNavigator().finish(null)
            }
        })
        TitleTextHelper.style(findView(R.id.tv_tech_title) as TextView)
        (findView(R.id.member_card_more_tv) as TextView).setOnClickListener(this)
        (findView(R.id.member_coupon_more_tv) as TextView).setOnClickListener(this)
        (findView(R.id.member_cost_record_more_tv) as TextView).setOnClickListener(this)
        (findView(R.id.member_kaidan_btn) as TextView).setOnClickListener(this)
        (findView(R.id.member_banka_btn) as TextView).setOnClickListener(this)
        (findView(R.id.member_mobile_info_icon) as ImageView).setOnClickListener(this)
        (findView(R.id.member_wechat_info_icon) as ImageView).setOnClickListener(this)
        (findView(R.id.member_secret_info_icon) as ImageView).setOnClickListener(this)
        initCardList()
        initCouponList()
        initCostRecordList()
        clearDetail()
    }

    /**
     * 开单信息
     * */
    private fun buildOrderSaveEntity(): OrderSaveEntity {
        // Copies the loaded customer into a buyer for the card-purchase flow. It requires
        // mCurrentEntity to be non-null, which onClick checks before calling.
        val entity = OrderSaveEntity()
        entity.buyer = OrderBuyerEntity(mCurrentEntity!!.yzUid, mCurrentEntity!!.name, mCurrentEntity!!.mobile)
        // Gender is copied only when profile info exists; otherwise the buyer keeps whatever
        // gender OrderBuyerEntity starts with.
        if (mCurrentEntity!!.profileInfo != null) {
            entity.buyer.gender = mCurrentEntity!!.gender
        }
        entity.buyer.level = mCurrentEntity!!.level
        entity.buyer.levelAlias = mCurrentEntity!!.levelAlias
        entity.buyer.levelName = mCurrentEntity!!.levelName
        entity.buyer.avatar = mCurrentEntity!!.uicAvatar
        // The customer's account balance is passed on as the buyer's prepaid balance.
        entity.buyer.prepaidBalance = mCurrentEntity!!.accountBalance
        return entity
    }

    /**
     * 加载最新数据
     * */
    private fun loadMemberDetail() {
        // Does nothing if the presenter has not been created yet.
        memberPresenter?.loadMemberDetail(yzUid)
    }

    /**
     * 数据渲染
     * */
    private fun renderDetail() {
        // A null detail leaves the placeholders from clearDetail in place; each render step below
        // assumes a non-null detail.
        if (mCurrentEntity != null) {
            renderProfile()
            renderTags()
            renderCounts()
            renderBaseInfo()
            renderSecretInfo()
        }
    }

    /**
     * 渲染会员卡，优惠券，余额，消费次数
     * */
    private fun renderCounts() {
        (findView(R.id.member_card_count_tv) as TextView).visibility = View.VISIBLE
        (findView(R.id.member_coupon_count_tv) as TextView).visibility = View.VISIBLE
        (findView(R.id.member_card_count_tv) as TextView).text =
                String.format(getString(R.string.member_detail_card_count_format), mCurrentEntity!!.memberCardCount)
        (findView(R.id.member_coupon_count_tv) as TextView).text =
                String.format(getString(R.string.member_detail_card_count_format), mCurrentEntity!!.couponCount)
        (findView(R.id.member_balance_btv) as BalanceTextView).setBalanceAmountText(AmountUtil.format(mCurrentEntity!!.accountBalance))
        (findView(R.id.member_total_cost_btv) as BalanceTextView).setBalanceAmountText(AmountUtil.format(mCurrentEntity!!.totalCost))
        (findView(R.id.member_cost_time_btv) as BalanceTextView).setBalanceAmountText(mCurrentEntity!!.tradeCount)
    }

    /**
     * 渲染会员资料
     * */
    private fun renderProfile() {
        (findView(R.id.member_avatar_iv) as YzImgView).loadUrl(mCurrentEntity!!.uicAvatar)
        (findView(R.id.member_name_gender_tv) as TextView).text = mCurrentEntity!!.name
        // Gender code 1 selects the male icon and 2 the female icon. Any other value yields no
        // icon, which also removes an icon left by a previous customer.
        val drawable = when (mCurrentEntity!!.gender) {
            1 -> {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_man, null)
            }
            2 -> {
                ResourcesCompat.getDrawable(resources, R.drawable.ic_woman, null)
            }
            else -> null
        }
        // setCompoundDrawables needs explicit bounds, so the icon is sized to a square of dp_18 on
        // each side.
        drawable?.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.dp_18), resources.getDimensionPixelSize(R.dimen.dp_18))
        (findView(R.id.member_name_gender_tv) as TextView).setCompoundDrawables(null, null, drawable, null)

        (findView(R.id.member_level_tv) as TextView).text = mCurrentEntity!!.levelName
        // The level indexes MemberLevelIcons.ICONS, and a level at or beyond the array length gets
        // no icon. For example, with 5 icons, level 4 uses the last icon and level 5 shows none.
        val levelDrawable = if (mCurrentEntity!!.level < MemberLevelIcons.ICONS.size) {
            ResourcesCompat.getDrawable(resources, MemberLevelIcons.ICONS[mCurrentEntity!!.level], null)
        } else {
            null
        }
        levelDrawable?.setBounds(0, 0, resources.getDimensionPixelSize(R.dimen.dp_18), resources.getDimensionPixelSize(R.dimen.dp_18))
        (findView(R.id.member_level_tv) as TextView).setCompoundDrawables(null, null, levelDrawable, null)

        (findView(R.id.member_account_tv) as TextView).text = mCurrentEntity!!.mobile
        (findView(R.id.member_mobile_tv) as TextView).text = mCurrentEntity!!.contactNumber
        // A missing or empty WeChat id, including the case of a null profile, shows the
        // placeholder.
        if (TextUtils.isEmpty(mCurrentEntity!!.profileInfo?.weixin)) {
            (findView(R.id.member_wechat_tv) as TextView).setText(R.string.no_data_flag)
        } else {
            (findView(R.id.member_wechat_tv) as TextView).text = mCurrentEntity!!.profileInfo?.weixin
        }
        // A creation time of 0 or below shows the placeholder instead of a formatted date.
        if (mCurrentEntity!!.createdAt > 0) {
            (findView(R.id.member_create_tv) as TextView).text = DateUtils.format(mCurrentEntity!!.createdAt.toString(),
                    "yyyy-MM-dd")
        } else {
            (findView(R.id.member_create_tv) as TextView).setText(R.string.no_data_flag)
        }

        (findView(R.id.member_kaidan_btn) as TextView).isEnabled = true
        (findView(R.id.member_banka_btn) as TextView).isEnabled = true
    }

    /**
     * 渲染会员标签
     * */
    private fun renderTags() {
        (findView(R.id.member_tag_container) as FlowLayout).removeAllViews()
        // Counts the tags, treating a null list as 0. With 0 tags, a single placeholder text is
        // added so the container is not left blank.
        if ((if (mCurrentEntity?.userMemberTagDTOList == null) 0 else mCurrentEntity?.userMemberTagDTOList!!.size) > 0) {
            mCurrentEntity?.userMemberTagDTOList?.forEach {
                // Each tag is inflated from view_member_tag without a parent and appended, so the
                // flow layout decides where it wraps.
                val inflater = layoutInflater
                val view = inflater?.inflate(R.layout.view_member_tag, null) as View
                val tagNameTv = view.findViewById(R.id.tag_name_tv) as TextView
                tagNameTv.text = it.tagName
                (findView(R.id.member_tag_container) as FlowLayout).addView(view)
            }
        } else {
            // Placeholder styled as normal text at 14sp.
            val noDataTv = TextView(context)
            noDataTv.text = getString(R.string.no_data_flag)
            noDataTv.textSize = 14f
            noDataTv.setTextColor(ResourcesCompat.getColor(resources, R.color.text_normal, null))
            (findView(R.id.member_tag_container) as FlowLayout).addView(noDataTv)
        }
    }

    /**
     * 渲染基本资料
     * */
    private fun renderBaseInfo() {
        (findView(R.id.member_base_info_content_layout) as LinearLayout).removeAllViews()
        // Base info is rebuilt from scratch on each render. It has fixed rows for birthday,
        // address and remark, then one row per base file entry.
        val birthdayInfo = ItemDetailData(context)
        birthdayInfo.setTitleSize(14)
        birthdayInfo.setContentSize(14)
        birthdayInfo.setContentMarginLeft(8)
        // 4dp of vertical padding, shared by every row built in this method.
        val padding = DimenUtils.dp2px(context, 4.0)
        birthdayInfo.setPadding(0, padding, 0, padding)
        birthdayInfo.setTitle(getString(R.string.member_detail_birthday_title))
        // Strips an all-zero date and a midnight time, so "1990-05-01 00:00:00" becomes
        // "1990-05-01 ". A null birthday stays null and shows the placeholder.
        val birthdayStr: String? = mCurrentEntity?.profileInfo?.birthday?.replace("0000-00-00", "")
                ?.replace("00:00:00", "")
        birthdayInfo.setContent(if (TextUtils.isEmpty(birthdayStr)) getString(R.string.no_data_flag) else birthdayStr)
        (findView(R.id.member_base_info_content_layout) as LinearLayout).addView(birthdayInfo)

        val addressInfo = ItemDetailData(context)
        addressInfo.setTitleSize(14)
        addressInfo.setContentSize(14)
        addressInfo.setContentMarginLeft(8)
        addressInfo.setPadding(0, padding, 0, padding)
        addressInfo.setTitle(getString(R.string.member_detail_address_title))
        // Country, province and city are joined with no separator, and a missing part counts as
        // empty. When all three are missing, the string is empty and the placeholder is shown.
        val addressStr: String = StringBuilder().apply {
            append(mCurrentEntity?.profileInfo?.addressInfoDTO?.country ?: "")
            append(mCurrentEntity?.profileInfo?.addressInfoDTO?.province ?: "")
            append(mCurrentEntity?.profileInfo?.addressInfoDTO?.city ?: "")
        }.toString()
        addressInfo.setContent(if (addressStr.isEmpty()) getString(R.string.no_data_flag) else addressStr)
        (findView(R.id.member_base_info_content_layout) as LinearLayout).addView(addressInfo)

        val remarkInfo = ItemDetailData(context)
        remarkInfo.setTitleSize(14)
        remarkInfo.setContentSize(14)
        remarkInfo.setContentMarginLeft(8)
        remarkInfo.setPadding(0, padding, 0, padding)
        remarkInfo.setTitle(getString(R.string.member_detail_remark_title))
        // A missing or empty remark shows the placeholder.
        val remarkStr: String? = if (TextUtils.isEmpty(mCurrentEntity?.profileInfo?.remark)) {
            getString(R.string.no_data_flag)
        } else {
            mCurrentEntity?.profileInfo?.remark
        }
        remarkInfo.setContent(remarkStr)
        (findView(R.id.member_base_info_content_layout) as LinearLayout).addView(remarkInfo)
        // Each base file entry becomes a row. Its title is built from the entry's name with the
        // title format string, and an empty value shows the placeholder.
        mCurrentEntity?.baseFileList?.forEachIndexed { _, memberFileListEntity ->
            val item = ItemDetailData(context)
            item.setTitleSize(14)
            item.setContentSize(14)
            item.setContentMarginLeft(8)
            item.setPadding(0, padding, 0, padding)
            val title = String.format(getString(R.string.member_detail_title_format), memberFileListEntity.name)
            item.setTitle(title)
            item.setContent(if (TextUtils.isEmpty(memberFileListEntity.value)) getString(R.string.no_data_flag) else memberFileListEntity.value)
            (findView(R.id.member_base_info_content_layout) as LinearLayout).addView(item)
        }
    }

    /**
     * ## 渲染密码和密码文件的显示
     */
    private fun renderSecretInfo() {
        // isUseCode decides whether the secret fields are locked. When locked, the phone and
        // WeChat icons appear only for fields flagged as secret. A lock icon and a tip stand in
        // for the secret section until secretFileList is present.
        if (mCurrentEntity!!.isUseCode) {
            (findView(R.id.member_mobile_info_icon) as ImageView).visibility = if (mCurrentEntity!!.isMobileSecret) View.VISIBLE else View.GONE
            (findView(R.id.member_wechat_info_icon) as ImageView).visibility = if (mCurrentEntity!!.isWeChatSecret) View.VISIBLE else View.GONE
            // A null list while locked means the secret data has not been unlocked, so the icon
            // and tip are shown instead of the content.
            if (mCurrentEntity!!.secretFileList == null) {
                (findView(R.id.member_secret_info_icon) as ImageView).visibility = View.VISIBLE
                (findView(R.id.member_secret_info_content_layout) as LinearLayout).visibility = View.GONE
                (findView(R.id.member_secret_tips_info_tv) as TextView).visibility = View.VISIBLE
            } else {
                (findView(R.id.member_secret_info_icon) as ImageView).visibility = View.GONE
                (findView(R.id.member_secret_info_content_layout) as LinearLayout).visibility = View.VISIBLE
                (findView(R.id.member_secret_tips_info_tv) as TextView).visibility = View.GONE
                renderSecretFiles()
            }
        } else {
            (findView(R.id.member_mobile_info_icon) as ImageView).visibility = View.GONE
            (findView(R.id.member_wechat_info_icon) as ImageView).visibility = View.GONE
            (findView(R.id.member_secret_info_icon) as ImageView).visibility = View.GONE
            (findView(R.id.member_secret_info_content_layout) as LinearLayout).visibility = View.VISIBLE
            (findView(R.id.member_secret_tips_info_tv) as TextView).visibility = View.GONE
            // Without a code, the content is shown directly and no icon offers the dialog.
            renderSecretFiles()
        }
    }

    /**
     * 密码文件渲染
     */
    private fun renderSecretFiles() {
        // When locked, a null or empty list returns before the clear below, so rows already on
        // screen stay in place.
        if (mCurrentEntity!!.isUseCode) {
            if (mCurrentEntity!!.secretFileList == null || mCurrentEntity!!.secretFileList.isEmpty()) {
                return
            }
        }
        (findView(R.id.member_secret_info_content_layout) as LinearLayout).removeAllViews()
        // Rebuilds one row per secret entry, in the same style as the base info rows. When no code
        // is used and the list is null, the section is simply left empty after the clear.
        mCurrentEntity!!.secretFileList?.forEachIndexed { _, memberFileListEntity ->
            val padding = DimenUtils.dp2px(context, 4.0)
            val item = ItemDetailData(context)
            item.setTitleSize(14)
            item.setContentSize(14)
            item.setContentMarginLeft(8)
            item.setPadding(0, padding, 0, padding)
            val title = String.format(getString(R.string.member_detail_title_format), memberFileListEntity.name)
            item.setTitle(title)
            item.setContent(if (TextUtils.isEmpty(memberFileListEntity.value)) getString(R.string.no_data_flag) else memberFileListEntity.value)
            (findView(R.id.member_secret_info_content_layout) as LinearLayout).addView(item)
        }
    }

    /**
     * 清空详情页面UI
     * */
    private fun clearDetail() {
        (findView(R.id.member_avatar_iv) as YzImgView).loadUrl("")
        (findView(R.id.member_name_gender_tv) as TextView).setText(R.string.no_data_flag)
        (findView(R.id.member_level_tv) as TextView).setText(R.string.no_data_flag)
        (findView(R.id.member_mobile_tv) as TextView).setText(R.string.no_data_flag)
        (findView(R.id.member_account_tv) as TextView).setText(R.string.no_data_flag)
        (findView(R.id.member_wechat_tv) as TextView).setText(R.string.no_data_flag)
        (findView(R.id.member_create_tv) as TextView).setText(R.string.no_data_flag)
        (findView(R.id.member_name_gender_tv) as TextView).setCompoundDrawables(null, null, null, null)
        (findView(R.id.member_mobile_tv) as TextView).setCompoundDrawables(null, null, null, null)
        (findView(R.id.member_account_tv) as TextView).setCompoundDrawables(null, null, null, null)
        (findView(R.id.member_wechat_tv) as TextView).setCompoundDrawables(null, null, null, null)

        (findView(R.id.member_kaidan_btn) as TextView).isEnabled = false
        (findView(R.id.member_banka_btn) as TextView).isEnabled = false

        (findView(R.id.member_card_count_tv) as TextView).visibility = View.GONE
        (findView(R.id.member_coupon_count_tv) as TextView).visibility = View.GONE
        (findView(R.id.member_balance_btv) as BalanceTextView).setBalanceAmountText(getString(R.string.no_data_flag))
        (findView(R.id.member_total_cost_btv) as BalanceTextView).setBalanceAmountText(getString(R.string.no_data_flag))
        (findView(R.id.member_cost_time_btv) as BalanceTextView).setBalanceAmountText(getString(R.string.no_data_flag))
        (findView(R.id.member_base_info_content_layout) as LinearLayout).removeAllViews()
        (findView(R.id.member_cost_record_layout) as ConstraintLayout).visibility = View.GONE

        // The adapters are cleared too, so previews from a previous customer disappear when a new
        // id is loaded.
        cardAdapter?.clear()
        couponAdapter?.clear()
        costRecordAdapter?.clear()
    }

    /**
     * 点击显示，如果需要密码，弹出密码框
     * 否则直接显示
     */
    private fun onSecretClick() {
        // When a code is required, a numeric password dialog asks for it; otherwise the secret
        // list is shown at once.
        if (mCurrentEntity != null && mCurrentEntity!!.isUseCode) {
            val dialog = InputDialogFragment.newInstance(getString(R.string.member_detail_secret_input_title), getString(R.string.member_detail_secret_input_hint),
                    getString(R.string.negative),
                    getString(R.string.positive),
                    InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_SIGNED or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
            // Routes the confirmed text to onConfirm.
            dialog.setOnInputConfirmListener(this)
            // fragmentManager holds the dialog; the tag identifies the dialog
            // instance.
            dialog.show(fragmentManager, "SecretFileCodeCheckDialogFragment")
        } else {
            // Passes null when no detail has loaded, and showFileList then does nothing.
            this.showFileList(mCurrentEntity?.secretFileList)
        }
    }

    /**
     * 会员卡列表
     * */
    private fun initCardList() {
        (findView(R.id.member_card_trv) as ExpandTitanRecyclerView).addItemDecoration(GridSpacingItemDecoration(3, DimenUtils.dp2px(context, 16.0), false))
        (findView(R.id.member_card_trv) as ExpandTitanRecyclerView).layoutManager = GridLayoutManager(context, 3)
        // Shares cardList with the adapter, so changes made in onMemberDetailLoaded show after
        // notifyDataSetChanged.
        cardAdapter = CardAdapter(cardList)
        (findView(R.id.member_card_trv) as ExpandTitanRecyclerView).adapter = cardAdapter
        (findView(R.id.member_card_trv) as ExpandTitanRecyclerView).setOnItemClickListener {
            // position indexes cardList, which holds only the previewed cards. Opens card detail
            // for the tapped card with the customer's id and card number, using request code 0.
            _, _, position, _ ->
            val item = cardList[position]
            val bundle = Bundle()
            bundle.putLong("YZ_UID", mCurrentEntity!!.yzUid)
            bundle.putString("CARD_NO", item.cardNo)
            getNavigator().startForResult(0, MemberCardDetailFragment::class.java, bundle)
        }
    }

    /**
     * 优惠券列表
     * */
    private fun initCouponList() {
        (findView(R.id.member_coupon_trv) as ExpandTitanRecyclerView).addItemDecoration(GridSpacingItemDecoration(3, DimenUtils.dp2px(context, 16.0), false))
        (findView(R.id.member_coupon_trv) as ExpandTitanRecyclerView).layoutManager = GridLayoutManager(context, 3)
        // Coupons use the same 3-column grid as the cards, but have no item click.
        couponAdapter = CouponAdapter(couponList)
        (findView(R.id.member_coupon_trv) as ExpandTitanRecyclerView).adapter = couponAdapter
    }

    /**
     * 消费记录
     * */
    private fun initCostRecordList() {
        (findView(R.id.member_cost_record_trv) as ExpandTitanRecyclerView).addItemDecoration(LineItemDecoration(context, 0,
                1, ContextCompat.getColor(context!!, R.color.line_list_split_color)))
        // Shares costRecordList with the adapter, which inflates item_member_cost_record for each
        // row.
        costRecordAdapter = CostRecordAdapter(context, R.layout.item_member_cost_record, costRecordList)
        (findView(R.id.member_cost_record_trv) as ExpandTitanRecyclerView).adapter = costRecordAdapter
        (findView(R.id.member_cost_record_trv) as ExpandTitanRecyclerView).setOnItemClickListener {
            // Opens the order detail class supplied by Router in AlphaMasterActivity, passing the
            // order number and a come_from value of 100.
            _, _, position, _ ->
            val item = costRecordList[position]
            val targetClass = Router.getOrderDetailClass()
            val bundle = Bundle()
            bundle.putString("order_no", item.orderNo)
            bundle.putInt("come_from", 100)
            AlphaMasterActivity.start(activity, targetClass, bundle)
        }
    }

    /**
     * This page does not show an empty, error or loading state.
     */
    override fun showEmpty() {}

    /**
     * Starts only the detail load; coupons and cost records follow from its callback.
     */
    override fun loadData() {
        loadMemberDetail()
    }

    override fun onMemberDetailLoaded(memberDetail: MemberDetailEntity?) {
        // A null detail closes the page after a toast, so this path never leaves a null
        // mCurrentEntity for the steps below.
        if (memberDetail == null) {
            // 没有会员详情，关闭该页面
            ToastUtils.show(R.string.member_detail_tips_null_data)
            getNavigator().finish(null)
        } else {
            this.mCurrentEntity = memberDetail
            renderDetail()

            showContentView()
            // The card preview is rebuilt each time. For example, 7 cards with cardLimit 3 copy
            // indexes 0 to 2, while 2 cards are both copied.
            this.cardList.clear()

            if (this.mCurrentEntity!!.memberCardList != null && !this.mCurrentEntity!!.memberCardList.isEmpty()) {
                val size: Int = if (this.mCurrentEntity!!.memberCardList.size > cardLimit) {
                    cardLimit
                } else {
                    this.mCurrentEntity!!.memberCardList.size
                }
                for (i in 0 until size) {
                    cardList.add(this.mCurrentEntity!!.memberCardList[i])
                }
            }
            cardAdapter?.notifyDataSetChanged()

            // Coupons and cost records are requested only after a detail has arrived, using the
            // current yzUid. The cost record request passes 1 as its second argument.
            couponPresenter?.loadCoupons(yzUid)
            costRecordPresenter?.loadCostRecords(yzUid, 1)
        }
    }

    override fun showError() {}

    override fun onRequestFinished() {}

    /**
     * Drops the cached views, so findView looks them up again.
     */
    fun clearViewCache() {
        viewCache?.clear()
    }

    /**
     * Merges the unlocked data into one list. A missing list is replaced by an empty one, then
     * entries are inserted at index 0 in turn. With both flags set, the final order is contact
     * number, account, WeChat, then the original files. This requires mCurrentEntity to be
     * non-null.
     */
    override fun onSecretFileLoaded(entity: MemberSecretFileEntity?) {
        if ((entity?.secretFileList == null) && entity != null) {
            entity.secretFileList = ArrayList()
        }
        if (mCurrentEntity!!.isWeChatSecret && entity != null) {
            entity.secretFileList?.add(0, MemberFileListEntity(getString(R.string.pay_way_name_wechat), entity.weixin))
        }
        if (mCurrentEntity!!.isMobileSecret && entity != null) {
            entity.secretFileList?.add(0, MemberFileListEntity(getString(R.string.account), entity.mobile))
        }
        // The contact number is also added under the mobile secret flag, and lands in front of the
        // account entry.
        if (mCurrentEntity!!.isMobileSecret && entity != null) {
            entity.secretFileList?.add(0, MemberFileListEntity(getString(R.string.contact_number_title), entity.contactNumber))
        }
        // A null entity passes null and nothing is shown, but the broadcast below is posted either
        // way.
        showFileList(entity?.secretFileList)

        // Posts ACTION_SECRET_FILE_LOADED on the RxBus singleton for any subscribers.
        RxBus.getInstance().post(Intent(MemberActions.ACTION_SECRET_FILE_LOADED))
    }

    /**
     * Replaces the cost record preview with at most costRecordLimit items; for example, 25 records
     * keep the first 10. The whole section is hidden when the list is null or empty. isRefresh and
     * hasMore are not used.
     */
    override fun onCostRecordListLoaded(list: MutableList<OrderListEntity>?, isRefresh: Boolean, hasMore: Boolean) {
        this.costRecordList.clear()

        if (list != null && !list.isEmpty()) {
            val size: Int = if (list.size > costRecordLimit) {
                costRecordLimit
            } else {
                list.size
            }
            for (i in 0 until size) {
                costRecordList.add(list[i])
            }
            (findView(R.id.member_cost_record_layout) as ConstraintLayout).visibility = View.VISIBLE
        } else {
            (findView(R.id.member_cost_record_layout) as ConstraintLayout).visibility = View.GONE
        }
        costRecordAdapter?.notifyDataSetChanged()
    }

    /**
     * Applies the same capping as cost records, using couponLimit. An empty result clears the
     * preview but, unlike cost records, does not hide the section.
     */
    override fun onCouponListLoaded(list: MutableList<MemberCouponEntity>?, isRefresh: Boolean, hasMore: Boolean) {
        this.couponList.clear()

        if (list != null && !list.isEmpty()) {
            val size: Int = if (list.size > couponLimit) {
                couponLimit
            } else {
                list.size
            }
            for (i in 0 until size) {
                couponList.add(list[i])
            }
        }
        couponAdapter?.notifyDataSetChanged()
    }

    /**
     * The overload with a total count does nothing; only the three-argument version fills the
     * preview.
     */
    override fun onCouponListLoaded(list: MutableList<MemberCouponEntity>?, isRefresh: Boolean, hasMore: Boolean, total: Int) {}

    /**
     * Returns false with a toast when nothing was entered. Otherwise it returns true after passing
     * the code, together with the customer's kdtId and yzUid, to checkSecretCode.
     */
    override fun onConfirm(input: String?): Boolean {
        if (TextUtils.isEmpty(input)) {
            ToastUtils.show(R.string.member_detail_secret_input_hint)
            return false
        }
        memberPresenter?.checkSecretCode(input, mCurrentEntity!!.kdtId, mCurrentEntity!!.yzUid)
        return true
    }

    override fun showLoading() {
        // ignore
    }

    /**
     * Looks up views by id through viewCache and returns null when the fragment has no view yet. A
     * null from findViewById is stored too, but null entries count as misses and are looked up
     * again on the next call. Callers cast the result, so they rely on the id existing in the
     * layout.
     */
    fun findView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache?.get(id)
        if (view == null) {
            val root = this.view
            if (root == null) {
                return null
            } else {
                view = root.findViewById(id)
                viewCache?.put(id, view)
            }
        }
        return view
    }

    /**
     * Clears the cache after the hierarchy is gone, so a recreated layout is not served old views.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearViewCache()
    }

    /**
     * Reload requests the detail again for the current yzUid.
     */
    override fun onReload() {
        super.onReload()
        loadMemberDetail()
    }

    override fun setLoadMoreEnabled(enabled: Boolean) {}

    override fun hideLoading() {
        super.hideLoading()
    }

    /**
     * Each time the page becomes visible with a nonzero YZ_UID argument, it is cleared and
     * reloaded for that id. This replaces the value read in initArguments.
     */
    override fun onVisibleChanged(visible: Boolean) {
        super.onVisibleChanged(visible)
        // 打开界面的时候，如果再次传入新的详情过来，加载新数据
        if (visible) {
            if (arguments!!.getLong("YZ_UID") != 0L) {
                clearDetail()
                yzUid = arguments!!.getLong("YZ_UID")
                loadMemberDetail()
            }
        }
    }

    override fun onClick(view: View?) {
        // Every navigation receives the current yzUid in its bundle.
        val bundle = Bundle()
        bundle.putLong("YZ_UID", yzUid)
        when (view?.id) {
            R.id.member_card_more_tv -> {
                // 更多会员卡
                getNavigator().start(MemberCardListFragment::class.java, bundle)
            }
            R.id.member_coupon_more_tv -> {
                // 更多优惠券
                getNavigator().start(MemberCouponListFragment::class.java, bundle)
            }
            R.id.member_cost_record_more_tv -> {
                // 更多消费记录
                getNavigator().start(MemberOrderListFragment::class.java, bundle)
            }
            // The order entity comes from memberPresenter.buildOrderEntity, while card purchase
            // uses buildOrderSaveEntity here. Both branches do nothing before a detail has loaded.
            R.id.member_kaidan_btn -> {
                // 开单
                if (mCurrentEntity != null) {
                    bundle.putParcelable("order_entity", memberPresenter?.buildOrderEntity(mCurrentEntity!!))
                    UrlRouter.open(Modules.Home.CASHIERDESK.KAIDAN_URL, bundle)
                }
            }
            // The tracking event is sent before the null check, so it fires even when no detail
            // has loaded.
            R.id.member_banka_btn -> {
                // 办卡
                AnalyticsTracker.getInstance().track(context, "banka", "directly_banka")
                if (mCurrentEntity != null) {
                    bundle.putParcelable("order_save_entity", buildOrderSaveEntity())
                    UrlRouter.open(Modules.Home.CASHIERDESK.BANKA_URL, bundle)
                }
            }
            // All three secret icons share onSecretClick, so each of them opens the same dialog or
            // list.
            R.id.member_mobile_info_icon -> {
                // 手机号详情
                onSecretClick()
            }
            R.id.member_wechat_info_icon -> {
                // 微信详情
                onSecretClick()
            }
            R.id.member_secret_info_icon -> {
                // 密码详情
                onSecretClick()
            }
        }
    }
}
