/*
 * A selectable interest chip: the cell inflates item_interest into itself, and onInterestClick,
 * given a CategoryData and the cell, flips the data's selected flag, restyles the tv_interest
 * label to match and posts an event naming that category on the default EventBus. The cell does
 * not attach the click handler itself.
 */
package com.tormevia.nmg.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tormevia.jetsonews.R;
import com.tormevia.nmg.model.CategoryData;
import com.tormevia.nmg.model.NmgMessageEvent;

import app.ui.AppUiKt;

import org.greenrobot.eventbus.EventBus;

public final class InterestItemCell extends FrameLayout {

    public InterestItemCell(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppUiKt.inflateInto(this, R.layout.item_interest);
    }

    /**
     * A selected item becomes unselected with the plain background and white text. An unselected
     * item becomes selected with the checked background and the primary color.
     */
    public static final void onInterestClick(CategoryData categoryData, InterestItemCell this$0, View view) {
        if (categoryData.isSelected()) {
            categoryData.setSelected(false);
            ((TextView) this$0.findViewById(R.id.tv_interest)).setBackgroundResource(R.drawable.interest_bg);
            ((TextView) this$0.findViewById(R.id.tv_interest)).setTextColor(Color.parseColor("#ffffff"));
            // The flag changes before the post, so a subscriber reading this same CategoryData
            // sees the new state.
            EventBus.getDefault().post(new NmgMessageEvent.PlusInterest(categoryData));
        } else {
            categoryData.setSelected(true);
            ((TextView) this$0.findViewById(R.id.tv_interest)).setBackgroundResource(R.drawable.interest_checked_bg);
            ((TextView) this$0.findViewById(R.id.tv_interest)).setTextColor(ContextCompat.getColor(this$0.getContext(), R.color.colorPrimary));
            EventBus.getDefault().post(new NmgMessageEvent.AddInterest(categoryData));
        }
    }
}
