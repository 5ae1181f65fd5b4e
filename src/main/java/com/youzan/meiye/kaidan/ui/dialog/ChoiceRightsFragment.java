/*
 * Lists the card rights that can apply to one goods and SKU, and reports the tapped one back over
 * RxBus. The caller passes a SelectCardRightsEntity under "choice_rights_params". loadData asks
 * the presenter for rights using its ids, and the presenter answers through showCardRights, which
 * merges the result with the entity's used rights before refreshing. The adapter is built over the
 * rights field itself, so that list is changed in place and never replaced. A tap posts the right
 * at that position as a choiceRightsAction event and closes the host activity.
 */
package com.youzan.meiye.kaidan.ui.dialog;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.youzan.meiye.base.annotations.AutoLifePresenter;
import com.youzan.meiye.base.annotations.AutoLifePresenterClass;
import com.youzan.meiye.base.event.RxBus;
import com.youzan.meiye.base.utils.AmountUtil;
import com.youzan.meiye.base.utils.DateUtil;
import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.business.order.OrderRightCalculator;
import com.youzan.meiye.core.constants.choice.ChoiceEventNames;
import com.youzan.meiye.core.fragment.Mvp2BaseFragment;
import com.youzan.meiye.core.model.serviceOrder.SelectCardRightsEntity;
import com.youzan.meiye.goodsapi.model.card.CardRightByGoodsIdEntity;
import com.youzan.meiye.kaidan.R;
import com.youzan.meiye.kaidan.presenter.CardRightPresenter;
import com.youzan.meiye.ui.bar.CommonTitleLayout;
import com.youzan.meiye.ui.recyclerview.decoration.DividerItemDecoration;
import com.youzan.mobile.sdk.analytics.AnalyticsFacade;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ViewHolder;
import com.youzan.titan.internal.HeaderClickDispatcher;

import java.util.ArrayList;
import java.util.List;

@AutoLifePresenterClass
public class ChoiceRightsFragment extends Mvp2BaseFragment implements CardRightPresenter.CardRightView, HeaderClickDispatcher.ClickListener {

    @AutoLifePresenter
    private CardRightPresenter presenter;

    private TitanRecyclerView recyclerView;
    private TitanAdapter<CardRightByGoodsIdEntity> adapter;
    /**
     * This instance is the adapter's backing data, so showCardRights clears and refills it instead
     * of assigning a new list.
     */
    private List<CardRightByGoodsIdEntity> rights = new ArrayList<>();

    /**
     * Set in loadData. showCardRights and the type-100 row both read it, and loadCardRights is
     * only called when it is non-null.
     */
    private SelectCardRightsEntity selectedEntity;

    @Override
    protected void createPresenter() {
        presenter = new CardRightPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_choice_rights;
    }

    @Override
    protected void initViews() {
        CommonTitleLayout title = (CommonTitleLayout) getViewFinder().findView(R.id.choice_rights_title);
        title.setTitleLeftListener(new CommonTitleLayout.TitleLeftListener() {
            @Override
            public void onBackClick() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
        recyclerView = (TitanRecyclerView) getViewFinder().findView(R.id.choice_rights_recycler);
        setupRecycler();

    }

    @Override
    protected void loadData() {
        // Without these params no request is made and the list stays empty.
        selectedEntity = getArgumentsBundle().getParcelable("choice_rights_params");
        if(selectedEntity != null) {
            presenter.loadCardRights(selectedEntity.yzUid,
                    selectedEntity.goodsId, selectedEntity.skuId,
                    selectedEntity.cardAlias, true);
        }
    }

    @Override
    public void showCardRights(List<CardRightByGoodsIdEntity> rights) {
        this.rights.clear();
        // mergeRights combines the fetched rights with selectedEntity.usedRightList, and its
        // result becomes the entire list shown.
        this.rights.addAll(OrderRightCalculator.INSTANCE.mergeRights(rights, selectedEntity.usedRightList));

        adapter.notifyChanged();
    }

    @Override
    public void showError() {
    }

    @Override
    public void setLoading(boolean show) {

    }

    @Override
    public void onClick(RecyclerView recyclerView, View view, int position, long l) {
        // The position indexes the same list the adapter binds, so the posted right is the one
        // drawn in the tapped row. Listeners read it from the "choice_result_rights" extra.
        Intent resultEvent = new Intent(ChoiceEventNames.ChoiceEvents.choiceRightsAction);
        resultEvent.putExtra("choice_result_rights", rights.get(position));
        RxBus.getInstance().post(resultEvent);
        if (getActivity() != null) {
            getActivity().finish();
        }
        // This uses the RecyclerView passed to the callback, not the field, and runs after finish
        // has been requested.
        AnalyticsFacade.getInstance().trackViewClick(recyclerView, "p_car_choose_right_item");
    }

    private void setupRecycler() {
        adapter = createAdapter();
        recyclerView.setAdapter(adapter);
        // The whole list comes from one load request, so load-more is turned off.
        recyclerView.setHasMore(false);
        recyclerView.addDecoration(new DividerItemDecoration(getContext(), 0, 1,
                ContextCompat.getColor(recyclerView.getContext(), com.youzan.meiye.core.R.color.line_item_split_color)));
        // Row taps are handled by this fragment's onClick.
        recyclerView.setOnItemClickListener(this);
    }

    private TitanAdapter<CardRightByGoodsIdEntity> createAdapter() {
        return new TitanAdapter<CardRightByGoodsIdEntity>(R.layout.item_choice_rights, rights) {
            @Override
            public void bindItem(ViewHolder holder, int position, CardRightByGoodsIdEntity right) {
                TextView cardNameTv = (TextView) holder.getView(R.id.card_name_tv);
                TextView rightNameTv = (TextView) holder.getView(R.id.right_name_tv);
                TextView rightTermTv = (TextView) holder.getView(R.id.right_term_tv);
                TextView rightValueTv = (TextView) holder.getView(R.id.right_value_tv);

                // accountType 1 and 2 add a capital or present label to the card name; any other
                // value shows the bare name.
                if (right.accountType == 1) {
                    cardNameTv.setText(getString(R.string.trade_account_capital_prefix,
                            right.cardName));
                } else if (right.accountType == 2) {
                    cardNameTv.setText(getString(R.string.trade_account_present_prefix,
                            right.cardName));
                } else {
                    cardNameTv.setText(right.cardName);
                }

                // rightType -1 and -2 are placeholder rows that hide the name and term. -1 shows
                // an empty value, and -2 shows an operate hint in the sub text colour.
                if (right.rightType == -1) {
                    rightNameTv.setVisibility(View.GONE);
                    rightTermTv.setVisibility(View.GONE);
                    rightValueTv.setText("");
                } else if (right.rightType == -2) {
                    rightNameTv.setVisibility(View.GONE);
                    rightTermTv.setVisibility(View.GONE);
                    rightValueTv.setText(R.string.create_order_rights_operate_hint);
                    rightValueTv.setTextColor(ContextCompat.getColor(rightValueTv.getContext(), R.color.text_sub));
                } else {
                    // Visibility and colour are set again here because holders are reused, and a
                    // placeholder row may have hidden these views or changed the colour.
                    rightNameTv.setVisibility(View.VISIBLE);
                    rightTermTv.setVisibility(View.VISIBLE);
                    rightValueTv.setTextColor(ContextCompat.getColor(rightValueTv.getContext(), R.color.text_normal));
                    // Types 1, 200 and 201 show rightValue as a discount.
                    if (right.rightType == 1 || right.rightType == 201 || right.rightType == 200) {
                        rightValueTv.setText(String.format(getString(R.string.card_detail_discount_prefix), StringUtils.formatDiscount(right.rightValue)));
                    } else if (right.rightType == 2 || right.rightType == 300) {
                        // For types 2 and 300, subtype 201 shows the shared times left and
                        // unlimitedTimes 1 shows the unlimited text. Otherwise the row shows the
                        // count left, so remainValue 5 with lockedValue 2 shows 3.
                        rightValueTv.setText(right.subRightsType == 201 ? String.format(getString(R.string.member_right_left_share_time), right.remainValue - right.lockedValue) : right.unlimitedTimes == 1 ? getString(R.string.card_right_unlimited_time) : String.format(getString(R.string.card_detail_time_prefix), String.valueOf(right.remainValue - right.lockedValue)));
                    }
                    else if (right.rightType == 3) {
                        // rightValue is converted from cents to yuan with a unit.
                        rightValueTv.setText(AmountUtil.centsToYuanWithUnit(right.rightValue));
                    }
                    else if (right.rightType == 100) {
                        // Shows the saving with a negative-amount prefix: originPrice 5000 and
                        // exPrice 3000 give 2000 cents, converted to yuan.
                        rightValueTv.setText(getString(R.string.amount_unit_prefix_negative, AmountUtil.centsToYuanLong(selectedEntity.originPrice - right.exPrice)));
                    }

                    // sourceType 8 and 2 show a level-based term instead of an end date.
                    if (right.sourceType == 8 || right.sourceType == 2) {
                        rightTermTv.setText(R.string.member_right_term_with_level);
                    } else {
                        // termEndAt 0 shows the no-term text. Any other value is formatted as a
                        // yyyy-MM-dd date.
                        if (right.termEndAt == 0) {
                            rightTermTv.setText(R.string.member_detail_card_no_term);
                        } else {
                            rightTermTv.setText(getString(R.string.card_right_term_prefix,DateUtil.formatTimestampText(String.valueOf(right.termEndAt), "yyyy-MM-dd")));
                        }
                    }

                    // Type 100 shows the uses left as remainValue minus lockedValue, and type 300
                    // shows a no-minimum-consumption note.
                    if (right.rightType == 100) {
                        rightNameTv.setText(getString(R.string.create_order_rights_ex_price_left_format, right.remainValue - right.lockedValue));
                    }
                    else if (right.rightType == 300) {
                        rightNameTv.setText(R.string.order_promotion_no_least_consume);
                    }
                    else {
                        // Every other type shows the goods name, with a gift prefix when gift is
                        // 1.
                        String goodsName = right.goodsName;
                        rightNameTv.setText(right.gift == 1 ? String.format(getString(R.string.kaidan_right_gift_prefix), goodsName) : goodsName);
                    }
                }
            }
        };
    }
}
