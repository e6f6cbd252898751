/*
 * Reacts to every text edit by starting a new thread that runs OptionFilterTask in mode 1 with the
 * current text and the owning ContactUsFragment. The before and after callbacks do nothing.
 */
package app.stopservice;

import android.text.Editable;
import android.text.TextWatcher;

public final class ListTextWatcherMode1 implements TextWatcher {
    public final ContactUsFragment owner;

    public ListTextWatcherMode1(ContactUsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence input, int start, int before, int count) {
        // Each keystroke starts its own thread, so filters for successive edits can run at the
        // same time and finish in any order.
        Thread thread = new Thread(new OptionFilterTask(input, this.owner, 1));
        thread.start();
    }
}
