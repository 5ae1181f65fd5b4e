package com.britetra.huiyuanbao.pay.Bean;

/** How the card was read: swiped (magnetic stripe) or inserted (chip). */
public enum Card {
    /**
     * valueOf() and name() use these names as written, so renaming one changes them.
     */
    SwipeCard,
    ICCard
}
