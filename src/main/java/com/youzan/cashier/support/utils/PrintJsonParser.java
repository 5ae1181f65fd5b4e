/*
 * Converts a JSON array of receipt row descriptors into Section objects, and separately turns a
 * JSON object body into a Gson tree. parseRows parses the array, and parseRowArray walks its
 * entries. parseRow switches on each entry's numeric type to add text, two-column, blank,
 * separator or QR code items. parseStyle reads a row's format object into a PrintStyle. JSON
 * errors are caught and printed at each level, so a bad row or field yields a partly filled or
 * empty Section rather than an exception.
 */
package com.youzan.cashier.support.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.youzan.cashier.support.core.PrintStyle;
import com.youzan.cashier.support.model.ImageItem;
import com.youzan.cashier.support.model.PaddedTextItem;
import com.youzan.cashier.support.model.PrintCell;
import com.youzan.cashier.support.model.QrCodeItem;
import com.youzan.cashier.support.model.Section;
import com.youzan.cashier.support.model.rows.TextItem;
import com.youzan.cashier.support.model.rows.TwoColumnItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PrintJsonParser {
    public static com.google.gson.JsonElement parseJsonMap(String body) {

        // Returns null for a null or empty body. Otherwise the body must be a JSON object, because
        // Gson is asked for a HashMap with string keys, and that map is then handed to
        // GsonUtils.toJsonTree.
        if (TextUtils.isEmpty(body)) {
            return null;
        }


        Gson gson = new Gson();
        Map<String, Object> ret = gson.fromJson(body, new TypeToken<HashMap<String, Object>>() {
        }.getType());
        return GsonUtils.toJsonTree(ret);
    }

    public static List<Section> parseRows(Context context, String rows) {
        // If the whole string is not a JSON array, the exception is printed and this empty list is
        // returned.
        List<Section> byDynamicTable = new ArrayList();

        try {
            JSONArray rowsJSON = new JSONArray(rows);
            byDynamicTable = parseRowArray(context, rowsJSON);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return byDynamicTable;
    }


    private static Section parseRow(Context context, JSONObject row) {
        // One Section is built per row. An unknown type, or a JSON error in any field, returns it
        // with no items, keeping whatever was set before the error.
        Section section = new Section();

        String left = "";
        String right = "";
        String symbol = "";
        String content = "";

        try {
            int type = row.getInt("type");
            switch (type) {
                // 类型：0文字；
                case 0:
                    section.style = parseStyle(row.getString("format"));
                    // contentArray is read as its raw JSON text and the bracket-and-quote wrapper
                    // is removed, so a one-element array ["Total"] gives Total.
                    content = stripJsonBrackets(row.getString("contentArray"));
                    // format is parsed a second time so its fields can be moved into the cell
                    // style. The scale (fontSize) becomes the line count, the offset (breakModel)
                    // becomes paddingLeft, the letter spacing (alignment) becomes paddingRight and
                    // the gap becomes columnSpan. ReceiptLayoutUtils reads paddingLeft as the
                    // break mode and paddingRight as the alignment.
                    PrintStyle style = parseStyle(row.getString("format"));
                    PrintCell.CellStyle s = new PrintCell.CellStyle();

                    s.setLineCount(style.getScale()).setAlignment(1).setPaddingLeft(style.getOffset())
                            .setPaddingRight(style.getLetterSpacing()).setColumnSpan(style.getGap());

                    section.items.add(new TextItem(content, s));
                    break;

                case 1: // 类型：1左右文字
                    section.style = parseStyle(row.getString("format"));
                    JSONArray contentArray = row.getJSONArray("contentArray");
                    left = "";
                    try {
                        // A missing index throws JSONException, which is caught here so that side
                        // stays empty.
                        left = contentArray.get(0).toString();
                    } catch (JSONException ignored) {
                    }
                    right = "";
                    try {
                        right = contentArray.get(1).toString();
                    } catch (JSONException ignored) {
                    }

                    // A missing or empty right value makes a single left-aligned text row;
                    // columnPercent is read only when both sides exist and used only with exactly
                    // two entries; with any other count the two columns are equal.
                    if (!right.isEmpty()) {
                        //两列文字
                        JSONArray arrays = ((JSONObject) row.get("format")).getJSONArray("columnPercent");
                        int[] columnWeight = new int[0];
                        if (arrays.length() == 2) {
                            int leftWeight = arrays.getInt(0);
                            int rightWeight = arrays.getInt(1);
                            columnWeight = new int[]{leftWeight, rightWeight};
                        }

                        section.items.add(new TwoColumnItem(left, right, columnWeight));
                    } else {
                        section.items.add(new TextItem(left, null));
                    }
                    break;
                // A blank row reads no fields beyond type.
                case 2: // 类型：2 空行
                    content = " ";// 空行
                    section.items.add(new PaddedTextItem(content));
                    break;
                case 3: // 类型：3 分隔符号
                    // separate is required, and the symbol is passed to PaddedTextItem unchanged.
                    symbol = row.getString("separate");
                    section.items.add(new PaddedTextItem(symbol));
                    break;
                case 4: // 类型：4 带文字的分隔符号
                    content = stripJsonBrackets(row.getString("contentArray"));
                    symbol = row.getString("separate");
                    // Type 4 hands both the symbol and the unwrapped text to the same
                    // PaddedTextItem.
                    section.items.add(new PaddedTextItem(symbol).setText(content));
                    break;

                case 6:
                    section.items.add(new ImageItem(context).setUrl(""));
                    break;

                case 101: // 类型：101 二维码
                    // The first contentArray element must be a JSON string. Its text, with any
                    // bracket-and-quote wrapper removed, becomes the QR content.
                    String json = stripJsonBrackets((String) ((JSONArray) row.get("contentArray")).get(0));
                    // The row's format is not read for QR rows; the style is fixed here.
                    section.style = new PrintStyle().setScale(1).setLetterSpacing(1);
                    section.items.add(new QrCodeItem(json).setSize(QrCodeItem.Size.H).setErrorLevel(QrCodeItem.ErrorLevel.H));
                    break;

                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return section;
    }

    private static List<Section> parseRowArray(Context context, JSONArray rows) {
        List<Section> sections = new ArrayList<>();
        for (int i = 0, count = rows.length(); i < count; i++) {
            try {
                Object obj = rows.get(i);
                // Each entry is converted to text and trimmed. An entry whose text is empty is
                // skipped, and every other entry is cast to JSONObject. A JSONException on one
                // entry is printed and the loop moves on to the next.
                String content = obj.toString().trim();
                if (!TextUtils.isEmpty(content)) {
                    sections.add(parseRow(context, (JSONObject) obj));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return sections;
    }

    private static PrintStyle parseStyle(String format) {
        // The five format fields are all read before any setter except setGap runs. A missing
        // field therefore stops the method with at most the gap set. breakModel is kept as the
        // offset, alignment as the letter spacing and fontSize as the scale.
        PrintStyle style = new PrintStyle();
        try {
            JSONObject formatJSONObject = new JSONObject(format);
            int breakModel = formatJSONObject.getInt("breakModel");
            JSONArray arrays = formatJSONObject.getJSONArray("columnPercent");
            if (arrays.length() == 2) {
                int a = arrays.getInt(0);
                int b = arrays.getInt(0);
                int c = arrays.getInt(1);
                // Integer division yields 0 unless the first weight is at least the sum; a zero
                // sum leaves the gap unset.
                if (b + c != 0) {
                    style.setGap((a) / (b + c));
                }
            }
            int alignment = formatJSONObject.getInt("alignment");
            int boldType = formatJSONObject.getInt("boldType");
            int textSize = formatJSONObject.getInt("fontSize");
            style.setOffset(breakModel);
            style.setLetterSpacing(alignment);
            // Only boldType 1 sets bold; any other value leaves the default typeface.
            if (boldType == 1) {
                style.setTypeface(Typeface.DEFAULT_BOLD);
            }
            style.setScale(textSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return style;
    }

    /**
     * Removes every occurrence of [" and of "], wherever it occurs; for example, ["A"] gives A.
     * Text without them is returned unchanged.
     */
    private static String stripJsonBrackets(String json) {
        String ret = json.replace("[\"", "");
        ret = ret.replace("\"]", "");

        return ret;
    }

}
