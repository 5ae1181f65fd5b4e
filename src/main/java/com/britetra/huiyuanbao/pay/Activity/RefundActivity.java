/*
 * Drives the bank-card refund screen: on creation it opens the pinpad, logs in to the device
 * service and starts a PaymentController, which reports back through the PayCallback methods of
 * this class. Those callbacks post numbered messages to a Handler bound to the main thread, which
 * shows tips, the loading dialog or a cancel prompt. When a card is read, part of tracks 2 and 3
 * is run through the pinpad, and the card data, amount and order number are packed into the shared
 * RefundInfo and handed to RefundInputActivity. Outcome codes are reported to a notify URL through
 * TradeRecorder, and a PaymentEvent from EventBus ends the screen with a result.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.britetra.huiyuanbao.pay.Bean.PaymentEvent;
import com.britetra.huiyuanbao.pay.Bean.RefundInfo;
import com.britetra.huiyuanbao.pay.Bean.TradeRecorder;
import com.britetra.huiyuanbao.pay.controller.PaymentController;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.bao5.PayCallback;
import com.britetra.huiyuanbao.pay.util.PayUiUtil;
import com.britetra.huiyuanbao.pay.util.PrefUtil;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.view.ExplainPopup;
import com.britetra.huiyuanbao.pay.view.LoadingDialog;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.pinpad.Pinpad;
import com.landicorp.android.eptapi.utils.BytesUtil;
import com.landicorp.pinpad.f;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RefundActivity extends BaseActivity implements PayCallback{
    private ImageView backButton;
    private TextView titleText;
    private LinearLayout voucherLayout;
    private TextView voucherText;
    private FrameLayout tradeTips;
    private Button explainButton;
    private PaymentController paymentController;
    private Context context;
    private LoadingDialog loadingDialog;
    private Pinpad pinpad;
    private ExplainPopup explainPopup;
    /**
     * One result object, filled by the back button and by onEventMainThread, then passed to
     * PayUiUtil.finishWithResult.
     */
    private OnecommPayRet payRet=new OnecommPayRet();
    /**
     * Set in onCreate from the "youzanIp" preference; recordTrade sends every report here.
     */
    private String notifyUrl;
    private String retCode;
    private String transactionId;
    /**
     * merchantId and termNo come from TerminalConfig's "merId" and "termId" entries and go into
     * every report.
     */
    private String merchantId;
    private String termNo;
    private String cardNumber;
    private String extraInfo;
    private String encTrack2;
    private String encTrack3;
    /**
     * Handed over by onCancelConfirm; the cancel prompt's buttons write the user's choice into it.
     */
    private CancelConfirm cancelConfirm;
    //卡的类型
    private GetCardType cardType;
    /**
     * Parcelable "refundrequest" extra; onCardRead reads the amount and order number from it, so
     * it must be present before a card is read.
     */
    private OnecommOrderRequest payRequest;
    /**
     * Created on the first tip and then reused; each tip still creates its own AlertDialog from
     * it.
     */
    AlertDialog.Builder dialogBuilder=null;
    private String expiredDate;
    private String cardSn;

    private boolean isSwipe = false;
    private boolean needSignature = false;
    /**
     * Created while the activity is built on the main thread, so every case runs there whatever
     * thread sent the message. Codes: -1 hides the loading dialog, 0 shows a timed tip, 1 hides
     * the tips panel, 2 shows the loading dialog with text, 3 shows a message through PayUiUtil, 5
     * asks whether to cancel. Other codes do nothing.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1:
                    // 消除dialog
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 0:
                    //提示dialog
                    RelativeLayout dialogView =(RelativeLayout) LayoutInflater.from(context).inflate(AppResources.LayoutIds.dialog_tips,null);
                    if(dialogBuilder==null) {
                        dialogBuilder = new AlertDialog.Builder(context);
                    }
                    // The window size and the tip layout are applied to the dialog's window after
                    // show(); the tip view replaces the whole window content.
                    final AlertDialog dialog = dialogBuilder.create();
                    dialog.show();
                    WindowManager.LayoutParams params=  dialog.getWindow().getAttributes();
                    params.width=400;
                    params.height=200;
                    dialog.getWindow().setAttributes(params);

                    //使用window.setContentView,替换整个对话框窗口的内容
                    dialog.getWindow().setContentView(dialogView);
                    //点击空白区域对话框不消失
                    dialog.setCanceledOnTouchOutside(false);
                    // A one-shot Timer closes the tip after 2000 ms and then cancels itself so its
                    // thread ends.
                    final Timer timer = new Timer();
                    TimerTask timerTask = new TimerTask() {

                        @Override
                        public void run() {
                            dialog.dismiss();
                            timer.cancel();

                        }
                    };
                    timer.schedule(timerTask, 2 * 1000);
                    TextView msgView = (TextView) dialogView.findViewById(AppResources.ViewIds.msg);
                    msgView.setText((String) msg.obj);

                    break;
                case 1:
                    tradeTips.setVisibility(View.GONE);

                    break;
                case 2:
                    try {
                        // Any failure updating or showing the loading dialog is only printed, so
                        // the message flow carries on.
                        loadingDialog.setTipText((String) msg.obj);
                        loadingDialog.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 3:
                    PayUiUtil.showMessage(RefundActivity.this, (String) msg.obj);
                    break;
                case 5:
                    Log.e("test-密码输入取消","---------");
                    AlertDialog.Builder builder=new AlertDialog.Builder(context);
                    builder.setMessage("是否取消交易");
                    builder.setTitle("提示");
                    builder.setPositiveButton("是", new DialogInterface.OnClickListener(){

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes marks the CancelConfirm as cancelled, shows the cancelling text
                            // and reports code "-2".
                            cancelConfirm.setCancel(true);
                            handler.sendMessage(handler.obtainMessage(2,"交易取消中"));
                            recordTrade("-2");
                        }
                    });
                    builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No records false on the same CancelConfirm and closes the prompt.
                            cancelConfirm.setCancel(false);
                        }
                    });
                    // Not cancelable, so the prompt closes only through one of its two buttons.
                    builder.setCancelable(false);
                    builder.create().show();
                    break;


            }
        }
    };


    /**
     * Binds the views of activity_revoke and hides the voucher row; it needs setContentView to
     * have run first, as onCreate does.
     */
    private void initViews(){
        this.backButton=(ImageView)findViewById(AppResources.ViewIds.goback);
        this.titleText=(TextView)findViewById(AppResources.ViewIds.title_name);
        this.titleText.setText("银行卡退货");

        this.voucherLayout=(LinearLayout)findViewById(AppResources.ViewIds.layout_voucher);
        this.voucherLayout.setVisibility(View.GONE);
        this.voucherText=(TextView)findViewById(AppResources.ViewIds.voucher);
        this.tradeTips=(FrameLayout)findViewById(AppResources.ViewIds.trade_tips);
        this.explainButton=(Button)findViewById(AppResources.ViewIds.trade_explain);
    }
    @Override
    public void dismissLoading() {
        // Goes through the handler so the dialog is dismissed on the main thread.
        this.handler.sendEmptyMessage(-1);
    }

    @Override
    public void onCardRead(Card card, Bundle readbund,GetCardType cardType) {
        this.cardType = cardType;
        Intent intent = new Intent(RefundActivity.this, RefundInputActivity.class);
        // transactionId is the "orderNum" extra read in onCreate.
        RefundInfo refundInfo = RefundInfo.getInstance();
        refundInfo.setTransactionId(transactionId);
        switch (card) {
            case SwipeCard : {
                isSwipe = true;

                cardNumber = readbund.getString("PAN");

                String swipetrack3 = readbund.getString("TRACK3");
                String swipetrack2 = readbund.getString("TRACK2");

                //磁道3加密

                if (swipetrack3.length() != 0) {
                    // Keeps the last one or two characters (2 for an even length, 1 for odd) and
                    // takes the 16 before them. Example: a 37-character track gives total 1, so s3
                    // covers indices 20 to 35 and index 36 stays; a 38-character track gives total
                    // 2, the same indices 20 to 35, and the last two stay. The track needs at
                    // least 16 + total characters, or substring throws.
                    int total = (swipetrack3.length() % 2 == 0) ? 2 : 1;
                    String s3 = swipetrack3.substring(swipetrack3.length() - (16 + total), swipetrack3.length() - total);
                    // '=' becomes 'D' so all 16 characters are hex digits; they decode to 8 bytes
                    // before going to the pinpad.
                    byte[] data3 = BytesUtil.hexString2Bytes(s3.replace("=", "D"));
                    byte[] enData3 = pinpad.b(256, 3, data3);
                    String encStr3 = PayUtils.bytesToHex(enData3);
                    // The pinpad output, as hex, is spliced between the untouched prefix and the
                    // kept tail; the track keeps its length only when the pinpad returns 8 bytes.
                    encTrack3 = swipetrack3.substring(0, swipetrack3.length() - (16 + total)) + encStr3 +
                            swipetrack3.substring(swipetrack3.length() - total, swipetrack3.length());
                    Log.e("test_加密后的3磁", "---");

                }

                //磁道2加密

                int total = (swipetrack2.length() % 2 == 0) ? 2 : 1;
                // Same split as track 3 but with no empty check, so track 2 must always hold at
                // least 17 or 18 characters.
                String s2 = swipetrack2.substring(swipetrack2.length() - (16 + total), swipetrack2.length() - total);
                byte[] data2 = BytesUtil.hexString2Bytes(s2.replace("=", "D"));
                byte[] enData2 = pinpad.b(256, 3, data2);
                String encStr2 = BytesUtil.bytes2HexString(enData2);
                encTrack2 = swipetrack2.substring(0, swipetrack2.length() - (16 + total)) + encStr2 +
                        swipetrack2.substring(swipetrack2.length() - total, swipetrack2.length());
                Log.e("test_加密后的2磁", "---");

                // Every RefundInfo field is written before startActivity, since the singleton is
                // what gets put in the intent.
                refundInfo.setCardNo(cardNumber);
                refundInfo.setAmount(payRequest.getAmount());
                refundInfo.setNeedSignature(needSignature);
                refundInfo.setExtraInfo(extraInfo);
                refundInfo.setOrderNo(payRequest.getOrderNo());
                refundInfo.setTrack2(encTrack2);
                refundInfo.setTrack3(encTrack3);
                refundInfo.setSwipe(isSwipe);
                refundInfo.setCardType(cardType);
                intent.putExtra("refundInfo", refundInfo);
                startActivity(intent);
                break;
            }
            case ICCard: {
                String track3 = readbund.getString("TRACK3");
               String track2 = readbund.getString("TRACK2");


                //磁道3加密

                if (track3.length() != 0) {
                    // Same arithmetic as the swipe branch: length3 is 2 for an even track length
                    // and 1 for odd.
                    int length3 = (track3.length() % 2 == 0) ? 2 : 1;
                    String s3 = track3.substring(track3.length() - (16 + length3), track3.length() - length3);
                    byte[] data3 = BytesUtil.hexString2Bytes(s3.replace("=", "D"));
                    byte[] enData3 = pinpad.b(256, 3, data3);
                    String encStr3 = PayUtils.bytesToHex(enData3);
                    encTrack3 = track3.substring(0, track3.length() - (16 + length3)) + encStr3 + track3.substring(track3.length() - length3, track3.length());
                    Log.e("test_加密后的3磁", "---");

                }

                //磁道2加密
                int length2 = (track2.length() % 2 == 0) ? 2 : 1;
                String s2 = track2.substring(track2.length() - (16 + length2), track2.length() - length2);
                byte[] data2 = BytesUtil.hexString2Bytes(s2.replace("=", "D"));
                byte[] enData2 = pinpad.b(256, 3, data2);
                String encStr2 = BytesUtil.bytes2HexString(enData2);
                encTrack2 = track2.substring(0, track2.length() - (16 + length2)) + encStr2 + track2.substring(track2.length() - length2, track2.length());
                Log.e("test_加密后的2磁", "---");

                cardNumber = readbund.getString("PAN");
                expiredDate = readbund.getString("EXPIRED_DATE");
                cardSn = readbund.getString("CARD_SN");
                isSwipe = false;
                refundInfo.setCardNo(cardNumber);
                refundInfo.setAmount(payRequest.getAmount());
                refundInfo.setNeedSignature(needSignature);
                refundInfo.setExtraInfo(extraInfo);
                refundInfo.setOrderNo(payRequest.getOrderNo());
                refundInfo.setTrack2(encTrack2);
                refundInfo.setTrack3(encTrack3);
                refundInfo.setSwipe(isSwipe);
                refundInfo.setCardSn(cardSn);
                refundInfo.setExpiredDate(expiredDate);
                refundInfo.setCardType(cardType);
                intent.putExtra("refundInfo", refundInfo);
                startActivity(intent);
                // Only the IC branch closes this screen after starting the input screen.
                finish();
                break;
            }
        }
    }
    @Override
    public void onCancelConfirm(CancelConfirm cancelConfirm) {
        this.cancelConfirm = cancelConfirm;

        this.handler.sendMessage(handler.obtainMessage(5));

    }
    @Override
    public void onPayResult(OnecommPayRet ret) {
        Message msg = new Message();
        msg.what=2;
        msg.obj=ret.getRetMsg();
        handler.sendMessage(msg);
        recordTrade(ret.getRetCode());
    }

    @Override
    public void onTips(String tips) {
        Message msg=new Message();
        msg.what=0;
        msg.arg1=1;
        msg.obj=tips;
        handler.sendMessage(msg);
    }

    @Override
    public void onTrackInfo(String pinBlock, String track2) {
        extraInfo = pinBlock;
        encTrack2 = track2;
    }
    @Override
    public void onProgress(String message) {
        handler.sendMessage(handler.obtainMessage(2,message));
    }
    //回调服务器
    public void recordTrade(String retCode) {
        HashMap<String,Object> requestMap=new HashMap<>();
        requestMap.put("retCode",retCode);
        requestMap.put("retMsg", ErrorMessages.getMessage(retCode));
        requestMap.put("transactionId",transactionId);
        requestMap.put("termNo",termNo);
        requestMap.put("merchantId",merchantId);
        TradeRecorder.getInstance(context).report(notifyUrl, requestMap);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up its views.
        setContentView(AppResources.LayoutIds.activity_revoke);
        // Registered here so onEventMainThread receives PaymentEvent; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initViews();
        context=this;
        // Falls back to a fixed default URL when the preference is not set.
        notifyUrl= (String) PrefUtil.get(context,"youzanIp"," http://notify-qa.example/gw/payment/yim/yim.pay/1.0.0/notify");
        HashMap<String,String> terminalInfo= TerminalConfig.getTerminalInfo();
        merchantId=terminalInfo.get("merId");
        termNo=terminalInfo.get("termId");
        // Both extras are read before the controller starts, since card reads and reports use
        // them.
        payRequest=getIntent().getParcelableExtra("refundrequest");
        transactionId=getIntent().getStringExtra("orderNum");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back button cancels with code "-2": it shows the message, stops the reader
                // and reports; the report's answer (onEventMainThread) closes the screen.
                retCode="-2";
                payRet.setRetCode(retCode);
                payRet.setRetMsg(ErrorMessages.getMessage(retCode));
                handler.sendMessage(handler.obtainMessage(2,ErrorMessages.getMessage(retCode)));
                paymentController.stop();
                recordTrade(retCode);
            }
        });
        // The pinpad is opened before the controller starts because onCardRead uses it on every
        // read. Failures here are only logged; when a() returns false, e() is called and its
        // result logged.
        pinpad=new Pinpad(1,"IPP");
        if(!pinpad.b()){
            Log.e("test-打开Pinpad失败",Pinpad.d(pinpad.f()));
        }
        if(!pinpad.a(new f())) {
            boolean exetcuted=pinpad.e();  //切换工作模式
            Log.e("test-切换工作模式",exetcuted+"");
            if(!exetcuted){
                Log.e("test-切换工作模式失败","---");
            }
        }
        // Login failures are only printed; the screen goes on and starts the controller anyway.
        try {
            DeviceService.login(context);
        } catch (ServiceOccupiedException e) {
            e.printStackTrace();
        } catch (ReloginException e) {
            e.printStackTrace();
        } catch (UnsupportMultiProcess unsupportMultiProcess) {
            unsupportMultiProcess.printStackTrace();
        } catch (RequestException e) {
            e.printStackTrace();
        }

        // Created before the controller starts, because message 2 uses loadingDialog without a
        // null check.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setCancelable(false);
        // Passing this as the callback routes card reads, tips, progress and results to the
        // methods above.
        paymentController=new PaymentController(context,this);
        paymentController.setCardTypes(7);
        paymentController.start(0);
        explainButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new popup is built on each tap and shown at the bottom centre over the tips
                // panel.
                explainPopup=new ExplainPopup(RefundActivity.this);
                explainPopup.showAtLocation(findViewById(AppResources.ViewIds.trade_tips),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(paymentController!=null){
            paymentController.stop();
        }
        EventBus.getDefault().unregister(this);
        DeviceService.logout();
    }
    @Subscribe
    public void onEventMainThread(PaymentEvent paymentEvent){
        if(paymentEvent.isSuccess()){
            payRet.setSuccess(true);
            payRet.setRetCode(paymentEvent.getCode());
            payRet.setRetMsg(ErrorMessages.getMessage(paymentEvent.getCode()));
            handler.sendEmptyMessage(-1);
            PayUiUtil.finishWithResult(this,payRet);
        }else{
            payRet.setSuccess(false);
            payRet.setRetCode(paymentEvent.getCode());
            payRet.setRetMsg(ErrorMessages.getMessage(paymentEvent.getCode()));
            handler.sendEmptyMessage(-1);
            PayUiUtil.finishWithResult(this,payRet);
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode){
            // The hardware back key is ignored, so leaving this screen
            // goes through the on-screen back button or a payment result.
            case KeyEvent.KEYCODE_BACK:
                return true;

        }
        return super.onKeyDown(keyCode, event);
    }



}
