/*
 * Weight units whose factors all count micrograms, so the ratio of two factors converts one unit
 * into another, plus a lookup from symbols to units.
 */
package com.youzan.cashier.support.core;

import java.math.BigDecimal;

/**
 * 计量单位
 */
public enum WeightUnit {

    /**
     * Each factor builds on a constant declared above it, so a new unit must come after the one it
     * multiplies: G = 1 × 1000 × 2 × 100 × 5 = 1,000,000 µg and JIN = 1,000,000 × 50 × 10 =
     * 500,000,000 µg.
     */
    UG(new BigDecimal(1)),//微克
    MG(UG.getFactor().multiply(new BigDecimal(1000))),//毫克
    POINT(MG.getFactor().multiply(new BigDecimal(2))),//分
    CT(POINT.getFactor().multiply(new BigDecimal(100))),//克拉
    G(CT.getFactor().multiply(new BigDecimal(5))),//克
    OZ(G.getFactor().multiply(new BigDecimal(28.3495231))),//盎司
    LIANG(G.getFactor().multiply(new BigDecimal(50))),//两　1两=50克;
    JIN(LIANG.getFactor().multiply(new BigDecimal(10))),//斤　1斤=10两=500克
    GONGJIN(JIN.getFactor().multiply(new BigDecimal(2))),//公斤　千克 1公斤=1千克=2斤
    KG(JIN.getFactor().multiply(new BigDecimal(2))),//千克
    T(KG.getFactor().multiply(new BigDecimal(1000)));//公吨

    private final BigDecimal factor;

    WeightUnit(BigDecimal factor) {
        this.factor = factor;
    }

    /**
     * Latin symbols match in any case, while "斤" and "两" match exactly; GONGJIN is never returned
     * because "公斤" maps to KG, and null or unknown symbols give null.
     */
    public static WeightUnit fromSymbol(String symbol) {

        if ("t".equalsIgnoreCase(symbol) || "吨".equalsIgnoreCase(symbol)) {
            return T;
        } else if ("kg".equalsIgnoreCase(symbol) || "千克".equalsIgnoreCase(symbol) || "公斤".equalsIgnoreCase(symbol)) {
            return KG;
        } else if ("斤".equals(symbol)) {
            return JIN;
        } else if ("两".equals(symbol)) {
            return LIANG;
        } else if ("oz".equalsIgnoreCase(symbol) || "盎司".equalsIgnoreCase(symbol)) {
            return OZ;
        } else if ("g".equalsIgnoreCase(symbol) || "克".equalsIgnoreCase(symbol)) {
            return G;
        } else if ("ct".equalsIgnoreCase(symbol) || "克拉".equalsIgnoreCase(symbol)) {
            return CT;
        } else if ("point".equalsIgnoreCase(symbol) || "分".equalsIgnoreCase(symbol)) {
            return POINT;
        } else if ("mg".equalsIgnoreCase(symbol) || "毫克".equalsIgnoreCase(symbol)) {
            return MG;
        } else if ("ug".equalsIgnoreCase(symbol) || "微克".equalsIgnoreCase(symbol)) {
            return UG;
        } else {
            return null;
        }
    }

    /**
     * Micrograms in one of this unit.
     */
    public BigDecimal getFactor() {
        return factor;
    }
}
