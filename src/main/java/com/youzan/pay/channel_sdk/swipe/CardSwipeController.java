package com.youzan.pay.channel_sdk.swipe;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.landicorp.android.eptapi.card.MagCardReader;
import com.youzan.pay.channel_sdk.bean.PayRequest;

/**
 * Waits for the card of a channel sale on the terminal's stripe reader and hands it to the
 * SwipeManager. Tells the sale screen through its handler: 2 with a prompt, 5 to ask whether to
 * cancel when a card could not be read.
 */
public class CardSwipeController {
    private final Activity activity;
    private final Handler handler;
    private final PayRequest payRequest;
    /**
     * Reader callbacks are moved onto the main thread, where running and the activity are checked.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    private SwipeManager swipeManager;
    private int amount;
    private boolean running;

    public CardSwipeController(Activity activity, Handler handler, PayRequest payRequest) {
        this.activity = activity;
        this.handler = handler;
        this.payRequest = payRequest;
    }

    public void setSwipeManager(SwipeManager swipeManager) {
        this.swipeManager = swipeManager;
        swipeManager.setController(this);
    }

    public void startSwipe(int amount) {
        this.amount = amount;
        running = true;
        handler.sendMessage(handler.obtainMessage(2, "请刷卡"));
        MagCardReader.getInstance().searchCard(new MagCardReader.OnSearchListener() {
            @Override
            public void onCardStriped(final boolean[] hasTrack, final String[] tracks) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // A card read after stop, or while the screen is finishing, is dropped.
                        if (!running || activity.isFinishing()) {
                            return;
                        }
                        // Index 1 is track 2. Without it there is no card number, so message 5
                        // asks the screen whether to cancel.
                        if (!hasTrack[1]) {
                            handler.sendEmptyMessage(5);
                            return;
                        }
                        // Track 3 is passed even when absent. The builders send a null or empty
                        // track as null.
                        swipeManager.sale(tracks[1], tracks[2], CardSwipeController.this.amount, payRequest, handler);
                    }
                });
            }
        });
    }

    /** Waits for a card again with the amount of the last start. */
    void restart() {
        // Reuses the amount stored by the last startSwipe.
        startSwipe(amount);
    }

    public void stop() {
        // Cleared before stopping the reader, so a card already posted to the main thread is
        // ignored.
        running = false;
        MagCardReader.getInstance().stopSearch();
    }
}
