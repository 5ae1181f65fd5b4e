package com.britetra.huiyuanbao.pay.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;

import com.britetra.huiyuanbao.pay.util.TerminalConfig;

/** Base of the card screens: they keep the screen on and read the terminal's settings. */
public class BaseActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Runs after super.onCreate, so a subclass can read the settings once its own
        // super.onCreate call returns.
        TerminalConfig.init(this);
    }
}
