/*
 * Click listener that flips the checked state of the checkbox it was built with.
 */
package adapter.delegates;

import android.view.View;
import android.widget.CheckBox;

public final class ToggleCheckListener implements View.OnClickListener {
    public final int mode;
    public final CheckBox checkBox;

    public ToggleCheckListener(CheckBox checkBox, int mode) {
        this.mode = mode;
        this.checkBox = checkBox;
    }


    @Override
    public final void onClick(View view) {
        // Every mode value, 0 or any other, inverts the checkbox, so a click on a checked box
        // unchecks it.
        switch (mode) {
            case 0:
                CheckBox checkBox = this.checkBox;
                checkBox.setChecked(!checkBox.isChecked());
                break;
            default:
                CheckBox checkBox2 = this.checkBox;
                checkBox2.setChecked(!checkBox2.isChecked());
                break;
        }
    }


}
