package app.binding2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class ListContainerBinding {
    public final RecyclerView listView;

    /** The inflated layout's root, set by inflate (the list screen, fragment_recycler). */
    public ViewGroup root;

    /**
     * The root ViewGroup is discarded; only the RecyclerView is kept.
     */
    public ListContainerBinding(ViewGroup viewGroup, RecyclerView recyclerView) {
        this.listView = recyclerView;
    }

    /** Inflates the list screen (fragment_recycler: a list in a LinearLayout) and binds its list. */
    public static ListContainerBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        ViewGroup root = (ViewGroup) inflater.inflate(com.pelnelio.scm.R.layout.fragment_recycler, parent, false);
        if (attachToParent && parent != null) {
            parent.addView(root);
        }
        ListContainerBinding binding = new ListContainerBinding(root, root.findViewById(com.pelnelio.scm.R.id.recycler_view));
        binding.root = root;
        return binding;
    }
}
