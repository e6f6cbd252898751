/*
 * Holds the views of one panel in fifteen final fields, filled by one of four constructors that
 * each take a different set of widget types, so what a field holds at run time depends on the
 * constructor that built the object. inflate is the one method here that builds an instance from a
 * layout. It inflates the panel, looks up fourteen child views one after another, and passes them
 * with the root to the first constructor. Fields typed Object or View must be cast by readers to
 * the type that their constructor supplied.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMButton;
import com.pelnelio.scm.application.widget.SCMCheckBox;
import com.pelnelio.scm.application.widget.SCMSwitchButton;
import com.pelnelio.scm.application.widget.SCMTextView;

import app.binding.AddressDaoHolder;
import payments.ButtonBinding;
import app.network.NetworkRequestHandler;
import app.views.ViewFinder;
import ui.AutoPayBinding;

public final class ButtonPanelBinding {
    /**
     * Typed Object because the constructors store different kinds here: the root coordinator
     * layout in the first, an AddressDaoHolder in the second, and a check box in the third and
     * fourth.
     */
    public final Object firstItem;

    /**
     * Holds a button under the first and third constructors, a LinearLayout under the second and a
     * ConstraintLayout under the fourth.
     */
    public final View firstView;

    public final View secondView;

    public final View thirdView;

    /**
     * Holds an icon text view, a RecyclerView, a LinearLayout or a ButtonBinding, depending on
     * which constructor ran.
     */
    public final Object secondItem;

    public final Object thirdItem;

    public final Object fourthItem;

    /**
     * Every constructor fills this slot with a LinearLayout, so it can be read without a cast
     * whichever form was built.
     */
    public final LinearLayout linearLayout;

    public final Object fifthItem;

    public final Object sixthItem;

    public final View fourthView;

    public final View fifthView;

    /**
     * Every constructor passes a text view here, as it does for secondText, so these two need no
     * cast either.
     */
    public final SCMTextView firstText;

    public final SCMTextView secondText;

    public final Object seventhItem;

    /**
     * inflate uses this constructor. Arguments are matched to fields by parameter name, not by
     * position, so firstItem receives the root and seventhItem a text view. Nothing is
     * null-checked here because inflate has already checked every view it passes.
     */
    public ButtonPanelBinding(CoordinatorLayout firstItem, SCMButton firstView, SCMButton secondView, SCMTextView firstText, SCMButton thirdView, SCMTextView secondText, SCMTextView seventhItem, IconTextView secondItem, LinearLayout linearLayout, RecyclerView fifthView, SCMTextView thirdItem, SCMTextView fourthItem, SCMTextView fourthView, SCMTextView fifthItem, SCMTextView sixthItem) {
        this.firstItem = firstItem;
        this.firstView = firstView;
        this.secondView = secondView;
        this.firstText = firstText;
        this.thirdView = thirdView;
        this.secondText = secondText;
        this.seventhItem = seventhItem;
        this.secondItem = secondItem;
        this.linearLayout = linearLayout;
        this.fifthView = fifthView;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.fourthView = fourthView;
        this.fifthItem = fifthItem;
        this.sixthItem = sixthItem;
    }

    /**
     * Fills the Object slots with address holders, recycler views, a switch and an AutoPayBinding,
     * so readers of firstItem or fifthItem must cast to AddressDaoHolder.
     */
    public ButtonPanelBinding(CoordinatorLayout root, AddressDaoHolder firstItem, RecyclerView fifthView, AddressDaoHolder fifthItem, LinearLayout linearLayout, LinearLayout fourthView, LinearLayout firstView, LinearLayout secondView, LinearLayout thirdView, RecyclerView secondItem, RecyclerView thirdItem, RecyclerView fourthItem, SCMSwitchButton sixthItem, SCMTextView firstText, SCMTextView secondText, AutoPayBinding seventhItem) {
        this.firstItem = firstItem;
        this.fifthView = fifthView;
        this.fifthItem = fifthItem;
        this.linearLayout = linearLayout;
        this.fourthView = fourthView;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.sixthItem = sixthItem;
        this.firstText = firstText;
        this.secondText = secondText;
        this.seventhItem = seventhItem;
    }

    /**
     * Takes no root view. firstItem becomes a check box, thirdView a card view, and fourthItem and
     * fifthItem switch buttons.
     */
    public ButtonPanelBinding(SCMButton firstView, SCMButton secondView, SCMCheckBox firstItem, LinearLayout linearLayout, LinearLayout fourthView, MaterialCardView thirdView, LinearLayout secondItem, LinearLayout thirdItem, SCMSwitchButton fourthItem, SCMSwitchButton fifthItem, SCMTextView firstText, SCMTextView secondText, SCMTextView seventhItem, SCMTextView sixthItem, SCMTextView fifthView) {
        this.firstView = firstView;
        this.secondView = secondView;
        this.firstItem = firstItem;
        this.linearLayout = linearLayout;
        this.fourthView = fourthView;
        this.thirdView = thirdView;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.fifthItem = fifthItem;
        this.firstText = firstText;
        this.secondText = secondText;
        this.seventhItem = seventhItem;
        this.sixthItem = sixthItem;
        this.fifthView = fifthView;
    }

    /**
     * Puts constraint layouts in the first three View slots, ButtonBinding objects in secondItem
     * to fourthItem, and a NetworkRequestHandler in sixthItem.
     */
    public ButtonPanelBinding(RelativeLayout root, SCMCheckBox firstItem, ConstraintLayout firstView, ConstraintLayout secondView, ConstraintLayout thirdView, ButtonBinding secondItem, ButtonBinding thirdItem, ButtonBinding fourthItem, LinearLayout linearLayout, AddressDaoHolder fifthItem, NetworkRequestHandler sixthItem, LinearLayout fourthView, RecyclerView fifthView, SCMTextView firstText, SCMTextView secondText, SCMTextView seventhItem) {
        this.firstItem = firstItem;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.secondItem = secondItem;
        this.thirdItem = thirdItem;
        this.fourthItem = fourthItem;
        this.linearLayout = linearLayout;
        this.fifthItem = fifthItem;
        this.sixthItem = sixthItem;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
        this.firstText = firstText;
        this.secondText = secondText;
        this.seventhItem = seventhItem;
    }

    /**
     * Inflates with attachToRoot false, so the caller must add the returned root itself; parent
     * only supplies layout parameters. Each lookup sits inside the previous one's null check, so
     * the first missing view ends the search.
     */
    public static ButtonPanelBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(2131558673, parent, false);
        // id is set before each lookup and never reset, so when a lookup fails it still holds that
        // view's id. For example, if both buttons are found but the text view looked up third is
        // missing, the chain falls through with id set to that text view's id.
        int id = 2131361997;
        SCMButton button1 = (SCMButton) ViewFinder.findChildViewById(view, 2131361997);
        if (button1 != null) {
            id = 2131362007;
            SCMButton button2 = (SCMButton) ViewFinder.findChildViewById(view, 2131362007);
            if (button2 != null) {
                id = 2131362021;
                SCMTextView textView1 = (SCMTextView) ViewFinder.findChildViewById(view, 2131362021);
                if (textView1 != null) {
                    id = 2131362031;
                    SCMButton button3 = (SCMButton) ViewFinder.findChildViewById(view, 2131362031);
                    if (button3 != null) {
                        id = 2131362041;
                        SCMTextView textView2 = (SCMTextView) ViewFinder.findChildViewById(view, 2131362041);
                        if (textView2 != null) {
                            id = 2131362058;
                            SCMTextView textView3 = (SCMTextView) ViewFinder.findChildViewById(view, 2131362058);
                            if (textView3 != null) {
                                id = 2131362582;
                                // The icon text view goes into the Object slot secondItem, and the
                                // recycler view below goes into fifthView.
                                IconTextView iconTextView = (IconTextView) ViewFinder.findChildViewById(view, 2131362582);
                                if (iconTextView != null) {
                                    id = 2131363167;
                                    LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildViewById(view, 2131363167);
                                    if (linearLayout != null) {
                                        id = 2131363330;
                                        RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, 2131363330);
                                        if (recyclerView != null) {
                                            id = 2131363685;
                                            SCMTextView textView4 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363685);
                                            if (textView4 != null) {
                                                id = 2131363714;
                                                SCMTextView textView5 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363714);
                                                if (textView5 != null) {
                                                    id = 2131363809;
                                                    SCMTextView textView6 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363809);
                                                    if (textView6 != null) {
                                                        id = 2131363925;
                                                        SCMTextView textView7 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363925);
                                                        if (textView7 != null) {
                                                            id = 2131363954;
                                                            SCMTextView textView8 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363954);
                                                            // This is the last lookup. On success the root is
                                                            // cast to CoordinatorLayout, which throws
                                                            // ClassCastException if the layout root is another
                                                            // type.
                                                            if (textView8 != null)
                                                                return new ButtonPanelBinding((CoordinatorLayout) view, button1, button2, textView1, button3, textView2, textView3, iconTextView, linearLayout, recyclerView, textView4, textView5, textView6, textView7, textView8);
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
        }
        // This point is reached only after some lookup has returned null. getResourceName turns
        // the remembered id into its full resource name for the message, and it throws
        // Resources.NotFoundException for an unknown id.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
