/*
 * Holds one RecyclerView, which either constructor stores as given in a public final field.
 */
package app.binding2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class ListBinding {
    public final RecyclerView recyclerView;

    public ListBinding(ViewGroup parent, RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ListBinding(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }
}
