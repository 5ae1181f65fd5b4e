/*
 * Adapts the PrinterDevice interface onto a LatticePrinter obtained from WeiposImpl, which stays
 * null until open succeeds and is dropped again by close; most operations throw
 * DeviceException(-1) while it is null. Text, bitmap, QR and barcode calls turn Format parameters
 * (align, size, bold, italic, HRI-location) into the printer's Gravity, FontSize and FontStyle and
 * queue content on the printer. Each print call submits at once unless setNeedSumbit has switched
 * to batch mode, in which case submit sends the queued content. Centered text is padded with
 * spaces computed from an estimated byte width per line, and close feeds three blank lines if
 * printText or printlnText ran since the last close.
 */
package com.unionpay.cloudpos.impl.printer;

import android.graphics.Bitmap;
import android.util.Log;

import cn.zenvavan.pos.sdk.IPrint.Gravity;
import cn.zenvavan.pos.sdk.IPrint.OnEventListener;
import cn.zenvavan.pos.sdk.LatticePrinter;
import cn.zenvavan.pos.sdk.LatticePrinter.FontFamily;
import cn.zenvavan.pos.sdk.LatticePrinter.FontSize;
import cn.zenvavan.pos.sdk.LatticePrinter.FontStyle;
import cn.zenvavan.pos.sdk.impl.WeiposImpl;

import com.unionpay.cloudpos.DeviceException;
import com.unionpay.cloudpos.impl.POSTerminalImpl;
import com.unionpay.cloudpos.impl.PermissionUtils;
import com.unionpay.cloudpos.printer.Format;
import com.unionpay.cloudpos.printer.PrinterDevice;

import java.io.ByteArrayOutputStream;

public class PrinterDeviceImpl implements PrinterDevice {
	/**
	 * Null while closed; open assigns it and close clears it, so it also serves as the open/closed
	 * flag.
	 */
	private LatticePrinter latticePrinter;
	String italic = null; // 斜体
	String bold = null; // 粗体
	/**
	 * Overwritten by getFontSize with the last "size" parameter it reads, so getDefaultParameters
	 * reports that value rather than a fixed default.
	 */
	String size = null; // 字号

	private final int THREAD_IS_OVER = 0;
	private final int THREAD_IS_RUN = 1;
	private int threadStatus = THREAD_IS_OVER;

	/**
	 * Estimated bytes per printed line for each FontSize, used by printCenterText to compute
	 * padding; a wider font fits fewer bytes.
	 */
	public static final int OneLineByteLength_FontSizeSmall = 48;
	public static final int OneLineByteLength_FontSizeMEDIUM = 32;
	public static final int OneLineByteLength_FontSizeLarge = 24;
	public static final int OneLineByteLength_FontSizeExLarge = 16;

	/**
	 * When false each print call submits immediately; setNeedSumbit sets it to true, after which
	 * content queues until submit is called, and no code here sets it back.
	 */
	private boolean needSubmit = false;// 默认是false,自动提交

	@Override
	public int queryStatus() throws DeviceException {
		if (latticePrinter != null) {
			int ret = latticePrinter.queryPrinterState();

			final int PRINTER_IS_NORMAL = 7;// 打印机正常
			final int STATUS_NOTINIT = 1;// pos端打印机未初始化

			// Maps the raw printer state to this interface's codes: 7 becomes 1, 1 (not
			// initialised) becomes -101, and every other value becomes -102.
			switch (ret) {

			case PRINTER_IS_NORMAL:
				ret = 1;
				break;
			case STATUS_NOTINIT:
				ret = -101;
				break;
			default:
				ret = -102;
				break;
			}
			return ret;
		} else {
			throw new DeviceException(-1);
		}
	}

	@Override
	public void setPrintCallback(final OnPrintEventListener eventListener)
			throws DeviceException {
		if (latticePrinter != null) {
			// The adapter forwards each event id and params string unchanged to the caller's
			// listener.
			latticePrinter.setOnEventListener(new OnEventListener() {

				@Override
				public void onEvent(int eventId, String params) {
					eventListener.onEvent(eventId, params);
				}
			});

		} else {
			throw new DeviceException(-1);
		}
	}

	@Override
	public void open(int scenario) throws DeviceException {
		if (latticePrinter != null) {
			// Reopening while already open is rejected before the scenario is checked, and a
			// scenario of -1 is rejected with -7 before any permission check.
			throw new DeviceException(-1);
		}
		if (scenario == -1)
			throw new DeviceException(-7);
		PermissionUtils.checkPermission(POSTerminalImpl.mContext,
				"android.permission.CLOUDPOS_PRINTER");
		try {
			latticePrinter = WeiposImpl.as().openLatticePrinter();
		} catch (Exception localException) {
		}
	}

	@Override
	public void open() throws DeviceException {
		// Unlike open(int), the permission check runs before the already-open check, and no
		// scenario is validated.
		PermissionUtils.checkPermission(POSTerminalImpl.mContext,
				"android.permission.CLOUDPOS_PRINTER");
		if (latticePrinter != null) {
			throw new DeviceException(-1);
		}
		try {
			latticePrinter = WeiposImpl.as().openLatticePrinter();
		} catch (Exception localException) {
		}
	}

	@Override
	public void close() throws DeviceException {
		if(latticePrinter != null)
		{
			if(cutSumbit)
			{
				// printText must run before the field is cleared because it throws -1 once
				// latticePrinter is null; cutSumbit is reset afterwards because printText itself
				// sets it to true again.
				printText("\n\n\n");
				cutSumbit = false;
			}
			latticePrinter = null;
		}
	}

	@Override
	public void cancelRequest() throws DeviceException {
		throw new DeviceException(-2);
	}

	@Override
	public void cutPaper() throws DeviceException {
		throw new DeviceException(-2);
	}

	@Override
	public void printBitmap(Format format, Bitmap bitmap)
			throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		// The bitmap is sent as PNG bytes and aligned by the Format's align parameter, centered by
		// default.
		latticePrinter.printImage(PrinterDeviceImpl.bitmap2Bytes(bitmap),
				getGravity(format));
		if (!needSubmit) {
			latticePrinter.submitPrint();
		}
	}

	@Override
	public void printBitmap(Bitmap bitmap) throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		latticePrinter.printImage(PrinterDeviceImpl.bitmap2Bytes(bitmap),
				Gravity.CENTER);

		if (!needSubmit) {
			latticePrinter.submitPrint();
		}
	}

	/**
	 * Encodes the bitmap as PNG into memory; a null bitmap throws NullPointerException.
	 */
	public static byte[] bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	@Override
	public Format getDefaultParameters() throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		// Each of the three keys falls back to a default when its stored field is null: italic and
		// bold to "false", size to "medium".
		Format format = new Format();
		if (italic != null) {
			format.setParameter("italic", italic);
		} else {
			format.setParameter("italic", "" + false); // 设置是否斜体为假
		}

		if (bold != null) {
			format.setParameter("bold", bold);
		} else {
			format.setParameter("bold", "" + false); // 设置是加粗粗体为假
		}

		if (size != null) {
			format.setParameter("size", size);
		} else {
			format.setParameter("size", "medium"); // 设置字体为中号
		}

		return format;
	}

	@Override
	public void printQrCode(Format format, int moduleSize, String text)
			throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		// Feeds one line, then prints centered with the fixed value 388 as the size argument;
		// format and moduleSize do not change the output.
		latticePrinter.feed(1);
		latticePrinter.printQrCode(text, 388, Gravity.CENTER);
		if (!needSubmit) {
			latticePrinter.submitPrint();
		}
	}

	@Override
	public void printText(Format format, String text) throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		if (text == null) {
			throw new DeviceException(-7);
		}

		FontSize fontSize = getFontSize(format);
		FontStyle fontStyle = getFontStyle(format);
		Gravity gravity = getGravity(format);

		Log.i(POSTerminalImpl.TAG,
				"printText  fontstyle:" + fontStyle + "  gravity:"
						+ gravity.ordinal());
		// Centered text goes through printCenterText, which pads with spaces and appends a
		// newline; for left and right the text is printed as given, since the printer call here
		// takes no gravity.
		if (gravity.equals(Gravity.CENTER)) {
			printCenterText(text, format);
		} else {
			latticePrinter.printText(text, FontFamily.SONG, fontSize, fontStyle);
		}
		// Marks that text was printed so close adds a paper feed.
		cutSumbit = true;
		if (!needSubmit) {
			latticePrinter.submitPrint();
		}
	}

	@Override
	public void printText(String text) throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		if (text == null) {
			throw new DeviceException(-7);
		}
		// Without a Format the text is always SONG, medium and bold.
		latticePrinter.printText(text, FontFamily.SONG, FontSize.MEDIUM,
				FontStyle.BOLD);
		cutSumbit = true;
		if (!needSubmit) {
			latticePrinter.submitPrint();
		}
	}

	@Override
	public void printlnText(Format format, String text) throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		if (text == null) {
			throw new DeviceException(-7);
		}
		FontSize fontSize = getFontSize(format);
		FontStyle fontStyle = getFontStyle(format);
		Gravity gravity = getGravity(format);
		// The newline is appended before centering; it adds no width because getByteLength counts
		// it as 0 bytes.
		text = text + "\n";
		Log.i(POSTerminalImpl.TAG,
				"printText  fontstyle:" + fontStyle + "  gravity:"
						+ gravity.ordinal());
		if (gravity.equals(Gravity.CENTER)) {
			printCenterText(text, format);
		} else {
			latticePrinter.printText(text, FontFamily.SONG, fontSize, fontStyle);
		}
		cutSumbit = true;
		if (!needSubmit) {
			latticePrinter.submitPrint();
		}
	}

	@Override
	public void printlnText(String text) throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		if (text == null) {
			throw new DeviceException(-7);
		}
		text = text + "\n";
		latticePrinter.printText(text, FontFamily.SONG, FontSize.MEDIUM,
				FontStyle.BOLD);
		cutSumbit = true;
		if (!needSubmit) {
			latticePrinter.submitPrint();
		}
	}

	@Override
	public int sendESCCommand(byte[] command) throws DeviceException {
		throw new DeviceException(-2);
	}

	@Override
	public void printBarcode(Format format, int symbolType, String text)
			throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		Log.i(POSTerminalImpl.TAG, "printBarcode  barcodeType :" + symbolType);

		// Only types 0 to 6, 72 and 73 are accepted; any other fails with -7 before anything is
		// printed.
		if (validBarcodeType(symbolType) == false) {
			throw new DeviceException(-7);
		}
		int HRIType = getValidHRI(format);
		// Any exception raised while printing becomes DeviceException(-1).
		try {
			insidePrintBarCode(HRIType, text, format, symbolType);

		} catch (Exception e) {
			e.printStackTrace();
			throw new DeviceException(-1);
		}
	}

	private boolean validBarcodeType(int symbolType) {
		// 支持的条码类型：0 ~ 6、72、73
		if ((symbolType == 0) || (symbolType == 1) || (symbolType == 2)
				|| (symbolType == 3) || (symbolType == 4) || (symbolType == 5)
				|| (symbolType == 6) || (symbolType == 72)
				|| (symbolType == 73)) {
			return true;
		}

		return false;
	}

	/**
	 * Returns 1 for up, 2 for down, 3 for up-down and 0 for none or any other value; an exception,
	 * such as from a null format or a null parameter value, also yields 0.
	 */
	private int getValidHRI(Format format) {
		String hriStr;
		int result = 0;
		try {
			hriStr = format.getParameter("HRI-location");
			if (!hriStr.equals("none")) {
				if (hriStr.equals("up"))
					result = 1;
				else if (hriStr.equals("down"))
					result = 2;
				else if (hriStr.equals("up-down"))
					result = 3;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	private void insidePrintBarCode(int HRIType, String text, Format format,
			int symbolType) {
		// HRI types 1 and 3 print the text above the barcode, 2 and 3 below it; both use
		// printCenterText whatever the align parameter says.
		if ((HRIType == 1) || (HRIType == 3)) {
			printCenterText(text, format);
		}
		Log.i(POSTerminalImpl.TAG, "insidePrintBarCode :" + symbolType
				+ "  HRI:" + HRIType);
		latticePrinter.printBarCode(text, 500, 100, symbolType);
		if ((HRIType == 2) || (HRIType == 3)) {
			printCenterText(text, format);
		}
		if (!needSubmit) {
			latticePrinter.submitPrint();
		}
	}

	private void printCenterText(String text, Format format) {
		int bcStrAlign = 0;
		String tempBCSpace = "";
		FontSize fontSize = getFontSize(format);
		int OneLineByteLength = getOneLineByteLength(fontSize);// 输出文本的形态决定了一行能打印的最大字节数

		// Padding per side is half the unused bytes: with size "medium", mapped to LARGE and 24
		// bytes, text "ABCD" leaves 20, so 10 spaces go on each side; an odd remainder is dropped
		// by integer division.
		int lstbklen = OneLineByteLength - getContentByteLength(text);
		bcStrAlign = lstbklen / 2;

		if (bcStrAlign >= 0) {
			Log.i(POSTerminalImpl.TAG, "empty:" + bcStrAlign);
			for (int i = 0; i < bcStrAlign; i++) {
				tempBCSpace = tempBCSpace + " ";
			}
			// The same padding is appended after the text as well as before it.
			tempBCSpace = tempBCSpace + text + tempBCSpace;
			Log.i(POSTerminalImpl.TAG, "barcode:" + tempBCSpace);
			latticePrinter.printText(tempBCSpace + "\n", FontFamily.SONG,
					getFontSize(format), getFontStyle(format));
		} else {
			// Text wider than one line is printed without padding.
			latticePrinter.printText(text + "\n", FontFamily.SONG,
					getFontSize(format), getFontStyle(format));
		}
	}

	/**
	 * Set by printText and printlnText, cleared by close after it feeds paper.
	 */
	private boolean cutSumbit = false;

	/**
	 * Sums getByteLength over each char; null or empty content gives 0.
	 */
	public static int getContentByteLength(String content) {
		int byteLength = 0;
		if ((content == null) || (content.length() == 0)) {
			byteLength = 0;
		} else {
			for (int i = 0; i < content.length(); i++) {
				byteLength += getByteLength(content.charAt(i));
			}
		}
		return byteLength;
	}

	/**
	 * Estimates width as half the hex digit count of the char code: 'A' (41) gives 1, a code like
	 * 4e2d gives 2, and codes below 0x10, such as newline, give 0.
	 */
	private static int getByteLength(char s) {
		String hexStr = Integer.toHexString(s);
		return hexStr.length() >> 1;
	}

	private static int getOneLineByteLength(FontSize fontSize) {
		// Medium is the fallback for any size not listed below.
		int byteLength = OneLineByteLength_FontSizeMEDIUM;
		if (fontSize.equals(FontSize.SMALL)) {
			byteLength = OneLineByteLength_FontSizeSmall;
		} else if (fontSize.equals(FontSize.MEDIUM)) {
			byteLength = OneLineByteLength_FontSizeMEDIUM;
		} else if (fontSize.equals(FontSize.LARGE)) {
			byteLength = OneLineByteLength_FontSizeLarge;
		} else if (fontSize.equals(FontSize.EXTRALARGE)) {
			byteLength = OneLineByteLength_FontSizeExLarge;
		}
		return byteLength;
	}

	private  Gravity getGravity(Format format) {
		// CENTER is kept for a missing, unrecognised or failing align value.
		Gravity gravity = Gravity.CENTER;
		try {
			String alignStr = format.getParameter("align");
			if (alignStr.equals("left")) {
				gravity = Gravity.LEFT;
			} else if (alignStr.equals("right")) {
				gravity = Gravity.RIGHT;
			} else if (alignStr.equals("center")) {
				gravity = Gravity.CENTER;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return gravity;
	}

	private FontStyle getFontStyle(Format format) {
		FontStyle style = FontStyle.NORMAL;
		try {
			String italic = format.getParameter("italic"); // 斜体
			String fontbold = format.getParameter("bold"); // 是否为粗体
			Log.i(POSTerminalImpl.TAG, "fontbold :" + fontbold);
			// Only the exact string "true" counts; bold is checked first, so bold and italic
			// together print bold.
			if (fontbold != null && fontbold.equals("true")) // 是粗体
			{
				Log.i(POSTerminalImpl.TAG, "bold :" + bold);
				style = FontStyle.BOLD;
			} else if (italic != null && italic.equals("true")) {
				style = FontStyle.ITALIC;
			}

		} catch (Exception ep) {
			ep.printStackTrace();
		}

		return style;
	}

	private FontSize getFontSize(Format format) {
		FontSize fontSize = FontSize.MEDIUM;
		try {
			// Format sizes map one step up: extra-small to SMALL, small to MEDIUM, medium to
			// LARGE, and both large and extra-large to EXTRALARGE; anything else, or an exception,
			// leaves MEDIUM, and a null value is stored in size before the equals call throws.
			size = format.getParameter("size"); // 字体大小
			Log.i(POSTerminalImpl.TAG, "getFontSize  size :" + size);
			if (size.equals("extra-small")) {
				fontSize = FontSize.SMALL;
			} else if (size.equals("small")) {
				fontSize = FontSize.MEDIUM;
			} else if (size.equals("medium")) {
				fontSize = FontSize.LARGE;
			} else if (size.equals("large")) {
				fontSize = FontSize.EXTRALARGE;
			} else if (size.equals("extra-large")) {
				fontSize = FontSize.EXTRALARGE;
			}
		} catch (Exception ep) {
			ep.printStackTrace();
		}

		return fontSize;
	}

	@Override
	public void setNeedSumbit() throws DeviceException {
		// Switches to batch mode for the rest of this object's life; later print calls only queue
		// content.
		needSubmit = true;
	}

	@Override
	public void submit() throws DeviceException {
		if (latticePrinter == null) {
			throw new DeviceException(-1);
		}
		// In the default mode each print call has already submitted its content, so nothing is
		// sent here.
		if (needSubmit) {
			latticePrinter.submitPrint();
		}
	}
}
