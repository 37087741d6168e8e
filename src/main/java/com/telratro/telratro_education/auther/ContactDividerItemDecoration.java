/*
 * Draws the theme's list divider drawable beside each visible child of a RecyclerView and reserves
 * matching space for it. The constructor reads the drawable and converts the margin from dp to
 * pixels once. getItemOffsets then adds the divider's intrinsic thickness below (vertical) or to
 * the right (horizontal) of every item, and onDraw paints the drawable into that gap. If the theme
 * supplies no divider, both methods return without doing anything.
 */
package com.telratro.telratro_education.auther;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A divider line (the theme's android:listDivider) under each row of a vertical list, or after
 * each column of a horizontal one, starting marginDp from the start edge.
 */
public class ContactDividerItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Holds a single attribute, so index 0 of the TypedArray is listDivider.
     */
    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    private Drawable mDivider;
    private int mOrientation;
    private int margin;

    public ContactDividerItemDecoration(Context context, int orientation, int marginDp) {
        final TypedArray a = context.obtainStyledAttributes(ATTRS);
        mDivider = a.getDrawable(0);
        // The TypedArray must be recycled once read; the drawable taken from it stays usable.
        a.recycle();
        mOrientation = orientation;
        // Example: marginDp 15 on a density-1.5 display gives 22.5, which rounds to 23 px.
        margin = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginDp,
                context.getResources().getDisplayMetrics()));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Any orientation other than VERTICAL is handled as horizontal.
            if (mOrientation == LinearLayoutManager.VERTICAL) {
                // Starts below the child's bottom margin, inside the gap from getItemOffsets; only
                // the left edge is inset by margin, and the right edge stays flush with the child.
                int top = child.getBottom() + params.bottomMargin;
                mDivider.setBounds(child.getLeft() + margin, top, child.getRight(), top + mDivider.getIntrinsicHeight());
            } else {
                int left = child.getRight() + params.rightMargin;
                mDivider.setBounds(left, child.getTop() + margin, left + mDivider.getIntrinsicWidth(), child.getBottom());
            }
            mDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) return;
        if (mOrientation == LinearLayoutManager.VERTICAL) {
            // Every item gets this gap, the last one included. The margin is left out because it
            // only shortens the drawn line.
            outRect.set(0, 0, 0, mDivider.getIntrinsicHeight());
        } else {
            outRect.set(0, 0, mDivider.getIntrinsicWidth(), 0);
        }
    }
}
