package app.binding2;

import com.pelnelio.scm.application.widget.SCMTextView;

/**
 * Stores two text views, unchecked.
 */
public final class PairTextBinding {
    public final SCMTextView firstText;

    public final SCMTextView secondText;

    public PairTextBinding(SCMTextView firstText, SCMTextView secondText) {
        this.firstText = firstText;
        this.secondText = secondText;
    }
}
