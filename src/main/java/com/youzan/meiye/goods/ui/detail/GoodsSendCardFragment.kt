/*
 * Shows a gift card's QR code and, when the card carries a prepaid gift amount, a tag with that
 * amount, and the title bar's right action saves the QR image. fetchData reads the alias and name
 * from the argument bundle, sets the title and asks the view model to load the detail. The view
 * model's cardDetail LiveData feeds bindCardDetail, which caches the entity for shareCardText.
 * fetchData uses the lateinit view model, so initViewModel has to run before initData or a
 * visibility change calls it.
 */
package com.youzan.meiye.goods.ui.detail

import android.Manifest
import android.annotation.TargetApi
import android.arch.lifecycle.Observer
import android.os.Build
import com.youzan.meiye.base.utils.AmountUtil
import com.youzan.meiye.base.utils.QrCodeUtils
import com.youzan.meiye.core.fragment.Mvp2BaseFragment
import com.youzan.meiye.goods.R
import com.youzan.meiye.goodsapi.model.card.CardDetailEntity
import com.youzan.meiye.goodsapi.viewmodel.GoodsCardDetailViewModel
import com.youzan.meiye.ui.bar.CommonTitleLayout
import com.youzan.mobile.zanpermissions.AfterPermissionGranted
import com.youzan.mobile.zanpermissions.PermissionCallback
import com.youzan.mobile.zanpermissions.PermissionHelper
import com.youzan.mobile.zanpermissions.PermissionRationaleCallbacks
import kotlinx.android.synthetic.main.fragment_goods_send_card.*

/**
 * 二维码赠送礼品卡界面
 */

class GoodsSendCardFragment : Mvp2BaseFragment(), PermissionCallback {
    private lateinit var mCardDetailViewModel: GoodsCardDetailViewModel

    override fun getLayoutId(): Int {
        return R.layout.fragment_goods_send_card
    }

    // Last bound detail; it is null before the first result and after a null one, and saving is
    // skipped while it is null.
    private var cardDetail: CardDetailEntity? = null

    override fun initViews() {
        send_card_title_layout.setTitleBackListener(object : CommonTitleLayout.OnTitleBackListener {
            override fun onTitleBack() {
                splitHost().popBack(null)
            }
        })
        send_card_title_layout.setTitleRightListener(object : CommonTitleLayout.TitleRightListener {
            override fun onTitleRightClick() {
                shareCardText()
            }
        })
    }

    override fun initViewModel() {
        mCardDetailViewModel = obtainViewModel(GoodsCardDetailViewModel::class.java).apply {
            // Inside apply the receiver is the view model, so this cardDetail is the view model's
            // LiveData, not the fragment field.
            cardDetail.observe(this@GoodsSendCardFragment, Observer { bindCardDetail(it) })
            // A network error shows the error view even when an earlier detail is still cached.
            netWorkErrorObserver().observe(this@GoodsSendCardFragment, Observer { showErrorView() })
        }
    }

    override fun initData() {
        fetchData()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The view check skips calls made before the view exists, when the synthetic views are not
        // yet available; otherwise it reloads each time the page becomes visible.
        if (isVisibleToUser && view != null) {
            fetchData()
        }
    }

    private fun fetchData() {
        val cardAlias = getArgumentBundle().getString(EXTRA_CARD_ALIAS)
        val cardName = getArgumentBundle().getString(EXTRA_CARD_NAME)
        // The title is set before the load, so it shows even if loading fails.
        recharge_qr_view.setTitleText(cardName)

        mCardDetailViewModel.loadCardDetail(cardAlias)
    }

    private fun bindCardDetail(entity: CardDetailEntity?) {

        cardDetail = entity

        if (entity == null) {
            showErrorView()
        } else {
            showContentView()

            recharge_qr_view.setQrBitmap(QrCodeUtils.base64ToBitmap(entity.qrUrlBase64))

            // The amount is in cents and AmountUtil turns it into yuan text for the format string;
            // zero or less removes the tag.
            if (entity.prepaidGiftPrice > 0) {
                val giftPrice = String.format(getString(R.string.goods_card_gift_send2), AmountUtil.centsToYuanTrimmed(entity.prepaidGiftPrice))
                recharge_qr_view.setTagText(giftPrice)
            } else {
                // Clears any tag left from an earlier bind.
                recharge_qr_view.setTagText(null)
            }
        }
    }

    @AfterPermissionGranted(WRITE_EXTERNAL_REQUEST_CODE)
    private fun shareCardText() {
        // The permission check runs last, so permissions are only requested when a detail exists
        // and the page is visible.
        if (cardDetail != null && userVisibleHint && checkStoragePermission()) {
            // The saved image is named by the card name followed by the alias.
            recharge_qr_view.saveQrCode(cardDetail!!.cardName + cardDetail!!.cardAlias)
        }
    }

    override fun showLoading(loading: Boolean) {
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private fun checkStoragePermission(): Boolean {
        val perms = arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
        if (PermissionHelper.hasPermissions(context, *perms)) {
            return true
        } else {
            // Returns false so the current tap saves nothing; after a grant, the
            // AfterPermissionGranted annotation lets shareCardText run again.
            PermissionHelper.requestPermissions(this, WRITE_EXTERNAL_REQUEST_CODE, *perms)
            return false
        }
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // On denial this shows a settings dialog; both callbacks are empty, so neither button does
        // anything more here.
        PermissionHelper.showPermissionSettingsDialog(this, getString(R.string.permission_denied_notice, getString(R.string.app_name)), R.string.permission_setting, R.string.cancel, perms, object : PermissionRationaleCallbacks {

            override fun onPositive() {
            }

            override fun onNegative() {
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Hands the result to the permission library, which runs shareCardText again for code 1112.
        PermissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    companion object {
        /**
         * Links requestPermissions, the AfterPermissionGranted annotation and the result callback.
         */
        private const val WRITE_EXTERNAL_REQUEST_CODE = 1112
        private const val EXTRA_CARD_ALIAS = "card_alias"
        private const val EXTRA_CARD_NAME = "card_name"
    }

}
