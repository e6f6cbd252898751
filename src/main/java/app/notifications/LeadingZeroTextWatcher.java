/*
 * Watches an edit field and rejects any entry starting with the digit zero by clearing the whole
 * field. Any other entry makes the preferences fragment refresh its save button state. Only
 * afterTextChanged acts; the before-change and on-change hooks do nothing. The mode fixed at
 * construction picks a switch branch, but every branch runs the same test and steps.
 */
package app.notifications;

import android.text.Editable;
import android.text.TextWatcher;

import text.StringUtils;

public final class LeadingZeroTextWatcher implements TextWatcher {
    public final int mode;
    public final NotificationPreferencesFragment owner;

    public LeadingZeroTextWatcher(NotificationPreferencesFragment owner, int mode) {
        this.mode = mode;
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Example: typing "05" clears the field. For an editable owned by a text view, clearing
        // re-enters this watcher with empty text, which fails the length test and so refreshes the
        // save button.
        switch (mode) {
            case 0:
                // The length test comes first, so empty text refreshes the button. A null editable
                // becomes the string "null", which is non-empty and does not start with "0", so it
                // also refreshes. "120" starts with "1" and refreshes too.
                if (String.valueOf(editable).length() > 0 && StringUtils.startsWith(String.valueOf(editable), "0")) {
                    if (editable != null) {
                        editable.clear();
                    }
                } else {
                    owner.updateSaveButtonState();
                }
                return;
            case 1:
                if (String.valueOf(editable).length() > 0 && StringUtils.startsWith(String.valueOf(editable), "0")) {
                    if (editable != null) {
                        editable.clear();
                    }
                } else {
                    owner.updateSaveButtonState();
                }
                return;
            case 2:
                if (String.valueOf(editable).length() > 0 && StringUtils.startsWith(String.valueOf(editable), "0")) {
                    if (editable != null) {
                        editable.clear();
                    }
                } else {
                    owner.updateSaveButtonState();
                }
                return;
            case 3:
                if (String.valueOf(editable).length() > 0 && StringUtils.startsWith(String.valueOf(editable), "0")) {
                    if (editable != null) {
                        editable.clear();
                    }
                } else {
                    owner.updateSaveButtonState();
                }
                return;
            default:
                if (String.valueOf(editable).length() > 0 && StringUtils.startsWith(String.valueOf(editable), "0")) {
                    if (editable != null) {
                        editable.clear();
                    }
                } else {
                    owner.updateSaveButtonState();
                }
                return;
        }
    }

    @Override
    public final void beforeTextChanged(CharSequence sequence, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence sequence, int start, int before, int count) {}
}
