package com.youzan.cashier.support;

import com.youzan.cashier.support.core.IPrinter;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.model.ImageItem;
import com.youzan.cashier.support.model.PrintItem;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.model.Section;
import com.youzan.cashier.support.oem.iprt.IprtPrinter;
import com.youzan.cashier.support.oem.sprt.Sprt58Printer;
import com.youzan.cashier.support.utils.PrintJsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** How receipt rows are laid out on the paper and how codes become ESC/POS commands. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptRulesTest {

    /**
     * TEXT is a single left-aligned plain column. COLS takes columnPercent as a JSON array through
     * %s.
     */
    private static final String TEXT = "{\"breakModel\":0,\"columnPercent\":[1],\"alignment\":0,\"boldType\":0,\"fontSize\":1}";
    private static final String COLS = "{\"breakModel\":3,\"columnPercent\":%s,\"alignment\":0,\"boldType\":0,\"fontSize\":1}";

    /**
     * Renders only the section's first item, as a Sprt58Printer with ESC commands would. A section
     * without a style gets a default PrintStyle.
     */
    private static String line(Section section, IPrinter.PagerType paper) {
        PrintItem item = section.items.get(0);
        byte[] bytes = item.render(paper, Sprt58Printer.class, section.style == null ? new PrintStyle() : section.style,
                IPrinter.Protocol.ESC);
        // In GB2312 each Chinese character is two bytes and fills two columns: "会员卡号：" takes 10 of
        // the 32.
        return new String(bytes, Charset.forName("GB2312"));
    }

    @Test
    public void rowsFillThePaperWidth() {
        List<Section> rows = PrintJsonParser.parseRows(RuntimeEnvironment.getApplication(), "["
                + "{\"type\":0,\"format\":" + TEXT + ",\"contentArray\":[\"会员卡号：6222 0000 1111 2222 3333 4444\"]},"
                + "{\"type\":1,\"format\":" + String.format(COLS, "[3,1]") + ",\"contentArray\":[\"精油开背深层护理套餐（90分钟）x1\",\"￥398\"]},"
                + "{\"type\":1,\"format\":" + String.format(COLS, "[1]") + ",\"contentArray\":[\"现金\",\"￥100.00\"]},"
                + "{\"type\":4,\"separate\":\"*\",\"contentArray\":[\"谢谢\"]}]");
        IPrinter.PagerType paper = IPrinter.PagerType.PAGER_WIDTH_58;

        // text that does not fit wraps at 32 columns; the last line is padded to the width
        assertEquals("会员卡号：6222 0000 1111 2222 33\n33 4444" + spaces(25) + "\n", line(rows.get(0), paper));
        // two columns share the width 3:1; text too long for its column ends with an ellipsis
        assertEquals("精油开背深层护理套餐（…   ￥398\n", line(rows.get(1), paper));
        // any other column split gives two equal columns
        assertEquals("现金" + spaces(20) + "￥100.00\n", line(rows.get(2), paper));
        // 14 + 4 (two wide characters) + 14 = 32 columns.
        assertEquals("**************谢谢**************\n", line(rows.get(3), paper));
        // 80 mm paper holds 48 columns, so [1,1] gives two 24-column halves: "ab" + 22 spaces,
        // then 22 spaces + "cd".
        assertEquals("ab" + spaces(44) + "cd\n", line(PrintJsonParser.parseRows(RuntimeEnvironment.getApplication(),
                "[{\"type\":1,\"format\":" + String.format(COLS, "[1,1]") + ",\"contentArray\":[\"ab\",\"cd\"]}]").get(0),
                IPrinter.PagerType.PAGER_WIDTH_80));
    }

    @Test
    public void codesFollowEachPrintersCommandSet() {
        // 300 bytes of data need a two-byte length: 300 = 44 + 1 × 256, sent as 44 then 1.
        String url = new String(new char[300]).replace('\0', 'x');
        byte[] sprt = new QrCodeItem(url).render(IPrinter.PagerType.PAGER_WIDTH_80, IprtPrinter.class, new PrintStyle(),
                IPrinter.Protocol.ESC);
        // GS Z 2, ESC Z 0, error level 'Q', module size, data length low and high byte, data
        assertArrayEquals(new byte[]{0x1D, 'Z', 2, 0x1B, 'Z', 0, 'Q', 5, 44, 1}, Arrays.copyOf(sprt, 10));
        // A 10-byte header plus 300 data bytes.
        assertEquals(310, sprt.length);

        // the 58 mm SPRT printer takes QR codes as pictures: a 200-dot raster image, 25 bytes a row
        byte[] image = new ImageItem(RuntimeEnvironment.getApplication()).setQrContent("https://s.example/1")
                .render(IPrinter.PagerType.PAGER_WIDTH_58, Sprt58Printer.class, new PrintStyle(), IPrinter.Protocol.ESC);
        // GS v 0 mode 0, then the width in bytes (25 × 8 = 200 dots) and the height of 200 rows,
        // each as low then high byte.
        assertArrayEquals(new byte[]{0x1D, 'v', '0', 0, 25, 0, (byte) 200, 0}, Arrays.copyOf(image, 8));
        // An 8-byte header plus 25 bytes for each of the 200 rows.
        assertEquals(8 + 25 * 200, image.length);
    }

    private static String spaces(int n) {
        // A new char array is all '\0', and each one becomes a space.
        return new String(new char[n]).replace('\0', ' ');
    }
}
