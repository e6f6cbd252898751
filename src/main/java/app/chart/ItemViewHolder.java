/*
 * Recycler view holder that looks up six required child views of a card item and bundles them into
 * one binding, kept alongside the owning adapter. The lookups run in a fixed order, and the first
 * one that comes back null ends the chain with an exception.
 */
package app.chart;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.pelnelio.scm.application.widget.CircleView;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMTextView;

import databinding.CardBinding;

import app.views.ViewFinder;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    public final CardBinding binding;

    public final TopUsageAdapter adapter;

    public ItemViewHolder(TopUsageAdapter topUsageAdapter, View itemView) {
        super(itemView);
        this.adapter = topUsageAdapter;
        // i always holds the id of the lookup in progress, so after any failed lookup the
        // exception below names exactly that view.
        int i = 2131362012;
        IconTextView iconTextView = (IconTextView) ViewFinder.findChildViewById(itemView, 2131362012);
        if (iconTextView != null) {
            // The root must itself be a card view; any other root type fails here with a
            // ClassCastException, not the missing-view error.
            MaterialCardView materialCardView = (MaterialCardView) itemView;
            i = 2131362706;
            CircleView circleView = (CircleView) ViewFinder.findChildViewById(itemView, 2131362706);
            if (circleView != null) {
                i = 2131362750;
                IconTextView iconTextView2 = (IconTextView) ViewFinder.findChildViewById(itemView, 2131362750);
                if (iconTextView2 != null) {
                    i = 2131363502;
                    SCMTextView sCMTextView = (SCMTextView) ViewFinder.findChildViewById(itemView, 2131363502);
                    if (sCMTextView != null) {
                        i = 2131363503;
                        SCMTextView sCMTextView2 = (SCMTextView) ViewFinder.findChildViewById(itemView, 2131363503);
                        if (sCMTextView2 != null) {
                            i = 2131363573;
                            SCMTextView sCMTextView3 = (SCMTextView) ViewFinder.findChildViewById(itemView, 2131363573);
                            if (sCMTextView3 != null) {
                                // Reached only when all six lookups succeed; returning here means
                                // the throw below runs only on a failed lookup.
                                this.binding = new CardBinding(iconTextView, circleView, iconTextView2, sCMTextView, sCMTextView2, sCMTextView3, 21);
                                return;
                            }
                        }
                    }
                }
            }
        }
        // Turns the numeric id left in i into its resource name for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(itemView.getResources().getResourceName(i)));
    }

}
