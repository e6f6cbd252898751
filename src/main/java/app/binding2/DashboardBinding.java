/*
 * Gathers the views of a dashboard screen, including the binding of an included content layout,
 * into final fields that callers read directly. The single constructor takes the views in a fixed
 * order and copies each into its field. It does no lookup and no validation, so a null passed in
 * is stored as is.
 */
package app.binding2;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.pelnelio.scm.application.widget.SCMButton;
import com.pelnelio.scm.application.widget.SCMTextView;

public final class DashboardBinding {
    /**
     * This field holds the binding of an included layout rather than a single view, so that
     * layout's children are reached through this object.
     */
    public final content.ContentBinding contentBinding;
    public final MaterialCardView cardBottom;
    public final MaterialCardView cardTop;
    public final ConstraintLayout constraintOne;
    public final ConstraintLayout constraintTwo;
    public final FrameLayout frameOne;
    public final FrameLayout frameTwo;
    public final LinearLayout linearFour;
    public final LinearLayout linearOne;
    public final LinearLayout linearThree;
    public final LinearLayout linearTwo;
    public final RecyclerView listView;
    /**
     * rootLayout is filled from the second CoordinatorLayout argument, not from the first one in
     * the list.
     */
    public final CoordinatorLayout rootLayout;
    public final SCMButton primaryButton;
    public final SCMButton secondaryButton;
    public final SCMTextView bodyText;
    public final SCMTextView captionText;
    public final SCMTextView detailText;
    public final SCMTextView footerText;
    public final SCMTextView hintText;
    public final SCMTextView labelFour;
    public final SCMTextView labelOne;
    public final SCMTextView labelThree;
    public final SCMTextView labelTwo;
    public final SCMTextView moreText;
    public final SCMTextView noteText;
    public final SCMTextView statusText;
    public final SCMTextView subtitleText;
    public final SCMTextView titleText;
    public final SCMTextView unitText;
    public final SCMTextView valueText;

    /**
     * Arguments map by position: two buttons, the root coordinator, two cards (bottom then top),
     * the content binding, two frames, then constraint and linear layouts interleaved, the list,
     * and sixteen text views.
     */
    public DashboardBinding(CoordinatorLayout coordinatorLayout, SCMButton sCMButton, SCMButton sCMButton2, CoordinatorLayout coordinatorLayout2, MaterialCardView materialCardView, MaterialCardView materialCardView2, content.ContentBinding contentBinding2, FrameLayout frameLayout, FrameLayout frameLayout2, ConstraintLayout constraintLayout, LinearLayout linearLayout, ConstraintLayout constraintLayout2, LinearLayout linearLayout2, LinearLayout linearLayout3, LinearLayout linearLayout4, RecyclerView recyclerView, SCMTextView sCMTextView, SCMTextView sCMTextView2, SCMTextView sCMTextView3, SCMTextView sCMTextView4, SCMTextView sCMTextView5, SCMTextView sCMTextView6, SCMTextView sCMTextView7, SCMTextView sCMTextView8, SCMTextView sCMTextView9, SCMTextView sCMTextView10, SCMTextView sCMTextView11, SCMTextView sCMTextView12, SCMTextView sCMTextView13, SCMTextView sCMTextView14, SCMTextView sCMTextView15, SCMTextView sCMTextView16) {
        this.primaryButton = sCMButton;
        this.secondaryButton = sCMButton2;
        this.rootLayout = coordinatorLayout2;
        this.cardBottom = materialCardView;
        this.cardTop = materialCardView2;
        this.contentBinding = contentBinding2;
        this.frameOne = frameLayout;
        this.frameTwo = frameLayout2;
        // The layouts are filled in argument order rather than grouped by type: constraintOne,
        // linearOne, constraintTwo, then linearTwo to linearFour.
        this.constraintOne = constraintLayout;
        this.linearOne = linearLayout;
        this.constraintTwo = constraintLayout2;
        this.linearTwo = linearLayout2;
        this.linearThree = linearLayout3;
        this.linearFour = linearLayout4;
        this.listView = recyclerView;
        // The sixteen text arguments fill titleText, subtitleText, bodyText, captionText,
        // footerText, detailText, valueText, unitText, hintText, statusText, noteText and
        // moreText, then labelOne to labelFour. Reordering them at a call site compiles but
        // changes which text each field refers to.
        this.titleText = sCMTextView;
        this.subtitleText = sCMTextView2;
        this.bodyText = sCMTextView3;
        this.captionText = sCMTextView4;
        this.footerText = sCMTextView5;
        this.detailText = sCMTextView6;
        this.valueText = sCMTextView7;
        this.unitText = sCMTextView8;
        this.hintText = sCMTextView9;
        this.statusText = sCMTextView10;
        this.noteText = sCMTextView11;
        this.moreText = sCMTextView12;
        this.labelOne = sCMTextView13;
        this.labelTwo = sCMTextView14;
        this.labelThree = sCMTextView15;
        this.labelFour = sCMTextView16;
    }
}
