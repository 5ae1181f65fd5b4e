/*
 * Shows the end screen of a signed trade from the launching intent's extras. The trade type is
 * followed by a signed or unsigned marker in one text view. If a signature photo path is given,
 * that file is decoded into the image view. The title bar's left image is set before any view is
 * filled.
 */
package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.britetra.huiyuanbao.pay.AppResources;
import com.britetra.huiyuanbao.pay.view.TitleBar;

/** The end of a signed trade: its type and the cardholder's signature. */
public class TradeResult extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutIds.activity_trade_result);
        new TitleBar(this).setTitle("交易结果", true).setLeftImage(AppResources.Drawables.left, false);
        TextView type = (TextView) findViewById(AppResources.ViewIds.trade_result_type);
        String tradeType = getIntent().getStringExtra("tradeType");
        boolean signed = getIntent().getBooleanExtra("isSigned", false);
        // A missing "tradeType" extra becomes an empty prefix, and a missing "isSigned" extra
        // counts as false. So "消费" with isSigned true reads "消费 已签名", and no extras at all give "
        // 未签名".
        type.setText((tradeType == null ? "" : tradeType) + (signed ? " 已签名" : " 未签名"));
        String photo = getIntent().getStringExtra("photoAbsolutePath");
        // Without a photo path the image view keeps whatever its layout gives it.
        if (photo != null) {
            ((ImageView) findViewById(AppResources.ViewIds.trade_result_photo)).setImageBitmap(BitmapFactory.decodeFile(photo));
        }
    }
}
