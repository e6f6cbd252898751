package billing.payment;

import java.util.ArrayList;

/**
 * Listener bound to one payment amount dialog and the slider value it reports on each update.
 */
public final class SliderUpdateTask implements widget.ClickListener {
    public final PaymentAmountDialogFragment owner;
    public final double value;

    public SliderUpdateTask(PaymentAmountDialogFragment owner, double value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public final void onStart(ArrayList arrayList) {
    }

    @Override
    public final void onUpdate(ArrayList arrayList) {
        // The entered amount passed its check: the sheet closes (as it does for the total balance)
        // and the pay screen takes the amount.
        owner.closeDialog();
        MakePaymentFragment listener = owner.getListener();
        // With no listener attached the update stays local to the dialog.
        if (listener != null) {
            listener.updateAmountDue(owner.getAmountType(), value);
        }
    }
}
