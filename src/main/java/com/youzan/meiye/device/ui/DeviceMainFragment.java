/*
 * Shows the saved devices as a list with swipe-to-refresh, an empty state and title-bar actions,
 * and lets the user rename, delete, connect or test-print each one. initView looks up the views,
 * builds the DeviceAdapter and calls setupListeners. initData, pull-to-refresh, a
 * DeviceListChangeEvent, a delete and showing the page again all go through loadDevices, which
 * copies DeviceManager's list into the adapter. Device updates from DeviceManager only redraw
 * rows, so the bound buttons pick up the current connected flags. Both Rx subscriptions live in
 * one CompositeSubscription that release ends.
 */
package com.youzan.meiye.device.ui;

import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.cashier.support.DeviceInfo;
import com.youzan.cashier.support.DeviceManager;
import com.youzan.meiye.base.event.EventBus;
import com.youzan.meiye.core.activity.AlphaActivity;
import com.youzan.meiye.core.event.device.DeviceListChangeEvent;
import com.youzan.meiye.device.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.inputwidget.edittext.ClearableEditText;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.meiye.ui.swiperefresh.YZSwipeRefreshLayout;
import com.youzan.meiye.ui.util.DialogUtils;
import com.youzan.meiye.ui.toast.Toaster;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.titan.ItemAdapter;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.internal.ItemClickSupport;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

/**
 * 设备主页面
 */

public class DeviceMainFragment extends BaseSplitFragment implements SwipeRefreshLayout.OnRefreshListener {

    LinearLayout dataListLayout;

    public TitanRecyclerView recyclerView;
    YZSwipeRefreshLayout refreshLayout;
    View emptyView;
    TextView emptyText;
    ImageView emptyImage;
    CommonTitleLayout titleLayout;

    /**
     * Replaced by each loadDevices with DeviceManager's list. The click handlers index it with
     * adapter positions, which line up because the adapter's data is rebuilt from it in the same
     * order.
     */
    List<DeviceInfo> deviceList = new ArrayList<>();
    /**
     * Created once in initAdapter; loadDevices clears and refills its data list rather than
     * replacing it.
     */
    ItemAdapter<DeviceInfo> adapter;
    /**
     * Holds the event-bus and device-update subscriptions, which release lets go of.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * Sets only the empty view's picture and text; loadDevices decides whether the empty view is
     * visible.
     */
    private void showEmptyState(@DrawableRes int resId, @StringRes int textRes) {
        emptyImage.setImageResource(resId);
        emptyText.setText(textRes);
    }

    /**
     * The whole list is loaded in one go, so paging is turned off here and again by
     * setHasMore(false) in initView.
     */
    private void setupRecyclerView(TitanAdapter adapter) {
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                0,
                1,
                ContextCompat.getColor(getContext(), com.youzan.meiye.core.R.color.line_list_split_color)));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreEnabled(false);
    }

    private void setItemClickListener(ItemClickSupport.OnItemClickListener onItemClickListener) {
        recyclerView.setOnItemClickListener(onItemClickListener);
    }

    public void setItemLongClickListener(ItemClickSupport.OnItemLongClickListener onItemLongClickListener) {
        recyclerView.setOnItemLongClickListener(onItemLongClickListener);
    }

    /**
     * The null check lets loadDevices run before the refresh layout has been looked up.
     */
    private void setRefreshing(boolean isRefreshing) {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(isRefreshing);
        }
    }


    private void setupListeners() {
        // Inside AlphaActivity the left title text closes the whole activity; elsewhere the left
        // side is blanked and its listener removed.
        if (getActivity() instanceof AlphaActivity) {
            titleLayout.setLeftTextView(getString(R.string.close));
            titleLayout.setTitleLeftListener(new CommonTitleLayout.TitleLeftListener() {
                @Override
                public void onLeftClick() {
                    getActivity().finish();
                }
            });
        } else {
            titleLayout.setLeftTextView("");
            titleLayout.setTitleLeftListener(null);
        }

        titleLayout.setTitleRightListener(new CommonTitleLayout.TitleRightListener() {
            @Override
            public void onRightClick() {
                // The add page gets this fragment's own arguments, unlike the automatic open in
                // loadDevices, which passes null.
                getNavigator().startFragment(0, DeviceAddFragment.class, getArguments());
            }
        });

        // Any DeviceListChangeEvent from the event bus reloads the whole list.
        subscriptions.add(EventBus.getInstance().toObservable(DeviceListChangeEvent.class).subscribe(new Action1<DeviceListChangeEvent>() {
            @Override
            public void call(DeviceListChangeEvent repairTypeListEvent) {
                loadDevices();
            }
        }));
        // A device update only redraws rows; onBindView then calls updateButtons with each item's
        // current connected flag, so no reload is needed.
        subscriptions.add(DeviceManager.getInstance().deviceUpdates()
                .subscribe(new Action1<DeviceInfo>() {
                    @Override
                    public void call(DeviceInfo Info) {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                }));
        setItemClickListener(new ItemClickSupport.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, final int position, long id) {
                // Builds a rename dialog prefilled with the tapped device's name, all selected on
                // focus so typing replaces it.
                View deviceNameView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_modify_device_name, null);
                final ClearableEditText nameEdit = (ClearableEditText) deviceNameView.findViewById(R.id.dialog_device_name);
                nameEdit.setText(deviceList.get(position).getName());
                nameEdit.setSelectAllOnFocus(true);

                DialogUtils.viewDialog(
                        getContext(),
                        deviceNameView,
                        getString(R.string.device_manage_modify_name),
                        getString(R.string.positive),
                        getString(R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // An empty name is refused with a toast and the old name stays;
                                // otherwise the name is set on the shared DeviceInfo and the rows
                                // redraw.
                                if (TextUtils.isEmpty(nameEdit.getText().toString())) {
                                    Toaster.show(R.string.device_manage_device_name_is_null);
                                } else {
                                    deviceList.get(position).setName(nameEdit.getText().toString());
                                    adapter.notifyDataSetChanged();
                                }
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        true
                ).show();
            }
        });
        setItemLongClickListener(new ItemClickSupport.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(RecyclerView parent, View view, final int position, long id) {
                // Asks before deleting. On confirm the device is removed from DeviceManager and
                // the list is reloaded, which switches to the empty state when it was the last
                // device.
                DialogUtils.messageDialog(
                        getContext(),
                        getString(R.string.tip), //tips
                        getString(R.string.printer_tips_delete),
                        getString(R.string.positive),
                        getString(R.string.negative),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                DeviceManager.getInstance().removeDevice(deviceList.get(position));
                                loadDevices();
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        },
                        true
                );
                // Returning true marks the long press as handled.
                return true;
            }
        });
    }

    private void initAdapter() {
        adapter = new DeviceAdapter(this, R.layout.item_device, deviceList);
    }

    /**
     * Replaces deviceList with DeviceManager's current list and copies it into the adapter's data.
     * It then stops the refresh spinner and picks between the list and the empty view. The
     * constant 12 is passed to getDevices as is.
     */
    private void loadDevices() {
        deviceList = DeviceManager.getInstance().getDevices(12);
        adapter.getData().clear();
        adapter.getData().addAll(deviceList);
        adapter.notifyDataSetChanged();
        setRefreshing(false);
        // With no devices the empty view replaces the list. Unless the EXTRA_NEED_SKIP_CHECK
        // argument is true, the add page also opens by itself; a Bundle without that key reads
        // false, so the page opens.
        if (deviceList.size() == 0) {
            emptyView.setVisibility(View.VISIBLE);
            dataListLayout.setVisibility(View.GONE);
            if (!getArguments().getBoolean("EXTRA_NEED_SKIP_CHECK")) {
                getNavigator().startFragment(0, DeviceAddFragment.class, null);
            }
        } else {
            emptyView.setVisibility(View.GONE);
            dataListLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initData() {
        // loadDevices needs the adapter and the views that initView sets up.
        loadDevices();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_device_main;
    }

    @Override
    protected void initView() {
        dataListLayout = (LinearLayout) getViewFinder().findView(R.id.data_list_layout);
        recyclerView = (TitanRecyclerView) getViewFinder().findView(R.id.titan_recycler_view);
        refreshLayout = (YZSwipeRefreshLayout) getViewFinder().findView(R.id.swipe_refresh_layout);
        refreshLayout.setOnRefreshListener(this);
        emptyView = getViewFinder().findView(R.id.empty_view);
        emptyText = (TextView) getViewFinder().findView(R.id.empty_text);
        emptyImage = (ImageView) getViewFinder().findView(R.id.empty_img);
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.title_layout);
        initAdapter();

        showEmptyState(R.mipmap.base_error_net, R.string.printer_tips_no_device);
        setupRecyclerView(adapter);
        recyclerView.setHasMore(false);
        setupListeners();
    }

    @Override
    public void release() {
        // Ends both subscriptions before the base release. A CompositeSubscription once
        // unsubscribed also unsubscribes anything added later, so setupListeners could not
        // resubscribe through this same object.
        subscriptions.unsubscribe();
        super.release();
    }

    @Override
    public void onRefresh() {
        // Swipe-to-refresh entry; loadDevices turns the spinner off when it is done.
        loadDevices();
    }

    /**
     * Calls super first, then reloads only when isReSubmit is true (the page is shown again).
     */
    @Override
    public void onShowChanged(boolean isReSubmit) {
        super.onShowChanged(isReSubmit);
        if (isReSubmit) {
            loadDevices();
        }
    }
}
