package app.databinding

import android.view.View
import payments.ButtonBinding

/**
 * A binding shared by several small layouts: the root and up to four views, in the order each
 * layout's screen hands them over, and [kind] naming the layout. The named accessors read the
 * slots of the layout they belong to: 14 demand response (back button, chart, period tabs,
 * title), 17 Green Button download (date field, meter field, buttons), 18 paperless enrollment
 * (buttons, the three options); other layouts add theirs.
 */
class EnrollmentBinding(
    val root: View,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val fifth: Any?,
    val kind: Int
) {
    constructor(root: View, second: Any?, third: Any?, fourth: Any?, kind: Int) : this(root, second, third, fourth, null, kind)

    /** Paperless enrollment (18): the not-enrolled, enrolled and both options. */
    val unenrolledRadio: Any? get() = third
    val enrolledRadio: Any? get() = fourth
    val bothRadio: Any? get() = fifth

    /** Notification contact row (19): the check box, the contact field and the add/remove icon. */
    val checkBox: Any? get() = second
    val eltInput: Any? get() = third
    val icAddRemove: Any? get() = fourth

    /** Green Button download (17): the date range field, the meter field and the buttons. */
    val edtDate: View? get() = second as View?
    val itvMeter: View? get() = third as View?
    val clButtonsContainer: ButtonBinding get() = fourth as ButtonBinding
}
