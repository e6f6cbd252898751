/*
 * Binds the views of the contact form layout for the screens that fill it in. inflate inflates the
 * layout and walks a fixed chain of id lookups, and it stops with a NullPointerException that
 * names the first view it cannot find. Some views are only checked for presence and are not kept.
 * The views it finds go to the constructor, together with an AddressDaoHolder bound from an
 * included child and an ActionDispatcher that pairs two views inside an attachment card. The
 * getters hand these out under screen names, and a few of them build a fresh wrapper or repeat a
 * lookup on every call.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.binding.ActionDispatcher;
import app.binding.AddressDaoHolder;
import app.views.ViewFinder;

import com.google.android.material.card.MaterialCardView;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMTextView;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView;
import com.pelnelio.scm.R;

public final class FormBinding2 {
    /**
     * Top view of the inflated layout. inflate passes the same object again as coordinatorLayout,
     * so both fields refer to one view.
     */
    public final CoordinatorLayout root;

    public final SCMTextView textView1;

    public final CoordinatorLayout coordinatorLayout;

    /**
     * Built by AddressDaoHolder.bind from the included child view rather than looked up directly;
     * getHeaderBinding returns it.
     */
    public final AddressDaoHolder includedBinding;

    public final LinearLayout linearLayout1;

    public final ExSCMEditText editText1;

    public final ExSCMEditText editText2;

    public final ExSCMEditText editText3;

    public final ExSCMEditText editText4;

    public final ExSCMEditText editText5;

    public final ExSCMEditText editText6;

    public final ExSCMTextView exTextView1;

    public final ExSCMTextView exTextView2;

    public final ExSCMTextView exTextView3;

    public final ExSCMEditText editText7;

    public final ExSCMEditText editText8;

    public final ExSCMEditText editText9;

    /**
     * Read only through getPriceText.
     */
    public final SCMTextView textView2;

    public final LinearLayout linearLayout2;

    /**
     * Pairs the card's ConstraintLayout and text view. getLayoutAttachment reads them back through
     * getTarget and getSource and casts them to those two types.
     */
    public final ActionDispatcher cardBinding;

    public final ConstraintLayout constraintLayout1;

    public final LinearLayout linearLayout3;

    public final RecyclerView recyclerView;

    public final SCMTextView textView3;

    public final ConstraintLayout constraintLayout2;

    public final SCMTextView textView4;

    public final ConstraintLayout constraintLayout3;

    public final SCMTextView textView5;

    /**
     * Read by both getTvHelplineNumber and getTotalText, so rebinding it changes what both return.
     */
    public final SCMTextView textView6;

    public final SCMTextView textView7;

    // The contact-us form's views under the names its screens read (ContactUsFragment,
    // DelegatingHandler kind 0, ContactClickListener). The fields above follow the layout's ids in
    // their alphabetical order: editText1-6 account number, city, customer name, date, e-mail,
    // message; exTextView1-3 category, topic, state; editText7-9 street, subject, zip; textView5-7
    // helpline, helpline number, note.
    public CoordinatorLayout getContainer() { return root; }
    public SCMTextView getAttachmentDisclaimer() { return textView1; }
    public AddressDaoHolder getHeaderBinding() { return includedBinding; }
    public LinearLayout getLayAddressContainer() { return linearLayout2; }
    public ActionDispatcher getSectionBinding() { return cardBinding; }
    /**
     * Builds a new AttachmentRowBinding on every call from the dispatcher's target and source. Two
     * calls therefore give distinct objects over the same two views. The casts throw
     * ClassCastException if the dispatcher holds other types.
     */
    public app.component.AttachmentRowBinding getLayoutAttachment() {
        return new app.component.AttachmentRowBinding((ConstraintLayout) cardBinding.getTarget(), (SCMTextView) cardBinding.getSource());
    }
    /**
     * Second name for getLayoutAttachment, so it too returns a new wrapper on every call.
     */
    public app.component.AttachmentRowBinding getLayAttachment() { return getLayoutAttachment(); }
    public ConstraintLayout getLlAttachmentContainer() { return constraintLayout1; }
    public LinearLayout getLlFormDetails() { return linearLayout3; }
    public RecyclerView getRvAttachment() { return recyclerView; }
    public ExSCMEditText getEltAccountNumber() { return editText1; }
    public ExSCMEditText getEltCity() { return editText2; }
    public ExSCMEditText getEltCustomerName() { return editText3; }
    public ExSCMEditText getEltDate() { return editText4; }
    public ExSCMEditText getEltEmail() { return editText5; }
    public ExSCMEditText getEltMessage() { return editText6; }
    public ExSCMTextView getEltMessageCategory() { return exTextView1; }
    public ExSCMTextView getEltMessageTopic() { return exTextView2; }
    public ExSCMTextView getEltState() { return exTextView3; }
    public ExSCMEditText getEltStreetAddress() { return editText7; }
    public ExSCMEditText getEltSubject() { return editText8; }
    public ExSCMEditText getEltZipCode() { return editText9; }
    public SCMTextView getTvContactDetails() { return textView3; }
    public SCMTextView getTvContactMessage() { return textView4; }
    /**
     * Not backed by a field. The view is searched for under root on every call and returned as
     * found, with none of the missing-view checks that inflate applies.
     */
    public SCMTextView getTvHeading() { return (SCMTextView) ViewFinder.findChildViewById(root, R.id.form_scm_text_view); }
    public SCMTextView getTvHelpline() { return textView5; }
    public SCMTextView getTvHelplineNumber() { return textView6; }
    public SCMTextView getTvNote() { return textView7; }
    /**
     * Repeats the search under root on every call, as getTvHeading does.
     */
    public IconTextView getIvCall() { return (IconTextView) ViewFinder.findChildViewById(root, R.id.form_icon_text_view); }
    /**
     * Wraps root in a new ButtonBinding on every call instead of keeping one.
     */
    public payments.ButtonBinding getLayoutButtons() { return new payments.ButtonBinding(root); }
    /** The helpline number (dialled) and the support e-mail address (mailed) of the form. */
    public SCMTextView getTotalText() { return textView6; }
    public SCMTextView getPriceText() { return textView2; }

    /**
     * Copies every argument into the field of the same name. inflate passes only views it has
     * already null-checked and gives root as both root and coordinatorLayout.
     */
    public FormBinding2(CoordinatorLayout root, SCMTextView textView1, CoordinatorLayout coordinatorLayout, AddressDaoHolder includedBinding, LinearLayout linearLayout1, ExSCMEditText editText1, ExSCMEditText editText2, ExSCMEditText editText3, ExSCMEditText editText4, ExSCMEditText editText5, ExSCMEditText editText6, ExSCMTextView exTextView1, ExSCMTextView exTextView2, ExSCMTextView exTextView3, ExSCMEditText editText7, ExSCMEditText editText8, ExSCMEditText editText9, SCMTextView textView2, LinearLayout linearLayout2, ActionDispatcher cardBinding, ConstraintLayout constraintLayout1, LinearLayout linearLayout3, RecyclerView recyclerView, SCMTextView textView3, ConstraintLayout constraintLayout2, SCMTextView textView4, ConstraintLayout constraintLayout3, SCMTextView textView5, SCMTextView textView6, SCMTextView textView7) {
        this.root = root;
        this.textView1 = textView1;
        this.coordinatorLayout = coordinatorLayout;
        this.includedBinding = includedBinding;
        this.linearLayout1 = linearLayout1;
        this.editText1 = editText1;
        this.editText2 = editText2;
        this.editText3 = editText3;
        this.editText4 = editText4;
        this.editText5 = editText5;
        this.editText6 = editText6;
        this.exTextView1 = exTextView1;
        this.exTextView2 = exTextView2;
        this.exTextView3 = exTextView3;
        this.editText7 = editText7;
        this.editText8 = editText8;
        this.editText9 = editText9;
        this.textView2 = textView2;
        this.linearLayout2 = linearLayout2;
        this.cardBinding = cardBinding;
        this.constraintLayout1 = constraintLayout1;
        this.linearLayout3 = linearLayout3;
        this.recyclerView = recyclerView;
        this.textView3 = textView3;
        this.constraintLayout2 = constraintLayout2;
        this.textView4 = textView4;
        this.constraintLayout3 = constraintLayout3;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
    }

    /**
     * Inflates without attaching to parent, so the caller adds the root. It then checks views in a
     * fixed order, and the first null ends the chain. The NullPointerException raised for it names
     * the id, which is set before each lookup.
     */
    public static FormBinding2 inflate(LayoutInflater inflater, ViewGroup parent) {
        View view = inflater.inflate(2131558643, parent, false);
        // id is never cleared, so the thrown message names the latest lookup. For example, if the
        // first text view is present but the first card is missing, id holds the card's id when
        // the chain ends.
        int id = 2131361912;
        SCMTextView textView1 = (SCMTextView) ViewFinder.findChildViewById(view, 2131361912);
        // Views missing inside the included card are reported against the card; all others against the root view
        lookup:
        {
            // If the first text view is null, the whole block is skipped and control falls
            // straight to the root's throw, with id still at its first value.
            if (textView1 != null) {
                id = 2131362084;
                // Both cards only have to exist; neither one is stored or passed on.
                if ((MaterialCardView) ViewFinder.findChildViewById(view, 2131362084) != null) {
                    id = 2131362085;
                    if ((MaterialCardView) ViewFinder.findChildViewById(view, 2131362085) != null) {
                        // The cast happens after the first three checks, so a missing text view or
                        // card is reported before a root that is not a CoordinatorLayout can raise
                        // ClassCastException.
                        CoordinatorLayout root = (CoordinatorLayout) view;
                        id = 2131362214;
                        View included = ViewFinder.findChildViewById(view, 2131362214);
                        if (included != null) {
                            // The included child is handed whole to AddressDaoHolder.bind. This
                            // method checks only that the child exists.
                            AddressDaoHolder includedBinding = AddressDaoHolder.bind(included);
                            id = 2131362220;
                            LinearLayout linearLayout1 = (LinearLayout) ViewFinder.findChildViewById(view, 2131362220);
                            if (linearLayout1 != null) {
                                id = 2131362355;
                                ExSCMEditText editText1 = (ExSCMEditText) ViewFinder.findChildViewById(view, 2131362355);
                                if (editText1 != null) {
                                    id = 2131362369;
                                    ExSCMEditText editText2 = (ExSCMEditText) ViewFinder.findChildViewById(view, 2131362369);
                                    if (editText2 != null) {
                                        id = 2131362378;
                                        ExSCMEditText editText3 = (ExSCMEditText) ViewFinder.findChildViewById(view, 2131362378);
                                        if (editText3 != null) {
                                            id = 2131362379;
                                            ExSCMEditText editText4 = (ExSCMEditText) ViewFinder.findChildViewById(view, 2131362379);
                                            if (editText4 != null) {
                                                id = 2131362382;
                                                ExSCMEditText editText5 = (ExSCMEditText) ViewFinder.findChildViewById(view, 2131362382);
                                                if (editText5 != null) {
                                                    id = 2131362396;
                                                    ExSCMEditText editText6 = (ExSCMEditText) ViewFinder.findChildViewById(view, 2131362396);
                                                    if (editText6 != null) {
                                                        id = 2131362397;
                                                        ExSCMTextView exTextView1 = (ExSCMTextView) ViewFinder.findChildViewById(view, 2131362397);
                                                        if (exTextView1 != null) {
                                                            id = 2131362398;
                                                            ExSCMTextView exTextView2 = (ExSCMTextView) ViewFinder.findChildViewById(view, 2131362398);
                                                            if (exTextView2 != null) {
                                                                id = 2131362419;
                                                                ExSCMTextView exTextView3 = (ExSCMTextView) ViewFinder.findChildViewById(view, 2131362419);
                                                                if (exTextView3 != null) {
                                                                    id = 2131362420;
                                                                    ExSCMEditText editText7 = (ExSCMEditText) ViewFinder.findChildViewById(view, 2131362420);
                                                                    if (editText7 != null) {
                                                                        id = 2131362423;
                                                                        ExSCMEditText editText8 = (ExSCMEditText) ViewFinder.findChildViewById(view, 2131362423);
                                                                        if (editText8 != null) {
                                                                            id = 2131362429;
                                                                            ExSCMEditText editText9 = (ExSCMEditText) ViewFinder.findChildViewById(view, 2131362429);
                                                                            if (editText9 != null) {
                                                                                id = 2131362588;
                                                                                // Two icon views under the root must be present but
                                                                                // are not kept.
                                                                                if ((IconTextView) ViewFinder.findChildViewById(view, 2131362588) != null) {
                                                                                    id = 2131362589;
                                                                                    if ((IconTextView) ViewFinder.findChildViewById(view, 2131362589) != null) {
                                                                                        id = 2131362603;
                                                                                        SCMTextView textView2 = (SCMTextView) ViewFinder.findChildViewById(view, 2131362603);
                                                                                        if (textView2 != null) {
                                                                                            id = 2131362794;
                                                                                            LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildViewById(view, 2131362794);
                                                                                            if (linearLayout2 != null) {
                                                                                                id = 2131362818;
                                                                                                // The attachment card. The next four lookups start
                                                                                                // from the card instead of the root, and a failure
                                                                                                // among them ends at the card's throw below.
                                                                                                View card = ViewFinder.findChildViewById(view, 2131362818);
                                                                                                if (card != null) {
                                                                                                    id = 2131362053;
                                                                                                    if ((IconTextView) ViewFinder.findChildViewById(card, 2131362053) != null) {
                                                                                                        // Casting the card throws ClassCastException if it
                                                                                                        // is not a MaterialCardView, before the remaining
                                                                                                        // card lookups run.
                                                                                                        MaterialCardView cardView = (MaterialCardView) card;
                                                                                                        // This id was already checked under the root; this
                                                                                                        // time the search starts from the card.
                                                                                                        id = 2131362588;
                                                                                                        if ((IconTextView) ViewFinder.findChildViewById(card, 2131362588) != null) {
                                                                                                            id = 2131362896;
                                                                                                            ConstraintLayout cardLayout = (ConstraintLayout) ViewFinder.findChildViewById(card, 2131362896);
                                                                                                            if (cardLayout != null) {
                                                                                                                id = 2131363630;
                                                                                                                SCMTextView cardText = (SCMTextView) ViewFinder.findChildViewById(card, 2131363630);
                                                                                                                if (cardText != null) {
                                                                                                                    // Combines the card's layout and text view into one
                                                                                                                    // object. getLayoutAttachment later unpacks the
                                                                                                                    // pair. The dispatcher is dropped if any later
                                                                                                                    // lookup fails.
                                                                                                                    ActionDispatcher cardBinding = new ActionDispatcher(22, cardLayout, cardText);
                                                                                                                    id = 2131362906;
                                                                                                                    // From here the lookups start from the root again,
                                                                                                                    // so a failure falls through to break lookup instead
                                                                                                                    // of to the card's throw.
                                                                                                                    ConstraintLayout constraintLayout1 = (ConstraintLayout) ViewFinder.findChildViewById(view, 2131362906);
                                                                                                                    if (constraintLayout1 != null) {
                                                                                                                        id = 2131362945;
                                                                                                                        LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findChildViewById(view, 2131362945);
                                                                                                                        if (linearLayout3 != null) {
                                                                                                                            id = 2131363289;
                                                                                                                            RecyclerView recyclerView = (RecyclerView) ViewFinder.findChildViewById(view, 2131363289);
                                                                                                                            if (recyclerView != null) {
                                                                                                                                id = 2131363574;
                                                                                                                                SCMTextView textView3 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363574);
                                                                                                                                if (textView3 != null) {
                                                                                                                                    id = 2131363575;
                                                                                                                                    ConstraintLayout constraintLayout2 = (ConstraintLayout) ViewFinder.findChildViewById(view, 2131363575);
                                                                                                                                    if (constraintLayout2 != null) {
                                                                                                                                        id = 2131363576;
                                                                                                                                        SCMTextView textView4 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363576);
                                                                                                                                        if (textView4 != null) {
                                                                                                                                            id = 2131363577;
                                                                                                                                            ConstraintLayout constraintLayout3 = (ConstraintLayout) ViewFinder.findChildViewById(view, 2131363577);
                                                                                                                                            if (constraintLayout3 != null) {
                                                                                                                                                id = 2131363990;
                                                                                                                                                // This text view must exist but is not stored.
                                                                                                                                                if ((SCMTextView) ViewFinder.findChildViewById(view, 2131363990) != null) {
                                                                                                                                                    id = 2131363991;
                                                                                                                                                    SCMTextView textView5 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363991);
                                                                                                                                                    if (textView5 != null) {
                                                                                                                                                        id = 2131363992;
                                                                                                                                                        SCMTextView textView6 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363992);
                                                                                                                                                        if (textView6 != null) {
                                                                                                                                                            id = 2131363993;
                                                                                                                                                            SCMTextView textView7 = (SCMTextView) ViewFinder.findChildViewById(view, 2131363993);
                                                                                                                                                            // When every lookup has succeeded, root is passed
                                                                                                                                                            // both as root and as coordinatorLayout, and the
                                                                                                                                                            // views fill the constructor in its parameter order.
                                                                                                                                                            if (textView7 != null)
                                                                                                                                                                return new FormBinding2(root, textView1, root, includedBinding, linearLayout1, editText1, editText2, editText3, editText4, editText5, editText6, exTextView1, exTextView2, exTextView3, editText7, editText8, editText9, textView2, linearLayout2, cardBinding, constraintLayout1, linearLayout3, recyclerView, textView3, constraintLayout2, textView4, constraintLayout3, textView5, textView6, textView7);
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
                                                                                                                    // Reached when any lookup after the card's text view
                                                                                                                    // fails, for example a missing recyclerView. Leaving
                                                                                                                    // the labelled block skips the card's throw and
                                                                                                                    // lands at the root's throw with that view's id.
                                                                                                                    break lookup;
                                                                                                                }
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                    // Reached only when one of the four lookups inside
                                                                                                    // the card fails, because success there ends in a
                                                                                                    // return or a break. The resource name is taken from
                                                                                                    // the card's resources.
                                                                                                    String resourceName = card.getResources().getResourceName(id);
                                                                                                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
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
        // Reached by leaving the labelled block, either through break or when a lookup before the
        // card fails. For example, a missing editText9 leaves id at that view's id, and the
        // message names it.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}
