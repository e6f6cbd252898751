/*
 * Keeps eleven generic slots that seven constructors fill with different view or binding types,
 * each constructor matching one layout shape. Nothing here looks up or checks views. A caller
 * picks the constructor whose argument types match its layout and passes the views in that order.
 * Code reading a slot must know which constructor built the instance before casting the slot to a
 * specific type.
 */
package app.binding2;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.CombinedChart;
import com.google.android.material.card.MaterialCardView;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMButton;
import com.pelnelio.scm.application.widget.SCMCheckBox;
import com.pelnelio.scm.application.widget.SCMProgressBar;
import com.pelnelio.scm.application.widget.SCMRadioButton;
import com.pelnelio.scm.application.widget.SCMTextView;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView;
import com.pelnelio.scmimageloadinglib.view.SCMImageView;

import app.binding.AddressDaoHolder;
import common.RowBinding;
import included.IncludedLayoutBinding;
import ui.FragmentNotificationBinding;

/**
 * Slot names do not fix their contents; checkBox1, for example, holds a button, a card or a check
 * box depending on the constructor.
 */
public final class FormBinding {
    public final View checkBox1;
    /**
     * Object slots exist because some forms store row bindings, an AddressDaoHolder, an
     * included-layout binding or a notification binding in them instead of views.
     */
    public final Object checkBox2;
    public final View checkBox3;
    public final View edtInvoiceAmount;
    public final Object edtUsername;
    public final Object etPassword;
    public final View etPaymentDate;
    public final Object includedNotification;
    public final Object includedTitle2;
    public final Object nestedScrollView;
    public final View relativeLayout;

    /**
     * Button form: three buttons go in the checkBox slots, an image in relativeLayout, a progress
     * bar in etPassword and six text views in the rest.
     */
    public FormBinding(CoordinatorLayout coordinatorLayout, SCMButton checkBox1, SCMButton checkBox2, SCMButton checkBox3, SCMImageView relativeLayout, SCMTextView edtInvoiceAmount, SCMTextView etPaymentDate, SCMProgressBar etPassword, SCMTextView includedNotification, SCMTextView includedTitle2, SCMTextView nestedScrollView, SCMTextView edtUsername) {
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.relativeLayout = relativeLayout;
        this.edtInvoiceAmount = edtInvoiceAmount;
        this.etPaymentDate = etPaymentDate;
        this.etPassword = etPassword;
        this.includedNotification = includedNotification;
        this.includedTitle2 = includedTitle2;
        this.nestedScrollView = nestedScrollView;
        this.edtUsername = edtUsername;
    }

    /**
     * Card form: four row bindings go in checkBox2, edtUsername, etPassword and includedTitle2,
     * with two icons, a LinearLayout and three text views.
     */
    public FormBinding(MaterialCardView checkBox1, SCMTextView edtInvoiceAmount, RowBinding checkBox2, RowBinding edtUsername, RowBinding etPassword, RowBinding includedTitle2, IconTextView checkBox3, IconTextView nestedScrollView, LinearLayout relativeLayout, SCMTextView etPaymentDate, SCMTextView includedNotification) {
        this.checkBox1 = checkBox1;
        this.edtInvoiceAmount = edtInvoiceAmount;
        this.checkBox2 = checkBox2;
        this.edtUsername = edtUsername;
        this.etPassword = etPassword;
        this.includedTitle2 = includedTitle2;
        this.checkBox3 = checkBox3;
        this.nestedScrollView = nestedScrollView;
        this.relativeLayout = relativeLayout;
        this.etPaymentDate = etPaymentDate;
        this.includedNotification = includedNotification;
    }

    /**
     * Input form: a check box, a nested CoordinatorLayout in checkBox2, three edit texts, three
     * ExSCMTextViews, a ConstraintLayout, an AddressDaoHolder and one SCM text view.
     */
    public FormBinding(CoordinatorLayout coordinatorLayout, SCMCheckBox checkBox1, CoordinatorLayout checkBox2, ExSCMTextView checkBox3, ExSCMEditText relativeLayout, ExSCMEditText edtUsername, ExSCMEditText etPassword, ExSCMTextView etPaymentDate, ExSCMTextView includedNotification, ConstraintLayout includedTitle2, AddressDaoHolder nestedScrollView, SCMTextView edtInvoiceAmount) {
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.relativeLayout = relativeLayout;
        this.edtUsername = edtUsername;
        this.etPassword = etPassword;
        this.etPaymentDate = etPaymentDate;
        this.includedNotification = includedNotification;
        this.includedTitle2 = includedTitle2;
        this.nestedScrollView = nestedScrollView;
        this.edtInvoiceAmount = edtInvoiceAmount;
    }

    /**
     * LinearLayout form: a check box, an inner LinearLayout, three edit texts, a Group in
     * etPaymentDate, an icon, an AddressDaoHolder, two radio buttons and a text view.
     */
    public FormBinding(LinearLayout linearLayout, SCMCheckBox checkBox1, LinearLayout relativeLayout, ExSCMEditText checkBox2, ExSCMEditText edtUsername, ExSCMEditText etPassword, Group etPaymentDate, IconTextView checkBox3, AddressDaoHolder includedNotification, SCMRadioButton includedTitle2, SCMRadioButton nestedScrollView, SCMTextView edtInvoiceAmount) {
        this.checkBox1 = checkBox1;
        this.relativeLayout = relativeLayout;
        this.checkBox2 = checkBox2;
        this.edtUsername = edtUsername;
        this.etPassword = etPassword;
        this.etPaymentDate = etPaymentDate;
        this.checkBox3 = checkBox3;
        this.includedNotification = includedNotification;
        this.includedTitle2 = includedTitle2;
        this.nestedScrollView = nestedScrollView;
        this.edtInvoiceAmount = edtInvoiceAmount;
    }

    /**
     * This form takes no root argument. The card sits in checkBox1, the buttons go to checkBox2
     * and checkBox3, a Group and a RecyclerView fill edtUsername and etPassword, and the included
     * layout's binding is kept in nestedScrollView.
     */
    public FormBinding(SCMButton checkBox2, SCMButton checkBox3, ConstraintLayout relativeLayout, MaterialCardView checkBox1, Group edtUsername, RecyclerView etPassword, IncludedLayoutBinding nestedScrollView, SCMTextView edtInvoiceAmount, SCMTextView etPaymentDate, SCMTextView includedNotification, SCMTextView includedTitle2) {
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.relativeLayout = relativeLayout;
        this.checkBox1 = checkBox1;
        this.edtUsername = edtUsername;
        this.etPassword = etPassword;
        this.nestedScrollView = nestedScrollView;
        this.edtInvoiceAmount = edtInvoiceAmount;
        this.etPaymentDate = etPaymentDate;
        this.includedNotification = includedNotification;
        this.includedTitle2 = includedTitle2;
    }

    /**
     * Chart card form: the CombinedChart goes in checkBox2, two LinearLayouts in relativeLayout
     * and edtUsername, a progress bar in etPassword, and five text views in the rest.
     */
    public FormBinding(MaterialCardView checkBox1, CombinedChart checkBox2, IconTextView checkBox3, LinearLayout relativeLayout, LinearLayout edtUsername, SCMProgressBar etPassword, SCMTextView edtInvoiceAmount, SCMTextView etPaymentDate, SCMTextView includedNotification, SCMTextView includedTitle2, SCMTextView nestedScrollView) {
        this.checkBox1 = checkBox1;
        this.checkBox2 = checkBox2;
        this.checkBox3 = checkBox3;
        this.relativeLayout = relativeLayout;
        this.edtUsername = edtUsername;
        this.etPassword = etPassword;
        this.edtInvoiceAmount = edtInvoiceAmount;
        this.etPaymentDate = etPaymentDate;
        this.includedNotification = includedNotification;
        this.includedTitle2 = includedTitle2;
        this.nestedScrollView = nestedScrollView;
    }

    /**
     * Here the arguments follow the slot names: three check boxes, then edit texts for username,
     * password and invoice amount, a text view for the payment date, the notification binding, an
     * AddressDaoHolder as includedTitle2, and the NestedScrollView. The second RelativeLayout
     * argument, not the first, is the one stored.
     */
    public FormBinding(RelativeLayout relativeLayout2, SCMCheckBox sCMCheckBox, SCMCheckBox sCMCheckBox2, SCMCheckBox sCMCheckBox3, RelativeLayout relativeLayout3, ExSCMEditText exSCMEditText, ExSCMEditText exSCMEditText2, ExSCMEditText exSCMEditText3, ExSCMTextView exSCMTextView, FragmentNotificationBinding fragmentNotificationBinding, AddressDaoHolder addressDaoHolder, NestedScrollView nestedScrollView2) {
        this.checkBox1 = sCMCheckBox;
        this.checkBox2 = sCMCheckBox2;
        this.checkBox3 = sCMCheckBox3;
        this.relativeLayout = relativeLayout3;
        this.edtUsername = exSCMEditText;
        this.etPassword = exSCMEditText2;
        this.edtInvoiceAmount = exSCMEditText3;
        this.etPaymentDate = exSCMTextView;
        this.includedNotification = fragmentNotificationBinding;
        this.includedTitle2 = addressDaoHolder;
        this.nestedScrollView = nestedScrollView2;
    }
}
