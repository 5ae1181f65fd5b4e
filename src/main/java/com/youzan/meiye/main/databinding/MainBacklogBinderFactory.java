/*
 * Binds the backlog panel. The constructor finds the three count views by id and requests a first
 * bind. Each setBacklogJob, called directly or through setVariable, stores the job and requests
 * another bind. The data binding runtime then runs executeBindings, which writes each count as
 * text.
 */
package com.youzan.meiye.main.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.ViewDataBinding;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.accountapi.model.BacklogJob;
import com.youzan.meiye.main.R;

/**
 * The binding of main_backlog (what the data binding generates for that layout): the to-do counts
 * of its {@link BacklogJob}, blank while there is none.
 */
public class MainBacklogBinderFactory extends ViewDataBinding {
    public final TextView toServiceCount;
    public final TextView toShipCount;
    public final TextView waitPaymentCount;
    private BacklogJob mBacklogJob;

    public MainBacklogBinderFactory(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, 0);
        toServiceCount = (TextView) root.findViewById(R.id.backlog_to_service_count);
        toShipCount = (TextView) root.findViewById(R.id.backlog_to_ship_count);
        waitPaymentCount = (TextView) root.findViewById(R.id.backlog_wait_payment_count);
        requestRebind();
    }

    public static MainBacklogBinderFactory bind(View view, DataBindingComponent bindingComponent) {
        // The tag marks which layout the view was inflated from; a view from any other layout is
        // refused with an exception rather than bound to the wrong ids.
        if (!"layout/main_backlog_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new MainBacklogBinderFactory(bindingComponent, view);
    }

    public void setBacklogJob(BacklogJob backlogJob) {
        mBacklogJob = backlogJob;
        requestRebind();
    }

    /** Variable ids as DataBinderMapper's BR names them: 1 is backlogJob. */
    @Override
    public boolean setVariable(int variableId, Object value) {
        if (variableId == 1) {
            setBacklogJob((BacklogJob) value);
            return true;
        }
        // Any other id is not a variable of this layout, and false tells the caller it was not
        // set.
        return false;
    }

    @Override
    protected void executeBindings() {
        BacklogJob job = mBacklogJob;
        // A null job blanks all three views; otherwise a count of 3 shows as "3".
        toServiceCount.setText(job == null ? "" : String.valueOf(job.toServiceCount));
        toShipCount.setText(job == null ? "" : String.valueOf(job.toShipCount));
        waitPaymentCount.setText(job == null ? "" : String.valueOf(job.waitPaymentCount));
    }
}
