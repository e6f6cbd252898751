package common;

import android.view.View;

/**
 * View binding of an included row layout, one of the four rows a card form of
 * app.binding2.FormBinding holds: the row's root view.
 */
public final class RowBinding {
    public final View root;

    public RowBinding(View root) {
        this.root = root;
    }
}
