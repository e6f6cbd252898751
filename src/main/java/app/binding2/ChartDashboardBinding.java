/*
 * Holds direct references to every widget of one chart dashboard layout, so callers reach a view
 * through a field instead of searching the view tree. All fields are final and are set once by the
 * single constructor. Nothing here inflates or looks up views, so whoever builds the instance must
 * pass each view in the constructor's order. The layout has two combined charts, seven cards, a
 * segmented group with two radio buttons, a list, a flex tag area, three buttons and fourteen text
 * labels.
 */
package app.binding2;

import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMButton;
import com.pelnelio.scm.application.widget.SCMRadioButton;
import com.pelnelio.scm.application.widget.SCMTextView;
import com.pelnelio.scm.application.widget.SCMVerticalTextView;
import com.pelnelio.scm.application.widget.SegmentedGroup;

/**
 * Fields are grouped by type here, but the constructor takes its arguments in a different order,
 * so read the constructor to see which argument feeds which field.
 */
public final class ChartDashboardBinding {
    /**
     * The seven cards come from seven consecutive card arguments and are assigned in the order
     * bottom, footer, header, left, middle, right, top.
     */
    public final MaterialCardView cardBottom;
    public final MaterialCardView cardFooter;
    public final MaterialCardView cardHeader;
    public final MaterialCardView cardLeft;
    public final MaterialCardView cardMiddle;
    public final MaterialCardView cardRight;
    public final MaterialCardView cardTop;
    /**
     * The two CombinedChart arguments near the end of the list become chartPrimary and then
     * chartSecondary, in that order.
     */
    public final CombinedChart chartPrimary;
    public final CombinedChart chartSecondary;
    public final LinearLayout container;
    /**
     * radioAlternate takes the first SCMRadioButton argument and radioOption the second, so the
     * field order here is not the argument order.
     */
    public final SCMRadioButton radioAlternate;
    public final SCMRadioButton radioOption;
    public final RecyclerView recyclerView;
    public final NestedScrollView scrollView;
    public final SCMButton secondaryButton;
    public final SegmentedGroup segmentedGroup;
    public final FlexboxLayout tagLayout;
    public final SCMButton tertiaryButton;
    public final SCMButton primaryButton;
    public final AppCompatImageView imageView;
    public final SCMVerticalTextView verticalLabel;
    public final IconTextView iconText;
    public final IconTextView arrowIcon;
    public final IconTextView infoIcon;
    /**
     * divider comes from the View argument placed right after the cards, and footerDivider from
     * the View just before the vertical label at the end of the list.
     */
    public final View divider;
    public final View footerDivider;
    /**
     * labelCaption takes the first SCMTextView argument, which sits between the tag layout and the
     * container. labelCenter through labelTotal and then titleText take the thirteen text views
     * that follow the segmented group.
     */
    public final SCMTextView labelCaption;
    public final SCMTextView labelCenter;
    public final SCMTextView labelDate;
    public final SCMTextView labelEnd;
    public final SCMTextView labelError;
    public final SCMTextView labelHint;
    public final SCMTextView labelNote;
    public final SCMTextView labelStart;
    public final SCMTextView labelSubtitle;
    public final SCMTextView labelUnit;
    public final SCMTextView labelValue;
    public final SCMTextView labelBalance;
    public final SCMTextView labelTotal;
    public final SCMTextView titleText;

    /**
     * Each argument is copied into its field exactly once. Many arguments share a type, so
     * swapping two of them at a call site still compiles but binds the wrong widget; callers must
     * keep this exact order.
     */
    public ChartDashboardBinding(CoordinatorLayout coordinatorLayout, SCMButton sCMButton, SCMButton sCMButton2, IconTextView iconTextView, AppCompatImageView appCompatImageView, SCMButton sCMButton3, MaterialCardView materialCardView, MaterialCardView materialCardView2, MaterialCardView materialCardView3, MaterialCardView materialCardView4, MaterialCardView materialCardView5, MaterialCardView materialCardView6, MaterialCardView materialCardView7, View view, IconTextView iconTextView2, IconTextView iconTextView3, FlexboxLayout flexboxLayout, SCMTextView sCMTextView, LinearLayout linearLayout, NestedScrollView nestedScrollView, SCMRadioButton sCMRadioButton, SCMRadioButton sCMRadioButton2, RecyclerView recyclerView, SegmentedGroup segmentedGroup, SCMTextView sCMTextView2, SCMTextView sCMTextView3, SCMTextView sCMTextView4, SCMTextView sCMTextView5, SCMTextView sCMTextView6, SCMTextView sCMTextView7, SCMTextView sCMTextView8, SCMTextView sCMTextView9, SCMTextView sCMTextView10, SCMTextView sCMTextView11, SCMTextView sCMTextView12, SCMTextView sCMTextView13, SCMTextView sCMTextView14, CombinedChart combinedChart, CombinedChart combinedChart2, View view2, SCMVerticalTextView sCMVerticalTextView) {
        this.primaryButton = sCMButton;
        this.secondaryButton = sCMButton2;
        this.iconText = iconTextView;
        this.imageView = appCompatImageView;
        // The three buttons are not contiguous: primary and secondary are the first two button
        // arguments, while tertiary comes after the icon and image arguments.
        this.tertiaryButton = sCMButton3;
        this.cardBottom = materialCardView;
        this.cardFooter = materialCardView2;
        this.cardHeader = materialCardView3;
        this.cardLeft = materialCardView4;
        this.cardMiddle = materialCardView5;
        this.cardRight = materialCardView6;
        this.cardTop = materialCardView7;
        this.divider = view;
        this.arrowIcon = iconTextView2;
        this.infoIcon = iconTextView3;
        this.tagLayout = flexboxLayout;
        this.labelCaption = sCMTextView;
        this.container = linearLayout;
        this.scrollView = nestedScrollView;
        this.radioAlternate = sCMRadioButton;
        this.radioOption = sCMRadioButton2;
        this.recyclerView = recyclerView;
        this.segmentedGroup = segmentedGroup;
        this.labelCenter = sCMTextView2;
        this.labelDate = sCMTextView3;
        this.labelEnd = sCMTextView4;
        this.labelError = sCMTextView5;
        this.labelHint = sCMTextView6;
        this.labelNote = sCMTextView7;
        this.labelStart = sCMTextView8;
        this.labelSubtitle = sCMTextView9;
        this.labelUnit = sCMTextView10;
        this.labelValue = sCMTextView11;
        this.labelBalance = sCMTextView12;
        this.labelTotal = sCMTextView13;
        this.titleText = sCMTextView14;
        this.chartPrimary = combinedChart;
        this.chartSecondary = combinedChart2;
        this.footerDivider = view2;
        this.verticalLabel = sCMVerticalTextView;
    }
}
