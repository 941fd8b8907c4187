/*
 * Centres a ProgressBar above a TextView in a vertical LinearLayout with a white background. The
 * width and height passed in are only minimums, so the parent's layout parameters can still make
 * the view larger.
 */
package com.beldavia.common.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A plain loading view of the given size: a spinner over "加载中...".
 */
public class LLoading extends LinearLayout {

    public LLoading(Context context, int width, int height) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        setMinimumWidth(width);
        setMinimumHeight(height);
        addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText("加载中...");
        addView(text);
    }
}
