/*
 * Runs the POS side of a card-payment channel. Check-in builds a TL- or YM-format request, packs
 * it with the device SN and version code, and parses the reply into an IsoMessage. It then stores
 * the work keys and merchant data found in fields 62, 42 and 43, and reports the outcome to the
 * caller's Handler as a message code. Payment records go the other way: savePayResult
 * Java-serializes a QueryResult, hex-encodes it and hands it to RecordStore, and queryTL loads
 * those strings back and deserializes them through a class allowlist to find a serial number.
 * queryTermAndMchIdBySN fetches merchant and terminal over HTTP, with a hand-parsed fallback.
 */
package com.youzan.pay.channel_sdk.service;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Keep;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.unionpay.cloudpos.impl.card.HEX;
import com.youzan.pay.channel_sdk._8583.IsoMessage;
import com.youzan.pay.channel_sdk._8583.ResponseParser;
import com.youzan.pay.channel_sdk._8583.TlMessageBuilder;
import com.youzan.pay.channel_sdk._8583.YmMessageBuilder;
import com.youzan.pay.channel_sdk.bean.ChannelType;
import com.youzan.pay.channel_sdk.bean.CheckInRequest;
import com.youzan.pay.channel_sdk.bean.MerchantQueryResult;
import com.youzan.pay.channel_sdk.bean.PayRequest;
import com.youzan.pay.channel_sdk.bean.PayResult;
import com.youzan.pay.channel_sdk.bean.QueryResult;
import com.youzan.pay.channel_sdk.repository.ChannelConfig;
import com.youzan.pay.channel_sdk.util.CryptoUtils;
import com.youzan.pay.channel_sdk.util.ExceptionFactory;
import com.youzan.pay.channel_sdk.util.HexCodec;
import com.youzan.pay.channel_sdk.util.HttpClient;
import com.youzan.pay.channel_sdk.util.JsonFields;
import com.youzan.pay.channel_sdk.util.Logger;
import com.youzan.pay.channel_sdk.util.RecordStore;
import com.youzan.pay.channel_sdk.util.RequestPacker;
import com.youzan.pay.channel_sdk.util.StringChecks;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.List;

@Keep
public class PayService {
    /**
     * Single shared instance, created on the first getInstance call and never replaced.
     */
    private static PayService service;
    /**
     * Repository for status, work keys and merchant data; checkIn also calls
     * ChannelConfig.getInstance() directly for the SN, version code and default merchant name.
     */
    private ChannelConfig posRepository = ChannelConfig.getInstance();

    /**
     * Private so that getInstance is the only way to obtain the service.
     */
    private PayService() {
    }

    /**
     * @param bytes
     *            编码后的对象数据
     * @return 转换后的对象
     */
    private QueryResult bytesToObject(String bytes) {

        // Turns the hex text written by savePayResult back into the serialized bytes.
        byte[] bt = HexCodec.decode(bytes);

        ByteArrayInputStream bais = null;
        ObjectInputStream ois = null;
        try {
            // bytearray to object
            bais = new ByteArrayInputStream(bt);
            // Overriding resolveClass checks every class named in the stream, including nested
            // field and array types, against isRecordClass before it is loaded; a rejected name
            // throws InvalidClassException, which the catch below turns into a null result.
            ois = new ObjectInputStream(bais) {
                @Override
                protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                    if (!isRecordClass(desc.getName())) {
                        throw new InvalidClassException(desc.getName(), "unexpected class in record");
                    }
                    return super.resolveClass(desc);
                }
            };
            // A stream holding an allowed type that is not a QueryResult fails this cast and also
            // ends in null.
            return (QueryResult) ois.readObject();

        } catch (Exception e) {
            Logger.error("字节数组转对象失败",  e);
        } finally {
            if (bais != null) {
                try {
                    bais.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // Reached after any failure, so callers must treat null as an unreadable record.
        return null;
    }

    /**
     * Accepts bean-package classes, direct members of java.lang, java.util and java.math, and
     * arrays of those or of primitives. For example
     * "[Lcom.youzan.pay.channel_sdk.bean.QueryResult;" loses its '[' and its L...; wrapper and
     * matches the bean prefix, "[B" reduces to "B" and passes as a one-letter primitive code,
     * while "java.util.concurrent.X" fails because a dot follows the package prefix.
     */
    private static boolean isRecordClass(String name) {
        String n = name;
        while (n.startsWith("[")) {
            n = n.substring(1);
        }
        // Only array descriptors change length here; a plain class name skips straight to the
        // prefix checks.
        if (n.length() != name.length()) {
            if (!(n.startsWith("L") && n.endsWith(";"))) {
                return n.length() == 1;
            }
            n = n.substring(1, n.length() - 1);
        }
        if (n.startsWith("com.youzan.pay.channel_sdk.bean.")) {
            return true;
        }
        for (String pkg : new String[]{"java.lang.", "java.util.", "java.math."}) {
            // The indexOf test limits the match to classes directly in the package, not its
            // subpackages.
            if (n.startsWith(pkg) && n.indexOf('.', pkg.length()) < 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any exception from saveWorkKeys propagates to checkIn, which reports it as message 1.
     */
    private void decodeWorkKeyAndSave(Context context,byte[] transformedPinKey,byte[] transformedMacKey,byte[] transformedTrackKey){

        posRepository.saveWorkKeys(context,transformedPinKey,transformedMacKey,transformedTrackKey);
    }

    /**
     * Double-checked creation: the unsynchronized test skips the lock once the instance exists,
     * and the second test keeps two threads that both saw null from creating two instances.
     */
    public static PayService getInstance() {
        if (service == null) {
            synchronized (PayService.class) {
                if (service == null) {
                    service = new PayService();
                }
            }
        }
        return service;
    }

    /**
     * pos的签到操作
     */
    public void checkIn(Context context, CheckInRequest checkInRequest, Handler uiHandler) {
        // Outcomes reach uiHandler as what codes: 0 merchant saved, 1 key or merchant storage
        // failed, 2 or 4 refused reply carrying the response code, 3 any earlier exception with a
        // fixed text.
        final String mchId = checkInRequest.getMchId();
        final String termId = checkInRequest.getTermId();

        try {

            // The exception thrown here is caught by the outer catch, so missing ids end as
            // message 3, the same as a network failure.
            if (null == mchId || null == termId) {
                Logger.info("商户号[" + mchId + "]终端号[" + termId + "]不能为空");
                throw ExceptionFactory.create("商户号[" + mchId + "]终端号[" + termId + "]不能为空");
            }

            byte[] reqBtys = null;
            // Any channel type other than TL, including null, uses the YM builder here and the YM
            // parser later.
            if (ChannelType.TL.equals(checkInRequest.getChannelType())) {
                reqBtys = TlMessageBuilder.build(termId, mchId);
            } else {
                reqBtys = YmMessageBuilder.build(termId, mchId);
            }

            String sn = ChannelConfig.getInstance().getPosSn(context);
            int vsersionCode = ChannelConfig.getInstance().getVersionCode(context);

            RequestPacker packer = new RequestPacker(sn, vsersionCode);

            byte[] pkgBtys = packer.pack(reqBtys);

            // The string returned for the packed bytes is what gets parsed as the reply; a null
            // map from the parser fails at toString and lands in the outer catch.
            String retData = CryptoUtils.encode(pkgBtys);
            Logger.trace("pay-pos", "retData:" + retData);
            HashMap<Integer, String> hashMap = null;
            if (ChannelType.TL.equals(checkInRequest.getChannelType())) {
                hashMap = ResponseParser.parseTl(retData);
            } else {
                hashMap = ResponseParser.parseYm(retData);
            }

            Logger.trace("pay-pos", "hashMap:" + hashMap.toString());

            IsoMessage message = new IsoMessage();
            message.load(hashMap);

            if (!message.success) {
                // Response codes D1 and E2 go out as what 4 and every other failing code as what
                // 2, each with the code as obj.
                if (message.getResponseCode().equals("D1") || message.getResponseCode().equals("E2")) {
                    uiHandler.sendMessage(uiHandler.obtainMessage(4, message.getResponseCode()));
                } else {
                    uiHandler.sendMessage(uiHandler.obtainMessage(2, message.getResponseCode()));
                }
                return;
            }
            // 签到成功状态
            posRepository.setStatus(context, "01");
            String retField62 = message.getFields().get(62);

            Logger.trace("pay-pos", retField62);

            // TL replies carry a six-character prefix before the keys and YM a four-character one;
            // field 62 must then hold at least 120 characters, or the substrings below throw into
            // the outer catch (message 3).
            retField62 = ChannelType.TL.equals(checkInRequest.getChannelType()) ? retField62.substring(6, retField62.length()) : retField62.substring(4, retField62.length());

            // Three 40-character blocks in order: PIN, MAC and track key.
            String encodedPinKey = retField62.substring(0, 40);
            String encodedMacKey = retField62.substring(40, 80);
            String encodedTrackKey = retField62.substring(80, 120);

            // Only the first 32 characters of the PIN and track blocks are used; the MAC key
            // repeats its first 16 characters, so a 16-character head X becomes the 32-character
            // string XX.
            byte[] transformedPinKey = HEX.hexToBytes(encodedPinKey.substring(0, 32));
            byte[] transformedMacKey = CryptoUtils.decodeKey((encodedMacKey.substring(0, 16) + encodedMacKey.substring(0, 16)));
            byte[] transformedTrackKey = CryptoUtils.decrypt(encodedTrackKey.substring(0, 32).getBytes());

            Logger.info("pay-pos", "pin key 密文[" + encodedPinKey + "]");
            Logger.info("pay-pos", "mac key 密文[" + encodedMacKey + "]");
            Logger.info("pay-pos", "trk key 密文[" + encodedTrackKey + "]");


            try {
                decodeWorkKeyAndSave(context,transformedPinKey,transformedMacKey,transformedTrackKey);
                Logger.info("工作秘钥保存成功");
            } catch (Exception e) {
               Logger.info("工作秘钥保存失败");
                uiHandler.sendMessage(uiHandler.obtainMessage(1));
                return;
            }


            try {
                // Field 42 is unwrapped into the merchant number saved with termId; a missing
                // field or any failure from here on sends message 1.
                String mmm = new String(CryptoUtils.unwrap(message.getFields().get(42)));
                String business = message.getFields().get(Integer.valueOf(43));
                // Without field 43 the configured default name is stored.
                if(business==null){
                    posRepository.saveMerchant(context, termId, mmm, ChannelConfig.getInstance().getDefaultMerchantName(context));
                    uiHandler.sendMessage(uiHandler.obtainMessage(0));
                    return;
                }

                // Field 43 starts with four characters that decrypt to a decimal length L, and the
                // name occupies the next 2L characters; for L = 12 that is characters 4 through
                // 27, decrypted and decoded as GBK.
                String length_str = business.substring(0, 4);
                int composite_business_name_length = Integer.parseInt(new String(CryptoUtils.decrypt(length_str.getBytes())));
                String composite_business_name = new String(CryptoUtils.decrypt(business.substring(4, 4 + composite_business_name_length * 2).getBytes()), "gbk");


               Logger.info("test-签到下发的商户名和商户号:[" + mmm + ":" + composite_business_name + "]");

                // An empty decoded name falls back to the default name.
                if (composite_business_name == null || composite_business_name.isEmpty()) {
                    composite_business_name = ChannelConfig.getInstance().getDefaultMerchantName(context);
                }
                posRepository.saveMerchant(context, termId, mmm,composite_business_name);
                uiHandler.sendMessage(uiHandler.obtainMessage(0));
                return;

            } catch (Exception e) {
                uiHandler.sendMessage(uiHandler.obtainMessage(1));
                return;
            }
        } catch (Exception e) {
            Logger.error("pay-pos",   "请求签到失败:" + e.getMessage(), e);
            uiHandler.sendMessage(uiHandler.obtainMessage(3, "网络异常,请求签到失败"));
            e.printStackTrace();
        }
    }

    /**
     * pos的刷卡支付操作
     */
    public PayResult pay(Context context, PayRequest payRequest) {


        return new PayResult();

    }

    /**
     * pos查单操作
     *
     * @param tlTranNum 流水
     * @param mchId     商户
     */
    public QueryResult queryTL(String tlTranNum, String mchId) {
        // Holds the last record decoded, which may not match, hence the recheck after the loop.
        QueryResult queryResult = null;
        try {
            Logger.info("query TL orderNo:" + tlTranNum + "\tmchid:" + mchId);
            // Records are hex strings kept under a key; savePayResult writes them under its shopId
            // argument, and they are read back here by mchId.
            List<String> values = RecordStore.load(mchId);
            for (String item : values) {
                if (item == null || item.isEmpty()) {
                    continue;
                }
                queryResult = bytesToObject(item);
                // Undecodable records come back null and are skipped; the first match ends the
                // search.
                if (queryResult != null && tlTranNum.equals(queryResult.getSerialNum())) {
                    Logger.info("查询到签购单结果");
                    break;
                }
            }
            if (queryResult != null && tlTranNum.equals(queryResult.getSerialNum())) {
                // The stored record carries no query code, so a match is marked here before
                // returning.
                queryResult.setQueryCode("00");
                return queryResult;
            }
        } catch (IOException e) {

            Logger.error("查询异常",e);
        }
        Logger.info("未查询到orderNo[" + tlTranNum + "]对应的支付结果");

        // Null means either no match or a failed load.
        return null;
    }

    /**
     * 通过sn来查询出商户信息
     */
    public MerchantQueryResult queryTermAndMchIdBySN(String sn) {


        // The device SN is posted as the request body to the merchant retrieve gateway.
        String retJson = HttpClient.getInstance().post("https://open.payments.example/gw/payment/pay.merchant/1.0.0/retrieve", sn);

        Gson gson = new Gson();
        MerchantQueryResult json = null;
        Logger.debug("返回报文:" + retJson);
        try {
            // Gson gives null for empty input, and json.hashCode then throws; that case and a
            // syntax error both leave json null for the fallback.
            json = gson.fromJson(retJson, MerchantQueryResult.class);

            Logger.trace("通过渠道查询商户信息,查询结果:" + json + "|" + json.hashCode());
        } catch (JsonSyntaxException e) {
            Logger.error("json 格式转换失败", e);
        } catch (Exception e) {
            Logger.error("未知错误", e);
        }
        if (json == null) {
            if(!StringChecks.isBlank(retJson)){
                Logger.info("第一次转换失败,再转一次");
                try{
                    // The fallback reads the data member as a string and pulls mch_id, mch_name
                    // and terminal from it; mch_id and terminal must be non-blank, while an empty
                    // mch_name is kept.
                    String sntemp = JsonFields.getString(retJson, "data","");
                    if(StringChecks.isBlank(sntemp)) return json;
                String mchId = JsonFields.getString(sntemp,"mch_id","");
                String mchName = JsonFields.getString(sntemp,"mch_name","");
                String terminal = JsonFields.getString(sntemp,"terminal","");
                    if(StringChecks.isBlank(mchId)||StringChecks.isBlank(terminal)) return json;
                    json = new MerchantQueryResult();
                    MerchantQueryResult.DataBean dataBean =new MerchantQueryResult.DataBean();
                    dataBean.setMch_id(mchId);dataBean.setTerminal(terminal);dataBean.setMch_name(mchName);
                    json.setData(dataBean);
                }catch(Exception e){
                    Logger.error("兜底json处理，未知错误", e);
                }
            }
        }

        // Null when neither parse produced a result.
        return json;
    }


    /**
     * 记录签购单
     */
    public boolean savePayResult(PayResult payResult, String shopId) {

        // Only six fields are copied; the query code stays unset until queryTL marks a match.
        QueryResult toolQuery = new QueryResult();

        ObjectOutputStream oos = null;
        ByteArrayOutputStream baos = null;

        toolQuery.setVoucher(payResult.getVoucher());
        toolQuery.setCardNum(payResult.getCardNum());
        toolQuery.setPrintInfo(payResult.getPrintInfo());
        toolQuery.setSerialNum(payResult.getSerialNum());
        toolQuery.setTime(payResult.getTime());
        toolQuery.setType(payResult.getType());

        try {
            // object to bytearray
            baos = new ByteArrayOutputStream();
            oos = new ObjectOutputStream(baos);
            oos.writeObject(toolQuery);
            // The serialized object is hex-encoded because RecordStore.save takes a string, and
            // bytesToObject reverses both steps.
            RecordStore.save(HexCodec.encode(baos.toByteArray()),shopId);
            Logger.info("记录签购单成功");
            return true;

        } catch (Exception e) {
            Logger.trace("订单信息记录失败");
        } finally {
            if (baos != null) {
                try {
                    baos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }

            if (oos != null) {
                try {
                    oos.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
        // False after any serialization or storage failure, which is only logged.
        return false;
    }
}
