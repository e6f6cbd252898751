/*
 * Keeps the RecyclerView of a layout in one final field; only the list argument is stored.
 */
package app.binding2;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerBinding {
    public final RecyclerView listView;

    public RecyclerBinding(ViewGroup viewGroup, RecyclerView recyclerView) {
        this.listView = recyclerView;
    }
}
