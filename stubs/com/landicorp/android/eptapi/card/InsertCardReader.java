package com.landicorp.android.eptapi.card;

import android.os.Bundle;

/**
 * Stand-in for the Landi EPT API IC card reader together with its PBOC kernel, which can't be had
 * here. The run inserts a chip card with insert(...); a search gets what the kernel reads from
 * it, under the kernel's keys: PAN, TRACK2, EXPIRED_DATE, CARD_SN and ARQC_TLV (the tags of the
 * first GENERATE AC as TLV hex).
 */
public class InsertCardReader {
    /** Gets the kernel's data of an inserted card. */
    public interface OnSearchListener {
        void onCardRead(Bundle cardData);
    }

    private static final InsertCardReader instance = new InsertCardReader();
    private static Bundle inserted;
    private OnSearchListener listener;

    public static InsertCardReader getInstance() {
        return instance;
    }

    public void searchCard(OnSearchListener l) {
        Bundle card;
        synchronized (InsertCardReader.class) {
            card = inserted;
            inserted = null;
            listener = card == null ? l : null;
        }
        if (card != null) {
            l.onCardRead(card);
        }
    }

    public void stopSearch() {
        synchronized (InsertCardReader.class) {
            listener = null;
        }
    }

    /** The run's side: a chip card is inserted. */
    public static void insert(String pan, String track2, String expiredDate, String cardSn, String arqcTlv) {
        Bundle card = new Bundle();
        card.putString("PAN", pan);
        card.putString("TRACK2", track2);
        card.putString("TRACK3", "");
        card.putString("EXPIRED_DATE", expiredDate);
        card.putString("CARD_SN", cardSn);
        card.putString("ARQC_TLV", arqcTlv);
        OnSearchListener l;
        synchronized (InsertCardReader.class) {
            l = instance.listener;
            instance.listener = null;
            if (l == null) {
                inserted = card;
            }
        }
        if (l != null) {
            l.onCardRead(card);
        }
    }

    public static void reset() {
        synchronized (InsertCardReader.class) {
            inserted = null;
            instance.listener = null;
        }
    }
}
