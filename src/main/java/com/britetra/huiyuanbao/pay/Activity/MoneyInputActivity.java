/*
 * Takes the amount to collect, checks it, converts it from yuan to fen and forwards the launching
 * intent, with that amount added, to TradeActivity. onCreate must run before any click, because it
 * captures the launching intent and registers the buttons. The confirm button reuses that intent,
 * so every extra the caller sent travels on to the next screen. The back icon and the exit button
 * (after a confirmation dialog) both return code "-2" to the caller through PayUiUtil and close
 * the screen.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRequest;
import com.britetra.huiyuanbao.pay.util.ConfirmDialogHelper;
import com.britetra.huiyuanbao.pay.util.PayUiUtil;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.view.LoadingDialog;

import java.text.DecimalFormat;

public class MoneyInputActivity extends Activity implements OnClickListener{

	/**
	 * Read from the "isBinding" extra in onCreate; when true, cardNumber is filled from
	 * "cardNumGet".
	 */
	@SuppressWarnings("unused")
	private boolean isBinding;
	private EditText amountInput;
	private Button confirmButton,exitButton;
	@SuppressWarnings("unused")
	private ImageView backButton;
	private LoadingDialog loadingDialog;
	/**
	 * The intent this screen was started with; onClick retargets and resends this same object
	 * rather than building a new one.
	 */
	private Intent intent;
	private String tradeMoney;
    /**
     * Pads to twelve digits, for example 150 formats as 000000000150.
     */
    private DecimalFormat decimalFormat = new DecimalFormat("000000000000");
    /**
     * Shared by the back and exit paths, which both fill it with code "-2" before returning it.
     */
    private OnecommPayRet payRet = new OnecommPayRet();
    AlertDialog.Builder dialogBuilder = null;

	private String cardNumber = null;
    
	private void initViews() {
		amountInput = (EditText) findViewById(AppResources.ViewIds.zhuanzhang_edittext);
		confirmButton = (Button) findViewById(AppResources.ViewIds.zhuanzhang_confirm);
		exitButton = (Button) findViewById(AppResources.ViewIds.zhuanzhang_exit);
		TextView titleBar = (TextView) findViewById(AppResources.ViewIds.title_name);

		// 提示框标题
		TextView cardnumLayout = (TextView) findViewById(AppResources.ViewIds.tip_money);
		cardnumLayout.setText("请输入收款金额");
		backButton = (ImageView) findViewById(AppResources.ViewIds.goback);
		
		titleBar.setText("收款");
	}

	/**
	 * 重写onclick方法
	 */
	@Override
	public void onClick(View v) {
		// Confirm runs its checks in order: empty text, then the format check in
		// PayUtils.isValidAmount, then the one-fen minimum; only input passing all three is
		// forwarded.
		if (v.getId() == AppResources.ViewIds.zhuanzhang_confirm) {
			String inputAmount = amountInput.getText().toString().trim();
			// isEmpty tests the untrimmed text, so an entry of only spaces passes here and reaches
			// the format check as an empty string.
			if(TextUtils.isEmpty(amountInput.getText())){
				Toast.makeText(this, "请输入金额", Toast.LENGTH_SHORT).show();
			}else if(!PayUtils.isValidAmount(inputAmount)){
				Toast.makeText(this, "请输入合法的金额", Toast.LENGTH_SHORT).show();
			}else if(Double.parseDouble(inputAmount)<0.01){
				Toast.makeText(this, "金额超过最低限制", Toast.LENGTH_SHORT).show();
			}else{
				
				// Yuan to fen with rounding: 12.345 gives 1234.5, which rounds to 1235; 0.1 gives
				// 10.000000000000002, which rounds to 10. The long from Math.round is narrowed to
				// int, so only amounts up to 21474836.47 yuan keep their value.
				tradeMoney=String.valueOf((int)Math.round(Double.parseDouble(inputAmount)*100));
				Log.e("转账的交易金额(以分为单位)",tradeMoney);
				intent.putExtra("tradeMoney", tradeMoney);
				// The card screen charges the amount of the caller's request, so the amount goes in it.
				OnecommPayRequest request = intent.getParcelableExtra("request");
				// The launching intent must carry a "request" parcelable; the amount set here is
				// in fen, parsed back from tradeMoney.
				request.setAmount(Integer.parseInt(tradeMoney));
				// The request is put back under the same key so the intent sent on holds the
				// updated amount.
				intent.putExtra("request", request);
				intent.setClass(this, TradeActivity.class);
				startActivity(intent);
				// Closing this screen keeps it off the back stack once the trade screen opens.
				finish();
				
			}
	
		} else if(v.getId()==AppResources.ViewIds.goback){
			// "-2" is the code both cancel paths report, with its text taken from ErrorMessages.
			payRet.setRetCode("-2");
			payRet.setRetMsg(ErrorMessages.getMessage("-2"));
	    	//返回错误码
	    	PayUiUtil.returnResult(this, payRet);
			finish();
		} 
		else if(v.getId()==AppResources.ViewIds.zhuanzhang_exit){
			
			//通过dialog进行确认退出操作
			ConfirmDialogHelper.show(this, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					payRet.setRetCode("-2");
					payRet.setRetMsg(ErrorMessages.getMessage("-2"));
			    	//返回错误码
			    	PayUiUtil.returnResult(MoneyInputActivity.this, payRet);
					finish();
					// The dialog is dismissed after finish is requested, because finish does not
					// close it.
					ConfirmDialogHelper.dismiss();
				}
			}, new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ConfirmDialogHelper.dismiss();
				}
			});
		
		} 
		
		
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		// Replaced later in onCreate by a mode that also shows the keyboard at once and resizes
		// the layout.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// 设置布局
		setContentView(AppResources.LayoutIds.activity_money_input);
		// 初始化view
		initViews();
		intent = getIntent();
		isBinding = intent.getBooleanExtra("isBinding", false);
		if(isBinding){
		    cardNumber = intent.getStringExtra("cardNumGet");
		}
		/**
		 * 设置软键盘弹出并调整布局
		 */
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

		confirmButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);
		// backButton is assigned in initViews, so initViews must run before these listeners are
		// set.
		backButton.setOnClickListener(this);
		// 注册弹出框
		 loadingDialog = new LoadingDialog(this);
		// 禁止点击弹出框以外的区域取消弹出窗口
		loadingDialog.setCancelable(false);


	}

	
	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed and does nothing, so the screen can only be left
		// through its buttons.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
