/*
 * Stand-in for fr.castorflex.android.smoothprogressbar.SmoothProgressBar (not served by Maven
 * Central): the framework's horizontal indeterminate ProgressBar, which the layouts inflate and
 * the holders show or hide.
 */
package fr.castorflex.android.smoothprogressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SmoothProgressBar extends ProgressBar {

    public SmoothProgressBar(Context context) {
        this(context, null);
    }

    public SmoothProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
    }
}
