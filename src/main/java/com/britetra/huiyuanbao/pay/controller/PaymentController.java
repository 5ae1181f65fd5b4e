/*
 * Drives one card read through a fixed sequence. start shows a prompt and searches the enabled
 * readers at once, and the first card to arrive stops both searches. askPin then either hands the
 * card straight over or runs the pinpad, reporting the PIN block and track 2 before the card.
 * Reader and pinpad callbacks are posted to the main thread, and the running flag makes any
 * callback that lands after stop or an error do nothing. setCardTypes must come before start, and
 * setMode before a card arrives.
 */
package com.britetra.huiyuanbao.pay.controller;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.britetra.huiyuanbao.pay.Bean.CancelConfirm;
import com.britetra.huiyuanbao.pay.Bean.Card;
import com.britetra.huiyuanbao.pay.Bean.GetCardType;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.PayCallback;
import com.landicorp.android.eptapi.card.InsertCardReader;
import com.landicorp.android.eptapi.card.MagCardReader;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;

import java.text.DecimalFormat;

/**
 * Runs the card steps of a trade for a card screen: waits for a swiped or inserted card, asks for
 * the PIN, then hands the card to the screen (PayCallback). A void (mode 12) asks for no PIN
 * here; the void screen asks for it itself when a chip card needs one. All callbacks come on the
 * main thread.
 */
public class PaymentController {
    /** setCardTypes bits. */
    public static final int CARD_SWIPE = 1;
    public static final int CARD_INSERT = 2;
    /** setMode: a void. */
    public static final int MODE_REVOKE = 12;
    /** setTradeType: a balance query. */
    public static final int TRADE_QUERY = 9;

    private final Context context;
    private final PayCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Pinpad pinpad = new Pinpad(1, "IPP");
    /**
     * Both readers are searched unless setCardTypes clears a bit; with neither bit set, start
     * shows a prompt and searches nothing.
     */
    private int cardTypes = CARD_SWIPE | CARD_INSERT;
    private int mode;
    private int tradeType;
    /**
     * True from start until stop or a pinpad error; card, confirm, cancel and error callbacks all
     * check it first.
     */
    private boolean running;

    public PaymentController(Context context, PayCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setCardTypes(int cardTypes) {
        this.cardTypes = cardTypes;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTradeType(int tradeType) {
        this.tradeType = tradeType;
    }

    /** Waits for a card; amount (fen) is shown in the prompt when there is one. */
    public void start(int amount) {
        running = true;
        String prompt = (cardTypes & CARD_INSERT) != 0 ? "请刷卡或插卡" : "请刷卡";
        if (amount > 0) {
            // The amount is in fen and is shown with two decimals after dividing by 100: 1234
            // becomes 12.34.
            prompt += "\n金额: " + new DecimalFormat("0.00").format(amount / 100.0);
        }
        progress(prompt);
        if ((cardTypes & CARD_SWIPE) != 0) {
            MagCardReader.getInstance().searchCard(new MagCardReader.OnSearchListener() {
                @Override
                public void onCardStriped(final boolean[] hasTrack, final String[] tracks) {
                    // Posted so that swiped, and later every callback method of the screen, run on
                    // the main thread.
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            swiped(hasTrack, tracks);
                        }
                    });
                }
            });
        }
        if ((cardTypes & CARD_INSERT) != 0) {
            InsertCardReader.getInstance().searchCard(new InsertCardReader.OnSearchListener() {
                @Override
                public void onCardRead(final Bundle cardData) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            inserted(cardData);
                        }
                    });
                }
            });
        }
    }

    public void stop() {
        running = false;
        MagCardReader.getInstance().stopSearch();
        InsertCardReader.getInstance().stopSearch();
        pinpad.cancelPinEntry();
    }

    public void release() {
        stop();
    }

    private void swiped(boolean[] hasTrack, String[] tracks) {
        if (!running) {
            return;
        }
        // Stops both searches so that no second card, swiped or inserted, is read for the same
        // trade.
        stopSearch();
        // Track 2 is at index 1 and track 3 at index 2. Without track 2 the search starts again,
        // with no amount in the prompt.
        if (!hasTrack[1]) {
            tips("读卡失败，请重新刷卡");
            start(0);
            return;
        }
        String track2 = tracks[1];
        // The PAN ends at '=' or, failing that, at 'D': for 1234567890=2512101 the PAN is
        // 1234567890, and EXPIRED_DATE is 2512, the four characters after the separator.
        int separator = track2.indexOf('=') >= 0 ? track2.indexOf('=') : track2.indexOf('D');
        Bundle data = new Bundle();
        // With no separator, or one at the very start, the whole track is the PAN and no expiry is
        // set.
        data.putString("PAN", separator > 0 ? track2.substring(0, separator) : track2);
        data.putString("TRACK2", track2);
        data.putString("TRACK3", tracks[2]);
        if (separator > 0 && track2.length() >= separator + 5) {
            data.putString("EXPIRED_DATE", track2.substring(separator + 1, separator + 5));
        }
        askPin(Card.SwipeCard, data, GetCardType.SWIPE);
    }

    private void inserted(Bundle data) {
        if (!running) {
            return;
        }
        stopSearch();
        askPin(Card.ICCard, data, GetCardType.INSERT);
    }

    private void stopSearch() {
        MagCardReader.getInstance().stopSearch();
        InsertCardReader.getInstance().stopSearch();
    }

    private void askPin(final Card card, final Bundle data, final GetCardType type) {
        // A void hands the card over with no PIN entry and no pin result.
        if (mode == MODE_REVOKE) {
            dismiss();
            callback.onCardRead(card, data, type);
            return;
        }
        progress("请持卡人输入密码");
        // The pinpad gets whatever the card data holds under PAN; for an inserted card, that is
        // what the reader's bundle carries.
        pinpad.startPinEntry(data.getString("PAN"), new Pinpad.PinEntryListener() {
            @Override
            public void onConfirm(final byte[] pinBlock, final boolean noPin) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!running) {
                            return;
                        }
                        dismiss();
                        // A skipped PIN or a missing block is reported as null, otherwise the
                        // block is reported as hex text. The pin result always goes out before
                        // onCardRead.
                        pinResult(noPin || pinBlock == null ? null : BytesUtil.bytes2HexString(pinBlock),
                                data.getString("TRACK2"));
                        callback.onCardRead(card, data, type);
                    }
                });
            }

            @Override
            public void onCancel() {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (running) {
                            // A cancel asks the screen to confirm, and keeps the card so that the
                            // same card can be asked for its PIN again.
                            confirmCancel(card, data, type);
                        }
                    }
                });
            }

            @Override
            public void onError(final int code) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!running) {
                            return;
                        }
                        // A pinpad error ends the run. running is cleared so later callbacks are
                        // dropped, and the screen gets a result with code K3 and its message
                        // instead of a card.
                        running = false;
                        dismiss();
                        OnecommPayRet ret = new OnecommPayRet();
                        ret.setRetCode("K3");
                        ret.setRetMsg(ErrorMessages.getMessage("K3"));
                        callback.onPayResult(ret);
                    }
                });
            }
        });
    }

    private void confirmCancel(final Card card, final Bundle data, final GetCardType type) {
        CancelConfirm confirm = new CancelConfirm(new CancelConfirm.Listener() {
            @Override
            public void onAnswer(boolean cancel) {
                // Quitting stops everything, including PIN entry; going on restarts PIN entry for
                // the same card and data.
                if (cancel) {
                    stop();
                } else {
                    askPin(card, data, type);
                }
            }
        });
        // The same confirm object goes to each of these callback methods in turn.
        callback.onPinCancel(confirm);
        callback.onCancelConfirm(confirm);
        callback.onConfirmCallback(confirm);
    }

    private void progress(String message) {
        callback.onShowProgress(message);
        callback.onProgress(message);
        callback.showProgressMessage(message);
    }

    private void dismiss() {
        callback.onDismissProgress();
        callback.dismissLoading();
        callback.dismissProgress();
    }

    private void tips(String message) {
        callback.onShowTips(message);
        callback.onTips(message);
        callback.showTips(message);
        callback.onTip(message);
    }

    private void pinResult(String pinBlock, String track2) {
        callback.onPinResult(pinBlock, track2);
        callback.onTrackInfo(pinBlock, track2);
        callback.setPinAndTrack2(pinBlock, track2);
        callback.onIcData(pinBlock, track2);
    }
}
