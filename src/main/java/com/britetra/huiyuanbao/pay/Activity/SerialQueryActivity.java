/*
 * Runs a query for one earlier transaction and shows or prints the result; the transaction is
 * picked by the serialNum and priDate intent extras. onCreate reads the merchant and terminal ids
 * from TerminalConfig, creates the Pinpad and calls querySerial. querySerial does the network
 * round trip on a worker thread and reports back only through handler messages: 0 shows loading, 2
 * means the result is ready, 3 carries an error code, and -1 closes loading. The worker fills the
 * shared tradeInfo record. The print prompt and the EventBus subscriber later pass that same
 * record to ReceiptPrinter as copy 1 and copy 2.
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
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.Bean.EventMessage;
import com.britetra.huiyuanbao.pay.Bean.ReceiptInfo;
import com.britetra.huiyuanbao.pay.Bean.TransactionRecord;
import com.britetra.huiyuanbao.pay.device.PinpadHelper;
import com.britetra.huiyuanbao.pay.bao5.ErrorMessages;
import com.britetra.huiyuanbao.pay.bao5.OnecommPayRet;
import com.britetra.huiyuanbao.pay.util.PayUiUtil;
import com.britetra.huiyuanbao.pay.util.PayUtils;
import com.britetra.huiyuanbao.pay.util.ReceiptPrinter;
import com.britetra.huiyuanbao.pay.util.TerminalConfig;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Client;
import com.britetra.huiyuanbao.pay.iso8583util.Iso8583Response;
import com.britetra.huiyuanbao.pay.iso8583util.MessageBuilder;
import com.britetra.huiyuanbao.pay.view.LoadingDialog;
import com.britetra.huiyuanbao.pay.view.TitleBar;
import com.landicorp.android.eptapi.DeviceService;
import com.landicorp.android.eptapi.pinpad.Pinpad;

import java.net.SocketTimeoutException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SerialQueryActivity extends BaseActivity {

    //一笔查询中每笔交易的类型
    private String transType;
    /**
     * Filled in onCreate from the "number" entry of TerminalConfig's account info. This is the
     * value passed to tradeInfo.setNumber, not the card number decoded from response field 2.
     */
    private String cardNumber;
    //通过查询返回报文,获取原文凭证号
    private String originalVoucher;

    /**
     * These four result views are written only from the "不打印" button of the print prompt, using
     * the ReceiptInfo built by querySerial.
     */
    private TextView voucherView;//凭证号
    private TextView typeResultView;
    private TextView queryResultView;
    private TextView queryTimeView;  //时间


    /**
     * Both ids are read in onCreate and again in onResume. If TerminalConfig has no terminal info
     * they stay null and are still passed into the query message.
     */
    private String merchantId;//商户号
    private String terminalId;//终端号

    private LoadingDialog progressDialog;//提示框

    /**
     * Created in onCreate as Pinpad(1, "IPP") and used on the worker thread by
     * PinpadHelper.connect and MessageBuilder.buildQueryMessage.
     */
    private Pinpad pinpad;


    /**
     * Read once in onCreate; together they select the transaction the query message asks for.
     */
    private String serialNum, priDate; //set from intent

    /**
     * Created on the thread that constructs the activity, so handleMessage runs on the main
     * thread, where the dialog and view updates happen. The worker thread only posts messages
     * here: 0 with a tip text, 2 with a ReceiptInfo, 3 with a response code, and -1 to close
     * loading.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    progressDialog.setTip((String) msg.obj);
                    progressDialog.show();
                    // Not cancelable, so the user cannot dismiss the loading dialog while the
                    // query runs; it closes on message 2 or -1.
                    progressDialog.setCancelable(false);
                    break;
                case 2:
                    final ReceiptInfo receipt = (ReceiptInfo) msg.obj;
                    progressDialog.dismiss();
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setMessage("是否打印凭条");
                    builder.setTitle("提示");
                    builder.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Print hands the shared tradeInfo to ReceiptPrinter as copy 1. An
                            // EventMessage with code 1 then offers copy 2 in onEventMainThread.
                            new ReceiptPrinter().print(tradeInfo, SerialQueryActivity.this, 1);
                        }
                    });
                    builder.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            voucherView.setText(receipt.getVoucher());
                            // Note the pairing: typeResultView shows the original voucher number
                            // and queryResultView shows the transaction type label.
                            typeResultView.setText(receipt.getOriginalVoucher());
                            queryTimeView.setText(receipt.getTime());
                            queryResultView.setText(receipt.getTransType());

                        }
                    });
                    builder.setCancelable(false);
                    builder.create().show();

                    break;
                case 3:
                    String res_code = (String) msg.obj;
                    // Both a response code other than "00" and the timeout code "-15" arrive here;
                    // PayUiUtil.showError turns the code into what the user sees.
                    PayUiUtil.showError(SerialQueryActivity.this, res_code);
                    break;

                case -1:
                    // The worker sends -1 from its finally block, so it follows message 2 or 3,
                    // and also follows an exception that was only logged. On the message-2 path
                    // the dialog is already dismissed by then.
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Set while the activity object is constructed. It is used as the Context for dialogs, toasts,
     * the pinpad connection and the ISO 8583 client.
     */
    private Context context = SerialQueryActivity.this;
    /**
     * Filled field by field on the worker thread and read later by both print paths. Only the
     * fields that match the transaction type are set; the rest keep TransactionRecord's defaults.
     */
    final TransactionRecord tradeInfo = new TransactionRecord();
    /**
     * Used only by the timeout branch, to carry result code "-15" and its message.
     */
    private OnecommPayRet payRet = new OnecommPayRet();

    private void initViews() {

        voucherView = (TextView) findViewById(AppResources.ViewIds.serial_query_voucher);
        typeResultView = (TextView) findViewById(AppResources.ViewIds.serial_type_result);
        queryResultView = (TextView) findViewById(AppResources.ViewIds.serial_query_result);
        queryTimeView = (TextView) findViewById(AppResources.ViewIds.serial_query_time);
    }

    /**
     * 一笔查询
     */
    public void querySerial() {
        // The pinpad and server exchange runs off the main thread. Each UI effect goes through
        // handler messages, so the queue keeps the order: 0, then 2 or 3, then -1.
        new Thread() {
            @Override
            public void run() {
                super.run();
                String originVoucher = null;
                handler.sendMessage(handler.obtainMessage(0, "末笔查询中..."));

                //打开连接
                PinpadHelper.connect(pinpad, context);
                // The request combines the terminal and merchant ids with serialNum and priDate,
                // using the connected pinpad; the hex dump is only logged.
                byte[] requestData = MessageBuilder.buildQueryMessage(pinpad, terminalId, merchantId, serialNum, priDate);
                Log.e("pay_request", PayUtils.bytesToHexString(requestData));
                try {
                    // sendData blocks until a reply arrives or a SocketTimeoutException is thrown.
                    // Only the response code "00" is treated as success.
                    Iso8583Response response = Iso8583Client.getInstance(context).sendData(requestData);
                    String res_code = response.getResponseCode();
                    if ("00".equals(res_code)) {
                        Log.e("Test,61域", new String(PayUtils.hexStringToBytes(response.getValues().get(61).substring(4).getBytes()), "gbk"));
                        Log.e("Test,44域", new String(PayUtils.hexStringToBytes(response.getValues().get(44).substring(2).getBytes()), "gbk"));
                        // Field 61 arrives as a hex string: the first four characters are skipped,
                        // the rest becomes bytes and is decoded as GBK. By the offsets used below,
                        // characters 0-4 hold the type code and 4-10 the original voucher number.
                        // The position of any order numbers after that depends on the type.
                        String field61 = new String(PayUtils.hexStringToBytes(response.getValues().get(61).substring(4).getBytes()), "gbk");
                        if (!PayUtils.isEmpty(field61)) {
                            transType = field61.substring(0, 4);
                            // Linear search: the index of the matching code becomes the switch
                            // case, so this array's order must match the case labels. For example,
                            // "G802" sits at index 3 and selects the WeChat void branch. An
                            // unknown code leaves type at -6 and falls to default.
                            String[] str = {"D001", "D002", "G801", "G802", "G803", "G804", "G810", "G811", "G819"};
                            int type = -6; //随便定义的类型
                            for (int i = 0; i < str.length; i++) {
                                if (transType.equals(str[i])) {
                                    type = i;
                                }
                            }
                            switch (type) {
                                case 0:
                                    transType = "消费(SALE)";
                                    // This cardNumber is a local declared in the switch block.
                                    // Case 1 assigns the same local, and it goes out of scope when
                                    // the switch ends.
                                    String cardNumber = response.getValues().get(2);// 卡号--解密
                                    tradeInfo.setCardNo(PayUtils.decodeCardNo(cardNumber));//卡号
                                    tradeInfo.setOutTradeNo("");//外部商户订单号
                                    // Field 4 is the amount in cents as a digit string:
                                    // "000000001234" parses to 1234 and, divided by 100, is stored
                                    // as "12.34". A whole amount such as "10000" is stored as
                                    // "100.0".
                                    double price_local = Double.parseDouble(response.getValues().get(4)) / 100;
                                    tradeInfo.setAmount("" + price_local); //金额
                                    break;
                                case 1:
                                    transType = "消费撤销(VOID)";
                                    cardNumber = response.getValues().get(2);// 卡号--解密
                                    originalVoucher = field61.substring(4, 10);
                                    tradeInfo.setCardNo(PayUtils.decodeCardNo(cardNumber));//卡号
                                    tradeInfo.setOutTradeNo("");//外部商户订单号
                                    tradeInfo.setOriginalVoucherNo(originalVoucher);
                                    double price_local1 = Double.parseDouble(response.getValues().get(4)) / 100;
                                    // A sale void stores its amount with a leading minus, so 12.34
                                    // becomes "-12.34". The WeChat and Alipay voids instead fill
                                    // transAmount and requestAmount without a sign.
                                    tradeInfo.setAmount("-" + price_local1); //金额
                                    break;
                                case 2:
                                    transType = "微信支付(PAYWECHAT)";
                                    // For the WeChat and Alipay payment types the two 32-character
                                    // order numbers sit at field 61 offsets 28-60 and 60-92. A
                                    // shorter field throws StringIndexOutOfBoundsException, which
                                    // ends in the generic catch.
                                    tradeInfo.setOrderNo(field61.substring(28, 60));//微信订单号
                                    tradeInfo.setMerchantOrderNo(field61.substring(60, 92));//微信商户订单号
                                    double pay_local = Double.parseDouble(response.getValues().get(4)) / 100;
                                    tradeInfo.setAmount("" + pay_local); //金额
                                    break;
                                case 3:
                                    transType = "微信撤销(VOIDWECHAT)";
                                    originalVoucher = field61.substring(4, 10);
                                    tradeInfo.setOriginalVoucherNo(originalVoucher);
                                    double pay_local_void = Double.parseDouble(response.getValues().get(4)) / 100;
                                    tradeInfo.setTransAmount("" + pay_local_void); //金额
                                    tradeInfo.setRequestAmount("" + pay_local_void);//交易请求金额
                                    // In the void layouts the order numbers start right after the
                                    // original voucher, at offsets 10-42 and 42-74.
                                    tradeInfo.setWechatOrderNo(field61.substring(10, 42));//微信订单号
                                    tradeInfo.setWechatMerchantOrderNo(field61.substring(42, 74));//微信商户订单号
                                    break;
                                case 4:
                                    transType = "支付宝支付(PAYALIPAY)";
                                    tradeInfo.setOrderNo(field61.substring(28, 60));//订单号
                                    tradeInfo.setMerchantOrderNo(field61.substring(60, 92));//商户订单号
                                    double pay_local_alipay = Double.parseDouble(response.getValues().get(4)) / 100;
                                    tradeInfo.setAmount("" + pay_local_alipay); //金额
                                    break;
                                case 5:
                                    transType = "支付宝撤销(VOIDALIPAY)";
                                    originalVoucher = field61.substring(4, 10);
                                    tradeInfo.setOriginalVoucherNo(originalVoucher);
                                    double pay_local_void_alipay = Double.parseDouble(response.getValues().get(4)) / 100;
                                    tradeInfo.setTransAmount("" + pay_local_void_alipay); //金额
                                    tradeInfo.setRequestAmount("" + pay_local_void_alipay);//交易请求金额
                                    tradeInfo.setAlipayOrderNo(field61.substring(10, 42));//alipay
                                    break;
                                // Types 6 to 8 set only the label; tradeInfo gets no card number
                                // or amount for them.
                                case 6:
                                    transType = "优惠券消费";
                                    break;
                                case 7:
                                    transType = "新会员卡消费";
                                    break;
                                case 8:
                                    transType = "新会员卡消费撤销";
                                    break;
                                default:
                                    // Reached when the code is not in the array. The original
                                    // voucher is still read from field 61 just below.
                                    transType = "获得结果出错";
                                    break;
                            }
                            //原凭证号
                            originVoucher = field61.substring(4, 10);
                        }
                        // ReceiptInfo carries what the on-screen result views show; tradeInfo
                        // below carries what the printer uses.
                        ReceiptInfo receipt = new ReceiptInfo();
                        new SimpleDateFormat("hh:mm:ss");
                        // Field 44 is decoded like field 61, but after skipping two characters;
                        // the decoded text becomes the voucher number.
                        receipt.setVoucher(new String(PayUtils.hexStringToBytes(response.getValues().get(44).substring(2).getBytes()), "gbk"));// 凭证号
                        String res_time = response.getValues().get(12);
                        // Field 12 holds the time as six digits HHmmss, so "143005" becomes
                        // "14:30:05".
                        receipt.setTime(res_time.substring(0, 2) + ":" + res_time.substring(2, 4) + ":" + res_time.substring(4, 6));
                        // originVoucher stays null when field 61 is empty.
                        receipt.setOriginalVoucher(originVoucher);
                        receipt.setTransType(transType);


                        tradeInfo.setMerchantId(merchantId);//商户号
                        tradeInfo.setMerchantName("");//商户名称
                        tradeInfo.setTerminalId(terminalId);//终端号
                        tradeInfo.setTransType(transType);//交易类型
                        // An empty field 61 leaves the voucher number blank.
                        tradeInfo.setVoucherNo(PayUtils.isEmpty(field61) ? "" : field61.substring(4, 10));//凭证号
                        tradeInfo.setBatchNo("000001");//批次号
                        // Field 13 supplies only month and day (MMDD), so the year comes from the
                        // device calendar. The stored text has the form year/MM/DD HH:mm:ss.
                        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
                        String transTime = response.getValues().get(12);
                        String transDate = response.getValues().get(13);
                        tradeInfo.setTransDateTime(currentYear + "/" + transDate.substring(0, 2) + "/" + transDate.substring(2, 4) + " "
                                + String.format("%s:%s:%s", transTime.substring(0, 2), transTime.substring(2, 4), transTime.substring(4, 6)));
                        // Here cardNumber is the field set in onCreate, because the switch-local
                        // of the same name is out of scope.
                        tradeInfo.setNumber(cardNumber);
                        tradeInfo.setReprint(true);
                        // Message 2 hands the ReceiptInfo to the main thread, which closes the
                        // loading dialog and asks whether to print.
                        handler.sendMessage(handler.obtainMessage(2, receipt));
                    } else {
                        handler.sendMessage(handler.obtainMessage(3, res_code));
                    }
                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                    Log.e("交易超时", "22");
                    // A timeout is reported two ways. PayUiUtil.notifyPayResult gets a pay result
                    // with code "-15", and message 3 passes the same code to showError.
                    payRet.setResultCode("-15");
                    payRet.setResultMsg(ErrorMessages.getMessage("-15"));
                    PayUiUtil.notifyPayResult(SerialQueryActivity.this, payRet);

                    handler.sendMessage(handler.obtainMessage(3, payRet.getResultCode()));
                    // return does not skip finally, so message -1 is still sent.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    // Other failures, including parse and substring errors, only log here. The
                    // user sees the loading dialog close with no message.
                    Log.e("Test-exception,末笔查询", String.valueOf(e.getMessage()));
                } finally {
                    handler.sendMessage(handler.obtainMessage(-1));
                }
            }

        }.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_serial_query);

        // A missing extra leaves serialNum or priDate null, and the null is then passed to
        // MessageBuilder.
        Intent intt = getIntent();
        serialNum = intt.getStringExtra("serialNum");
        priDate = intt.getStringExtra("priDate");

        // Registered before the query starts, so EventMessage posts can reach onEventMainThread;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);


        // The loading dialog has to exist before querySerial runs, because the worker's first
        // message (0) shows it.
        progressDialog = new LoadingDialog(this);
        initViews();
        new TitleBar(this).setTitle(getString(AppResources.StringIds.serialQuery), true).setLeftImage(AppResources.ViewIdsExtra.left, true).setLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //获取商户号,终端号
        if (TerminalConfig.getTerminalInfo() != null) {
            HashMap<String, String> hashMap = TerminalConfig.getTerminalInfo();
            merchantId = hashMap.get("merId");
            terminalId = hashMap.get("termId");
            Log.e("Test-硬件获取终端号", terminalId);
        } else {
            Toast.makeText(context, "终端号未设置", Toast.LENGTH_SHORT).show();
        }
        //硬件初始化
        pinpad = new Pinpad(1, "IPP");
        cardNumber = TerminalConfig.getAccountInfo().get("number");

        // The query starts once per activity instance. onResume refreshes the ids but does not
        // query again.
        querySerial();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);  // 去掉当前Activity中的EventBus注册
        // Logs out of the device service once this activity is destroyed, after the EventBus
        // registration is removed.
        DeviceService.logout(); //断掉设备连接
    }

    /**
     * On code 1, offers a second printed copy (copy 2) of the same tradeInfo, and declining closes
     * the activity. Any other code closes it at once.
     */
    @Subscribe
    public void onEventMainThread(EventMessage message) {
        if (message.getCode() == 1) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("是否打印下一张");
            builder.setTitle("提示");
            builder.setPositiveButton("打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Choosing print does not finish the activity. It stays open until a later
                    // event with another code or the title bar's back button.
                    new ReceiptPrinter().print(tradeInfo, SerialQueryActivity.this, 2);
                }
            });
            builder.setNegativeButton("不打印", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setCancelable(false);
            builder.create().show();
        } else {
            finish();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        //获取终端号,商户号
        if (TerminalConfig.getTerminalInfo() != null) {
            // Repeats the onCreate lookup each time the activity comes back to the foreground; it
            // does not start a new query.
            HashMap<String, String> hashMap = TerminalConfig.getTerminalInfo();
            merchantId = hashMap.get("merId");
            terminalId = hashMap.get("termId");
            Log.e("Test-硬件获取终端号", terminalId);
        } else {
            Toast.makeText(context, "终端号未设置", Toast.LENGTH_SHORT).show();
        }
    }

}
