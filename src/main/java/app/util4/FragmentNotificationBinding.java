package app.util4;

import android.view.View;

/**
 * A list row's view binding whose root is the row's card (app.stopservice.CardViewHolder keeps
 * one per row).
 */
public final class FragmentNotificationBinding {
    public final View root;

    public FragmentNotificationBinding(View root) {
        this.root = root;
    }
}
