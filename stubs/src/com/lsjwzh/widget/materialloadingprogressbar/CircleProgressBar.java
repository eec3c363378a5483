/*
 * Stand-in for the material loading progress bar library (not served): an indeterminate
 * ProgressBar tinted by setColorSchemeResources.
 */
package com.lsjwzh.widget.materialloadingprogressbar;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class CircleProgressBar extends ProgressBar {

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
    }

    public void setColorSchemeResources(int... colorResIds) {
        getIndeterminateDrawable().setColorFilter(getResources().getColor(colorResIds[0]), PorterDuff.Mode.SRC_IN);
    }
}
