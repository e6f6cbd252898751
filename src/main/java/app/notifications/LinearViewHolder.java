package app.notifications;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.v0_2;

import app.font.FormField;
import enrollment.EnrollmentBinding;

/**
 * Holder whose root view comes from the binding and must be a LinearLayout; itemBinding is set
 * after construction.
 */
public final class LinearViewHolder extends v0_2 {
    public FormField itemBinding;
    public final EnrollmentBinding viewBinding;

    public LinearViewHolder(EnrollmentBinding viewBinding) {
        super((LinearLayout) viewBinding.root);
        this.viewBinding = viewBinding;
    }
}
