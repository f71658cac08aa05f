/*
 * hasDivider is the single test for whether a row gets a line. getItemOffsets reserves the
 * drawable's intrinsic height below each such row, and onDraw paints the drawable in that space,
 * so the reserved gap and the drawn line always apply to the same rows. The skip flags are set
 * through the setters and are read again on every layout and draw.
 */
package com.peltenor.freewificonnect.adapter.decoration;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws the drawable as a line below each row of a vertical list, optionally skipping the first
 * and the last row.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable divider;
    private boolean skipFirstPosition = false;
    private boolean skipLastPosition = false;

    public DividerItemDecoration(Drawable divider) {
        this.divider = divider;
    }

    public void setSkipFirstPosition(boolean skipFirstPosition) {
        this.skipFirstPosition = skipFirstPosition;
    }

    public void setSkipLastPosition(boolean skipLastPosition) {
        this.skipLastPosition = skipLastPosition;
    }

    private boolean hasDivider(View view, RecyclerView parent) {
        int position = parent.getChildAdapterPosition(view);
        // With no adapter the count is 0, so no position matches count - 1 and only the first-row
        // skip can apply.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // A null drawable means no divider at all, and rows with no adapter position, such as ones
        // being removed, get none either.
        if (divider == null || position == RecyclerView.NO_POSITION) {
            return false;
        }
        // Example: with 5 rows and both flags set, positions 1 to 3 get a line while 0 and 4 do
        // not. With one row and only skipLastPosition set, position 0 is also the last row and is
        // skipped.
        return !(skipFirstPosition && position == 0) && !(skipLastPosition && position == count - 1);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        if (hasDivider(view, parent)) {
            outRect.bottom = divider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // The line spans the list's width inside its left and right padding.
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (hasDivider(child, parent)) {
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                divider.setBounds(left, top, right, top + divider.getIntrinsicHeight());
                divider.draw(canvas);
            }
        }
    }
}
