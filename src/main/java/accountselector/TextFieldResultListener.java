package accountselector;

import androidx.fragment.app.y_2;

public interface TextFieldResultListener {
    /**
     * Receives the item type, the entered value and an error message, along with the y_2 instance.
     */
    void onTextEntered(String itemType, String newValue, String errorMessage, y_2 view);
}
