/*
 * A dialog that offers three ways to start a new subscription: from a service, from a time or from
 * a technician row. The constructor builds and configures the layout at once. onClick puts a
 * different Bundle together for the tapped row, opens the add-subscribe route with it through
 * Router and then closes the dialog. The tech row's label comes from TechTitleHelper rather than
 * from the layout alone.
 */
package com.youzan.meiye.subscribe.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.youzan.meiye.base.utils.DensityUtil;
import com.youzan.meiye.core.helper.TechTitleHelper;
import com.youzan.meiye.orderapi.subscribe.model.ReserveItem;
import com.youzan.meiye.subscribe.R;
import com.youzan.meiye.ui.base.BaseDialog;
import com.youzan.router.Router;

public class AddSubscribeDialog extends BaseDialog implements View.OnClickListener {

    private Activity activity;

    private TextView serviceView;
    private TextView timeView;
    private TextView techView;

    public AddSubscribeDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        initViews();
    }

    private void initViews() {
        View layout = View.inflate(activity, R.layout.add_subscribe_moduel_filter_dialog, null);
        serviceView = (TextView) layout.findViewById(R.id.add_subscribe_service);
        timeView = (TextView) layout.findViewById(R.id.add_subscribe_time);
        techView = (TextView) layout.findViewById(R.id.add_subscribe_tech);
        TechTitleHelper.applyTechTitle(techView);
        serviceView.setOnClickListener(this);
        timeView.setOnClickListener(this);
        techView.setOnClickListener(this);

        // The enter and exit animations mirror each other, both with 150 and with the 25dp and 0
        // offsets swapped.
        setContentLayout(layout).setDialogGravity(1)
                .setEnterAnimation(1, 150, DensityUtil.dp2px(activity, 25.0), 0.0F)
                .setExitAnimation(1, 150, 0.0F, DensityUtil.dp2px(activity, 25.0))
                .setOutsideCancelable(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Bundle param = new Bundle();
        if (v.getId() == R.id.add_subscribe_time) {
            // 15 * 60 * 1000 = 900,000 ms, which is 15 minutes, sent with the time row.
            param.putLong("add_subscribe_param_time", 15 * 60 * 1000L);
        } else if (v.getId() == R.id.add_subscribe_tech) {
            // The tech row sends an empty ReserveItem. The service row falls through both branches
            // and navigates with an empty Bundle.
            param.putParcelable("add_subscribe_param_tech", new ReserveItem());
        }
        new Router.RouterBuilder(activity)
                .withBundle(param)
                .build()
                .navigate("//subscribe/add_subscribe");
        // The dialog closes after navigation starts, whichever row was tapped.
        dismissDialog();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
