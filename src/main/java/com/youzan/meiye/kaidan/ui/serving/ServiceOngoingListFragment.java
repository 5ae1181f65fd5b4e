/*
 * Card-style list of ongoing service orders. Each row shows the customer name, the services, the
 * technicians and the amount. The service and technician columns are built as parallel HTML
 * strings split by <br/>, so line N of one column pairs with line N of the other. After each
 * successful load, the server total goes to an optional OngoingCountListener. The title's right
 * button opens the page that Router names.
 */
package com.youzan.meiye.kaidan.ui.serving;

import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.util.Pair;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.core.Router;
import com.youzan.meiye.core.constants.CommonActions;
import com.youzan.meiye.core.model.serviceOrder.ServiceEntity;
import com.youzan.meiye.core.model.serviceOrder.ServiceOrderListEntity;
import com.youzan.meiye.core.text.TextConverter;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.titan.QuickAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ItemViewHolder;
import com.youzan.titan.internal.ItemClickHelper;

import java.util.List;

/**
 * <p>
 * 施工中大卡样式
 */

public class ServiceOngoingListFragment extends AbsOngoingListFragment
        implements CommonTitleLayout.OnTitleRightListener, ItemClickHelper.OnItemClickListener {

    /**
     * Optional; while null, count changes after a load are simply not reported.
     */
    private CommonActions.OngoingCountListener listener;
    private CommonTitleLayout titleLayout;

    /**
     * Walks mServiceItemList once and fills two builders in step. For example, service A with mNum
     * 2 and technician T1, then service B with mNum 1, item type 1 and no technician, give "A x
     * 2<br/>B" and "T1<br/><font color='#999999'>placeholder</font>". Names come from
     * getItemNameWithSku.
     */
    private Pair<String, String> buildServiceAndTech(ServiceOrderListEntity item) {
        StringBuilder serviceStr = new StringBuilder();
        StringBuilder techStr = new StringBuilder();
        // A null service list yields two empty strings, so both columns render blank instead of
        // failing.
        if (item.mServiceItemList != null) {
            for (int index = 0; index < item.mServiceItemList.size(); index++) {
                ServiceEntity service = item.mServiceItemList.get(index);
                serviceStr.append(service.getItemNameWithSku());
                // The quantity suffix appears only above 1; a quantity of 1 or less shows the name
                // alone.
                if (service.mNum > 1) {
                    serviceStr.append(" x ").append(service.mNum);
                }
                // Every service adds exactly one technician entry: the technician's name, a grey
                // placeholder for item type 1, or "-". This keeps the two columns aligned line for
                // line.
                if (service.hasTechInfo()) {
                    techStr.append(service.technicianName);
                } else if (service.mItemType == 1) {
                    techStr.append("<font color='#999999'>")
                           .append(TextConverter.convert(getString(R.string.order_goods_unlock_tech_default)))
                           .append("</font>");
                } else {
                    techStr.append("-");
                }
                // The separator goes between entries, never after the last, so no trailing blank
                // line is rendered.
                if (index != item.mServiceItemList.size() - 1) {
                    serviceStr.append("<br/>");
                    techStr.append("<br/>");
                }
            }
        }
        return new Pair<>(serviceStr.toString(), techStr.toString());
    }

    @Override
    public void onItemClick(RecyclerView parent, View view, int pos, long id) {

    }

    public void setListener(CommonActions.OngoingCountListener listener) {
        this.listener = listener;
    }

    @Override

    protected void onLoadSuccess(List<ServiceOrderListEntity> dataList) {
        super.onLoadSuccess(dataList);
        if (listener != null) {
            // Reports the total kept from the response rather than dataList.size(), so the count
            // is not limited to the loaded page.
            listener.onOngoingCountChanged(total);
        }
    }

    @Override
    public void onTitleRightClick() {
        // Opens the page class from Router.getTitleRightPage with no arguments.
        Router.startPage(Router.getTitleRightPage(), null);
    }

    @NonNull
    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Stored in the shared field so the base class's updateEmptyState can toggle this
        // adapter's empty view.
        adapter = new QuickAdapter<ServiceOrderListEntity>(R.layout.item_service_ongoing_big, items) {
            @Override
            public void bindView(ItemViewHolder helper, int pos, ServiceOrderListEntity item) {
                // The name is plain text. The service and technician columns parse the HTML from
                // buildServiceAndTech, taking .first and .second from the same item. The amount is
                // passed through AmountUtil.format and then into the amount_unit_prefix format
                // string.
                helper.getTextView(R.id.service_item_tv_name).setText(item.mCustomerName);
                // 服务
                helper.getTextView(R.id.service_item_tv_server)
                      .setText(Html.fromHtml(buildServiceAndTech(item).first));
                // 技师
                helper.getTextView(R.id.service_item_tv_tech)
                      .setText(Html.fromHtml(buildServiceAndTech(item).second));
                // 金额
                helper.getTextView(R.id.service_item_tv_amount)
                      .setText(String.format(getString(R.string.amount_unit_prefix),
                                             AmountUtil.format(String.valueOf(item.mServiceAmount))));
            }
        };
        return adapter;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_list_service_ongoing;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // Adds a divider between rows, drawn in the list split colour.
        recyclerView.addItemDecoration(new DividerItemDecoration(getContext(),
                          0, 1,
                          ContextCompat.getColor(getContext(), R.color.line_list_split_color)));
        // Taps on the title layout's right button arrive in onTitleRightClick.
        titleLayout = (CommonTitleLayout) getViewFinder().findView(R.id.service_ongoing_list_top);
        titleLayout.setTitleRightListener(this);
        ((TitanRecyclerView) recyclerView).setOnItemClickListener(this);
        // The technician column header goes through the same TextConverter as the placeholder text
        // in buildServiceAndTech.
        TextConverter.convert((TextView) getViewFinder().findView(R.id.tv_tech_title));
    }

}
