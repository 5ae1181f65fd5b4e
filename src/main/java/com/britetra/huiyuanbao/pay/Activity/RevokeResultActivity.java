/*
 * Shows a finished revoke's details, read as strings from the "bundle" extra, in the result views,
 * under a title bar whose left button closes the screen. initViews must run after setContentView
 * so the lookups find the views. The caller must pass the bundle, since a missing one makes the
 * first getString throw.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.view.TitleBar;

public class RevokeResultActivity extends Activity {

    private LinearLayout resultLayout;
    private TextView merchantName;
    private TextView merchantNumber;
    private TextView acquiringBank;
    private TextView issuingBank;
    private TextView cardNumberView;
    private TextView tradeTypeView;
    private TextView voucherView;
    private TextView batchView;
    private TextView referenceView;
    private TextView terminalView;
    private TextView dateView;
    private TextView revokeMoneyView;


    /**
     * Binds each field to its view in the activity_revoke_result layout; lookups done before
     * setContentView would return null.
     */
    private void initViews() {
        resultLayout = (LinearLayout) findViewById(AppResources.ViewIds.showresult);
        merchantName = (TextView) findViewById(AppResources.ViewIds.result_merchantname);
        merchantNumber = (TextView) findViewById(AppResources.ViewIds.result_merchantnumber);
        acquiringBank = (TextView) findViewById(AppResources.ViewIds.result_acquiringbank);
        issuingBank = (TextView) findViewById(AppResources.ViewIds.result_issuingbank);
        cardNumberView = (TextView) findViewById(AppResources.ViewIds.result_cardnumber);
        tradeTypeView = (TextView) findViewById(AppResources.ViewIds.result_tradetype);
        voucherView = (TextView) findViewById(AppResources.ViewIds.result_voucher);
        batchView = (TextView) findViewById(AppResources.ViewIds.result_batch);
        referenceView = (TextView) findViewById(AppResources.ViewIds.result_reference);
        terminalView = (TextView) findViewById(AppResources.ViewIds.result_terminal);
        dateView = (TextView) findViewById(AppResources.ViewIds.result_date);
        revokeMoneyView = (TextView) findViewById(AppResources.ViewIds.revokeMoney);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.activity_revoke_result);
        initViews();

        Intent intent = getIntent();
        // Every value comes from the nested Bundle under "bundle"; a missing key gives null, which
        // setText shows as empty text.
        Bundle data = intent.getBundleExtra("bundle");
        String merNmaes = data.getString("merName");
        String merIds = data.getString("merId");
        String cardNums = data.getString("cardNum");
        String transTypes = data.getString("transType");
        String vouchers = data.getString("voucher");
        String bankNums = data.getString("bankNum");
        String referNums = data.getString("referNum");
        String termIds = data.getString("termId");
        String tradeTimes = data.getString("tradeTime");
        String moneys = data.getString("money");

        // The values read above are written to the result views, then the title bar is set up.
        merchantName.setText(merNmaes);
        merchantNumber.setText(merIds);
        cardNumberView.setText(cardNums);
        tradeTypeView.setText(transTypes);
        voucherView.setText(vouchers);
        referenceView.setText(referNums);
        terminalView.setText(termIds);
        dateView.setText(tradeTimes);
        revokeMoneyView.setText(moneys);
        // The left image's click only finishes the activity, setting no result for the caller.
        TitleBar titleBar = new TitleBar(this);
        String text = getString(AppResources.StringIds.title_activity_revoke_result);
        titleBar.setTitle(text, true).setLeftImage(AppResources.ViewIdsExtra.left, true).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

}
