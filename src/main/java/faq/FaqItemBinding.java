package faq;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMTextView;

/**
 * A read-only contact row of the notification preferences (item_faq): the channel's title, the
 * contact and the menu icon.
 */
public final class FaqItemBinding {
    public final ConstraintLayout root;
    public final IconTextView ivMenue;
    public final SCMTextView tvDescription;
    public final SCMTextView tvTitle;

    public FaqItemBinding(ConstraintLayout root, IconTextView ivMenue, SCMTextView tvDescription, SCMTextView tvTitle) {
        this.root = root;
        this.ivMenue = ivMenue;
        this.tvDescription = tvDescription;
        this.tvTitle = tvTitle;
    }
}
