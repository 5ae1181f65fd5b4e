/*
 * Runs a last-transaction query on a payment terminal and shows the result. onCreate logs in to
 * the device service, reads merchant and terminal ids from TerminalConfig, and starts
 * queryLastTrade, which builds and sends an ISO 8583 request on a worker thread. The worker parses
 * the response into a TransactionRecord for printing and a ReceiptInfo for the screen. It reaches
 * the UI only through messageHandler, whose message codes drive the loading dialog, the print
 * prompt and the error display. An EventBus event then decides whether to offer another print or
 * close the screen.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.Bean.EventMessage;
import com.britetra.huiyuanbao.pay.Bean.ReceiptInfo;
import com.britetra.huiyuanbao.pay.Bean.TransactionRecord;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;
import com.britetra.huiyuanbao.pay.device.PinpadHelper;
import com.britetra.huiyuanbao.pay.util.PayUiUtil;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.util.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.britetra.huiyuanbao.pay.view.LoadingDialog;
import com.britetra.huiyuanbao.pay.view.TitleBar;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.exception.ReloginException;
import com.landicorp.android.eptapi.exception.RequestException;
import com.landicorp.android.eptapi.exception.ServiceOccupiedException;
import com.landicorp.android.eptapi.exception.UnsupportMultiProcess;
import com.landicorp.android.eptapi.pinpad.Pinpad;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class LastQueryActivity extends Activity {
    private Context context = this;
    /**
     * Written on the worker thread in queryLastTrade and read by the print buttons on the main
     * thread. Those buttons appear only after message 2 is posted, which happens after every field
     * is set.
     */
    final TransactionRecord transactionRecord = new TransactionRecord();
    /**
     * merchantId and terminalId are read in onCreate and again in onResume. They stay null when no
     * terminal info is configured, and are passed as they are into the request and the record.
     */
    private String merchantId;
    private String terminalId;
    private Pinpad pinpad;
    /**
     * Used only on socket timeout, to carry the result code and its message to
     * PayUiUtil.handlePayResult.
     */
    private OnecommPayRet payResult = new OnecommPayRet();
    private LoadingDialog loadingDialog;
    /**
     * Set only for the three void cases (1, 3 and 5), from characters 4 to 10 of the decoded field
     * 61.
     */
    private String voucherNo;
    /**
     * Holds the raw four-character type code from field 61 first, then the display label chosen
     * for it. If field 61 decodes empty, it is not reassigned.
     */
    private String transType;
    private TextView timeText;
    private TextView voucherText;
    private TextView resultText;
    private TextView typeText;
    /**
     * Account number from TerminalConfig, copied into the record as its member number.
     */
    private String cardNumber;

    private void bindViews() {
        typeText = (TextView) findViewById(AppResources.ViewIds.type_result);
        voucherText = (TextView) findViewById(AppResources.ViewIds.query_voucher);
        resultText = (TextView) findViewById(AppResources.ViewIds.query_result);
        timeText = (TextView) findViewById(AppResources.ViewIds.query_time);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_last_query);
        // Paired with unregister in onDestroy; without this registration onEventMainThread never
        // receives events.
        EventBus.getDefault().register(this);

        // Each login failure is only printed. The activity carries on and still creates the pinpad
        // and runs the query.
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
        loadingDialog = new LoadingDialog(this);
        bindViews();
        new TitleBar(this).setTitle(getString(AppResources.Strings.title_activity_last_query), true).setLeftButton(AppResources.Drawables.left, true).setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With no terminal info the ids stay null and only a toast is shown; the query below still
        // runs.
        if (TerminalConfig.getTerminalInfo() != null) {
            HashMap<String, String> config = TerminalConfig.getTerminalInfo();
            merchantId = config.get("merId");
            terminalId = config.get("termId");
            Log.e("Test-硬件获取终端号", terminalId);
        } else {
            Toast.makeText(context, "终端号未设置", Toast.LENGTH_SHORT).show();
        }
        // The pinpad must exist before queryLastTrade, because the worker thread prepares it and
        // uses it to build the request.
        pinpad = new Pinpad(1, "IPP");
        cardNumber = TerminalConfig.getAccountInfo().get("number");

        // Called last, so the handler, loading dialog, views, ids and pinpad it relies on are
        // already set up.
        queryLastTrade();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Logout pairs with the login in onCreate.
        DeviceService.logout();
    }

    @Subscribe
    public void onEventMainThread(EventMessage event) {
        // Code 1 offers another print, using mode 2 instead of the 1 that the first receipt prompt
        // uses. Declining, or any other event code, closes the activity. The dialog cannot be
        // cancelled, so one of the two buttons must be pressed.
        if (event.getCode() == 1) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(context);
            dialog.setMessage("是否打印下一张");
            dialog.setTitle("提示");
            dialog.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ReceiptPrinter receiptPrinter = new ReceiptPrinter();
                    receiptPrinter.print(transactionRecord, LastQueryActivity.this, 2);
                }
            });
            dialog.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            dialog.setCancelable(false);
            dialog.create().show();
        } else {
            finish();
        }
    }

    /**
     * Created on the main thread together with the activity, so messages from the worker run here
     * on the UI thread. Codes: 0 shows the loading dialog with msg.obj as its text, -1 dismisses
     * it, 2 carries a ReceiptInfo and asks whether to print, and 3 shows msg.obj as an error.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case -1: // loading隐藏
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    break;
                case 0: // loading
                    loadingDialog.setMessage((String) msg.obj);
                    loadingDialog.show();
                    loadingDialog.setCancelable(false);
                    break;
                case 2: // 展示结果
                    final ReceiptInfo receiptInfo = (ReceiptInfo) msg.obj;
                    // Message 2 is always followed by the finally block's -1, but the dialog is
                    // dismissed here first so it is gone before the prompt opens.
                    loadingDialog.dismiss();
                    AlertDialog.Builder dialog = new AlertDialog.Builder(context);
                    dialog.setMessage("是否打印凭条");
                    dialog.setTitle("提示");
                    dialog.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ReceiptPrinter receiptPrinter = new ReceiptPrinter();
                            receiptPrinter.print(transactionRecord, LastQueryActivity.this, 1);
                        }
                    });
                    // The on-screen result fields are filled only when printing is declined; the
                    // print path leaves them unchanged.
                    dialog.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            resultText.setText(receiptInfo.getResult());
                            voucherText.setText(receiptInfo.getVoucherNo());
                            timeText.setText(receiptInfo.getTime());
                            typeText.setText(receiptInfo.getType());
                        }
                    });
                    dialog.setCancelable(false);
                    dialog.create().show();
                    break;
                case 3: // 交易失败
                    // msg.obj is the server's response code, or "-15" after a timeout.
                    PayUiUtil.showError(LastQueryActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Everything after the loading message runs off the UI thread, in this order: prepare the
     * pinpad, build and log the request, send it, then parse the reply. Whatever happens, finally
     * posts -1 so the loading dialog is dismissed.
     */
    public void queryLastTrade() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                messageHandler.sendMessage(messageHandler.obtainMessage(0, "末笔查询中..."));
                PinpadHelper.prepare(pinpad, context);
                byte[] messagePay = MessageBuilder.build(pinpad, terminalId, merchantId);
                Log.e("pay_request", PayUtils.bytesToString(messagePay));
                try {
                    // send blocks until a reply arrives or a SocketTimeoutException is thrown; the
                    // timeout has its own handler below.
                    Iso8583Response response = Iso8583Client.getInstance(context).send(messagePay);
                    String retcd = response.getResponseCode();
                    // Only response code "00" is parsed. Any other code goes to message 3, with
                    // the code itself as the error text.
                    if ("00".equals(retcd)) {
                        Log.e("Test,61域", new String(PayUtils.decodeBytes(((String) response.getFields().get(61)).substring(4).getBytes()), "gbk"));
                        Log.e("Test,44域", new String(PayUtils.decodeBytes(((String) response.getFields().get(44)).substring(2).getBytes()), "gbk"));
                        // Field 61 drops its first four characters and field 44 its first two
                        // before the bytes are decoded and read as GBK text.
                        String result = new String(PayUtils.decodeBytes(((String) response.getFields().get(61)).substring(4).getBytes()), "gbk");

                        String voucherNoQR = null;

                        // Offsets in result: 0-4 is the type code and 4-10 the six-character
                        // voucher or trace number. Wallet payments keep an order number at 28-60
                        // and a trade number at 60-92, and wallet voids keep original numbers from
                        // offset 10 onward.
                        if (!PayUtils.isEmpty(result)) {
                            // 61域前4位为交易类型码
                            transType = result.substring(0, 4);

                            // -6 matches no case below, so an unknown type code falls through to
                            // the default label.
                            int pagTypeFilter = -6;

                            String switchCase[] = {"D001", "D002", "G801", "G802", "G803", "G804", "G810", "G811", "G819"};
                            // Each code's index in switchCase is its case number below; for
                            // example "G801" sets pagTypeFilter to 2. The loop has no break, but
                            // the codes all differ, so at most one can match.
                            for (int i = 0; i < switchCase.length; i++) {
                                if (transType.equals(switchCase[i])) {
                                    pagTypeFilter = i;
                                }
                            }

                            switch (pagTypeFilter) {
                                case 0: // 消费
                                    transType = "消费(SALE)";
                                    String saleCardNo = (String) response.getFields().get(2);
                                    transactionRecord.setCardNo(PayUtils.formatCardNo(saleCardNo));
                                    transactionRecord.setIssuer("");
                                    // Field 4 holds the amount in minor units as digits:
                                    // "000000001250" parses to 1250.0, and dividing by 100 gives
                                    // 12.5, stored as "12.5".
                                    double pPayMoney = Double.parseDouble((String) response.getFields().get(4)) / 100;
                                    transactionRecord.setAmount(pPayMoney + "");
                                    break;
                                case 1: // 消费撤销
                                    transType = "消费撤销(VOID)";
                                    String voidCardNo = (String) response.getFields().get(2);
                                    voucherNo = result.substring(4, 10);
                                    transactionRecord.setCardNo(PayUtils.formatCardNo(voidCardNo));
                                    transactionRecord.setIssuer("");
                                    transactionRecord.setOriginalVoucherNo(voucherNo);
                                    double pfPayMoney = Double.parseDouble((String) response.getFields().get(4)) / 100;
                                    // This void stores its amount negated, for example "-12.5".
                                    // The wallet voids below store a positive value in separate
                                    // void and original amount fields.
                                    transactionRecord.setAmount("-" + pfPayMoney);
                                    break;
                                case 2: // 微信
                                    transType = "微信支付(PAYWECHAT)";
                                    transactionRecord.setOrderNo(result.substring(28, 60));
                                    transactionRecord.setTradeNo(result.substring(60, 92));
                                    double wechatMoney = Double.parseDouble((String) response.getFields().get(4)) / 100;
                                    transactionRecord.setAmount(wechatMoney + "");
                                    break;
                                case 3: // 微信撤销
                                    transType = "微信撤销(VOIDWECHAT)";
                                    voucherNo = result.substring(4, 10);
                                    transactionRecord.setOriginalVoucherNo(voucherNo);
                                    double wechatVoidMoney = Double.parseDouble((String) response.getFields().get(4)) / 100;
                                    transactionRecord.setVoidAmount(wechatVoidMoney + "");
                                    transactionRecord.setOriginalAmount(wechatVoidMoney + "");
                                    // Two 32-character original numbers follow the voucher number,
                                    // at 10-42 and 42-74.
                                    transactionRecord.setOriginalOrderNo(result.substring(10, 42));
                                    transactionRecord.setOriginalTradeNo(result.substring(42, 74));
                                    break;
                                case 4: // 支付宝
                                    transType = "支付宝支付(PAYALIPAY)";
                                    transactionRecord.setOrderNo(result.substring(28, 60));
                                    transactionRecord.setTradeNo(result.substring(60, 92));
                                    double alipayMoney = Double.parseDouble((String) response.getFields().get(4)) / 100;
                                    transactionRecord.setAmount(alipayMoney + "");
                                    break;
                                case 5: // 支付宝撤销
                                    transType = "支付宝撤销(VOIDALIPAY)";
                                    voucherNo = result.substring(4, 10);
                                    transactionRecord.setOriginalVoucherNo(voucherNo);
                                    double alipayVoidMoney = Double.parseDouble((String) response.getFields().get(4)) / 100;
                                    transactionRecord.setVoidAmount(alipayVoidMoney + "");
                                    transactionRecord.setOriginalAmount(alipayVoidMoney + "");
                                    // This void keeps only one original number, at 10-42.
                                    transactionRecord.setOriginalPayNo(result.substring(10, 42));
                                    break;
                                // The last three known codes only set a label; no record fields
                                // are filled for them.
                                case 6: // 优惠劵
                                    transType = "优惠券消费";
                                    break;
                                case 7:
                                    transType = "新会员卡消费";
                                    break;
                                case 8:
                                    transType = "新会员卡消费撤销";
                                    break;
                                default:
                                    transType = "获得结果出错";
                            }
                            // Runs for every non-empty result, so even the default case takes a
                            // voucher number from characters 4 to 10.
                            voucherNoQR = result.substring(4, 10);
                        }

                        //组装结果
                        ReceiptInfo receiptInfo = new ReceiptInfo();
                        // The result text is decoded from field 44 in the same way as in the log
                        // above.
                        receiptInfo.setResult(new String(PayUtils.decodeBytes(((String) response.getFields().get(44)).substring(2).getBytes()), "gbk"));
                        SimpleDateFormat clock = new SimpleDateFormat("hh:mm:ss");
                        String Time = (String) response.getFields().get(12);
                        // Field 12 is six digits, hhmmss; for example "143005" becomes "14:30:05".
                        receiptInfo.setTime(Time.substring(0, 2) + ":" + Time.substring(2, 4) + ":" + Time.substring(4, 6));
                        receiptInfo.setVoucherNo(voucherNoQR);
                        receiptInfo.setType(transType);

                        transactionRecord.setMerchantId(merchantId); // 商户号
                        transactionRecord.setMerchantName(""); //商户名
                        transactionRecord.setTerminalId(terminalId); //终端号
                        transactionRecord.setTransType(transType); //交易类型
                        // An empty field 61 leaves the trace number blank.
                        transactionRecord.setTraceNo(PayUtils.isEmpty(result) ? "" : result.substring(4, 10)); //终端流水
                        transactionRecord.setOperatorNo("000001"); //操作员号
                        // Field 13 supplies only two two-digit parts, month then day, so the year
                        // comes from the device clock. The stored time reads year/MM/DD hh:mm:ss.
                        int year = Calendar.getInstance().get(Calendar.YEAR);
                        String time = (String) response.getFields().get(12);
                        String date = (String) response.getFields().get(13);
                        transactionRecord.setTransTime(year + "/" + date.substring(0, 2) + "/" + date.substring(2, 4) + " " + String.format("%s:%s:%s", time.substring(0, 2), time.substring(2, 4), time.substring(4, 6)));//交易日期
                        transactionRecord.setMemberNo(cardNumber);//会员号

                        // Set before message 2 is posted, so the print buttons always find it
                        // true.
                        transactionRecord.setLastQuery(true);

                        messageHandler.sendMessage(messageHandler.obtainMessage(2, receiptInfo));
                    } else {
                        messageHandler.sendMessage(messageHandler.obtainMessage(3, retcd));
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Log.e("交易超时", "22");
                    payResult.setResultCode("-15");
                    payResult.setResultMsg(ErrorMessages.getMessage("-15"));
                    PayUiUtil.handlePayResult(LastQueryActivity.this, payResult);
                    messageHandler.sendMessage(messageHandler.obtainMessage(3, payResult.getResultCode()));
                } catch (Exception e) {
                    e.printStackTrace();
                    // The message is passed through String.valueOf so Log.e never gets null. The
                    // finally block still dismisses the loading dialog.
                    Log.e("Test-exception,末笔查询", String.valueOf(e.getMessage()));
                } finally {
                    messageHandler.sendMessage(messageHandler.obtainMessage(-1));
                }
            }
        }.start();
    }

    /**
     * Repeats onCreate's id lookup on every resume, including the first resume right after
     * onCreate. The query itself is started only from onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (TerminalConfig.getTerminalInfo() != null) {
            HashMap<String, String> config = TerminalConfig.getTerminalInfo();
            merchantId = config.get("merId");
            terminalId = config.get("termId");
            Log.e("Test-硬件获取终端号", terminalId);
        } else {
            Toast.makeText(context, "终端号未设置", Toast.LENGTH_SHORT).show();
        }
    }
}
