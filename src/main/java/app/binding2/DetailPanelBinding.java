/*
 * Keeps ten generic slots that ten constructors fill, each constructor matching one layout shape
 * with its own view or binding types. bind fills the slots from an inflated
 * ConstraintLayout-rooted view by looking up each child by id, in a fixed order, and stops at the
 * first lookup that gives null. The typed getters at the end cast the slots back to the types the
 * first constructor stores. A caller must therefore know which constructor or factory produced an
 * instance before using a slot as a specific type.
 */
package app.binding2;

import android.view.View;
import android.webkit.WebView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.wallet.button.PayButton;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.card.MaterialCardView;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMButton;
import com.pelnelio.scm.application.widget.SCMCheckBox;
import com.pelnelio.scm.application.widget.SCMRadioButton;
import com.pelnelio.scm.application.widget.SCMTextView;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView;
import com.pelnelio.scmimageloadinglib.view.SCMImageView;

import app.binding.AddressDaoHolder;
import ui.FragmentNotificationBinding;
import payments.ButtonBinding;
import app.views.ViewFinder;

/**
 * What a slot holds depends on the constructor that filled it; the same field can be a text view
 * in one form and a layout, list or binding in another.
 */
public final class DetailPanelBinding {
    /**
     * Three slots are typed Object because some constructors store bindings or holders in them
     * instead of views, such as an action-button binding, a notification binding or an
     * AddressDaoHolder.
     */
    public final Object arrowIcon;
    /**
     * The four text slots accept any TextView subtype, so radio buttons, check boxes, material
     * buttons and SCM text views all fit, depending on the constructor.
     */
    public final TextView usageText;
    public final TextView purchaseText;
    public final TextView renewText;
    public final TextView validityText;
    /**
     * titleText, infoIcon and constraintLayout are plain View slots. Across the constructors they
     * hold text views, image views, radio groups, layouts, a toggle group, a horizontal scroller,
     * a list or a web view.
     */
    public final View titleText;
    public final Object imageView;
    public final Object rootView;
    public final View infoIcon;
    public final View constraintLayout;

    /**
     * This form takes an action-button binding, seven radio buttons and two radio groups. It is
     * the only form whose slot contents satisfy every getter cast below.
     */
    public DetailPanelBinding(LinearLayout linearLayout, ButtonBinding arrowIcon, SCMRadioButton usageText, SCMRadioButton purchaseText, SCMRadioButton renewText, SCMRadioButton validityText, SCMRadioButton titleText, SCMRadioButton imageView, SCMRadioButton rootView, RadioGroup infoIcon, RadioGroup constraintLayout) {
        this.arrowIcon = arrowIcon;
        this.usageText = usageText;
        this.purchaseText = purchaseText;
        this.renewText = renewText;
        this.validityText = validityText;
        this.titleText = titleText;
        this.imageView = imageView;
        this.rootView = rootView;
        this.infoIcon = infoIcon;
        this.constraintLayout = constraintLayout;
    }

    /**
     * This is the form bind produces: the root ConstraintLayout goes in rootView, with two icons,
     * an image, an inner ConstraintLayout and five text views.
     */
    public DetailPanelBinding(ConstraintLayout constraintLayout2, IconTextView iconTextView, AppCompatImageView appCompatImageView, IconTextView iconTextView2, ConstraintLayout constraintLayout3, SCMTextView sCMTextView, SCMTextView sCMTextView2, SCMTextView sCMTextView3, SCMTextView sCMTextView4, SCMTextView sCMTextView5) {
        this.rootView = constraintLayout2;
        this.arrowIcon = iconTextView;
        this.imageView = appCompatImageView;
        this.infoIcon = iconTextView2;
        this.constraintLayout = constraintLayout3;
        this.usageText = sCMTextView;
        this.purchaseText = sCMTextView2;
        this.renewText = sCMTextView3;
        this.validityText = sCMTextView4;
        this.titleText = sCMTextView5;
    }

    /**
     * Card form: the card goes to arrowIcon, a button to imageView and the root ConstraintLayout
     * to rootView, with two LinearLayouts and five text views.
     */
    public DetailPanelBinding(MaterialCardView arrowIcon, SCMTextView usageText, SCMButton imageView, ConstraintLayout rootView, LinearLayout infoIcon, LinearLayout constraintLayout, SCMTextView purchaseText, SCMTextView renewText, SCMTextView validityText, SCMTextView titleText) {
        this.arrowIcon = arrowIcon;
        this.usageText = usageText;
        this.imageView = imageView;
        this.rootView = rootView;
        this.infoIcon = infoIcon;
        this.constraintLayout = constraintLayout;
        this.purchaseText = purchaseText;
        this.renewText = renewText;
        this.validityText = validityText;
        this.titleText = titleText;
    }

    /**
     * Button-row form: three of the MaterialButton arguments fill arrowIcon, renewText and
     * validityText. The toggle group goes to infoIcon and the horizontal scroller to
     * constraintLayout.
     */
    public DetailPanelBinding(CoordinatorLayout coordinatorLayout, MaterialButton arrowIcon, MaterialButton renewText, MaterialButton validityText, MaterialButton materialButton, MaterialButton materialButton2, AppCompatImageView titleText, AppCompatImageView imageView, RelativeLayout rootView, MaterialButtonToggleGroup infoIcon, HorizontalScrollView constraintLayout, SCMTextView usageText, SCMTextView purchaseText) {
        this.arrowIcon = arrowIcon;
        this.renewText = renewText;
        this.validityText = validityText;
        this.titleText = titleText;
        this.imageView = imageView;
        this.rootView = rootView;
        this.infoIcon = infoIcon;
        this.constraintLayout = constraintLayout;
        this.usageText = usageText;
        this.purchaseText = purchaseText;
    }

    /**
     * Pay form: the pay button sits in arrowIcon and three check boxes in the text slots. The
     * Object slots carry the included notification binding and an AddressDaoHolder, and an
     * ExSCMTextView goes in constraintLayout.
     */
    public DetailPanelBinding(RelativeLayout relativeLayout, PayButton arrowIcon, SCMCheckBox purchaseText, SCMCheckBox renewText, SCMCheckBox validityText, ImageView titleText, FragmentNotificationBinding imageView, AddressDaoHolder rootView, LinearLayout infoIcon, SCMTextView usageText, ExSCMTextView constraintLayout) {
        this.arrowIcon = arrowIcon;
        this.purchaseText = purchaseText;
        this.renewText = renewText;
        this.validityText = validityText;
        this.titleText = titleText;
        this.imageView = imageView;
        this.rootView = rootView;
        this.infoIcon = infoIcon;
        this.usageText = usageText;
        this.constraintLayout = constraintLayout;
    }

    /**
     * RelativeLayout form: a button in imageView, an inner RelativeLayout in arrowIcon, an image
     * in rootView, an icon in infoIcon and six text views, the last stored in constraintLayout.
     */
    public DetailPanelBinding(RelativeLayout relativeLayout, SCMButton imageView, SCMTextView usageText, RelativeLayout arrowIcon, SCMImageView rootView, IconTextView infoIcon, SCMTextView purchaseText, SCMTextView renewText, SCMTextView validityText, SCMTextView titleText, SCMTextView constraintLayout) {
        this.imageView = imageView;
        this.usageText = usageText;
        this.arrowIcon = arrowIcon;
        this.rootView = rootView;
        this.infoIcon = infoIcon;
        this.purchaseText = purchaseText;
        this.renewText = renewText;
        this.validityText = validityText;
        this.titleText = titleText;
        this.constraintLayout = constraintLayout;
    }

    /**
     * Card form ending in a WebView, stored in constraintLayout. An IconTextView sits in rootView,
     * and the sixth text view in infoIcon.
     */
    public DetailPanelBinding(MaterialCardView arrowIcon, SCMImageView imageView, SCMTextView usageText, IconTextView rootView, SCMTextView purchaseText, SCMTextView renewText, SCMTextView validityText, SCMTextView titleText, SCMTextView infoIcon, WebView constraintLayout) {
        this.arrowIcon = arrowIcon;
        this.imageView = imageView;
        this.usageText = usageText;
        this.rootView = rootView;
        this.purchaseText = purchaseText;
        this.renewText = renewText;
        this.validityText = validityText;
        this.titleText = titleText;
        this.infoIcon = infoIcon;
        this.constraintLayout = constraintLayout;
    }

    /**
     * ScrollView form: three ConstraintLayouts fill rootView, arrowIcon and infoIcon, and six text
     * views fill the five text slots and constraintLayout.
     */
    public DetailPanelBinding(ScrollView scrollView, SCMButton imageView, ConstraintLayout rootView, ConstraintLayout arrowIcon, ConstraintLayout infoIcon, SCMTextView usageText, SCMTextView purchaseText, SCMTextView renewText, SCMTextView validityText, SCMTextView titleText, SCMTextView constraintLayout) {
        this.imageView = imageView;
        this.rootView = rootView;
        this.arrowIcon = arrowIcon;
        this.infoIcon = infoIcon;
        this.usageText = usageText;
        this.purchaseText = purchaseText;
        this.renewText = renewText;
        this.validityText = validityText;
        this.titleText = titleText;
        this.constraintLayout = constraintLayout;
    }

    /**
     * Coordinator form: a RecyclerView goes in arrowIcon, four RelativeLayouts in imageView,
     * rootView, infoIcon and constraintLayout, then five text views.
     */
    public DetailPanelBinding(CoordinatorLayout coordinatorLayout, RecyclerView arrowIcon, RelativeLayout imageView, RelativeLayout rootView, RelativeLayout infoIcon, RelativeLayout constraintLayout, SCMTextView usageText, SCMTextView purchaseText, SCMTextView renewText, SCMTextView validityText, SCMTextView titleText) {
        this.arrowIcon = arrowIcon;
        this.imageView = imageView;
        this.rootView = rootView;
        this.infoIcon = infoIcon;
        this.constraintLayout = constraintLayout;
        this.usageText = usageText;
        this.purchaseText = purchaseText;
        this.renewText = renewText;
        this.validityText = validityText;
        this.titleText = titleText;
    }

    /**
     * ScrollView form: two ConstraintLayouts, a LinearLayout, an image and a RecyclerView (stored
     * in constraintLayout), then five text views.
     */
    public DetailPanelBinding(ScrollView scrollView, ConstraintLayout rootView, ConstraintLayout arrowIcon, LinearLayout infoIcon, SCMImageView imageView, RecyclerView constraintLayout, SCMTextView usageText, SCMTextView purchaseText, SCMTextView renewText, SCMTextView validityText, SCMTextView titleText) {
        this.rootView = rootView;
        this.arrowIcon = arrowIcon;
        this.infoIcon = infoIcon;
        this.imageView = imageView;
        this.constraintLayout = constraintLayout;
        this.usageText = usageText;
        this.purchaseText = purchaseText;
        this.renewText = renewText;
        this.validityText = validityText;
        this.titleText = titleText;
    }

    /**
     * Builds a binding through the second constructor, so the result holds icon, image and text
     * views and the typed getters below do not apply to it. The given view is the root and must be
     * a ConstraintLayout. Lookups run in a fixed order and end at the first null with a
     * NullPointerException whose message carries that id's resource name.
     */
    public static DetailPanelBinding bind(View view) {
        // i holds the id being looked up, so a missing view can be reported by name
        int i = 2131361944;
        // The two Barriers here and the first ConstraintLayout below only have to be present; they
        // are not passed on. A view of another type under one of these ids fails the cast with
        // ClassCastException.
        if ((Barrier) ViewFinder.findView(view, 2131361944) != null) {
            i = 2131361949;
            // Example: if the first Barrier is found but this lookup gives null, i already holds
            // the second id, so the thrown message names the second Barrier's resource rather than
            // the first.
            if ((Barrier) ViewFinder.findView(view, 2131361949) != null) {
                i = 2131362434;
                IconTextView arrowIcon = (IconTextView) ViewFinder.findView(view, 2131362434);
                if (arrowIcon != null) {
                    i = 2131362549;
                    AppCompatImageView imageView = (AppCompatImageView) ViewFinder.findView(view, 2131362549);
                    if (imageView != null) {
                        i = 2131362738;
                        IconTextView infoIcon = (IconTextView) ViewFinder.findView(view, 2131362738);
                        if (infoIcon != null) {
                            i = 2131363192;
                            // This is a presence check only; the layout found under the next id is
                            // the one stored as constraintLayout.
                            if ((ConstraintLayout) ViewFinder.findView(view, 2131363192) != null) {
                                i = 2131363379;
                                ConstraintLayout constraintLayout = (ConstraintLayout) ViewFinder.findView(view, 2131363379);
                                if (constraintLayout != null) {
                                    i = 2131363633;
                                    SCMTextView usageText = (SCMTextView) ViewFinder.findView(view, 2131363633);
                                    if (usageText != null) {
                                        i = 2131363710;
                                        SCMTextView purchaseText = (SCMTextView) ViewFinder.findView(view, 2131363710);
                                        if (purchaseText != null) {
                                            i = 2131363859;
                                            SCMTextView renewText = (SCMTextView) ViewFinder.findView(view, 2131363859);
                                            if (renewText != null) {
                                                i = 2131363862;
                                                SCMTextView validityText = (SCMTextView) ViewFinder.findView(view, 2131363862);
                                                if (validityText != null) {
                                                    i = 2131363863;
                                                    SCMTextView titleText = (SCMTextView) ViewFinder.findView(view, 2131363863);
                                                    if (titleText != null) {
                                                        // The root view itself becomes rootView, so passing
                                                        // a view whose root is not a ConstraintLayout throws
                                                        // ClassCastException here.
                                                        return new DetailPanelBinding((ConstraintLayout) view, arrowIcon, imageView, infoIcon, constraintLayout, usageText, purchaseText, renewText, validityText, titleText);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when some lookup gave null, because every successful path returns earlier.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    // The usage compare sheet (the first form, fragment_compare) names its views; each getter
    // reads the slot the first constructor fills with that view.
    public ButtonBinding getActionButtons() { return (ButtonBinding) arrowIcon; }
    /**
     * These casts are unchecked, so on a binding built by any other constructor, or by bind, a
     * getter throws ClassCastException.
     */
    public SCMRadioButton getRbCompareAll() { return (SCMRadioButton) usageText; }
    public SCMRadioButton getRbCompareMe() { return (SCMRadioButton) purchaseText; }
    public SCMRadioButton getRbCompareUtility() { return (SCMRadioButton) renewText; }
    public SCMRadioButton getRbCompareZip() { return (SCMRadioButton) validityText; }
    public SCMRadioButton getRbUsageUnitType1() { return (SCMRadioButton) titleText; }
    public SCMRadioButton getRbUsageUnitType2() { return (SCMRadioButton) imageView; }
    public SCMRadioButton getRbUsageUnitType3() { return (SCMRadioButton) rootView; }
    public RadioGroup getIntervalRadioGroup() { return (RadioGroup) infoIcon; }
    public RadioGroup getUnitRadioGroup() { return (RadioGroup) constraintLayout; }
}
