/*
 * Implements IChannel for one payment host: it builds ISO 8583 messages from card or code data,
 * frames them as packed-BCD TPDU, header and body, sends them through the injected IPos, and
 * decodes the replies into Msg and TradingItem results. Each do* method follows the same path of
 * build, send, decode and copy fields into a TradingItem, and sets isOK only on response flag 'A'
 * (for signed messages, also only on a matching MAC). Signed requests reserve field 64, and
 * makeMsg and decode run pos.mac over the same byte range. Card purchase and cancellation store a
 * replay record in a pos file before sending; later calls replay it through doAutoChongZheng and
 * clear it once it is settled. downloadTMK must run before setupTMK on the same instance because
 * the two share cacheTMKMap.
 */
package cn.zenvavan.pay.UnionPay.channel;

import android.annotation.TargetApi;
import android.nfc.tech.IsoDep;

import cn.zenvavan.nfc.cpu.YiTongManagerCard;
import cn.zenvavan.pay.PayException;
import cn.zenvavan.pay.PayInputStream;
import cn.zenvavan.pay.PayOutputStream;
import cn.zenvavan.pay.UnionPay.CardInfo;
import cn.zenvavan.pay.UnionPay.IChannel;
import cn.zenvavan.pay.UnionPay.IPos;
import cn.zenvavan.pay.UnionPay.Msg;
import cn.zenvavan.pay.UnionPay.PosConfig;
import cn.zenvavan.pay.UnionPay.RespCode;
import cn.zenvavan.pay.UnionPay.TradingItem;
import cn.zenvavan.pay.UnionPay.UnionPayUtil;
import cn.zenvavan.pay.Util;
import cn.zenvavan.pay.iso8583.Body;
import cn.zenvavan.pay.iso8583.Field;
import cn.zenvavan.pay.nfc.TLV;
import cn.zenvavan.pos.posImpl.YiTongPos;
import cn.zenvavan.util.data.HEX;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@TargetApi(9)
public class YiTong implements IChannel, Serializable {

	/**
	 * Name of the pos file holding at most one pending replay record; an empty file means nothing
	 * is pending.
	 */
	private static final String ChongZhengFileName = "chongzheng.bin";
	/**
	 * Field layout for Field.makeItems: entries end with ';', each is "number:label,format", where
	 * the format gives the length prefix (LLVAR, LLLVAR or none) and the type with its maximum
	 * length, e.g. field 4 is fixed 12 numeric digits and field 2 an LLVAR numeric of up to 32.
	 */
	private static final String FORMAT = "2:主账号,LLVAR-N32;3:交易处理码,N6;4:交易金额,N12;11:受卡方系统跟踪号,N6;12:受卡方所在地时间,N6;13:受卡方所在地日期,N4;14:卡有效期,N4;15:清算日期,N4;20:自定义(授权码),LLVAR-ANS40;22:服务点输入方式码,N3;23:卡序列号,N4;25:服务点条件码,N2;26:服务点PIN获取码,N2;32:受理机构标识码,LLVAR-N11;34:IC卡号,LLLVAR-ANS32;35:2磁道数据,LLVAR-N48;36:3磁道数据,LLLVAR-N104;37:检索参考号,AN12;38:授权标识应答码,AN6;39:应答码,AN2;41:受卡机终端标识码,ANS8;42:受卡方标识码,ANS15;43:商户名称 ,ANS40;44:附加响应数据,LLVAR-AN40;46:条码,LLLVAR-ANS32;47:交易类型参数,LLLVAR-ANS512;48:附加数据－私有,LLLVAR-N322;49:交易货币代码,AN3;52:个人标识码数据,B64;53:安全控制信息,N16;54:余额,LLLVAR-AN40;55:IC卡数据域,LLLVAR-AN255;56:自定义域,LLLVAR-ANS48;58:PBOC电子钱包标准的交易信息,LLLVAR-ANS100;60:自定义域,LLLVAR-N17;61:原始信息域,LLLVAR-N29;62:自定义域,LLLVAR-ANS512;63:自定义域,LLLVAR-ANS163;64:自定义域,B64;";
	/**
	 * Built once and shared by every Body this class creates, so requests and decode always use
	 * the same field definitions.
	 */
	private static final Field[] fitems = Field.makeItems(FORMAT, true);
	private static final String[] OperationTypes = new String[] {
		"",
		"查询",
		"预授权/冲正",
		"预授权撤销/冲正",
		"预授权完成（请求）/冲正",
		"预授权完成撤销/冲正",
		"消费/冲正",
		"消费撤销/冲正",
		"退货",
		"离线结算",
		"结算调整",
		"预授权完成（通知）",
		"基于 PBOC 借/贷记标准 IC 卡脚本处理结果通知",
		"电子现金脱机消费",
		"基于 PBOC 电子钱包的圈存类交易/冲正",
		"分期付款消费/冲正",
		"分期付款消费撤销/冲正",
		"积分消费/冲正",
		"积分消费撤销/冲正",
		"基于 PBOC 借贷记的圈存类交易/冲正",
		"预约消费/冲正",
		"预约消费撤销/冲正",
		"订购消费/冲正",
		"订购消费撤销/冲正",
		"磁条卡现金（账户）充值类交易"
	};
	/**
	 * Written as packed BCD after the TPDU in every request; decode reads back HEAD.length()
	 * digits, so changing its length moves where the body and the MAC range start.
	 */
	private static final String HEAD = "6131000060000000000000000000000000000000000000000000";
	/**
	 * Ten BCD digits (five bytes) at the very start of every message; decode reads exactly ten
	 * digits for it.
	 */
	private static final String TPDU = "6000030000";
	private static final String ZeroPad20 = "00000000000000000000";
	public static final boolean IsCompressed = true;

	/**
	 * Key under which downloadTMK stores its TradingItem in cacheTMKMap so that setupTMK can
	 * return it.
	 */
	private String TradingIremKey = "TradingIremKey";
	/**
	 * Holds terminal number, merchant number, hex master key and the TradingItem from the last
	 * successful downloadTMK until setupTMK reads them; it lives only in this instance.
	 */
	private Map<String, Object> cacheTMKMap = new HashMap<String, Object>();

	/**
	 * Appends exactly 20 characters: the track data up to the first 'D', else the first '=', else
	 * the whole string, left-padded with zeros or cut to 20. Example: "1234567890123456=2512"
	 * gives 16 digits and appends "00001234567890123456"; null appends 20 zeros.
	 */
	private static void appendCard20(StringBuilder sb, String primaryAccount) {
		if (primaryAccount == null) {
			sb.append(ZeroPad20.substring(0, 20));
			return;
		}

		int ep = primaryAccount.indexOf('D');
		if (ep < 0) {
			ep = primaryAccount.indexOf('=');
			if (ep < 0) {
				ep = primaryAccount.length();
			}
		}

		String ss = primaryAccount.substring(0, ep);
		if (ss.length() >= 20) {
			sb.append(ss.substring(0, 20));
		} else {
			sb.append(ZeroPad20.substring(0, 20 - ss.length()));
			sb.append(ss);
		}

	}

	/**
	 * Passes the bytes to pos.sendData unchanged and returns the raw reply.
	 */
	private byte[] sendDataByDes(byte[] data) throws PayException {
		return this.pos.sendData(data);
	}

	private IPos pos;

	/**
	 * Every message needs pos (trace number, terminal, batch, MAC, file storage), so null is
	 * rejected at construction.
	 */
	public YiTong(IPos pos) {
		if (pos == null) {
			throw new RuntimeException("参数错误,pos不能为空.");
		}
		this.pos = pos;
	}

	/**
	 * Replays the stored record if the file is non-empty and clears the file only when the result
	 * code is "++". Returns null when nothing was pending or every replay attempt threw, otherwise
	 * the replay's RespCode, which callers keep as undoCode.
	 */
	private RespCode doAutoChongZheng() {
		byte[] ndata = pos.readFile(ChongZhengFileName);
		RespCode rcode = null;
		if (ndata != null && ndata.length > 0) {
			System.out.println("冲正============================");
			rcode = doChongZheng(ndata);
			if (rcode != null && "++".equals(rcode.getCode())) {
				pos.writeFile(ChongZhengFileName, new byte[0]);
			}
		}
		return rcode;
	}

	/**
	 * Sends one unsigned 0320 message with the given field 48; the reply is only printed, and any
	 * exception is printed and swallowed, so upload failures never reach doPiShangSong.
	 */
	private void doSendPiShangSong(String cardLists) {
		try {
			Body body = new Body(fitems);
			body.setType("0320");
			body.setField(11, pos.getNumber());
			body.setField(41, pos.getTerminalNo());
			body.setField(42, pos.getMerchantNo());
			body.setField(48, cardLists);
			body.setField(49, "156");
			// The closing count message carries only Util.to(count2, 4), shorter than 10
			// characters, so it ends field 60 with "207"; record groups are longer and end with
			// "201".
			if (cardLists.length() < 10) {
				body.setField(60, "00" + pos.getBatchNo() + "207");
			} else {
				body.setField(60, "00" + pos.getBatchNo() + "201");
			}

			byte[] data = makeMsg(body, false);
			Msg msg = decode(pos.sendData(data));

			System.out.println(msg);

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Totals 0200 entries by processing code: "000000" adds to the first sum and count, "200000"
	 * to the second; entries lacking field 4 or failing to decode are skipped. The result is the
	 * two amounts and counts formatted by Util.to to widths 12, 3, 12 and 3, 30 characters in all.
	 */
	private String getAll(byte[][] bodyLists) {

		long xiaoFei = 0, cheXiao = 0;
		int xiaoFeiNum = 0, cheXiaoNum = 0;
		for (byte[] bytes : bodyLists) {
			try {
				Body b = decodeBody(bytes);
				String amount = b.get(4);
				if (amount == null) {
					continue;
				}
				String type = b.get(3);
				String sc = b.type;
				if ("000000".equals(type) && "0200".equals(sc)) {
					xiaoFei += Long.parseLong(amount);
					xiaoFeiNum++;
				} else if ("200000".equals(type) && "0200".equals(sc)) {
					cheXiao += Long.parseLong(amount);
					cheXiaoNum++;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return new StringBuilder().append(Util.to(xiaoFei, 12)).append(Util.to(xiaoFeiNum, 3)).append(Util.to(cheXiao, 12)).append(Util.to(cheXiaoNum, 3)).toString();
	}

	/**
	 * Keeps the first two characters and turns everything from index 8 on, read as hex, into ten
	 * decimal digits by adding 10^10 and dropping the leading digit. Example: "AB123456000000FF"
	 * gives pre "AB", 0xFF = 255, 10000000255, "0000000255", result "AB0000000255". Input shorter
	 * than 8 characters or non-hex after index 8 throws.
	 */
	private static String makeCardID(String s) {
		System.out.println("makeCardID s:" + s);
		String pre = s.substring(0, 2);
		System.out.println("makeCardID pre:" + pre);
		long d = Long.parseLong(s.substring(8), 16);
		d += 10000000000L;
		s = Long.toString(d);
		s = s.substring(1);
		return new StringBuilder().append(pre).append(s).toString();
	}

	/**
	 * Builds a signed 0200 with processing code "310000" and no amount, from the card data plus
	 * the pos trace number, terminal, merchant and batch.
	 */
	private byte[] makeChaXunYuE(CardInfo card) throws PayException {
		Body body = new Body(fitems);
		body.setType("0200");

		if (card.id != null) {
			body.setField(2, card.id);
		}

		body.setField(3, "310000");

		body.setField(11, pos.getNumber());

		if (card.validityPeriod != null) {
			body.setField(14, card.validityPeriod);
		}

		// Field 22 is two entry digits plus a PIN digit: "05" with IC data, else "02" with track
		// 2, else "01", then "1" with a PIN or "2" without; e.g. an IC card with PIN gives "051",
		// a track-2 card without PIN "022".
		String t3 = "01";
		if (card.icCardData != null) {
			t3 = "05";
		} else if (card.magneticCardData2 != null) {
			t3 = "02";
		}

		if (card.pin != null) {
			t3 = new StringBuilder().append(t3).append("1").toString();
		} else {
			t3 = new StringBuilder().append(t3).append("2").toString();
		}
		body.setField(22, t3);

		if (card.cardSerialNumber != null) {
			body.setField(23, card.cardSerialNumber);
		}

		body.setField(25, "00");

		if (card.pin != null) {
			body.setField(26, "06");
		}

		if (card.magneticCardData2 != null) {
			body.setField(35, card.magneticCardData2);
		}
		if (card.magneticCardData3 != null) {
			body.setField(36, card.magneticCardData3);
		}
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(49, "156");

		if (card.pin != null) {
			body.setField(52, card.pin);
		}

		body.setField(53, "2600000000000000");

		// IC data arrives as hex; it is turned into bytes and then into the string form Body takes
		// for field 55.
		if (card.icCardData != null) {
			byte[] bb = HEX.hexToBytes(card.icCardData);
			String s = Util.bytes2string(bb);
			body.setField(55, s);
		}

		body.setField(60, "01" + pos.getBatchNo() + "00050");

		return makeMsg(body, true);
	}

	/**
	 * Frames a body as TPDU, HEAD, then body. The local stream named pos hides the field, which is
	 * why the MAC call goes through this.pos.
	 */
	private byte[] makeMsg(Body body, boolean withMac) throws PayException {
		PayOutputStream pos = new PayOutputStream();

		// Filling field 64 with 16 zero digits makes the body serialize with bit 64 set and 8
		// placeholder bytes at the end, which the real MAC then overwrites in place.
		if (withMac) {
			String mm = "0000000000000000";
			body.setField(64, mm);
		}

		pos.writeBCD_c(TPDU);
		pos.writeBCD_c(HEAD);
		int offset = pos.size();

		body.toByteArray(pos);

		// The MAC covers the body bytes only, from just after the header up to but not including
		// the last 8; decode checks the same range, so both must change together.
		if (withMac) {
			byte[] data = pos.toByteArray(offset, pos.size() - offset - 8);
			byte[] mac = this.pos.mac(data);

			pos.set(pos.size() - 8, mac);
		}

		// The framed bytes are decoded once here only to log them; a message that cannot be
		// decoded makes makeMsg throw before anything is sent.
		byte[] ds = pos.toByteArray();
		Msg tmp = decode(ds);
		System.out.println("发送数据:" + tmp);
		return ds;
	}

	/**
	 * Field 48 is the 30-character totals from getAll plus "0", 31 characters in all; doPiJieSuan
	 * reads from index 30 of the reply's field 48.
	 */
	private byte[] makePiJieSuan(String ps, byte[][] bodyLists) throws PayException {

		Body body = new Body(fitems);
		body.setType("0500");
		body.setField(11, pos.getNumber());
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(48, new StringBuilder().append(getAll(bodyLists)).append("0").toString());
		body.setField(49, "156");
		body.setField(60, "00" + pos.getBatchNo() + "201");
		body.setField(63, ps);

		return makeMsg(body, false);
	}

	/**
	 * Unsigned 0800 message; field 60 carries the current batch with suffix "003" and field 63 the
	 * caller's parameter.
	 */
	private byte[] makeQianDao(String param) throws PayException {

		Body body = new Body(fitems);
		body.setType("0800");
		body.setField(11, pos.getNumber());
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(60, "00" + pos.getBatchNo() + "003");
		body.setField(63, param);

		return makeMsg(body, false);
	}

	/**
	 * Unsigned 0820 message with batch suffix "002"; it matches the no-argument makeQianTui apart
	 * from field 63.
	 */
	private byte[] makeQianTui(String param) throws PayException {

		Body body = new Body(fitems);
		body.setType("0820");
		body.setField(11, pos.getNumber());
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(60, "00" + pos.getBatchNo() + "002");
		body.setField(63, param);

		return makeMsg(body, false);
	}

	/**
	 * Unsigned 0800 with processing code "900001"; terminal and merchant come from the caller
	 * rather than pos, and field 34 is the card ID reshaped by makeCardID.
	 */
	private byte[] makeTMKDownload(String cardID, String terminalNo, String merchantNo) throws PayException {
		Body body = new Body(fitems);
		body.setType("0800");
		body.setField(3, "900001");
		body.setField(25, "01");
		String newCardID = makeCardID(cardID);
		body.setField(34, newCardID);
		body.setField(41, terminalNo);
		body.setField(42, merchantNo);

		return makeMsg(body, false);
	}

	/**
	 * Same layout as makeChaXunYuE but with processing code "000000", the amount in field 4 and
	 * field 60 prefix "22"; doXiaoFei stores these exact bytes for replay.
	 */
	private byte[] makeXiaoFei(CardInfo card, String cent) throws PayException {
		Body body = new Body(fitems);
		body.setType("0200");

		if (card.id != null) {
			body.setField(2, card.id);
		}

		body.setField(3, "000000");

		body.setField(4, cent);

		body.setField(11, pos.getNumber());

		if (card.validityPeriod != null) {
			body.setField(14, card.validityPeriod);
		}

		String t3 = "01";
		if (card.icCardData != null) {
			t3 = "05";
		} else if (card.magneticCardData2 != null) {
			t3 = "02";
		}

		if (card.pin != null) {
			t3 = new StringBuilder().append(t3).append("1").toString();
		} else {
			t3 = new StringBuilder().append(t3).append("2").toString();
		}
		body.setField(22, t3);

		if (card.cardSerialNumber != null) {
			body.setField(23, card.cardSerialNumber);
		}

		body.setField(25, "00");

		if (card.pin != null) {
			body.setField(26, "06");
		}

		if (card.magneticCardData2 != null) {
			body.setField(35, card.magneticCardData2);
		}
		if (card.magneticCardData3 != null) {
			body.setField(36, card.magneticCardData3);
		}
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(49, "156");
		if (card.pin != null) {
			body.setField(52, card.pin);
		}
		body.setField(53, "2600000000000000");
		if (card.icCardData != null) {
			byte[] bb = HEX.hexToBytes(card.icCardData);
			String s = Util.bytes2string(bb);
			body.setField(55, s);
		}
		body.setField(60, "22" + pos.getBatchNo() + "00050");

		return makeMsg(body, true);
	}

	/**
	 * Takes only the "WEIXIN:" or "ZHIFUBAO:" prefix: it is stripped (7 or 9 characters), the rest
	 * goes to field 46 and the prefix picks the processing code. Any other string throws
	 * PayException before a message is built.
	 */
	private byte[] makeXiaoFeiByCode(String pCode, String cent) throws PayException {

		String pStr = null;
		String t3;
		if (pCode.startsWith("WEIXIN:")) {
			pStr = pCode.substring(7);
			t3 = "010200";
		} else if (pCode.startsWith("ZHIFUBAO:")) {
			pStr = pCode.substring(9);
			t3 = "010100";
		} else {
			throw new PayException("unknow code:" + pCode);
		}

		Body body = new Body(fitems);
		body.setType("0200");
		body.setField(3, t3);
		body.setField(4, cent);
		body.setField(11, pos.getNumber());
		body.setField(22, "020");
		body.setField(25, "00");
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(46, pStr);
		body.setField(49, "156");

		return makeMsg(body, true);
	}

	/**
	 * bodyData must be a full framed message as makeMsg returns, since it is read with decode.
	 * Amount, expiry, fields 37 and 38, terminal, merchant and currency come from that original;
	 * the card fields come from the new card read.
	 */
	private byte[] makeXiaoFeiCheXiao(CardInfo card, byte[] bodyData) throws PayException {

		Msg xiaoFeiMsg = decode(bodyData);

		Body body = new Body(fitems);
		body.setType("0200");

		if (card.id != null) {
			body.setField(2, card.id);
		}

		body.setField(3, "200000");

		body.setField(4, xiaoFeiMsg.body.get(4));

		body.setField(11, pos.getNumber());

		body.setField(14, xiaoFeiMsg.body.get(14));

		String t3 = "01";
		if (card.icCardData != null) {
			t3 = "05";
		} else if (card.magneticCardData2 != null) {
			t3 = "02";
		}

		if (card.pin != null) {
			t3 = new StringBuilder().append(t3).append("1").toString();
		} else {
			t3 = new StringBuilder().append(t3).append("2").toString();
		}
		body.setField(22, t3);

		if (card.cardSerialNumber != null) {
			body.setField(23, card.cardSerialNumber);
		}

		body.setField(25, "00");

		if (card.pin != null) {
			body.setField(26, "06");
		}

		if (card.magneticCardData2 != null) {
			body.setField(35, card.magneticCardData2);
		}
		if (card.magneticCardData3 != null) {
			body.setField(36, card.magneticCardData3);
		}
		body.setField(37, xiaoFeiMsg.body.get(37));
		body.setField(38, xiaoFeiMsg.body.get(38));
		body.setField(41, xiaoFeiMsg.body.get(41));
		body.setField(42, xiaoFeiMsg.body.get(42));
		body.setField(49, xiaoFeiMsg.body.get(49));

		if (card.pin != null) {
			body.setField(52, card.pin);
		}

		body.setField(53, "2600000000000000");
		String s = card.icCardData;
		body.setField(60, "23" + pos.getBatchNo() + "00050");
		// Field 61 points at the original: characters 2 to 7 of its field 60, where the batch sits
		// after the two-character prefix, then its trace number. Example: original 60
		// "2200012300050" and trace "000456" give "000123000456".
		body.setField(61, new StringBuilder().append(xiaoFeiMsg.body.get(60).substring(2, 8)).append(xiaoFeiMsg.body.get(11)).toString());

		return makeMsg(body, true);
	}

	/**
	 * Builds a signed 0400 from a stored cancellation message: most fields are copied, field 39
	 * becomes "98", and field 60 keeps the original's two-character prefix with the current batch
	 * and "00050"; field 61 is built as in makeXiaoFeiCheXiao.
	 */
	private byte[] makeXiaoFeiCheXiaoChongZheng(byte[] bodyData) throws PayException {
		Msg xiaoFeiMsg = decode(bodyData);

		Body body = new Body(fitems);
		body.setType("0400");
		body.setField(2, xiaoFeiMsg.body.get(2));
		body.setField(3, xiaoFeiMsg.body.get(3));
		body.setField(4, xiaoFeiMsg.body.get(4));
		body.setField(11, xiaoFeiMsg.body.get(11));
		body.setField(14, xiaoFeiMsg.body.get(14));
		body.setField(22, xiaoFeiMsg.body.get(22));
		body.setField(23, xiaoFeiMsg.body.get(23));
		body.setField(25, xiaoFeiMsg.body.get(25));
		body.setField(38, xiaoFeiMsg.body.get(38));
		body.setField(39, "98");
		body.setField(41, xiaoFeiMsg.body.get(41));
		body.setField(42, xiaoFeiMsg.body.get(42));
		body.setField(49, xiaoFeiMsg.body.get(49));
		body.setField(53, xiaoFeiMsg.body.get(53));
		String f60 = new StringBuilder().append(xiaoFeiMsg.body.get(60).substring(0, 2)).append(pos.getBatchNo()).append("000").append("5").append("0").toString();
		body.setField(60, f60);

		String handleCode = xiaoFeiMsg.body.get(60).substring(2, 8);
		body.setField(61, new StringBuilder().append(handleCode).append(xiaoFeiMsg.body.get(11)).toString());

		return makeMsg(body, true);
	}

	/**
	 * Field 56 is held as a string; it is turned back into bytes and printed as GBK text, and
	 * nothing is printed when it is absent.
	 */
	static void printF56(Msg msg) {
		String field56 = msg.body.get(56);
		if (field56 != null) {
			byte[] field56Bytes = Util.string2bytes(field56);
			try {
				System.out.println(new String(field56Bytes, "GBK"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads the TPDU (10 digits) and header (HEAD.length() digits) as packed BCD, then the body.
	 * With field 64 present it recomputes the MAC from byte (10 + HEAD.length()) / 2, which is 31
	 * for the current header, up to the last 8 bytes, and compares it with them; macResult stays 0
	 * if field 64 is absent or pos.mac throws.
	 */
	@Override
	public Msg decode(byte[] data) throws PayException {
		Body body = new Body(fitems);

		PayInputStream pis = new PayInputStream(data);

		String p1 = pis.readBCD_c(10);
		System.out.println(p1);
		String p2 = pis.readBCD_c(HEAD.length());

		body.read(pis);

		Msg msg = new Msg();
		msg.tpdu = p1;
		msg.head = p2;
		msg.body = body;
		// 0: no MAC, 1: MAC matches, 2: MAC mismatch
		msg.macResult = 0;
		if (msg.body.get(64) != null) {
			byte[] macc = Arrays.copyOfRange(data, (TPDU.length() + HEAD.length()) / 2,
					data.length - 8);
			byte[] mmac = Arrays.copyOfRange(data, data.length - 8, data.length);
			try {
				msg.macResult = Arrays.equals(mmac, pos.mac(macc)) ? 1 : 2;
			} catch (Exception e) {
			}
		}

		return msg;
	}

	/**
	 * Skips 11 leading bytes instead of a TPDU and header, then reads a body; the entries given to
	 * getAll and doPiShangSong must be in that layout.
	 */
	public Body decodeBody(byte[] data) throws PayException {
		Body body = new Body(fitems);

		PayInputStream pis = new PayInputStream(data);

		pis.skip(11);

		body.read(pis);

		return body;
	}

	/**
	 * Replays any pending record first but goes on with the inquiry whatever that outcome. Result
	 * values are filled only when the flag is 'A' and the MAC matched.
	 */
	@Override
	public TradingItem doChaXunYuE(CardInfo card) {
		TradingItem ret = new TradingItem(6);
		RespCode respCode = doAutoChongZheng();
		if (respCode != null) {
			ret.undoCode = respCode;
		}

		byte[] data = null;
		try {

			data = makeChaXunYuE(card);
			ret.up = data;

			data = sendDataByDes(data);
			ret.down = data;

			Msg msg = decode(data);
			printF56(msg);
			System.out.println(msg);

			ret.respCode = msg.getReqCode();

			if (ret.respCode.getFlag() == 'A' && msg.macResult == 1) {
				Body body = msg.body;

				ret.putResult("PrimaryAccountNumber", body.get(2));
				ret.putResult("SystemTraceAuditNumber", body.get(11));
				ret.putResult("LocalTimeOfTransaction", body.get(12));
				ret.putResult("LocalDateOfTransaction", body.get(13));
				ret.putResult("DateOfExpired", body.get(14));
				ret.putResult("CardSequenceNumber", body.get(23));
				ret.putResult("AcquiringInstitutionIdentificationCode", body.get(32));
				ret.putResult("RetrievalReferenceNumber", body.get(37));
				ret.putResult("ResponseCode", body.get(39));
				ret.putResult("CardAcceptorTerminalIdentification", body.get(41));
				ret.putResult("CardAcceptorIdentificationCode", body.get(42));
				ret.putResult("CurrencyCodeOfTransaction", body.get(49));

				ret.putResult("BalancAmount", body.get(54));

				System.out.println(Util.decodeBalancAmount(body.get(54)));

				String f44 = body.get(44);
				// Field 44 is split at 11 characters: the first part, trimmed, becomes ISS_NO and
				// the rest ACQ_NO; a value of 11 characters or fewer adds neither.
				if (f44 != null && f44.length() > 11) {
					ret.putResult("ISS_NO", f44.substring(0, 11).trim());
					ret.putResult("ACQ_NO", f44.substring(11).trim());
				}

				String f60 = body.get(60);
				if (f60 != null && f60.length() >= 8) {
					ret.putResult("BatchNumber", f60.substring(2, 8));
				}

				ret.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Reads the record with UnionPayUtil.readChongZheng and switches on its type: 7 and 8 replay
	 * through the matching method, and their null (host answered "00") is mapped to "++", as is
	 * any other type, so the record gets dropped. Only exceptions lead to a retry, up to 3
	 * attempts 1.5 s apart; the break after the switch ends the loop on the first attempt that
	 * does not throw.
	 */
	public RespCode doChongZheng(byte[] data) {
		RespCode ret = null;

		for (int i = 0; i < 3; i++) {
			UnionPayUtil.ChongZheng chongZheng = UnionPayUtil.readChongZheng(data);

			try {
				switch (chongZheng.type) {
				case 7:
					ret = doXiaoFeiChongZheng(chongZheng.data);
					if (ret == null) {
						return new RespCode("++");
					}
					break;
				case 8:
					ret = doXiaoFeiCheXiaoChongZheng(chongZheng.data);
					if (ret == null) {
						return new RespCode("++");
					}
					break;
				default:
					ret = new RespCode("++");
					break;
				}

				break;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(1500);
				} catch (Exception ee) {
					ee.printStackTrace();
				}
			}
		}

		return ret;
	}

	public TradingItem doPiJieSuan(String ps, byte[][] bodyLists) {

		TradingItem ret = new TradingItem(9);

		// Any non-null result from doAutoChongZheng, including "++" after a successful replay,
		// skips the settlement for this call.
		RespCode respCode = doAutoChongZheng();
		if (respCode != null) {
			ret.undoCode = respCode;
		} else {
			byte[] data = null;
			try {
				data = makePiJieSuan(ps, bodyLists);
				ret.up = data;

				data = pos.sendData(data);
				ret.down = data;

				Msg msg = decode(data);

				if (msg.getReqCode().getFlag() == 'A') {
					Body body = msg.body;

					String s = body.get(48);
					System.out.println(">>>>>>>" + s);
					// isOK needs the reply's field 48, from index 30 on, to be exactly "1", where
					// the request sent "0".
					if ("1".equals(s.substring(30))) {
						ret.isOK = true;
					}

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	/**
	 * 批上送
	 */
	public void doPiShangSong(byte[][] bodyLists) {

		// Builds one record per 0200 entry with processing code "000000" or "200000" that has both
		// field 4 and field 35: "00", trace number, the 20-character card field from appendCard20,
		// amount. Every 8 records go out in one message, the rest in a last one, and a final
		// message carries the total as 4 digits; count2 counts all records while count resets per
		// group.
		StringBuilder cards = new StringBuilder();
		int count2 = 0;
		int count = 0;
		for (byte[] bytes : bodyLists) {
			try {
				Body b = decodeBody(bytes);
				String amount = b.get(4);
				String cardId0 = b.get(35);
				if (amount == null || cardId0 == null) {
					continue;
				}
				String type = b.get(3);
				String sc = b.type;
				boolean b1 = "000000".equals(type)
						&& "0200".equals(sc);
				boolean b2 = "200000".equals(type)
						&& "0200".equals(sc);

				if (b1 || b2) {
					count2++;

					cards.append("00");
					cards.append(b.get(11));
					appendCard20(cards, b.get(35));
					cards.append(b.get(4));

					if (++count >= 8) {
						doSendPiShangSong(cards.toString());
						cards.setLength(0);
						count = 0;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (count > 0) {
			doSendPiShangSong(cards.toString());
		}

		doSendPiShangSong(Util.to(count2, 4));
	}

	/**
	 * 签到
	 * 
	 * @param ps
	 *            签到参数
	 */
	@Override
	public TradingItem doQianDao(String ps) {

		// Sign-in does not replay pending records. On flag 'A' it splits field 62 into up to three
		// keys, stores them through pos.setWorkKey, and saves the reply's trace number and batch
		// as pos parameters.
		TradingItem ret = new TradingItem(5);

		byte[] data = null;
		try {
			data = makeQianDao(ps);
			ret.up = data;

			data = pos.sendData(data);
			ret.down = data;

			Msg msg = decode(data);
			System.out.println(msg);

			String field56 = msg.body.get(56);
			if (field56 != null) {
				byte[] field56Bytes = Util.string2bytes(field56);
				System.out.println(new String(field56Bytes, "GBK"));
			}
			ret.respCode = msg.getReqCode();

			if (ret.respCode.getFlag() == 'A') {
				byte[] workKey = msg.body.getFieldData(62);

				if (workKey != null && workKey.length > 0) {
					int v = 0;
					// Key length is the first of 20, 16 or 19 that divides the field length.
					// Example: 48 bytes is not a multiple of 20 but is of 16, so PIK is bytes 0 to
					// 15, MAK 16 to 31, ADK 32 to 47; 40 bytes gives v = 20 and only PIK and MAK.
					// If none divides, no keys are stored and isOK stays false.
					if (workKey.length % 20 == 0) {
						v = 20;
					} else if (workKey.length % 16 == 0) {
						v = 16;
					} else if (workKey.length % 19 == 0) {
						v = 19;
					}
					if (v != 0) {
						Map<String, Object> map = new HashMap<String, Object>();
						if (workKey.length >= v * 1) {
							byte[] pin = Arrays.copyOfRange(workKey, v * 0, v * 1);
							map.put("PIK", pin);
						}
						if (workKey.length >= v * 2) {
							byte[] mac = Arrays.copyOfRange(workKey, v * 1, v * 2);
							map.put("MAK", mac);
						}
						if (workKey.length >= v * 3) {
							byte[] dek = Arrays.copyOfRange(workKey, v * 2, v * 3);
							map.put("ADK", dek);
						}

						pos.setWorkKey(map);

						String cn = msg.body.getField(11);
						String batchNo = msg.body.getField(60).substring(2, 8);

						pos.setParam("Number", cn);
						pos.setParam("BatchNo", batchNo);

						ret.isOK = true;
					}
					// This batch update on a YiTongPos runs whenever field 62 was non-empty, even
					// when no key length matched.
					String f60 = msg.body.getField(60);
					String batchNo = f60.substring(2, 8);
					if (pos instanceof YiTongPos) {
						YiTongPos yiTongPos = (YiTongPos) pos;
						System.out.println("batchNo:" + batchNo);
						yiTongPos.setBatchNo(batchNo);
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public TradingItem doQianTui(String param) {
		TradingItem ret = new TradingItem(5);

		// As in doPiJieSuan, any non-null replay result skips the request.
		RespCode respCode = doAutoChongZheng();
		if (respCode != null) {
			ret.undoCode = respCode;
		} else {
			byte[] data = null;
			try {
				data = makeQianTui(param);
				ret.up = data;

				data = pos.sendData(data);
				ret.down = data;

				Msg msg = decode(data);

				ret.respCode = msg.getReqCode();

				if (ret.respCode.getFlag() == 'A') {
					ret.isOK = true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return ret;
	}

	// 下载tmk
	@Deprecated
	public TradingItem doTMKDownload(IsoDep isoDep, String cardKey, String terminalNo, String merchantNo) {
		// Reads the card ID from the card, requests the key, decodes field 62 through the card and
		// stores key, terminal and merchant in pos in one call, without the cache that downloadTMK
		// and setupTMK share.
		TradingItem ret = new TradingItem(4);

		try {
			String cartID = YiTongManagerCard.getCardID(isoDep, cardKey);
			byte[] up = makeTMKDownload(cartID, terminalNo, merchantNo);
			ret.up = up;
			byte[] down = pos.sendData(up);
			ret.down = down;

			Msg msg = decode(down);

			ret.respCode = msg.getReqCode();

			if (ret.respCode.getFlag() == 'A') {
				Map<String, String> params = new HashMap<String, String>();
				String ter = msg.body.getField(41);
				String merchant = msg.body.getField(42);
				byte[] tmkData = msg.body.getFieldData(62);

				String tmk = YiTongManagerCard.decodeTMK(isoDep, cardKey, HEX.bytesToHex(tmkData));

				byte[] tmkBytes = HEX.hexToBytes(tmk);

				pos.setParam("MainKey", HEX.bytesToHex(tmkBytes));

				params.put("TerminalNo", ter);
				params.put("MerchantNo", merchant);
				params.put("MainKey", HEX.bytesToHex(tmkBytes));

				System.out.println("终端号:" + ter);
				System.out.println("商户号:" + merchant);

				pos.setParam(params);
				ret.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	@Override
	public TradingItem doXiaoFei(CardInfo card, String cent) {
		// Replays any pending record, then goes on regardless of its outcome.
		TradingItem ret = new TradingItem(7);
		RespCode respCode = doAutoChongZheng();
		if (respCode != null) {
			ret.undoCode = respCode;
		}

		byte[] data = null;
		try {

			data = makeXiaoFei(card, cent);
			ret.up = data;

			// The replay record is written before sending, so if sending or decoding throws it
			// stays in the file and the next call's doAutoChongZheng replays it.
			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(7, data));

			data = sendDataByDes(data);
			ret.down = data;

			Msg msg = decode(data);
			printF56(msg);

			System.out.println(msg);

			// The record is cleared after any decoded reply unless the MAC check failed (2); a
			// reply without field 64 (0) also clears it.
			if (2 != msg.macResult) {
				pos.writeFile(ChongZhengFileName, new byte[0]);
			}

			ret.respCode = msg.getReqCode();

			// isOK and the result values need both flag 'A' and a matching MAC, so a reply without
			// a MAC leaves isOK false.
			if (ret.respCode.getFlag() == 'A' && msg.macResult == 1) {
				Body body = msg.body;

				ret.putResult("PrimaryAccountNumber", body.get(2));
				ret.putResult("AmounOfTransactions", body.get(4));
				ret.putResult("SystemTraceAuditNumber", body.get(11));
				ret.putResult("LocalTimeOfTransaction", body.get(12));
				ret.putResult("LocalDateOfTransaction", body.get(13));
				ret.putResult("DateOfExpired", body.get(14));
				ret.putResult("CardSequenceNumber", body.get(23));
				ret.putResult("AcquiringInstitutionIdentificationCode", body.get(32));
				ret.putResult("RetrievalReferenceNumber", body.get(37));
				ret.putResult("AuthorizationIdentificationResponseCode", body.get(38));
				ret.putResult("ResponseCode", body.get(39));
				ret.putResult("CardAcceptorTerminalIdentification", body.get(41));
				ret.putResult("CardAcceptorIdentificationCode", body.get(42));
				ret.putResult("AdditionalResponseData", body.get(44));
				ret.putResult("CurrencyCodeOfTransaction", body.get(49));

				String f44 = body.get(44);
				if (f44 != null && f44.length() > 11) {
					ret.putResult("ISS_NO", f44.substring(0, 11).trim());
					ret.putResult("ACQ_NO", f44.substring(11).trim());
				}

				String f60 = body.get(60);
				if (f60 != null && f60.length() >= 8) {
					ret.putResult("BatchNumber", f60.substring(2, 8));
				}

				ret.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * No replay record is written before this send; the file is cleared after a decoded reply
	 * unless its MAC failed, and isOK needs flag 'A' plus a matching MAC.
	 */
	public TradingItem doXiaoFeiByCode(String pCode, String cent) {
		TradingItem ret = new TradingItem(7);
		RespCode respCode = doAutoChongZheng();
		if (respCode != null) {
			ret.undoCode = respCode;
		}

		byte[] data = null;
		try {
			data = makeXiaoFeiByCode(pCode, cent);
			ret.up = data;

			data = sendDataByDes(data);
			ret.down = data;

			Msg msg = decode(data);
			if (2 != msg.macResult) {
				pos.writeFile(ChongZhengFileName, new byte[0]);
			}
			ret.respCode = msg.getReqCode();

			if (ret.respCode.getFlag() == 'A' && msg.macResult == 1) {
				ret.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Same flow as doXiaoFei with record type 8: xiaoFeiData is the original full message, the
	 * record is written before sending and cleared after any reply whose MAC did not fail.
	 */
	public TradingItem doXiaoFeiCheXiao(CardInfo card, byte[] xiaoFeiData) {
		TradingItem ret = new TradingItem(8);

		RespCode respCode = doAutoChongZheng();
		if (respCode != null) {
			ret.undoCode = respCode;
		}

		byte[] data = null;

		try {
			data = makeXiaoFeiCheXiao(card, xiaoFeiData);
			ret.up = data;

			pos.writeFile(ChongZhengFileName, UnionPayUtil.toChongZhengData(8, data));

			data = sendDataByDes(data);
			ret.down = data;

			Msg msg = decode(data);
			if (2 != msg.macResult) {
				pos.writeFile(ChongZhengFileName, new byte[0]);
			}
			ret.respCode = msg.getReqCode();

			if (ret.respCode.getFlag() == 'A' && msg.macResult == 1) {
				ret.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	/**
	 * Returns null when the host answers "00", the reply's RespCode marked isUndoErr for any other
	 * code, or RespCode "FF" on a PayException; other exceptions reach doChongZheng, which
	 * retries.
	 */
	public RespCode doXiaoFeiCheXiaoChongZheng(byte[] m) {
		System.out.println("----------开始消费撤销冲正---------------------");
		RespCode ret = null;
		try {

			decode(m);

			byte[] tmp = makeXiaoFeiCheXiaoChongZheng(m);

			byte[] data = null;

			data = sendDataByDes(tmp);
			Msg resp = decode(data);

			System.out.println(resp);

			if ("00".equals(resp.getReqCode().getCode())) {
				ret = null;
			} else {
				ret = resp.getReqCode();
				ret.isUndoErr = true;
			}
		} catch (PayException e) {
			e.printStackTrace();
			ret = new RespCode("FF");
		}

		return ret;
	}

	/**
	 * Same contract as doXiaoFeiCheXiaoChongZheng, for record type 7: m is the stored original and
	 * the request comes from makeXiaoFeiChongZheng.
	 */
	public RespCode doXiaoFeiChongZheng(byte[] m) {
		System.out.println("----------开始消费冲正---------------------");
		RespCode ret = null;
		try {

			Msg xiaoFeiMsg = decode(m);

			byte[] tmp = makeXiaoFeiChongZheng(xiaoFeiMsg);

			byte[] data = null;

			data = sendDataByDes(tmp);
			Msg resp = decode(data);

			System.out.println(resp);

			if ("00".equals(resp.getReqCode().getCode())) {
				ret = null;
			} else {
				ret = resp.getReqCode();
				ret.isUndoErr = true;
			}
		} catch (PayException e) {
			e.printStackTrace();
			ret = new RespCode("FF");
		}

		return ret;
	}

	/**
	 * First half of a two-step key setup: on flag 'A' it caches terminal, merchant, field 62 as
	 * hex and this TradingItem in cacheTMKMap for setupTMK; nothing is written to pos here.
	 */
	public TradingItem downloadTMK(String cardID, String terminalNo, String merchantNo) {
		TradingItem ret = new TradingItem(4);

		try {
			byte[] up = makeTMKDownload(cardID, terminalNo, merchantNo);
			ret.up = up;
			byte[] down = pos.sendData(up);
			ret.down = down;

			Msg msg = decode(down);

			ret.respCode = msg.getReqCode();

			if (ret.respCode.getFlag() == 'A') {
				String ter = msg.body.getField(41);
				String merchant = msg.body.getField(42);
				byte[] tmkData = msg.body.getFieldData(62);

				byte[] tmkBytes = tmkData;

				System.out.println("终端号:" + ter);
				System.out.println("商户号:" + merchant);

				cacheTMKMap.put("TerminalNo", ter);
				cacheTMKMap.put("MerchantNo", merchant);
				cacheTMKMap.put("MainKey", HEX.bytesToHex(tmkBytes));
				cacheTMKMap.put(TradingIremKey, ret);

				ret.isOK = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return ret;
	}

	public PosConfig getConfig() {
		return this.pos.getConfig();
	}

	public IPos getPos() {
		return this.pos;
	}

	// 获取工作秘钥内容
	public byte[] getWorkKey(Msg msg) {
		// Returns the raw bytes of field 62, the same field doQianDao splits into keys.
		byte[] data = msg.body.getFieldData(62);
		return data;
	}

	public byte[] makeParamDownload() throws PayException {
		return null;
	}

	/**
	 * Same as makeQianTui(String) but with no field 63.
	 */
	public byte[] makeQianTui() throws PayException {
		Body body = new Body(fitems);
		body.setType("0820");
		body.setField(11, pos.getNumber());
		body.setField(41, pos.getTerminalNo());
		body.setField(42, pos.getMerchantNo());
		body.setField(60, "00" + pos.getBatchNo() + "002");

		return makeMsg(body, false);
	}

	/**
	 * Builds a signed 0400 from a decoded original: fields are copied, 39 becomes "98", field 60
	 * keeps the original two-character prefix with the current batch and "00050", and field 62 is
	 * copied. The original must carry field 60, or the substring call throws.
	 */
	public byte[] makeXiaoFeiChongZheng(Msg xiaoFeiMsg) throws PayException {
		Body b1 = xiaoFeiMsg.body;

		Body body = new Body(fitems);
		body.setType("0400");
		body.setField(2, b1.get(2));
		body.setField(3, b1.get(3));
		body.setField(4, b1.get(4));
		body.setField(11, b1.get(11));
		body.setField(14, b1.get(14));
		body.setField(22, b1.get(22));
		body.setField(23, b1.get(23));
		body.setField(25, b1.get(25));
		body.setField(38, b1.get(38));
		body.setField(39, "98");
		body.setField(41, b1.get(41));
		body.setField(42, b1.get(42));
		body.setField(49, b1.get(49));

		String s = b1.get(55);
		if (s != null) {
			try {
				byte[] bb = Util.string2bytes(s);
				Map<String, String> map = new HashMap<String, String>();
				TLV.anaTag(bb, map);
				String s3 = TLV.pack(map, "9F1E,9F36");

				body.setField(55, Util.bytes2string(HEX.hexToBytes(s3)));

			} catch (Exception e) {
			}
		}

		body.setField(55, b1.get(55));

		String f60 = new StringBuilder().append(b1.get(60).substring(0, 2)).append(pos.getBatchNo()).append("000").append("5").append("0").toString();
		body.setField(60, f60);
		body.setField(62, b1.get(62));

		return makeMsg(body, true);
	}

	/**
	 * Second half of the key setup: decodes the hex key cached by downloadTMK through the card,
	 * then stores it with the cached terminal and merchant in pos. Returns the cached TradingItem,
	 * which is null when nothing was cached and no step threw; any exception returns a fresh
	 * TradingItem(4) instead.
	 */
	public TradingItem setupTMK(IsoDep isoDep, String cardKey) {
		TradingItem ret;
		try {
			ret = (TradingItem) cacheTMKMap.get(TradingIremKey);

			Map<String, String> params = new HashMap<String, String>();

			String tmkData = (String) cacheTMKMap.get("MainKey");

			String tmk = YiTongManagerCard.decodeTMK(isoDep, cardKey, tmkData);

			pos.setParam("MainKey", tmk);

			String ter = (String) cacheTMKMap.get("TerminalNo");
			String merchant = (String) cacheTMKMap.get("MerchantNo");

			params.put("TerminalNo", ter);
			params.put("MerchantNo", merchant);
			params.put("MainKey", tmk);

			pos.setParam(params);
		} catch (Exception e) {
			e.printStackTrace();
			ret = new TradingItem(4);
		}

		return ret;
	}
}
