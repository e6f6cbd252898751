/*
 * Collects snackbar settings in public fields and turns them into a Material Snackbar whose
 * content is replaced by a custom inflated layout. build walks up from the anchor to find a parent
 * and creates the snackbar there. It then fills the layout's message, up to two action buttons and
 * two icon views from the fields, swaps the layout in for the default content and attaches the
 * callback. The display fields must be set before build. The result holds the snackbar as its
 * controller, and build does not show it.
 */
package app.util;

import com.pelnelio.scm.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.pelnelio.scm.application.widget.IconTextView;

import app.help.TaskRunnable;

public final class SnackbarBuilder {

    /**
     * Added to the snackbar only if it is set before build.
     */
    public BaseTransientBottomBar.BaseCallback<Snackbar> callback;
    public final View anchorView;
    public final int duration;
    public boolean hasFirstAction = false;
    public String firstActionText = null;
    public View.OnClickListener firstActionListener = null;
    public boolean hasSecondAction = false;
    public String secondActionText = null;
    public View.OnClickListener secondActionListener = null;
    public String message;
    /**
     * For backgroundColor and messageColor, zero leaves the layout's own colour, so a fully
     * transparent colour, which is also 0, can't be applied.
     */
    public int backgroundColor;
    public int messageColor;
    public String iconText;
    public View.OnClickListener iconListener;
    public String subtitle;
    public int iconColor;
    public int layoutId;
    public boolean hasSubtitle;
    public boolean hasIcon;

    /**
     * Defaults are an empty message, the app's snackbar_layout and a visible icon. iconColor
     * starts at -1, which as ARGB is opaque white, so the subtitle view is recoloured unless
     * iconColor is set to 0.
     */
    public SnackbarBuilder(View anchorView, int duration) {
        this.anchorView = anchorView;
        this.duration = duration;
        this.message = "";
        this.layoutId = R.layout.snackbar_layout;
        this.hasIcon = true;
        this.iconColor = -1;
    }

    public final ScmAlertDialog build() {
        ScmAlertDialog dialogBox = new ScmAlertDialog();
        String text = message;
        View parent = anchorView;
        ViewGroup suitableParent = null;
        // Walks up from the anchor. A CoordinatorLayout or the android.R.id.content frame ends the
        // search at once, while any other FrameLayout is kept only until a higher one replaces it.
        // For example, an anchor in FrameLayout A, inside FrameLayout B, inside a LinearLayout
        // root, gives B.
        do {
            if (parent instanceof CoordinatorLayout) {
                suitableParent = (ViewGroup) parent;
                break;
            }
            if (parent instanceof FrameLayout) {
                if (parent.getId() == android.R.id.content) {
                    suitableParent = (ViewGroup) parent;
                    break;
                }
                // Remember the outermost FrameLayout as a fallback
                suitableParent = (ViewGroup) parent;
            }
            if (parent != null) {
                ViewParent parentObj = parent.getParent();
                parent = parentObj instanceof View ? (View) parentObj : null;
            }
        } while (parent != null);
        // Reached only when neither a CoordinatorLayout nor any FrameLayout lies on the anchor's
        // parent chain.
        if (suitableParent == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }
        // Material's own snackbar on that parent, with the message and duration.
        Snackbar snackbar = Snackbar.make(suitableParent, text, duration);
        ViewGroup snackbarLayout = (ViewGroup) snackbar.getView();
        dialogBox.controller = snackbar;
        // The cast assumes Material's default snackbar view type; any other type throws
        // ClassCastException.
        Snackbar.SnackbarLayout snackbarLayout2 = (Snackbar.SnackbarLayout) snackbarLayout;
        TextView textView = (TextView) snackbarLayout2.findViewById(R.id.snackbar_text);
        textView.post(new TaskRunnable(textView, 12));
        View anchor = anchorView;
        Context anchorContext = anchor.getContext();
        ViewGroup rootView = null;
        // With a null root, the inflated layout's XML layout params are not applied; addView later
        // gives it default params from the snackbar layout.
        View inflatedView = LayoutInflater.from(anchorContext).inflate(layoutId, rootView);
        TextView messageTextView = (TextView) inflatedView.findViewById(R.id.txtTpMsg);
        // Every looked-up view is null-checked, so a custom layoutId that lacks one of these ids
        // just skips that part.
        if (messageTextView != null) {
            messageTextView.setText(this.message);
        }
        Button firstActionButton = (Button) inflatedView.findViewById(R.id.btnTpAction1);
        if (hasFirstAction) {
            if (firstActionButton != null) {
                firstActionButton.setVisibility(View.VISIBLE);
            }
            if (firstActionButton != null) {
                firstActionButton.setText(firstActionText);
            }
            if (firstActionButton != null) {
                // Each listener gets the dialog, this builder and its own number: 0 for the first
                // action, 1 for the second, 2 for the icon.
                firstActionButton.setOnClickListener(new SnackBarActionListener(dialogBox, this, 0));
            }
        } else {
            if (firstActionButton != null) {
                firstActionButton.setVisibility(View.GONE);
            }
        }

        Button secondActionButton = (Button) inflatedView.findViewById(R.id.btnTpAction2);
        if (hasSecondAction) {
            if (secondActionButton != null) {
                secondActionButton.setVisibility(View.VISIBLE);
            }
            if (secondActionButton != null) {
                secondActionButton.setText(secondActionText);
            }
            if (secondActionButton != null) {
                secondActionButton.setOnClickListener(new SnackBarActionListener(dialogBox, this, 1));
            }
        } else {
            if (secondActionButton != null) {
                secondActionButton.setVisibility(View.GONE);
            }
        }
        // Only a CardView root takes the background colour; other roots ignore it.
        if (backgroundColor != 0) {
            if (inflatedView instanceof androidx.cardview.widget.CardView) {
                ((androidx.cardview.widget.CardView) inflatedView).setCardBackgroundColor(backgroundColor);
            }
        }
        if (messageColor != 0) {
            if (messageTextView != null) {
                messageTextView.setTextColor(messageColor);
            }
        }
        // Zero padding lets the custom layout fill the snackbar frame.
        snackbarLayout.setPadding(0, 0, 0, 0);
        IconTextView topAction1 = (IconTextView) inflatedView.findViewById(R.id.tpactionIcon1);
        if (hasIcon) {
            if (topAction1 != null) {
                topAction1.setText(iconText);
            }
            if (topAction1 != null) {
                topAction1.setVisibility(View.VISIBLE);
            }
            if (topAction1 != null) {
                topAction1.setOnClickListener(new SnackBarActionListener(dialogBox, this, 2));
            }
        } else {
            if (topAction1 != null) {
                topAction1.setVisibility(View.GONE);
            }
        }
        IconTextView topAction2 = (IconTextView) inflatedView.findViewById(R.id.tpactionIcon2);
        if (hasSubtitle) {
            if (topAction2 != null) {
                topAction2.setText(subtitle);
            }
            if (topAction2 != null) {
                topAction2.setVisibility(View.VISIBLE);
            }
        } else {
            if (topAction2 != null) {
                topAction2.setVisibility(View.GONE);
            }
        }

        // iconColor is applied to the subtitle view, topAction2, while the first icon keeps its
        // layout colour.
        if (iconColor != 0) {
            if (topAction2 != null) {
                topAction2.setTextColor(iconColor);
            }
        }
        snackbarLayout.setBackgroundResource(android.R.color.transparent);
        // Removing all children drops Material's default message and action views, including the
        // text view posted to above. Index 0 then makes the custom layout the only child.
        snackbarLayout.removeAllViews();
        snackbarLayout.addView(inflatedView, 0);
        // The callback is added through the stored controller, so setting callback after build has
        // no effect on this snackbar.
        if (callback != null) {
            Snackbar snackbarObj = (Snackbar) dialogBox.controller;
            if (snackbarObj != null) {
                snackbarObj.addCallback(callback);
            }
        }
        return dialogBox;
    }
}
