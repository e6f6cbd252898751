package app.binding2;

import android.view.ViewGroup;

import com.pelnelio.scm.application.widget.SCMTextView;

public final class TitleItemBinding {
    public final SCMTextView titleText;

    /**
     * The root ViewGroup is discarded; only the title text view is kept.
     */
    public TitleItemBinding(ViewGroup viewGroup, SCMTextView sCMTextView) {
        this.titleText = sCMTextView;
    }
}
