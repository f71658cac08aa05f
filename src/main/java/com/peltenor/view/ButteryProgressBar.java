package com.peltenor.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * An indeterminate horizontal progress bar laid over the top edge of an activity's content.
 */
public class ButteryProgressBar extends ProgressBar {

    private ButteryProgressBar(Activity activity) {
        super(activity, null, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }

    /**
     * Returns the activity's one bar, which the first call adds hidden to its content frame.
     */
    public static ButteryProgressBar getInstance(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (content.getChildAt(i) instanceof ButteryProgressBar) {
                return (ButteryProgressBar) content.getChildAt(i);
            }
        }
        ButteryProgressBar bar = new ButteryProgressBar(activity);
        bar.setVisibility(GONE);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return bar;
    }
}
