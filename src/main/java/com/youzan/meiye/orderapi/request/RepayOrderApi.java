package com.youzan.meiye.orderapi.request;

import android.support.v4.util.Pair;

import com.youzan.meiye.orderapi.model.repay.DebtOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderEntity;
import com.youzan.meiye.orderapi.model.repay.RepayOrderResultEntity;

import java.util.List;

import rx.Observable;

/**
 * The debt and repayment lists of one member, as the member's repayment screens page them
 * (store id and member id: the member repay view models' setQuery(deptId, yzUid), which name the two
 * endTime and startTime), and the repayment of one debt. The lists go through
 * {@link RepayService#getDebtOrders} and {@link RepayService#getRepayOrders}: the member id is the
 * numeric keyword (keywordType 1).
 */
public class RepayOrderApi {

    /**
     * Debts in every state (debtState -1), newest page first as the server sorts them.
     */
    public static Observable<Pair<List<DebtOrderEntity>, Integer>> debtOrderList(int pageNo, int pageSize, long deptId, long yzUid) {
        // Page number, size, store id and member id pass straight through in this order.
        // RepayService must take them in the same order.
        return RepayService.getDebtOrders(pageNo, pageSize, deptId, yzUid);
    }

    /**
     * Same paging and query as debtOrderList, for repayments instead of debts.
     */
    public static Observable<Pair<List<RepayOrderEntity>, Integer>> repayOrderList(int pageNo, int pageSize, long deptId, long yzUid) {
        return RepayService.getRepayOrders(pageNo, pageSize, deptId, yzUid);
    }

    /**
     * Repays the given amount (cents) of one debt; see {@link RepayService#repayByDebtNo}.
     */
    public static Observable<RepayOrderResultEntity> repayByDebtNo(String debtNo, long repayAmount) {
        return RepayService.repayByDebtNo(debtNo, repayAmount);
    }
}
