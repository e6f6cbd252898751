package app.util;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.pelnelio.scm.application.widget.IconTextView;

/**
 * Holds the views of one inflated dialog together with the config that filled them.
 */
public final class DialogViews {
    public S3.l_2 binding;
    public View container;
    public View divider;
    public View footer;
    public IconTextView iconView;
    public TextView messageView;
    public TextView titleView;
    public Button negativeButton;
    public Button neutralButton;
    public DialogConfig config;
    public Button positiveButton;
}
