/*
 * Holds a list together with the LinearLayout that contains it.
 */
package app.binding2;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

public final class ListItemBinding {
    public final LinearLayout layoutContainer;
    public final RecyclerView listView;

    /**
     * With two LinearLayouts, the second one becomes layoutContainer. The two-argument form below
     * uses its only LinearLayout instead.
     */
    public ListItemBinding(LinearLayout linearLayout, LinearLayout linearLayout2, RecyclerView recyclerView) {
        this.layoutContainer = linearLayout2;
        this.listView = recyclerView;
    }

    public ListItemBinding(LinearLayout linearLayout, RecyclerView recyclerView) {
        this.layoutContainer = linearLayout;
        this.listView = recyclerView;
    }
}
