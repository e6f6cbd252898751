/*
 * Holds a single text view, which either constructor sets from its text view argument.
 */
package app.binding2;

import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMTextView;

public final class TitleBinding2 {
    public final SCMTextView textView;

    public TitleBinding2(SCMTextView textView) {
        this.textView = textView;
    }

    public TitleBinding2(IconTextView iconTextView, SCMTextView textView) {
        this.textView = textView;
    }
}
