package com.landicorp.android.eptapi.card;

/**
 * Stand-in for the Landi EPT API magnetic stripe reader, which can't be had here. The run swipes
 * a card with swipe(track1, track2, track3); a search that is waiting gets its tracks, else the
 * swipe waits for the next search.
 */
public class MagCardReader {
    /** Gets the tracks of a swiped card. */
    public interface OnSearchListener {
        void onCardStriped(boolean[] hasTrack, String[] tracks);
    }

    private static final MagCardReader instance = new MagCardReader();
    private static String[] swiped;
    private OnSearchListener listener;

    public static MagCardReader getInstance() {
        return instance;
    }

    public void searchCard(OnSearchListener l) {
        String[] tracks;
        synchronized (MagCardReader.class) {
            tracks = swiped;
            swiped = null;
            listener = tracks == null ? l : null;
        }
        if (tracks != null) {
            deliver(l, tracks);
        }
    }

    public void stopSearch() {
        synchronized (MagCardReader.class) {
            listener = null;
        }
    }

    /** The run's side: a card is swiped; null or "" marks a track the card lacks. */
    public static void swipe(String track1, String track2, String track3) {
        String[] tracks = {track1, track2, track3};
        OnSearchListener l;
        synchronized (MagCardReader.class) {
            l = instance.listener;
            instance.listener = null;
            if (l == null) {
                swiped = tracks;
            }
        }
        if (l != null) {
            deliver(l, tracks);
        }
    }

    public static void reset() {
        synchronized (MagCardReader.class) {
            swiped = null;
            instance.listener = null;
        }
    }

    private static void deliver(OnSearchListener l, String[] tracks) {
        boolean[] has = new boolean[3];
        String[] out = new String[3];
        for (int i = 0; i < 3; i++) {
            has[i] = tracks[i] != null && !tracks[i].isEmpty();
            out[i] = has[i] ? tracks[i] : "";
        }
        l.onCardStriped(has, out);
    }
}
