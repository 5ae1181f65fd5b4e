/*
 * Holds the used, all and common courier lists from one response and merges them into one list
 * without repeated expressIds.
 */
package com.youzan.meiye.core.model.express;

import android.support.annotation.Keep;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

@Keep
public class ExpressCompany {

    public List<ExpressCompanyInfo> used;
    public List<ExpressCompanyInfo> all;
    public List<ExpressCompanyInfo> common;

    /**
     * @return 去重后的快递公司列表，常用的排在最前
     */
    public List<ExpressCompanyInfo> getExpressCompanys() {
        // The lists are merged in the order common, used, all, and the first entry seen for an
        // expressId wins. A null or empty list is skipped. For example, common [A(1)], used [B(2),
        // A(1)] and all [C(3), B(2)] give [A, B, C]. Entries from common are added without a
        // check, so repeated ids inside common all stay.
        List<ExpressCompanyInfo> list = new ArrayList<>();
        SparseArray<ExpressCompanyInfo> mapArray = new SparseArray<>(); // map表，用于防重
        if (common != null && common.size() > 0) { // 常用快递公司先加入
            for (ExpressCompanyInfo bean :
                    common) {
                list.add(bean);
                mapArray.put(bean.expressId, bean);
            }
        }
        if (used != null && used.size() > 0) {
            for (ExpressCompanyInfo bean :
                    used) {
                if (mapArray.get(bean.expressId) == null) {
                    list.add(bean);
                    mapArray.put(bean.expressId, bean);
                }
            }
        }
        if (all != null && all.size() > 0) {
            for (ExpressCompanyInfo bean :
                    all) {
                if (mapArray.get(bean.expressId) == null) {
                    list.add(bean);
                    mapArray.put(bean.expressId, bean);
                }
            }
        }
        return list;
    }
}
