/*
 * Holds three text views for one labelled row. Both constructors assign the first text argument to
 * labelName, the second to labelValue and the third to labelStatus, so the middle argument is the
 * value, not the status.
 */
package app.binding2;

import android.widget.LinearLayout;

import com.pelnelio.scm.application.widget.SCMTextView;

public final class LabelGroupBinding {
    public final SCMTextView labelName;
    public final SCMTextView labelStatus;
    public final SCMTextView labelValue;

    public LabelGroupBinding(LinearLayout linearLayout, SCMTextView sCMTextView, SCMTextView sCMTextView2, SCMTextView sCMTextView3) {
        this.labelName = sCMTextView;
        this.labelValue = sCMTextView2;
        this.labelStatus = sCMTextView3;
    }

    public LabelGroupBinding(SCMTextView sCMTextView, SCMTextView sCMTextView2, SCMTextView sCMTextView3) {
        this.labelName = sCMTextView;
        this.labelValue = sCMTextView2;
        this.labelStatus = sCMTextView3;
    }
}
