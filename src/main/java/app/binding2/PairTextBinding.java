/*
 * Holds two text views. bind finds them under a root view and refuses to build a binding when
 * either one is missing.
 */
package app.binding2;

import com.pelnelio.scm.application.widget.SCMTextView;

public final class PairTextBinding {
    public final SCMTextView firstText;

    public final SCMTextView secondText;

    public PairTextBinding(SCMTextView firstText, SCMTextView secondText) {
        this.firstText = firstText;
        this.secondText = secondText;
    }

    /** The small (unselected) and large (selected) labels of a bottom navigation item (layout bottom_nav_item). */
    public static PairTextBinding bind(android.view.View root) {
        SCMTextView small = root.findViewById(com.pelnelio.scm.R.id.nav_label_small);
        SCMTextView large = root.findViewById(com.pelnelio.scm.R.id.nav_label_large);
        // If both views are missing, the message names nav_label_small, because the conditional
        // checks that view first.
        if (small == null || large == null) {
            int missing = small == null ? com.pelnelio.scm.R.id.nav_label_small : com.pelnelio.scm.R.id.nav_label_large;
            throw new NullPointerException("Missing required view with ID: " + root.getResources().getResourceName(missing));
        }
        return new PairTextBinding(small, large);
    }
}
