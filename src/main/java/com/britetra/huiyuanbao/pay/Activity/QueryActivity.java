/*
 * Runs a card balance inquiry: onCreate logs in to the device service, prepares the pinpad and
 * starts a PaymentController that calls back into this activity. When a card is read, onCardRead
 * stores swiped track data (with 16 characters of each track replaced through the pinpad) or chip
 * fields in the activity's fields, then starts QueryRequestThread, which reads those fields to
 * build and send an ISO 8583 message. On a "00" reply with a usable field 54 it opens
 * QueryResultActivity; on other replies or errors it reports a code. Background work reaches the
 * UI only through the handler's messages: -1 dismisses the progress dialog, 0 shows a two-second
 * tip, 2 shows progress and 3 dismisses it and shows a message.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.Bean.Card;
import com.britetra.huiyuanbao.pay.Bean.CancelConfirm;
import com.britetra.huiyuanbao.pay.Bean.GetCardType;
import com.britetra.huiyuanbao.pay.Bean.OnecommOrderRequest;
import com.britetra.huiyuanbao.pay.controller.PaymentController;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.PayCallback;
import com.britetra.huiyuanbao.pay.util.EmvUtils;
import com.britetra.huiyuanbao.pay.util.PayUiUtil;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MacException;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;
import com.britetra.huiyuanbao.pay.view.ExplainPopup;
import com.britetra.huiyuanbao.pay.view.LoadingDialog;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.pbocengine.util.TlvList;
import com.landicorp.pinpad.f;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class QueryActivity extends BaseActivity implements PayCallback {

	/**
	 * Set in onCreate and used later by the handler's dialogs and by Iso8583Client.
	 */
	private Context context;
	private PaymentController paymentHelper;
	private LoadingDialog progressDialog;

	private ImageView backButton;
	private TextView backTitleView;
	private TextView titleView;
	private TextView voucherView;
	private FrameLayout tradeTipsLayout;
	private Button explainButton;
	private FrameLayout passwordLayout;
	private ImageView passwordDot1;
	private ImageView passwordDot2;
	private ImageView passwordDot3;
	private ImageView passwordDot4;
	private ImageView passwordDot5;
	private ImageView passwordDot6;
	private LinearLayout passwordBox;
	private Button deleteButton;
	private Button confirmPasswordButton;
	private Button exitButton;	
	private ExplainPopup tipsPopup;
	private LinearLayout voucherLayout;
	private String merchantId;
	private String terminalId;
	private OnecommOrderRequest payRequest;
	private String errorCode;
	/**
	 * Card data fields written by onCardRead or onIcData before the request thread starts and read
	 * by MessageBuilder there; swipe reads leave the chip fields untouched and the reverse.
	 */
	private String track2;
	private String track3;
	private String emvData;
	private String pan;
	private String cardSn;
	private String expiredDate;
	private String arqcData;
    private OnecommPayRet payRet = new OnecommPayRet();
    AlertDialog.Builder dialogBuilder = null;
    /**
     * Built with the no-argument constructor while the activity is constructed, so messages are
     * handled on the main thread even when posted from QueryRequestThread.
     */
    @SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// arg1 set to 1 makes the two-second tip below also finish the activity once it
			// closes.
			int msgType = msg.arg1;
			switch (msg.what) {
			case -1:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				break;

			case 0:
				// 两秒提示
				LayoutInflater inflater = LayoutInflater.from(context);
				RelativeLayout layout = (RelativeLayout) inflater.inflate(AppResources.LayoutIds.dialog_tips, null);
				// dialogBuilder is not cleared afterwards, so only the first what-0 message shows
				// a dialog and later ones skip this block.
				if (dialogBuilder == null) {
					dialogBuilder = new AlertDialog.Builder(context);
					final AlertDialog dialog = dialogBuilder.create();
					dialog.show();
			        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
	                // Fixed window size in pixels, 400 wide and 200 high.
	                params.width = 400;
	                params.height = 200;
	                dialog.getWindow().setAttributes(params);
					dialog.getWindow().setContentView(layout);
					dialog.setCanceledOnTouchOutside(false);
					// 创建一个计时器，2秒后弹出框自动取消
					final Timer timer = new Timer();
	
					// Runs on the Timer's own thread after 2000 ms; it cancels the timer so that
					// thread ends after this single run.
					timer.schedule(new TimerTask() {
	
						@Override
						public void run() {
							dialog.dismiss();
							timer.cancel();
							if (msgType == 1) {
								finish();
							}
						}
					}, 2000);
					// The text is set after scheduling, which is still well within the two seconds
					// before dismissal.
					TextView tips = (TextView) layout.findViewById(AppResources.ViewIds.msg);
					tips.setText((String) msg.obj);
				}
				break;
			case 2:
				try {
					// The message object must be a String; any exception from setting the text or
					// showing the dialog is only printed.
					progressDialog.setTipText((String) msg.obj);
					progressDialog.show();

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 3:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// Dismisses the progress dialog first so the message is not covered by it.
				PayUiUtil.showMessage(QueryActivity.this, (String) msg.obj);
				break;
			default:
				break;
			}
		}
	};
	private Pinpad pinpad = new Pinpad(1, "IPP");

	private boolean isInitialized = false;
	private boolean isCancelled = false;
	private boolean isPinEntered = false;
	private final int timeoutSeconds = 60;	
	private boolean isSwipeCard = false;
	private boolean isCardRead = false;
	private boolean isEnabled = true;

	private boolean shouldRefresh = false;

	private void initViews() {

		backButton = (ImageView) findViewById(AppResources.ViewIds.goback);
		backTitleView = (TextView) findViewById(AppResources.ViewIds.title_back);
		titleView = (TextView) findViewById(AppResources.ViewIds.title_name);
		// The layout is shared with other screens, so the title is set here.
		titleView.setText("余额查询");
		voucherView = (TextView) findViewById(AppResources.ViewIds.voucher);
		tradeTipsLayout = (FrameLayout) findViewById(AppResources.ViewIds.trade_tips);	
		explainButton = (Button) findViewById(AppResources.ViewIds.trade_explain);
		passwordLayout = (FrameLayout) findViewById(AppResources.ViewIds.trade_mima);
		passwordDot1 = (ImageView) findViewById(AppResources.ViewIds.password1);
		passwordDot2 = (ImageView) findViewById(AppResources.ViewIds.password2);
		passwordDot3 = (ImageView) findViewById(AppResources.ViewIds.password3);
		passwordDot4 = (ImageView) findViewById(AppResources.ViewIds.password4);
		passwordDot5 = (ImageView) findViewById(AppResources.ViewIds.password5);
		passwordDot6 = (ImageView) findViewById(AppResources.ViewIds.password6);
		passwordBox = (LinearLayout) findViewById(AppResources.ViewIds.trade_mima_layout);
		voucherLayout = (LinearLayout) findViewById(AppResources.ViewIds.layout_voucher);
		// The voucher area is hidden for a balance inquiry.
		voucherLayout.setVisibility(View.GONE);
		deleteButton = (Button) findViewById(AppResources.ViewIds.trade_mima_delete);
		confirmPasswordButton = (Button) findViewById(AppResources.ViewIds.trade_mima_confirm);
		exitButton = (Button) findViewById(AppResources.ViewIds.trade_exit);
	}

	@Override
	public void onDismissProgress() {
		handler.sendEmptyMessage(-1);// 去除交易中的转圈
	}

	@Override
	public void onCardRead(Card card, Bundle cardData, GetCardType type) {
		String encryptTrack2 ;
		String encryptTrack3 ;
		int trackDataLength;
		switch (card) {
		case SwipeCard:
			isCardRead = true;
			isSwipeCard = true;
			String sTrack3 = cardData.getString("TRACK3");
			String sTrack2 = cardData.getString("TRACK2");
			// Track 3 is optional; when it is null or empty the track3 field keeps its earlier
			// value.
			if (sTrack3 != null && sTrack3.length() != 0) {
				// 2.加密磁道3 sTrack3
				// 加密末尾字符前的16位，其余部分原样拼接
				int end = sTrack3.length() % 2 == 0 ? 2 : 1;
				String trackNum = sTrack3.substring(sTrack3.length() - 16
						- end, sTrack3.length() - end);
				// '=' becomes 'D' so the 16 characters form a valid hex string before conversion
				// to bytes.
				byte[] track3Result = pinpad.b(0x100, 3,
						com.landicorp.android.eptapi.utils.BytesUtil.hexString2Bytes(trackNum
								.replace("=", "D")));
				String encryptTrack3Part = PayUtils.bytesToHex(track3Result);
				// The prefix, the returned hex and the kept tail are joined in their original
				// order.
				encryptTrack3 = sTrack3.substring(0, sTrack3.length() - 16 - end)
						+ encryptTrack3Part
						+ sTrack3.substring(sTrack3.length() - end,
								sTrack3.length());
				this.track3 = encryptTrack3;
			}
	
			// 3.加密磁道2 sTrack2
			trackDataLength = sTrack2.length() % 2 == 0 ? 2 : 1;
			String track2Data = sTrack2.substring(
					sTrack2.length() - 16 - trackDataLength, sTrack2.length()
							- trackDataLength);
			byte[] track2Result = pinpad
					.b(0x100, 3, com.landicorp.android.eptapi.utils.BytesUtil
							.hexString2Bytes(track2Data.replace("=", "D")));
			String encryptTrack2Part = com.landicorp.android.eptapi.utils.BytesUtil
					.bytes2HexString(track2Result);
			encryptTrack2 = sTrack2.substring(0, sTrack2.length() - 16
					- trackDataLength)
					+ encryptTrack2Part
					+ sTrack2.substring(
							sTrack2.length() - trackDataLength,
							sTrack2.length());
			this.track2 = encryptTrack2;
			// Started only after track2 and track3 are stored, because the thread reads them from
			// the fields.
			new QueryRequestThread().start();
		    break;
		case ICCard:
			// Chip cards supply PAN, expiry, card sequence number and the ARQC TLV here; track2
			// and emvData for them come through onIcData.
			pan = cardData.getString("PAN");
			expiredDate = cardData.getString("EXPIRED_DATE");
			cardSn = cardData.getString("CARD_SN");
			// The TLV string is parsed into a TlvList and re-encoded with EmvUtils before it is
			// stored.
			arqcData = EmvUtils.encode(TlvList.parse(cardData.getString("ARQC_TLV")));
			isSwipeCard = false;
			isCardRead = true;
			new QueryRequestThread().start();
		    break;
		default:
			break;
		}

	}

	@Override
	public void onCancelConfirm(CancelConfirm cancel) {

	}

	@Override
	public void onPayResult(OnecommPayRet ret) {

		// The result from the controller is returned to the caller unchanged and the screen
		// closes.
		PayUiUtil.returnResult(this, ret);
		finish();
	}

	@Override
	public void onTip(String message) {
		Message msg = new Message();
		msg.what = 0;
		// arg1 of 1 makes the handler finish the activity when the two-second tip closes.
		msg.arg1 = 1;
		msg.obj = message;

		handler.sendMessage(msg);
	}

	@Override
	public void onIcData(String emvData, String track2) {
		// Overwrites track2, so whichever of this call and a swipe read comes last is what the
		// request thread sends.
		this.emvData = emvData;
		this.track2 = track2;
	}

	@Override
	public void onProgress(String progress) {
		// The handler's what-2 case puts this text on the progress dialog and shows it.
		handler.sendMessage(handler.obtainMessage(2, progress));

	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(AppResources.LayoutIds.activity_revoke);
		initViews();

		context = this;
		payRequest = getIntent()
				.getParcelableExtra("request");

		try {
			// Login failures are only printed; setup continues without them.
			com.landicorp.android.eptapi.DeviceService.login(context);
		} catch (ServiceOccupiedException e) {
			e.printStackTrace();
		} catch (ReloginException e) {
			e.printStackTrace();
		} catch (UnsupportMultiProcess e) {
			e.printStackTrace();
		} catch (RequestException e) {
			e.printStackTrace();
		}

		// The controller is given this activity as its PayCallback, so the callbacks in this class
		// receive its events.
		paymentHelper = new PaymentController(context, this);

		progressDialog = new LoadingDialog(this);
		// 禁止点击弹出框以外的区域取消弹出窗口
		progressDialog.setCancelable(false);

		//初始化获取终端配置信息
		HashMap<String, String> termInfo = TerminalConfig.getTerminalInfo();
		merchantId = termInfo.get("merId");
		terminalId = termInfo.get("termId");

        // Without both merId and termId, the result is returned and the screen closes: the pinpad is
        // not opened and no card read starts.
        if(PayUtils.isEmpty(merchantId)||PayUtils.isEmpty(terminalId)){
			//终端配置信息缺失，返回错误码
			errorCode = "-8";
        	payRet.setRetCode(errorCode);
        	payRet.setRetMsg(ErrorMessages.getMessage(errorCode));
        	PayUiUtil.returnResult(this, payRet);
        	PayUiUtil.showMessage(this, payRet.getRetMsg());
			finish();
			return;
		}
		// The boolean result is turned into 0 or 1; a failure is logged and setup continues
		// anyway.
		int ret = pinpad.b() ? 0 : 1;
		if (ret != 0) {
			Log.e("test-打开Pinpad失败", Pinpad.d(pinpad.f()));
		}
		// When this call fails, pinpad.e() is tried and its outcome is only logged; nothing here
		// stops the inquiry.
		ret = pinpad.a(new f()) ? 0 : 1;
		if (ret != 0) {
			boolean result = pinpad.e();
			Log.e("test-切换工作模式", result + "");
			if (!result) {
				Log.e("test-切换工作模式失败", "---");
			}
		}
		paymentHelper.setTradeType(9);
		paymentHelper.start(0);


		 explainButton.setOnClickListener(new OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
		 // A new popup is made on each tap and shown at the bottom centre over the trade tips
		 // area.
		 tipsPopup = new ExplainPopup(QueryActivity.this);
		 tipsPopup.showAtLocation(
		 findViewById(AppResources.ViewIds.trade_tips), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
		 0);
		 }
		 });
		
		 backButton.setOnClickListener(new OnClickListener() {
		
		 @Override
		 public void onClick(View v) {
			// Leaving through the back icon reports "-2" to the caller, the same code as the money
			// input screen's cancel.
			payRet.setRetCode("-2");
			payRet.setRetMsg(ErrorMessages.getMessage("-2"));
	    	//返回错误码
	    	PayUiUtil.returnResult(QueryActivity.this, payRet);
			finish();
		 }
		 });

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// paymentHelper is null only if onCreate stopped before creating it; the controller is
		// released before the device service logout.
		if (paymentHelper != null) {
			paymentHelper.release();
		}
		com.landicorp.android.eptapi.DeviceService.logout();
	}

	@SuppressLint("NewApi")
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key is consumed, so only the back icon or a result ends the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Runs the network exchange off the main thread; dialogs go through the handler, while
	 * returnResult and finish are called directly from this thread.
	 */
	class QueryRequestThread extends Thread {
		private String requestKey;
		private String requestValue;
		@Override
		public void run() {
			super.run();
			handler.sendMessage(handler.obtainMessage(2, "查询中，请稍候..."));
			requestKey = payRequest.getRequestKey();
			requestValue = payRequest.getRequestValue();

            // The voucher number is the local time as HHmmss, so a query at 14:05:09 sends 140509
            // and two queries in the same second share it.
            String voucherNumber = new SimpleDateFormat("HHmmss").format(new Date());
			// Both swipe and chip fields are passed; isSwipeCard and isCardRead tell
			// MessageBuilder which set was filled.
			byte[] body = MessageBuilder.build(pinpad, pan, requestKey,
					requestValue, merchantId, terminalId, voucherNumber,
					track2, track3, emvData, expiredDate, cardSn, arqcData,
					isSwipeCard, isCardRead);

			try {
				// 发送交易请求并获取应答结果
				Iso8583Response iso8583Response = Iso8583Client
						.getInstance(context).send(body);
				String retCode = iso8583Response.getRetCode();
				Log.e("pay_retCode", retCode);
				
				
				// Without field 54, or when the character tested below is not "C", the thread ends
				// without dismissing the progress dialog or returning a result.
				if ("00".equals(retCode)) {
					// 显示成功结果
					if (iso8583Response.getFields().containsKey(54)) {
						String field54 = (String) iso8583Response.getFields().get(54);
						// The first four characters of field 54 are dropped and the rest is
						// decoded by PayUtils.decodeBytes, then read by position: characters 0 and
						// 1, character 7, and everything from 8 on as the balance.
						String balance = field54.substring(4);
						String newBalance = new String(PayUtils.decodeBytes(balance
								.getBytes()));
						String bank = newBalance.substring(0, 2);
						String cardNum = newBalance.substring(8);
						String interest = newBalance.substring(7, 8);
						if (interest.equals("C")) {
							Intent intent = new Intent(QueryActivity.this,
									QueryResultActivity.class);
							// The bank extra is fixed text rather than the two decoded characters.
							intent.putExtra("bank", "未知");
							// The card number shown is field 2 as long as its two-digit length prefix says
							// (an odd length's padding digit left out).
							String field2 = (String) iso8583Response.getFields().get(2);
							// For a field 2 of "19" followed by 20 digits, this takes substring(2,
							// 21), the 19 digits of the card number.
							intent.putExtra("cardNum", field2.substring(2, 2 + Integer.parseInt(field2.substring(0, 2))));
							// The balance goes over as the raw decoded text; QueryResultActivity
							// formats it for display.
							intent.putExtra("balance", cardNum);
							intent.putExtra("retCode", retCode);
							startActivity(intent);
							// The dismiss is posted before finish so the progress dialog does not
							// outlive the screen.
							handler.sendEmptyMessage(-1);
							finish();
						}
					}
				} else {
					// 显示失败信息
					payRet.setRetCode(retCode);
					payRet.setRetMsg(ErrorMessages.getMessage(retCode));
					handler.sendMessage(handler.obtainMessage(3, payRet.getRetMsg()));
					//失败也返回错误码
					PayUiUtil.returnResult(QueryActivity.this, payRet);
				}
			} catch (MacException e) {
				e.printStackTrace();
				Log.e("终端mac验证错误", "22");
				// A MAC failure shows "-17" but neither returns a result nor closes the screen.
				errorCode = "-17";
				payRet.setRetCode(errorCode);
				payRet.setRetMsg(ErrorMessages.getMessage(errorCode));
				handler.sendMessage(handler.obtainMessage(3, payRet.getRetMsg()));
				return;
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				Log.e("交易超时", "22");
				// A timeout is the only error path here that both returns its code ("-15") and
				// closes the screen.
				errorCode = "-15";
				payRet.setRetCode(errorCode);
				payRet.setRetMsg(ErrorMessages.getMessage(errorCode));
				PayUiUtil.returnResult(QueryActivity.this, payRet);
				handler.sendMessage(handler.obtainMessage(3, payRet.getRetMsg()));
				finish();
				return;
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Test-exception", String.valueOf(e.getMessage()));
				// Any other failure returns "-12" and shows its message but leaves the screen
				// open.
				payRet.setRetCode("-12");
				payRet.setRetMsg(ErrorMessages.getMessage("-12"));
				PayUiUtil.returnResult(QueryActivity.this, payRet);
				handler.sendMessage(handler.obtainMessage(3, payRet.getRetMsg()));
				return;
			} finally {
				// The finally block also runs after the returns in the catch blocks above.
				if (shouldRefresh) {
					handler.sendEmptyMessage(-1);
				}
			}
		}
	}
}
