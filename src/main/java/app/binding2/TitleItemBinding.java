/*
 * Binds the title text of a title item, either from a view the caller already has or by looking it
 * up inside an inflated root view.
 */
package app.binding2;

import android.view.ViewGroup;

import com.pelnelio.scm.application.widget.SCMTextView;

public final class TitleItemBinding {
    public final SCMTextView titleText;

    public TitleItemBinding(ViewGroup viewGroup, SCMTextView sCMTextView) {
        this.titleText = sCMTextView;
    }

    /** Looks up the title of an inflated title_item layout. */
    public static TitleItemBinding bind(android.view.View rootView) {
        SCMTextView title = rootView.findViewById(com.pelnelio.scm.R.id.title_text);
        // A null lookup ends binding with a NullPointerException that names the title resource,
        // rather than returning a binding with a null field.
        if (title == null) {
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(com.pelnelio.scm.R.id.title_text));
        }
        // The root must be a ViewGroup, or this cast throws ClassCastException.
        return new TitleItemBinding((ViewGroup) rootView, title);
    }
}
