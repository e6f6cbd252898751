package included;

import android.view.View;

/**
 * View binding of a layout included in a list form of app.binding2.FormBinding: the included
 * layout's root view.
 */
public final class IncludedLayoutBinding {
    public final View root;

    public IncludedLayoutBinding(View root) {
        this.root = root;
    }
}
