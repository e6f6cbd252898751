/*
 * Binds two different layouts into one class. inflate builds the two-factor form through the first
 * constructor, and bind builds the usage filter sheet through the second. Both constructors write
 * into the same loosely typed fields, so a given field holds different views in the two forms, and
 * each getter casts its field to the type one form put there. Calling a getter meant for the other
 * form throws ClassCastException or returns a view with a different role. DateSelector wraps the
 * sheet's button bar to give its two buttons names.
 */
package app.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import payments.ButtonBinding;

import com.pelnelio.scm.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.pelnelio.scm.application.widget.IconTextView;
import com.pelnelio.scm.application.widget.SCMCheckBox;
import com.pelnelio.scm.application.widget.SCMRadioButton;
import com.pelnelio.scm.application.widget.SCMSwitchButton;
import com.pelnelio.scm.application.widget.SCMTextView;
import com.pelnelio.scm.application.widget.flexbox_radiogroup.FlexBoxRadioGroup;
import com.pelnelio.scm.application.widget.monthdatepicker.views.MonthPicker;
import com.pelnelio.scm.application.widget.passcodeview.PassCodeView;
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText;

public final class OptionsPanelBinding {
    /**
     * Holds the root under bind and the channel selection container under inflate.
     */
    public final LinearLayout linearLayout1;

    /**
     * Holds the root CoordinatorLayout in the first form and a CalendarView in the second. getRoot
     * and getCalendarView cast it to those opposite types.
     */
    public final ViewGroup firstGroup;

    public final LinearLayout linearLayout2;

    public final View firstView;

    public final SCMTextView textView1;

    public final ButtonBinding buttonBinding;

    public final LinearLayout linearLayout3;

    public final View secondView;

    /**
     * Holds a check box in the first form and a radio button in the second. Both are compound
     * buttons, so the field can be read without a cast either way.
     */
    public final CompoundButton compoundButton;

    public final View thirdView;

    /**
     * In the first form these fields hold text views. In the second, textView4 to textView9 hold
     * radio buttons and textView10 and textView11 hold material buttons, all assignable to
     * TextView.
     */
    public final TextView textView4;

    public final TextView textView5;

    public final TextView textView6;

    public final TextView textView7;

    public final TextView textView8;

    public final TextView textView9;

    public final TextView textView10;

    public final TextView textView11;

    public final View fourthView;

    public final View fifthView;

    public final View sixthView;

    public final View seventhView;

    public final SCMTextView textView2;

    public final View eighthView;

    public final View ninthView;

    public final SCMTextView textView3;

    /**
     * Holds a RelativeLayout in the first form and a LinearLayout in the second.
     */
    public final ViewGroup secondGroup;

    /**
     * First form. Parameters carry field names, so the order of the arguments, not the order of
     * the fields, decides where each view lands; inflate depends on that order.
     */
    public OptionsPanelBinding(CoordinatorLayout firstGroup, SCMCheckBox secondView, SCMCheckBox compoundButton, CoordinatorLayout firstView, ExSCMEditText thirdView, SCMTextView textView1, SCMTextView textView2, ButtonBinding buttonBinding, LinearLayout linearLayout1, LinearLayout linearLayout2, LinearLayout linearLayout3, PassCodeView fourthView, AppCompatRadioButton fifthView, AppCompatRadioButton sixthView, AppCompatRadioButton seventhView, RelativeLayout eighthView, RelativeLayout ninthView, RelativeLayout secondGroup, SCMTextView textView3, SCMTextView textView4, SCMTextView textView5, SCMTextView textView6, SCMTextView textView7, SCMTextView textView8, SCMTextView textView9, SCMTextView textView10, SCMTextView textView11) {
        this.firstGroup = firstGroup;
        this.secondView = secondView;
        this.compoundButton = compoundButton;
        this.firstView = firstView;
        this.thirdView = thirdView;
        this.textView1 = textView1;
        this.textView2 = textView2;
        this.buttonBinding = buttonBinding;
        this.linearLayout1 = linearLayout1;
        this.linearLayout2 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
        this.sixthView = sixthView;
        this.seventhView = seventhView;
        this.eighthView = eighthView;
        this.ninthView = ninthView;
        this.secondGroup = secondGroup;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
    }

    /**
     * Second form. The same fields take calendar, picker, radio, toggle and switch widgets; for
     * example, textView4 receives a radio button.
     */
    public OptionsPanelBinding(LinearLayout linearLayout1, CalendarView firstGroup, LinearLayout linearLayout2, IconTextView firstView, SCMTextView textView1, ButtonBinding buttonBinding, LinearLayout linearLayout3, MonthPicker secondView, SCMRadioButton compoundButton, SCMRadioButton thirdView, SCMRadioButton textView4, SCMRadioButton textView5, SCMRadioButton textView6, SCMRadioButton textView7, SCMRadioButton textView8, SCMRadioButton textView9, MaterialButton textView10, MaterialButton textView11, MaterialButton fourthView, FlexBoxRadioGroup fifthView, FlexBoxRadioGroup sixthView, MaterialButtonToggleGroup seventhView, SCMTextView textView2, SCMSwitchButton eighthView, SCMSwitchButton ninthView, SCMTextView textView3, LinearLayout secondGroup) {
        this.linearLayout1 = linearLayout1;
        this.firstGroup = firstGroup;
        this.linearLayout2 = linearLayout2;
        this.firstView = firstView;
        this.textView1 = textView1;
        this.buttonBinding = buttonBinding;
        this.linearLayout3 = linearLayout3;
        this.secondView = secondView;
        this.compoundButton = compoundButton;
        this.thirdView = thirdView;
        this.textView4 = textView4;
        this.textView5 = textView5;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.textView10 = textView10;
        this.textView11 = textView11;
        this.fourthView = fourthView;
        this.fifthView = fifthView;
        this.sixthView = sixthView;
        this.seventhView = seventhView;
        this.textView2 = textView2;
        this.eighthView = eighthView;
        this.ninthView = ninthView;
        this.textView3 = textView3;
        this.secondGroup = secondGroup;
    }

    // The two-factor screen (the first form, fragment_two_factor_auth) names its views; each getter
    // reads the slot that the first constructor fills with that view.
    public CoordinatorLayout getRoot() {
        // Valid only on a binding from inflate. On one from bind, firstGroup is a CalendarView and
        // this cast throws ClassCastException.
        return (CoordinatorLayout) firstGroup;
    }

    public SCMCheckBox getCbTrustDevice() {
        return (SCMCheckBox) secondView;
    }

    public SCMCheckBox getChkTermsAndCond() {
        return (SCMCheckBox) compoundButton;
    }

    public CoordinatorLayout getContainer() {
        return (CoordinatorLayout) firstView;
    }

    public ExSCMEditText getEdtDeviceNickname() {
        return (ExSCMEditText) thirdView;
    }

    public SCMTextView getLblOTPSourceDescription() {
        return (SCMTextView) textView1;
    }

    public SCMTextView getLblVerifyingAccountHelps() {
        return (SCMTextView) textView2;
    }

    public ButtonBinding getBottomButtons() {
        // The field already has this declared type, so this cast never fails.
        return (ButtonBinding) buttonBinding;
    }

    public LinearLayout getLlChannelSelectionContainer() {
        return (LinearLayout) linearLayout1;
    }

    public LinearLayout getLlMFAFailedContainer() {
        return (LinearLayout) linearLayout2;
    }

    public LinearLayout getLlOTPContainer() {
        return (LinearLayout) linearLayout3;
    }

    public PassCodeView getPassCodeView() {
        // On a binding from bind, fourthView holds a MaterialButton, so this cast throws there.
        return (PassCodeView) fourthView;
    }

    public AppCompatRadioButton getRbAuthenticatorApp() {
        return (AppCompatRadioButton) fifthView;
    }

    public AppCompatRadioButton getRbEmail() {
        return (AppCompatRadioButton) sixthView;
    }

    public AppCompatRadioButton getRbPhone() {
        return (AppCompatRadioButton) seventhView;
    }

    public RelativeLayout getRlAuthenticatorApp() {
        return (RelativeLayout) eighthView;
    }

    public RelativeLayout getRlEmailCheckView() {
        return (RelativeLayout) ninthView;
    }

    public RelativeLayout getRlPhoneCheckView() {
        return (RelativeLayout) secondGroup;
    }

    public SCMTextView getTvChangeChannel() {
        return (SCMTextView) textView3;
    }

    public SCMTextView getTvEmailLabel() {
        return (SCMTextView) textView4;
    }

    public SCMTextView getTvFailedAction() {
        return (SCMTextView) textView5;
    }

    public SCMTextView getTvMfaFailedMessage() {
        return (SCMTextView) textView6;
    }

    public SCMTextView getTvOTPTimerDisclaimer() {
        return (SCMTextView) textView7;
    }

    public SCMTextView getTvOtpDescription() {
        return (SCMTextView) textView8;
    }

    public SCMTextView getTvPhoneLabel() {
        return (SCMTextView) textView9;
    }

    public SCMTextView getTvResendAuthCode() {
        return (SCMTextView) textView10;
    }

    public SCMTextView getTvtimer() {
        return (SCMTextView) textView11;
    }

    /** Inflates the two-factor screen and binds its views by id (the first form). */
    public static OptionsPanelBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so LayoutInflater gives the root no layout parameters from a
        // container, and the caller must attach it.
        final View root = inflater.inflate(R.layout.fragment_two_factor_auth, null, false);
        // No lookup result is null-checked. A missing id leaves its field null, so its getter
        // returns null, and a view of the wrong class fails here at its cast with
        // ClassCastException.
        return new OptionsPanelBinding((CoordinatorLayout) root,
                (SCMCheckBox) root.findViewById(R.id.cbTrustDevice),
                (SCMCheckBox) root.findViewById(R.id.chkTermsAndCond),
                (CoordinatorLayout) root.findViewById(R.id.container),
                (ExSCMEditText) root.findViewById(R.id.edtDeviceNickname),
                (SCMTextView) root.findViewById(R.id.lblOTPSourceDescription),
                (SCMTextView) root.findViewById(R.id.lblVerifyingAccountHelps),
                ButtonBinding.bind(root.findViewById(R.id.bottomButtons)),
                (LinearLayout) root.findViewById(R.id.llChannelSelectionContainer),
                (LinearLayout) root.findViewById(R.id.llMFAFailedContainer),
                (LinearLayout) root.findViewById(R.id.llOTPContainer),
                (PassCodeView) root.findViewById(R.id.passCodeView),
                (AppCompatRadioButton) root.findViewById(R.id.rbAuthenticatorApp),
                (AppCompatRadioButton) root.findViewById(R.id.rbEmail),
                (AppCompatRadioButton) root.findViewById(R.id.rbPhone),
                (RelativeLayout) root.findViewById(R.id.rlAuthenticatorApp),
                (RelativeLayout) root.findViewById(R.id.rlEmailCheckView),
                (RelativeLayout) root.findViewById(R.id.rlPhoneCheckView),
                (SCMTextView) root.findViewById(R.id.tvChangeChannel),
                (SCMTextView) root.findViewById(R.id.tvEmailLabel),
                (SCMTextView) root.findViewById(R.id.tvFailedAction),
                (SCMTextView) root.findViewById(R.id.tvMfaFailedMessage),
                (SCMTextView) root.findViewById(R.id.tvOTPTimerDisclaimer),
                (SCMTextView) root.findViewById(R.id.tvOtpDescription),
                (SCMTextView) root.findViewById(R.id.tvPhoneLabel),
                (SCMTextView) root.findViewById(R.id.tvResendAuthCode),
                (SCMTextView) root.findViewById(R.id.tvtimer));
    }

    // The usage filter sheet (the second form, lyt_bup_usage_options) names its views; each getter
    // reads the slot that bind(View) fills with that view (some views go by two names).
    public static OptionsPanelBinding bind(View root) {
        // Casts root to LinearLayout, so any other root type throws ClassCastException. As in
        // inflate, a missing id only leaves its slot null. For example, action_past_week lands in
        // compoundButton and is read back through getMaxText.
        return new OptionsPanelBinding((LinearLayout) root,
                (CalendarView) root.findViewById(R.id.calendarView),
                (LinearLayout) root.findViewById(R.id.llSelectedMeter),
                (IconTextView) root.findViewById(R.id.icRightArrow),
                (SCMTextView) root.findViewById(R.id.titleText),
                ButtonBinding.bind(root.findViewById(R.id.dateSelector)),
                (LinearLayout) root.findViewById(R.id.filterContainer),
                (MonthPicker) root.findViewById(R.id.monthPicker),
                (SCMRadioButton) root.findViewById(R.id.action_past_week),
                (SCMRadioButton) root.findViewById(R.id.action_past_month),
                (SCMRadioButton) root.findViewById(R.id.rbMonth),
                (SCMRadioButton) root.findViewById(R.id.rbDay),
                (SCMRadioButton) root.findViewById(R.id.rbHour),
                (SCMRadioButton) root.findViewById(R.id.rbMin),
                (SCMRadioButton) root.findViewById(R.id.rbSeason),
                (SCMRadioButton) root.findViewById(R.id.rbBiWeekly),
                (MaterialButton) root.findViewById(R.id.rbUsageUnitType1),
                (MaterialButton) root.findViewById(R.id.rbUsageUnitType2),
                (MaterialButton) root.findViewById(R.id.rbUsageUnitType3),
                (FlexBoxRadioGroup) root.findViewById(R.id.rgDuration),
                (FlexBoxRadioGroup) root.findViewById(R.id.rgMonthlySelection),
                (MaterialButtonToggleGroup) root.findViewById(R.id.toggleButtonGroup),
                (SCMTextView) root.findViewById(R.id.selectPeriodTv),
                (SCMSwitchButton) root.findViewById(R.id.swNetUsage),
                (SCMSwitchButton) root.findViewById(R.id.swWeather),
                (SCMTextView) root.findViewById(R.id.subtitleText),
                (LinearLayout) root.findViewById(R.id.unitDurationContainer));
    }

    /**
     * getCalendarView and getCalendarContainer return the same view. Both throw ClassCastException
     * on a binding from inflate, where firstGroup holds the root.
     */
    public CalendarView getCalendarView() { return (CalendarView) firstGroup; }
    public CalendarView getCalendarContainer() { return (CalendarView) firstGroup; }
    public LinearLayout getLlSelectedMeter() { return linearLayout2; }
    /**
     * getIcRightArrow, getIconView and getArrowIcon all return this one icon view.
     */
    public IconTextView getIcRightArrow() { return (IconTextView) firstView; }
    public IconTextView getIconView() { return (IconTextView) firstView; }
    /** The meter row's dropdown arrow (reset when the meter popup closes). */
    public IconTextView getArrowIcon() { return (IconTextView) firstView; }
    public SCMTextView getTitleText() { return textView1; }
    /**
     * Wraps the same ButtonBinding in a new DateSelector on every call; the wrapper keeps no state
     * of its own.
     */
    public DateSelector getDateSelector() { return new DateSelector(buttonBinding); }
    public DateSelector getButtonBar() { return getDateSelector(); }
    public LinearLayout getFilterContainer() { return linearLayout3; }
    public LinearLayout getFilterLayout() { return linearLayout3; }
    public MonthPicker getMonthPicker() { return (MonthPicker) secondView; }
    /**
     * Returns the radio button bound from action_past_week.
     */
    public SCMRadioButton getMaxText() { return (SCMRadioButton) compoundButton; }
    /**
     * Returns the radio button bound from action_past_month.
     */
    public SCMRadioButton getRbMonthlySelectionOption2() { return (SCMRadioButton) thirdView; }
    public SCMRadioButton getRbMonth() { return (SCMRadioButton) textView4; }
    public SCMRadioButton getRbDay() { return (SCMRadioButton) textView5; }
    public SCMRadioButton getRbHour() { return (SCMRadioButton) textView6; }
    public SCMRadioButton getRbMinute() { return (SCMRadioButton) textView7; }
    public SCMRadioButton getRbSeasonal() { return (SCMRadioButton) textView8; }
    /**
     * Returns the radio button bound from rbBiWeekly.
     */
    public SCMRadioButton getRbBiMonthly() { return (SCMRadioButton) textView9; }
    /**
     * Returns the button bound from rbUsageUnitType1, which is stored in textView10.
     */
    public MaterialButton getApplyText() { return (MaterialButton) textView10; }
    public MaterialButton getRbUsageUnitType2() { return (MaterialButton) textView11; }
    public MaterialButton getRbUsageUnitType3() { return (MaterialButton) fourthView; }
    public FlexBoxRadioGroup getRgDuration() { return (FlexBoxRadioGroup) fifthView; }
    /**
     * Same view as getRgDuration.
     */
    public FlexBoxRadioGroup getRadioGroupTwo() { return (FlexBoxRadioGroup) fifthView; }
    public FlexBoxRadioGroup getRgMonthlySelection() { return (FlexBoxRadioGroup) sixthView; }
    /**
     * Returns sixthView, the group bound from rgMonthlySelection, the same view as
     * getRgMonthlySelection.
     */
    public FlexBoxRadioGroup getToggleGroup() { return (FlexBoxRadioGroup) sixthView; }
    public MaterialButtonToggleGroup getToggleButtonGroup() { return (MaterialButtonToggleGroup) seventhView; }
    /**
     * Same toggle group as getToggleButtonGroup.
     */
    public MaterialButtonToggleGroup getSortPanel() { return (MaterialButtonToggleGroup) seventhView; }
    public SCMTextView getSelectPeriodTv() { return textView2; }
    public SCMSwitchButton getSwNetUsage() { return (SCMSwitchButton) eighthView; }
    /**
     * Same switch as getSwNetUsage.
     */
    public SCMSwitchButton getSwitchView() { return (SCMSwitchButton) eighthView; }
    public SCMSwitchButton getSwWeather() { return (SCMSwitchButton) ninthView; }
    /**
     * Same switch as getSwWeather.
     */
    public SCMSwitchButton getAdvancedView() { return (SCMSwitchButton) ninthView; }
    public SCMTextView getSubtitleText() { return textView3; }
    /**
     * The cast is needed because secondGroup is declared as ViewGroup. On a binding from inflate
     * it holds a RelativeLayout, and this cast throws.
     */
    public LinearLayout getUnitDurationContainer() { return (LinearLayout) secondGroup; }

    /** The sheet's apply (primary) and reset (secondary) buttons. */
    public static final class DateSelector {
        /**
         * Every getter forwards to this object, so all six methods return one of just two buttons.
         */
        private final ButtonBinding buttons;

        /**
         * Package-private, so only code in this package, such as getDateSelector, can create one.
         */
        DateSelector(ButtonBinding buttons) {
            this.buttons = buttons;
        }

        /**
         * getApplyButton, getPositiveButton and getFirstButton all return getBtnPrimary; the other
         * three return getBtnSecondary.
         */
        public MaterialButton getApplyButton() { return buttons.getBtnPrimary(); }
        public MaterialButton getPositiveButton() { return buttons.getBtnPrimary(); }
        public MaterialButton getResetButton() { return buttons.getBtnSecondary(); }
        public MaterialButton getNegativeButton() { return buttons.getBtnSecondary(); }
        /** The bar's first (apply) and second (reset) buttons. */
        public MaterialButton getFirstButton() { return buttons.getBtnPrimary(); }
        public MaterialButton getSecondButton() { return buttons.getBtnSecondary(); }
    }
}
