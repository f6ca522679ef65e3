/*
 * Stand-in (stubs/) for the floatingactionmenu library, which no registry serves. The app keeps only
 * a field of this type, so it is a plain layout.
 */
package com.github.ag.floatingactionmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class OptionsFabLayout extends FrameLayout {

    public OptionsFabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
