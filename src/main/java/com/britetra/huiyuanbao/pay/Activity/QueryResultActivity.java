/*
 * Shows the bank, card number and balance that QueryActivity passes as extras, and returns them to
 * the caller as a OnecommPayRet when the screen is left. Both ways out, the title bar's left icon
 * and the back key, go through returnBalance, which reports the stored values and then finishes.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.util.PayUiUtil;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.view.TitleBar;

public class QueryResultActivity extends Activity {
	private Context context=this;
	private TextView bankView;
	private TextView cardNumView;
	private TextView balanceView;
	private String balance;
	private String bank;
	private String cardNum;
	private String retCode;
    private OnecommPayRet payRet = new OnecommPayRet();
	private void initViews() {
		bankView=(TextView) findViewById(AppResources.ViewIds.bank);
		cardNumView=(TextView) findViewById(AppResources.ViewIds.cardNum);
		balanceView=(TextView) findViewById(AppResources.ViewIds.balance);
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.activity_query_result);
		initViews();
		Intent intent=getIntent();
		// Every value shown and returned comes from the extras read here; a missing extra stays
		// null.
		balance=intent.getStringExtra("balance");
		bank=intent.getStringExtra("bank");
		cardNum=intent.getStringExtra("cardNum");
		retCode=intent.getStringExtra("retCode");
		bankView.setText(bank);
		cardNumView.setText(cardNum);
		// The balance is stored raw and only formatted for display; returnBalance sends the raw
		// text.
		balanceView.setText(PayUtils.formatAmount(balance));
		
		// The title bar's left icon ends the screen the same way as the back key.
		new TitleBar(this).setTitle("查询结果", true).setLeftIcon(AppResources.ViewIdsExtra.left, true).setLeftClickListener(new OnClickListener(){
			
			@Override
			public void onClick(View v) {
				returnBalance();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// super is not called, so the back key does not finish the screen directly; returnBalance
		// reports the result first and then finishes.
		returnBalance();
	}

	/**
	 * The result is built when the title bar's left icon is tapped or the back key is pressed, so
	 * the caller receives the card number, code and balance on either path.
	 */
	private void returnBalance() {
		payRet.setCardNum(cardNum);
		payRet.setRetCode(retCode);
		// The message is looked up from the passed code, which QueryActivity always sends as "00".
		payRet.setRetMsg(ErrorMessages.getMessage(retCode));
		payRet.setBalance(balance);
		PayUiUtil.returnResult(QueryResultActivity.this, payRet);
		finish();
	}
}
