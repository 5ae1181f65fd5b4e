/*
 * Shows a member card's QR code and its rights list. loadCardFromArgs reads card_id, card_name and
 * rxbus_request_code from the arguments and asks GoodsSendCardPresenter for the card, which
 * answers through onCardLoaded or onLoadFailed. onCardLoaded keeps the entity, decodes the QR
 * bitmap from base64, sets the header columns by card type, refills the list behind the rights
 * adapter and posts SEND_CARD_LOADED on RxBus. Saving the QR code is reached through the
 * save_qr_code router path while the fragment is resumed. It needs storage permission; the request
 * uses code 1112, the same code given to AfterPermissionGranted on saveQrCodePhoto.
 */
package com.youzan.meiye.goods.ui.detail;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.presenter.IPresenter;
import com.youzan.meiye.base.router.Router;
import com.youzan.meiye.base.router.annotations.Authority;
import com.youzan.meiye.base.router.annotations.Path;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.BitmapUtils;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.AppResources;
import com.youzan.meiye.core.constants.BroadcastActions;
import com.youzan.meiye.core.fragment.MvpBaseFragment;
import com.youzan.meiye.core.widget.qrcode.QrCodeLayout;
import com.youzan.meiye.core.widget.scroll.ExpandTitanRecyclerView;
import com.youzan.meiye.goods.R;
import com.youzan.meiye.goods.presenter.GoodsSendCardPresenter;
import com.youzan.meiye.goodsapi.model.card.GoodsSendCardEntity;
import com.youzan.meiye.goodsapi.model.card.CardRightEntity;
import com.youzan.meiye.ui.recyclerview.decoration.RecyclerDivider;
import com.youzan.mobile.zanpermissions.AfterPermissionGranted;
import com.youzan.mobile.zanpermissions.PermissionCallbacks;
import com.youzan.mobile.zanpermissions.SettingsDialogCallback;
import com.youzan.mobile.zanpermissions.ZanPermissions;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

@Authority(value = "goods_send_card")
public class GoodsSendCardContentFragment extends MvpBaseFragment implements GoodsSendCardPresenter.View, PermissionCallbacks {

    //初始默认值为-1
    private long cardId = -1;

    private QrCodeLayout qrCodeView;

    private TextView discountView;
    private TextView countView;
    private ExpandTitanRecyclerView rightsRecyclerView;

    /**
     * Last loaded card; null before the first load and after a failure. loadCardFromArgs compares
     * its id to decide whether to reload, and the rights adapter reads its term and card type for
     * every row.
     */
    private GoodsSendCardEntity cardEntity;

    /**
     * Backing list handed to the rights adapter; onCardLoaded refills this same object and
     * notifies, so the field must not be replaced with a new list.
     */
    private List<CardRightEntity> rightList = new ArrayList<>();

    private int requestCode = 302;

    /**
     * Every row reads cardEntity, which is safe to do only because rightList stays empty until
     * onCardLoaded has set the entity.
     */
    private void initRightsAdapter() {
        QuickAdapter<CardRightEntity> rightAdapter = new QuickAdapter<CardRightEntity>(R.layout.item_card_right, rightList) {
            @Override
            public void bindView(AutoViewHolder viewHolder, int position, CardRightEntity meiyeCardRight) {
                TextView rightNameTv = (TextView) viewHolder.findView(R.id.right_name_tv);
                TextView rightDiscountTv = (TextView) viewHolder.findView(R.id.right_discount_tv);
                TextView rightCountTv = (TextView) viewHolder.findView(R.id.right_count_tv);
                TextView termTv = (TextView) viewHolder.findView(R.id.right_term_tv);
                // For a gift right, the goods name is inserted into the gift-prefix format string;
                // otherwise it is shown as is.
                rightNameTv.setText(
                        meiyeCardRight.isGift() ?
                                String.format(GoodsSendCardContentFragment.this.getString(R.string.kaidan_right_gift_prefix), meiyeCardRight.goodsName) :
                                meiyeCardRight.goodsName
                );
                // A term of 0 days shows the no-term text; any other value is formatted into the
                // valid-days string.
                if (cardEntity.getTermDays() == 0) {
                    termTv.setText(R.string.member_detail_card_no_term);
                } else {
                    String termDaysDesc = GoodsSendCardContentFragment.this.getString(R.string.goods_card_valid_days, cardEntity.getTermDays());
                    termTv.setText(termDaysDesc);
                }
                // Mirrors the header switch in onCardLoaded, so the two must change together. Card
                // type 1 shows only the count column, filled for rightsType 2. Type 2 shows only
                // the discount column, filled for rightsType 1 from the value cast to int. Type 3
                // shows both columns, with the no-data mark in the column that does not apply. Any
                // other type hides both.
                switch (cardEntity.getCardType()) {
                    case 1:
                        rightDiscountTv.setVisibility(GONE);
                        rightCountTv.setVisibility(VISIBLE);
                        if (meiyeCardRight.rightsType == 2) {
                            rightCountTv.setText(String.valueOf(meiyeCardRight.value));
                        }
                        break;
                    case 2:
                        rightDiscountTv.setVisibility(VISIBLE);
                        rightCountTv.setVisibility(GONE);
                        if (meiyeCardRight.rightsType == 1) {
                            rightDiscountTv.setText(StringUtils.formatDiscount((int) meiyeCardRight.value));
                        }
                        break;
                    case 3:
                        rightDiscountTv.setVisibility(VISIBLE);
                        rightCountTv.setVisibility(VISIBLE);
                        if (meiyeCardRight.rightsType == 2) {
                            rightCountTv.setText(String.valueOf(meiyeCardRight.value));
                            rightDiscountTv.setText(R.string.no_data_flag);
                        } else if(meiyeCardRight.rightsType == 1){
                            rightDiscountTv.setText(StringUtils.formatDiscount((int) meiyeCardRight.value));
                            rightCountTv.setText(R.string.no_data_flag);
                        }
                        break;
                    default:
                        rightDiscountTv.setVisibility(GONE);
                        rightCountTv.setVisibility(GONE);
                        break;
                }
            }
        };
        rightsRecyclerView.setAdapter(rightAdapter);
        rightsRecyclerView.addItemDecoration(new RecyclerDivider(getContext(), 0, 1, ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
    }

    /**
     * The requested id comes from card_id, defaulting to -1 when absent, and the title is set from
     * card_name only when a request is made.
     */
    private void loadCardFromArgs() {
        Bundle args = getArguments();
        requestCode = args.getInt("rxbus_request_code");
        String cardName = args.getString("card_name", "");
        long cardIdCurrent = args.getLong("card_id", -1);
        //如果当前的cardId和上一个的不一样会触发重新的数据加载
        if (cardEntity == null || cardIdCurrent != cardEntity.getId()) {
            cardId = cardIdCurrent;
            qrCodeView.setTitleText(cardName);
            ((GoodsSendCardPresenter) getPresenter()).loadCard(cardIdCurrent);
        }
    }

    @Override
    public void onLoadingStateChanged(boolean isLoading) {

    }

    @Override
    protected void onLazyLoad() {
        loadCardFromArgs();
    }

    protected GoodsSendCardPresenter createCardPresenter(){
        return new GoodsSendCardPresenter();
    }


    /**
     * Unlike onLazyLoad, this is guarded because a visibility hint can arrive before initViews has
     * run or before a presenter exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisible) {
        super.setUserVisibleHint(isVisible);
        if (isVisible && qrCodeView != null && getPresenter() != null) {
            loadCardFromArgs();
        }
    }

    @Override
    protected IPresenter providePresenter() {
        return createCardPresenter();
    }

    /**
     * Requests the card named by the arguments again, since cardId is -1 after onLoadFailed.
     */
    @Override
    protected void onReload() {
        super.onReload();
        loadCardFromArgs();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_send_card_content_container;
    }

    @Override
    protected void initViews() {
        qrCodeView = (QrCodeLayout) getViewFinder().findView(R.id.recharge_qr_view);

        // These header views share ids with the row layout's columns but are looked up from the
        // fragment root; onCardLoaded sets their visibility per card type.
        discountView = (TextView) getViewFinder().findView(R.id.right_discount_tv);
        countView = (TextView) getViewFinder().findView(R.id.right_count_tv);

        rightsRecyclerView = (ExpandTitanRecyclerView) getViewFinder().findView(R.id.rights_rv);
        initRightsAdapter();
    }

    /**
     * Does nothing until a card is loaded, or while the fragment is detached; it passes the card
     * name followed by the card alias to saveQrCode.
     */
    @Path("save_qr_code")
    @AfterPermissionGranted(1112)
    private void saveQrCodePhoto() {
        if (cardEntity == null || !isAdded()) {
            return;
        }
        if (checkStoragePermission()) {
            qrCodeView.saveQrCode(cardEntity.getCardName() + cardEntity.getCardAlias());
        }
    }

    /**
     * When either storage permission is missing, requests both under code 1112 and returns false,
     * so saving waits for the call tied to that request code.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private boolean checkStoragePermission() {
        String[] perms = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE};
        if (!ZanPermissions.hasPermissions(getContext(), perms)) {
            ZanPermissions.requestPermissions(this, 1112, perms);
            return false;
        }
        return true;
    }

    /**
     * Router registration is paired with unregister in onPause(), so "save_qr_code" reaches this
     * fragment only between those calls.
     */
    @Override
    public void onResume() {
        super.onResume();
        Router.INSTANCE.register(this);
    }


    @Override
    public void onPause() {
        super.onPause();
        Router.INSTANCE.unregister(this);
    }

    /**
     * Clearing cardEntity makes the next loadCardFromArgs request the card again even if card_id
     * has not changed.
     */
    @Override
    public void onLoadFailed() {
        cardId = -1;
        cardEntity = null;
        showErrorView();
    }

    @Override
    public void onCardLoaded(GoodsSendCardEntity cardEntity) {
        this.cardEntity = cardEntity;

        //创建二维码,显示二维码
        qrCodeView.setQrBitmap(BitmapUtils.base64ToBitmap(this.cardEntity.qrUrlBase64));

        getViewFinder().findView(R.id.card_right_header).setVisibility(VISIBLE);

        // Uses the same type rules as the row binder; in addition, card type 3 with a positive
        // prepaid gift price puts a formatted gift amount on the QR view's tag.
        switch (this.cardEntity.getCardType()) {
            case 1:
                discountView.setVisibility(GONE);
                countView.setVisibility(VISIBLE);
                break;
            case 2:
                discountView.setVisibility(VISIBLE);
                countView.setVisibility(GONE);
                break;
            case 3:
                discountView.setVisibility(VISIBLE);
                countView.setVisibility(VISIBLE);
                if(cardEntity.getPrepaidGiftPrice() > 0){
                    qrCodeView.setTagText(String.format(getString(R.string.goods_card_gift_send2), AmountUtil.formatAmount(cardEntity.getPrepaidGiftPrice())));
                }
                break;
            default:
                discountView.setVisibility(GONE);
                countView.setVisibility(GONE);
                break;
        }

        // Refills the adapter's own list in place; a null rights list leaves it empty.
        rightList.clear();
        if (this.cardEntity.getMemberCardRightsVOList() != null) {
            rightList.addAll(this.cardEntity.getMemberCardRightsVOList());
        }
        rightsRecyclerView.getAdapter().notifyDataSetChanged();
        // Posted on every successful load, including reloads triggered by a changed card_id.
        Intent intent = new Intent(BroadcastActions.Card.SEND_CARD_LOADED);
        RxBus.getInstance().post(intent);
        showContentView();
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    /**
     * On denial, shows the settings dialog with a message that embeds the app name; both dialog
     * callbacks are empty here.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        ZanPermissions.showPermissionSettingDialog(this,
                getString(AppResources.StringResources.permission_denied_notice, getString(AppResources.StringResources.app_name)),
                AppResources.StringResources.permission_setting,
                AppResources.StringResources.cancel,
                perms,
                new SettingsDialogCallback() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Hands the system result to ZanPermissions with this fragment as the PermissionCallbacks
     * receiver.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        ZanPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }
}
