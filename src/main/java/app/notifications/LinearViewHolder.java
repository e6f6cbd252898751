package app.notifications;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.v0_2;

import app.font.FormField;
import app.databinding.EnrollmentBinding;

/**
 * Holder whose root view comes from the binding and must be a LinearLayout; itemBinding is set
 * after construction.
 */
public final class LinearViewHolder extends v0_2 {
    public FormField itemBinding;
    /** The row's contact field, kept with the holder so a recycled row reuses it. */
    public FormField formField;
    public final EnrollmentBinding viewBinding;

    public LinearViewHolder(EnrollmentBinding viewBinding) {
        super((LinearLayout) viewBinding.getRoot());
        this.viewBinding = viewBinding;
    }
}
