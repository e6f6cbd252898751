/*
 * Holds a single title text view for a header layout.
 */
package app.binding2;

import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMTextView;

public final class TitleBinding {
    public final SCMTextView titleText;

    public TitleBinding(SCMTextView sCMTextView) {
        this.titleText = sCMTextView;
    }

    /**
     * In the three-view form, the second SCMTextView argument, not the first, becomes titleText.
     */
    public TitleBinding(IconTextView iconTextView, SCMTextView sCMTextView, SCMTextView sCMTextView2) {
        this.titleText = sCMTextView2;
    }
}
