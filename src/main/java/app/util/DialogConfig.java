/*
 * Mutable holder for a dialog's title, subtitle, icon name, three button labels and click
 * listeners, a dismiss listener and flags. Unset booleans stay false, so cancelable defaults to
 * false.
 */
package app.util;

import android.app.Activity;
import android.view.View;

public final class DialogConfig {
    public Activity activity;
    public int style;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence neutralText;
    public String title;
    public String subtitle;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    public View.OnClickListener neutralListener;
    public boolean hasPositive;
    public boolean hasNegative;
    public boolean cancelable;
    public String iconName;
    public View.OnClickListener dismissListener;
}
