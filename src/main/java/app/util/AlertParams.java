/*
 * Plain mutable holder for an alert's settings: title, subtitle, icon as resource id or name,
 * three button labels with click listeners, a dismiss listener and flags. It holds no logic.
 */
package app.util;

import android.app.Activity;
import android.view.View;

public final class AlertParams {
    public Activity activity;
    public int style;
    public CharSequence positiveText;
    public CharSequence negativeText;
    public CharSequence neutralText;
    public String title;
    public String subtitle;
    public int iconRes;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    public View.OnClickListener neutralListener;
    public boolean hasPositive;
    public boolean hasNegative;
    public boolean cancelable;
    public String iconName;
    public View.OnClickListener dismissListener;
}
