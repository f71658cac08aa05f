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
     * Adds a new bar to the activity's content frame and returns it.
     */
    public static ButteryProgressBar getInstance(Activity activity) {
        ButteryProgressBar bar = new ButteryProgressBar(activity);
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        return bar;
    }
}
