/*
 * Fragment subclass holding a layout container, an icon image and a title text view, all left null
 * until set from outside.
 */
package app.widget;

import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.base.BaseFragment;

public final class IconTitleView extends BaseFragment {
    public ConstraintLayout container;
    public ImageView icon;
    public TextView title;
}
