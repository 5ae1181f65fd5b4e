/*
 * Chooses the grid's column count from the size of each new item list, then hands the list to the
 * base view, whose display and click handling stay the same.
 */
package com.dornevik.hunterview;

import android.content.Context;
import android.util.AttributeSet;

import java.util.List;

public class SmartHunterView extends HunterView {

    public SmartHunterView(Context context) {
        super(context);
    }

    public SmartHunterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmartHunterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setHunterItemList(List<HunterItem> items) {
        if (items != null) {
            int count = items.size();

            // Four columns when the items fill rows of four evenly, otherwise three
            if (count % 4 == 0) {
                setColumnNum(4);
            } else {
                setColumnNum(3);
            }
        }

        // A null list leaves both the column count and the items as they were.
        super.setHunterItemList(items);
    }
}
