package com.britetra.huiyuanbao.pay.bao5;

import android.os.Bundle;

import com.britetra.huiyuanbao.pay.Bean.CancelConfirm;
import com.britetra.huiyuanbao.pay.Bean.Card;
import com.britetra.huiyuanbao.pay.Bean.GetCardType;

/**
 * What the payment controller tells a card screen. The screens name some callbacks in their own
 * way (one says onProgress, another showProgressMessage); each group below is one callback, a
 * screen implements one name of it and the controller calls every name of the group.
 */
public interface PayCallback {
    /** A card was read: PAN, TRACK2, TRACK3 and, for a chip card, EXPIRED_DATE, CARD_SN, ARQC_TLV. */
    void onCardRead(Card card, Bundle data, GetCardType type);

    /** The controller ends the trade itself (the card reader gave up). */
    void onPayResult(OnecommPayRet ret);

    // Show a progress text.
    default void onShowProgress(String message) {
    }

    /**
     * Every name has an empty default, so a screen overrides only the one it uses. A screen that
     * overrides two names of one group gets the call twice.
     */
    default void onProgress(String message) {
    }

    default void showProgressMessage(String message) {
    }

    // Hide the progress.
    default void onDismissProgress() {
    }

    default void dismissLoading() {
    }

    default void dismissProgress() {
    }

    // The cardholder cancelled the PIN entry: ask whether to cancel the trade.
    default void onPinCancel(CancelConfirm confirm) {
    }

    /**
     * The controller passes the same confirm object to all three names.
     */
    default void onCancelConfirm(CancelConfirm confirm) {
    }

    default void onConfirmCallback(CancelConfirm confirm) {
    }

    // A short tip.
    default void onShowTips(String tips) {
    }

    default void onTips(String tips) {
    }

    default void showTips(String tips) {
    }

    default void onTip(String tips) {
    }

    // The PIN block (null when the cardholder entered none) and the clear track 2, before onCardRead.
    default void onPinResult(String pinBlock, String track2) {
    }

    /**
     * The pin block arrives as a hex string of the pinpad's bytes.
     */
    default void onTrackInfo(String pinBlock, String track2) {
    }

    default void setPinAndTrack2(String pinBlock, String track2) {
    }

    default void onIcData(String pinBlock, String track2) {
    }
}
