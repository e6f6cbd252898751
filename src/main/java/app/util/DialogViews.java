/*
 * Groups the views of one bottom-sheet dialog: the dialog itself, its header, message and button
 * areas, the icon, two texts and three buttons, along with a DialogConfig.
 */
package app.util;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.scm.application.widget.IconTextView;

public final class DialogViews {
    public com.google.android.material.bottomsheet.BottomSheetDialog alertDialog;
    public View headerLayout;
    public View messageLayout;
    public View buttonLayout;
    public IconTextView iconView;
    public TextView messageView;
    public TextView titleView;
    public Button negativeButton;
    public Button neutralButton;
    public DialogConfig scmAlertBottomSheetController;
    public Button positiveButton;
}
