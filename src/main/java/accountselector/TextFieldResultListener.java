package accountselector;

import androidx.fragment.app.DialogFragment;

public interface TextFieldResultListener {
    /**
     * Receives the item type, the entered value and an error message, along with the dialog that took it.
     */
    void onTextEntered(String itemType, String newValue, String errorMessage, DialogFragment view);
}
