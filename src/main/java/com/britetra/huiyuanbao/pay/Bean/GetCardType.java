package com.britetra.huiyuanbao.pay.Bean;

/** The card's entry, as printed on the receipt. */
public enum GetCardType {
    /**
     * The label is the text printed as written; the constant's name is not printed.
     */
    SWIPE("刷卡(S)"),
    INSERT("插卡(I)");

    private final String label;

    GetCardType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
