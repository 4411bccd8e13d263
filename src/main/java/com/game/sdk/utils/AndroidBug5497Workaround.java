package com.game.sdk.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/** Shrinks a full-screen activity's content above the soft keyboard (Android issue 5497). */
public class AndroidBug5497Workaround {

    private final View child;
    private int visibleHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChild);
    }

    private void resizeChild() {
        Rect frame = new Rect();
        child.getWindowVisibleDisplayFrame(frame);
        int visibleHeight = frame.height();
        if (visibleHeight != visibleHeightPrevious) {
            int fullHeight = child.getRootView().getHeight();
            // The keyboard is taken to show when it covers more than a quarter of the screen.
            child.getLayoutParams().height = fullHeight - visibleHeight > fullHeight / 4 ? visibleHeight : fullHeight;
            child.requestLayout();
            visibleHeightPrevious = visibleHeight;
        }
    }
}
