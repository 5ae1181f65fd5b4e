package com.youzan.imagepicker;

import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Screens of the picker: their layouts carry a toolbar (R.id.imagepicker_toolbar) into which
 * each screen puts its own bar view.
 */
public class BaseActivity extends AppCompatActivity {
    protected Toolbar toolbar;

    protected Toolbar getToolbar() {
        if (toolbar == null) {
            // Looked up once and then kept. The screen's layout must already be set, or the lookup
            // finds no toolbar.
            toolbar = (Toolbar) findViewById(R.id.imagepicker_toolbar);
            // the screen's bar view fills the whole toolbar
            toolbar.setContentInsetsAbsolute(0, 0);
        }
        return toolbar;
    }
}
