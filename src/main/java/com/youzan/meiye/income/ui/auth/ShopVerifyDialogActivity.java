package com.youzan.meiye.income.ui.auth;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.event.RxEvent;
import com.youzan.meiye.income.R;
import com.youzan.router.annotation.Nav;

/**
 * The shop verification prompt the income menu and the verify result open before a withdrawal:
 * confirming answers the screen that asked with an {@link RxEvent} carrying its request code
 * (extra "rxbus_request_code"); cancelling closes it without an answer.
 */
@Nav("//shop/verify_dialog")
public class ShopVerifyDialogActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.income_shop_verify_dialog);
        // A touch outside closes the prompt unless the extra is false. Closing that way posts
        // nothing, like cancel.
        setFinishOnTouchOutside(getIntent().getBooleanExtra("EXTRA_FINISH_WHEN_CLICK_OUT_SIDE", true));
        findViewById(R.id.verify_confirm_tv).setOnClickListener(this);
        findViewById(R.id.verify_cancel_tv).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.verify_confirm_tv) {
            RxEvent event = new RxEvent();
            // Defaults to 0 when the extra is missing. Listeners match on this code to know the
            // answer is theirs.
            event.requestCode = getIntent().getIntExtra("rxbus_request_code", 0);
            RxBus.getInstance().post(event);
        }
        // Both buttons close the prompt. Only confirm posts first.
        finish();
    }
}
