/*
 * Shows one member level: its icon, its name, its value and a three-column grid of its rights. The
 * level and the icon resource arrive as the arguments LEVEL_ENTITY and LEVEL_ICON_RES_ID.
 * bindLevel reads them, refills rightItems and then clears the arguments. onVisibilityChanged
 * calls bindLevel again only when the arguments are not empty, so arguments that were put back
 * after the last bind are picked up when the fragment becomes visible. The order matters: initView
 * must find the views first, and initRightList must create rightAdapter before bindLevel notifies
 * it.
 */
package com.youzan.meiye.member.ui;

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
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MemberLevelDetailFragment extends BaseSplitFragment {
    private ImageView levelIconView;
    private TextView levelNameView;
    private TextView levelValueView;
    private TitanRecyclerView rightRecycler;

    private TitanAdapter<MemberLevelNewEntity.LevelRightSettingJsonListEntity> rightAdapter;
    /**
     * This is the list given to the adapter, and bindLevel refills it in place.
     */
    private List<MemberLevelNewEntity.LevelRightSettingJsonListEntity> rightItems = new ArrayList<>();
    private MemberLevelNewEntity levelEntity;

    private void initRightList() {
        rightRecycler.setLayoutManager(new GridLayoutManager(getContext(), 3));
        rightAdapter = new TitanAdapter<MemberLevelNewEntity.LevelRightSettingJsonListEntity>(R.layout.item_member_level_detail_right, rightItems) {
            @Override
            public void bindView(AutoViewHolder holder, int position, MemberLevelNewEntity.LevelRightSettingJsonListEntity item) {
                // Every branch below assigns icon, and the last branch catches every type other
                // than 200 to 203. getDrawable can still return null, which is why the check
                // follows.
                Drawable icon;
                TextView levelRightView = holder.getTextView(R.id.level_detail_right_name_tv);
                // the right type picks the icon and the label
                if (item.memberRightType == 203) {
                    icon = ResourcesCompat.getDrawable(getResources(), R.drawable.selector_level_right_birthday, null);
                    levelRightView.setText(R.string.member_level_right_birthday);
                } else if (item.memberRightType == 200) {
                    icon = ResourcesCompat.getDrawable(getResources(), R.drawable.selector_level_right_discount, null);
                    // Types 200 and 201 place StringUtils.format(item.value) into their templates,
                    // while 202 and 203 use fixed strings.
                    levelRightView.setText(String.format(getString(R.string.member_level_right_discount_item), StringUtils.format(item.value)));
                } else if (item.memberRightType == 201) {
                    icon = ResourcesCompat.getDrawable(getResources(), R.drawable.selector_level_right_vip, null);
                    levelRightView.setText(String.format(getString(R.string.member_level_right_discount_service), StringUtils.format(item.value)));
                } else if (item.memberRightType == 202) {
                    icon = ResourcesCompat.getDrawable(getResources(), R.drawable.selector_level_right_express, null);
                    levelRightView.setText(R.string.member_level_right_shipment);
                } else {
                    icon = ResourcesCompat.getDrawable(getResources(), R.drawable.selector_level_right_custom, null);
                    levelRightView.setText(item.name);
                }
                if (icon != null) {
                    // setCompoundDrawables draws a drawable only within its bounds, so the bounds
                    // are set from its minimum size first; without them the icon would have zero
                    // size.
                    icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
                }
                // The icon goes in the top slot, above the label.
                levelRightView.setCompoundDrawables(null, icon, null, null);
                // Rights that are not enabled are drawn in the view's disabled state.
                levelRightView.setEnabled(item.isEnable());
            }
        };
        rightRecycler.setAdapter(rightAdapter);
        rightRecycler.setHasMore(false);
    }

    private void bindLevel() {
        levelEntity = getArguments().getParcelable("LEVEL_ENTITY");
        // If LEVEL_ICON_RES_ID is missing, getInt returns 0.
        int iconResId = getArguments().getInt("LEVEL_ICON_RES_ID");
        // When there is no entity, nothing is rebound, but the arguments are still cleared below.
        if (levelEntity != null) {
            levelIconView.setImageResource(iconResId);
            levelNameView.setText(levelEntity.levelName);
            levelValueView.setText(String.format(getString(R.string.member_level_right_value), levelEntity.levelValue));

            rightItems.clear();
            // A null right list leaves the grid empty.
            if (levelEntity.levelRightSettingJsonList != null) {
                rightItems.addAll(levelEntity.levelRightSettingJsonList);
            }
            rightAdapter.notifyDataSetChanged();
        }
        // arguments are consumed once, so a later visibility change only rebinds new ones
        getArguments().clear();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_member_level_detail;
    }

    @Override
    protected void initView() {
        levelIconView = (ImageView) getViewFinder().findById(R.id.member_level_detail_icon_iv);
        levelNameView = (TextView) getViewFinder().findById(R.id.member_level_detail_name_tv);
        levelValueView = (TextView) getViewFinder().findById(R.id.member_level_detail_value_tv);
        rightRecycler = (TitanRecyclerView) getViewFinder().findById(R.id.member_level_detail_right_rv);
    }

    @Override
    protected void onViewInitialized() {
        // initRightList must come before bindLevel, because bindLevel notifies rightAdapter.
        initRightList();
        bindLevel();
    }

    @Override
    public void onVisibilityChanged(boolean isVisibleToUser) {
        super.onVisibilityChanged(isVisibleToUser);
        // isEmpty stays true after a bind until new arguments are added, so repeated visibility
        // changes do not bind the same level twice.
        if (isVisibleToUser && !getArguments().isEmpty()) {
            bindLevel();
        }
    }
}
