/*
 * Shows one member level: its icon, name, value and a grid of its rights, read from the
 * "LEVEL_ENTITY" and "LEVEL_ICON_RES_ID" arguments. initView finds the views, and initData builds
 * the grid adapter before the first bind, because bindLevel refreshes that adapter. bindLevel
 * clears the arguments once it has read them, so each bundle is applied only once.
 * setUserVisibleHint rebinds only when a fresh, non-empty bundle is present.
 */
package com.youzan.meiye.member.ui.level;

import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.GridLayoutManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.youzan.meiye.base.utils.StringUtils;
import com.youzan.meiye.member.R;
import com.youzan.meiye.memberapi.model.MemberLevelNewEntity;
import com.youzan.splitfragment.fragment.BaseSplitFragment;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.TitanRecyclerView;
import com.youzan.titan.holder.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelDetailFragment extends BaseSplitFragment {
    private TextView nameView;
    private TextView valueView;
    private TitanRecyclerView rightsView;
    private ImageView iconView;

    /**
     * The last entity read from the arguments; it is null when the bundle had no entity.
     */
    private MemberLevelNewEntity level;
    private TitanAdapter<MemberLevelNewEntity.LevelRightSettingJsonListEntity> rightsAdapter;

    /**
     * The adapter's backing list. bindLevel changes it in place and then refreshes the adapter, so
     * it must never be reassigned.
     */
    private List<MemberLevelNewEntity.LevelRightSettingJsonListEntity> rights = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_level_detail;
    }

    @Override
    protected void initView() {
        iconView = (ImageView) getViewFinder().find(R.id.member_level_detail_icon_iv);
        nameView = (TextView) getViewFinder().find(R.id.member_level_detail_name_tv);
        valueView = (TextView) getViewFinder().find(R.id.member_level_detail_value_tv);
        rightsView = (TitanRecyclerView) getViewFinder().find(R.id.member_level_detail_right_rv);
    }

    @Override
    protected void initData() {
        setupRights();
        bindLevel();
    }

    private void setupRights() {
        // Rights are shown three to a row.
        rightsView.setLayoutManager(new GridLayoutManager(getContext(), 3));

        rightsAdapter = new TitanAdapter<MemberLevelNewEntity.LevelRightSettingJsonListEntity>(R.layout.item_member_level_detail_right,
                rights) {

            @Override
            public void bindItem(ViewHolder holder, int position, MemberLevelNewEntity.LevelRightSettingJsonListEntity data) {
                TextView rightName = holder.getTextView(R.id.level_detail_right_name_tv);
                Drawable rightIcon = null;
                // The codes 203, 200, 201 and 202 each pick a fixed selector and label. For 200
                // and 201 the label includes the value, formatted by StringUtils.formatNumber. Any
                // other code gets the custom selector and the entry's own name.
                if(data.memberRightType == 203) {
                    rightIcon = ResourcesCompat.getDrawable(getResources(),
                            R.drawable.selector_level_right_birthday,
                            null);
                    rightName.setText(R.string.member_level_right_birthday);
                } else if(data.memberRightType == 200) {
                    rightIcon =  ResourcesCompat.getDrawable(getResources(),
                            R.drawable.selector_level_right_discount,
                            null);
                    rightName.setText(String.format(getString(R.string.member_level_right_discount_item), StringUtils.formatNumber(data.value)));

                } else if(data.memberRightType == 201) {
                    rightIcon = ResourcesCompat.getDrawable(getResources(),
                            R.drawable.selector_level_right_vip,
                            null);
                    rightName.setText(String.format(getString(R.string.member_level_right_discount_service),
                            StringUtils.formatNumber(data.value)));
                } else if(data.memberRightType == 202) {
                    rightIcon = ResourcesCompat.getDrawable(getResources(),
                            R.drawable.selector_level_right_express,
                            null);
                    rightName.setText(R.string.member_level_right_shipment);
                } else {
                    rightIcon = ResourcesCompat.getDrawable(getResources(),
                            R.drawable.selector_level_right_custom,
                            null);
                    rightName.setText(data.name);
                }

                if (rightIcon != null) {
                    // setCompoundDrawables draws nothing without bounds, so the drawable's minimum
                    // size is used as its bounds.
                    rightIcon.setBounds(0, 0, rightIcon.getMinimumWidth(), rightIcon.getMinimumHeight());
                }
                rightName.setCompoundDrawables(null, rightIcon, null, null);
                // The enabled state feeds the selector drawables, so enabled and disabled rights
                // look different.
                rightName.setEnabled(data.isEnable());
            }
        };

        rightsView.setAdapter(rightsAdapter);
        // All rights come in one list, so the grid is told there is nothing more to load.
        rightsView.setHasMore(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Because bindLevel empties the arguments, becoming visible again without a new bundle
        // leaves the current display as it is.
        if (isVisibleToUser && !getArguments().isEmpty()) {
            bindLevel();
        }
    }

    private void bindLevel() {
        level = getArguments().getParcelable("LEVEL_ENTITY");
        // If the key is absent, getInt returns 0.
        int iconRes = getArguments().getInt("LEVEL_ICON_RES_ID");
        // Without an entity the views keep their previous content, but the arguments are still
        // cleared below.
        if (level != null) {
            iconView.setImageResource(iconRes);
            nameView.setText(level.levelName);
            valueView.setText(String.format(getString(R.string.member_level_right_value), level.levelValue));

            // The grid is cleared first so that the previous level's rights do not remain; a null
            // rights list leaves the grid empty.
            rights.clear();
            if (level.levelRightSettingJsonList != null) {
                rights.addAll(level.levelRightSettingJsonList);
            }
            rightsAdapter.refreshData();
        }
        // Clearing the arguments makes the bundle single-use for both initData and
        // setUserVisibleHint.
        getArguments().clear();
    }
}
