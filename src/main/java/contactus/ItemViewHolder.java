/*
 * Holder for a list row showing an icon and a label. It binds both child views at construction and
 * throws NullPointerException naming the missing resource if either is absent.
 */
package contactus;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.v0_2;

import app.binding2.IconLabelBinding;
import app.help.MultiTypeAdapter;
import com.pelnelio.scm.R;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMTextView;
import app.views.ViewFinder;

public final class ItemViewHolder extends v0_2 {
    public final MultiTypeAdapter adapterListener;
    public final IconLabelBinding binding;

    public ItemViewHolder(MultiTypeAdapter adapterListener, View view) {
        super(view);
        this.adapterListener = adapterListener;
        // viewId follows the lookup in progress, so the error names the icon if it is missing,
        // otherwise the label.
        int viewId = R.id.imgIcon;
        IconTextView iconView = (IconTextView) ViewFinder.findChildViewById(view, R.id.imgIcon);
        if (iconView != null) {
            viewId = R.id.tvLabel;
            SCMTextView labelText = (SCMTextView) ViewFinder.findChildViewById(view, R.id.tvLabel);
            if (labelText != null) {
                // The root is cast to LinearLayout, so a row of any other layout type fails here
                // with ClassCastException.
                LinearLayout layout = (LinearLayout) view;
                binding = new IconLabelBinding(iconView, labelText);
                return;
            }
        }
        String message = "Missing required view with ID: ".concat(view.getResources().getResourceName(viewId));
        throw new NullPointerException(message);
    }
}
