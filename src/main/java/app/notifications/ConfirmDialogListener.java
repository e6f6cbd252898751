/*
 * Reacts to an items-chosen callback from a bottom-sheet dialog by reading the text typed into the
 * dialog's form field and passing it, with the stored position, to the preferences fragment's
 * addAlertItem. It then dismisses the dialog. The constructor captures everything the callback
 * needs. The other callbacks do no work.
 */
package app.notifications;

import java.util.ArrayList;

import app.font.FormField;
import listeners.ClickListener;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class ConfirmDialogListener implements ClickListener {
    public final int mode;
    public final NotificationPreferencesFragment presenter;
    public final int position;
    public final FormField dialogBinding;
    public final BottomSheetDialog dialog;

    public ConfirmDialogListener(NotificationPreferencesFragment presenter, int position, FormField dialogBinding, BottomSheetDialog dialog, int mode) {
        this.mode = mode;
        this.presenter = presenter;
        this.position = position;
        this.dialogBinding = dialogBinding;
        this.dialog = dialog;
    }

    private final void onItemsSelected(ArrayList list) {}

    private final void onItemsRemoved(ArrayList list) {}

    @Override
    public final void onItemsUpdated(ArrayList list) {
        int mode = this.mode;
    }

    @Override
    public final void onItemsChosen(ArrayList list) {
        // Mode 0 and every other mode run the same steps. String.valueOf turns a null text into
        // the string "null" rather than throwing.
        switch (mode) {
            case 0:
                {
                    String text = String.valueOf(dialogBinding.editText.getText());
                    // The item is added before dismiss, using the position given to the
                    // constructor.
                    presenter.addAlertItem(position, text);
                    dialog.dismiss();
                    return;
                }
            default:
                {
                    String text = String.valueOf(dialogBinding.editText.getText());
                    presenter.addAlertItem(position, text);
                    dialog.dismiss();
                    return;
                }
        }
    }
}
