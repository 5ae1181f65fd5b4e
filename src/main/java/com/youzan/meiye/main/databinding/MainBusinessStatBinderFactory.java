/*
 * Binds the business-stat panel. The constructor finds the seven figure views and requests a first
 * bind. setHomePageStat, also reached through setVariable with id 7, stores the stat and requests
 * another bind, after which the binding runtime calls executeBindings. There the three money
 * figures (income, recharge and prepaid card cost) go through AmountUtil.formatNullableCents. The
 * four counts (arrivals, reservations, orders and new members) go through StringUtils.formatCount.
 * Each result is written into its BalanceTextView.
 */
package com.youzan.meiye.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.core.widget.income.BalanceTextView;
import com.youzan.meiye.datacenterapi.model.HomePageStat;
import com.youzan.meiye.main.R;

/**
 * The binding of main_business_stat (what the data binding generates for that layout): the day's
 * figures of its {@link HomePageStat} in the older panel, amounts in yuan.
 */
public class MainBusinessStatBinderFactory extends ViewDataBinding {
    public final BalanceTextView mainIncome;
    public final BalanceTextView rechargeItem;
    public final BalanceTextView cardCost;
    public final BalanceTextView arriveNum;
    public final BalanceTextView subscribeNum;
    public final BalanceTextView orderNum;
    public final BalanceTextView newMember;
    private HomePageStat mHomePageStat;

    public MainBusinessStatBinderFactory(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        mainIncome = (BalanceTextView) root.findViewById(R.id.main_income);
        rechargeItem = (BalanceTextView) root.findViewById(R.id.recharge_item);
        cardCost = (BalanceTextView) root.findViewById(R.id.card_cost);
        arriveNum = (BalanceTextView) root.findViewById(R.id.arrive_num);
        subscribeNum = (BalanceTextView) root.findViewById(R.id.subscribe_num);
        orderNum = (BalanceTextView) root.findViewById(R.id.order_num);
        newMember = (BalanceTextView) root.findViewById(R.id.new_member);
        requestRebind();
    }

    public static MainBusinessStatBinderFactory bind(View view, DataBindingComponent bindingComponent) {
        // Only a view inflated from main_business_stat carries this tag; any other view fails here
        // instead of being bound to ids it lacks.
        if (!"layout/main_business_stat_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainBusinessStatBinderFactory(bindingComponent, view);
    }

    public void setHomePageStat(HomePageStat homePageStat) {
        mHomePageStat = homePageStat;
        requestRebind();
    }

    /** Variable ids as DataBinderMapper's BR names them: 7 is homePageStat. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 7) {
            setHomePageStat((HomePageStat) value);
            return true;
        }
        // Ids other than 7 are not variables of this layout, so false leaves them to the caller.
        return false;
    }

    @Override
    protected void executeBindings() {
        HomePageStat stat = mHomePageStat;
        // With no stat yet, every getter is skipped and null goes to the formatter, so the
        // formatter alone decides what an empty panel shows. Every figure is read from the same
        // local stat, so one bind uses one object throughout.
        mainIncome.setBalanceAmountText(AmountUtil.formatNullableCents(stat == null ? null : stat.getIncomeAmount()));
        rechargeItem.setBalanceAmountText(AmountUtil.formatNullableCents(stat == null ? null : stat.getRechargeAmount()));
        cardCost.setBalanceAmountText(AmountUtil.formatNullableCents(stat == null ? null : stat.getPrepaidCostAmount()));
        arriveNum.setBalanceAmountText(StringUtils.formatCount(stat == null ? null : stat.getArrivePeopleNumber()));
        subscribeNum.setBalanceAmountText(StringUtils.formatCount(stat == null ? null : stat.getReserveNumber()));
        orderNum.setBalanceAmountText(StringUtils.formatCount(stat == null ? null : stat.getOrderNumber()));
        newMember.setBalanceAmountText(StringUtils.formatCount(stat == null ? null : stat.getNewMemberNumber()));
    }
}
