/*
 * Opens the income records route with record_list_type 1 and waits until the withdraw list's reply
 * fills its row. It then checks the row's number and amount, the withdrawal tab's label, that page
 * 1 was asked for, and that the title bar's left button finishes the activity.
 */
package com.youzan.meiye.income;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.TextView;

import com.youzan.meiye.goods.GoodsTestSupport;
import com.youzan.meiye.income.ui.income.IncomeRecordDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Income records (//income/withdraw_record_list), on the withdrawal tab: the shop's withdrawals, newest page first; the title bar closes the page. */
@RunWith(RobolectricTestRunner.class)
public class IncomeRecordsTest extends GoodsTestSupport {

    @Test
    public void theWithdrawalsAreListed() throws Exception {
        answer("mei/asset/withdraw/list_withdraw", "{\"total\":1,\"list\":[{\"waterNo\":\"W20240101\",\"applyMoney\":12300,"
                + "\"createTime\":1700000000000,\"state\":1,\"bankName\":\"招商银行\",\"cardNo\":\"6225880000001234\"}]}");
        Bundle extras = new Bundle();
        extras.putInt("record_list_type", 1);
        IncomeRecordDetailActivity records = Robolectric.buildActivity(IncomeRecordDetailActivity.class,
                open("//income/withdraw_record_list", extras)).setup().get();

        // tv_no may be absent until the list is drawn, hence the null check before its text is
        // read.
        await(() -> records.findViewById(R.id.tv_no) != null
                && "W20240101".equals(((TextView) records.findViewById(R.id.tv_no)).getText().toString()));
        // applyMoney 12300 is expected to show with 123 in the amount text.
        assertTrue(((TextView) records.findViewById(R.id.tv_money)).getText().toString().contains("123"));
        // the tab in the words the user reads
        assertEquals("提现", ((TextView) records.findViewById(R.id.rb_withdraw)).getText().toString());
        // The first request asks for page 1.
        assertTrue(sent("mei/asset/withdraw/list_withdraw"), sent("mei/asset/withdraw/list_withdraw").contains("\"pageNo\":1"));
        // the title bar's close ends the page
        records.findViewById(R.id.rl_title).findViewById(com.youzan.meiye.ui.R.id.ui_title_left).performClick();
        assertTrue(records.isFinishing());
    }
}
