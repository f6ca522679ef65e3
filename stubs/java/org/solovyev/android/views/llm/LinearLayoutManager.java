/*
 * Stand-in (stubs/): the served linear-layout-manager extends the old support library's class,
 * which an androidx RecyclerView does not take. This one is androidx's vertical LinearLayoutManager.
 */
package org.solovyev.android.views.llm;

import android.content.Context;

/**
 * Keeps androidx measuring, unlike the library class, which measures children to wrap content.
 */
public class LinearLayoutManager extends androidx.recyclerview.widget.LinearLayoutManager {

    public LinearLayoutManager(Context context) {
        super(context);
    }
}
