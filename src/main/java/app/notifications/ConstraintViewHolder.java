/*
 * Row holder that keeps a FAQ item binding and gives the base holder that binding's root, cast to
 * ConstraintLayout, as the row view.
 */
package app.notifications;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.v0_2;

import faq.FaqItemBinding;

public final class ConstraintViewHolder extends v0_2 {
    public final FaqItemBinding binding;

    public ConstraintViewHolder(FaqItemBinding binding) {
        super((ConstraintLayout) binding.root);
        this.binding = binding;
    }
}
