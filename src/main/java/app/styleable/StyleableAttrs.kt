package app.styleable

import com.pelnelio.scm.R

/**
 * The attribute sets the app's widgets read their XML attributes through (the declare-styleable
 * arrays of res/values/attrs.xml), under the names the widgets use.
 */
object StyleableAttrs {
    @JvmField val ATTRS: IntArray = R.styleable.FontTextInputLayout
    @JvmField val EDIT_TEXT_ATTRS: IntArray = R.styleable.ExSCMEditText
    @JvmField val TEXT_VIEW_ATTRS: IntArray = R.styleable.ExSCMTextView
    @JvmField val TEXT_ATTRS: IntArray = R.styleable.SCMTextView
    @JvmField val RADIO_ATTRS: IntArray = R.styleable.SCMRadioButton
    @JvmField val SWITCH_ATTRS: IntArray = R.styleable.SCMSwitchButton
    @JvmField val SEGMENTED_ATTRS: IntArray = R.styleable.SegmentedGroup
    @JvmField val PROGRESS_ATTRS: IntArray = R.styleable.SCMProgressBar
    @JvmField val PassCodeView: IntArray = R.styleable.PassCodeView
    @JvmField val monthPickerAttrs: IntArray = R.styleable.MonthPicker
}
