/*
 * Pairs an icon view with its label text. Both constructors store only these two views; the second
 * also accepts the enclosing ConstraintLayout.
 */
package app.binding2;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMTextView;

public final class IconLabelBinding {
    public final IconTextView iconView;
    public final SCMTextView labelText;

    public IconLabelBinding(IconTextView iconTextView, SCMTextView sCMTextView) {
        this.iconView = iconTextView;
        this.labelText = sCMTextView;
    }

    public IconLabelBinding(ConstraintLayout constraintLayout, IconTextView iconTextView, SCMTextView sCMTextView) {
        this.iconView = iconTextView;
        this.labelText = sCMTextView;
    }
}
