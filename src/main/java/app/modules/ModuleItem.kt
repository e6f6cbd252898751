package app.modules

import android.view.View
import androidx.constraintlayout.widget.Group
import com.pelnelio.scm.R
import com.pelnelio.scm.application.widget.SCMButton
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * The row module of a payment location (item_payment_location): the location's name, address,
 * store number, phone, e-mail, opening hours per weekday and its buttons. Each row view keeps its
 * binding as its tag.
 */
class ModuleItem {
    val layoutResId: Int = R.layout.item_payment_location

    /** A weekday's hours: the day's name and its opening hours. */
    class DayRow(private val root: View) {
        val label: SCMTextView = root.findViewById(R.id.tvDayLabel)!!
        val value: SCMTextView = root.findViewById(R.id.tvDayHours)!!

        fun getRoot(): View = root
    }

    class Binding(root: View) {
        val locationContainer: View = root.findViewById(R.id.locationContainer)!!
        val titleLocationName: SCMTextView = root.findViewById(R.id.titleLocationName)!!
        val titleAddress: SCMTextView = root.findViewById(R.id.titleAddress)!!
        val storeNumberValue: SCMTextView = root.findViewById(R.id.storeNumberValue)!!
        val phoneGroup: Group = root.findViewById(R.id.phoneGroup)!!
        val phoneNumber: SCMTextView = root.findViewById(R.id.phoneNumber)!!
        val emailGroup: Group = root.findViewById(R.id.emailGroup)!!
        val emailValue: SCMTextView = root.findViewById(R.id.emailValue)!!
        val locationHoursType: SCMTextView = root.findViewById(R.id.locationHoursType)!!
        val mondayRow = DayRow(root.findViewById(R.id.mondayRow)!!)
        val tuesdayRow = DayRow(root.findViewById(R.id.tuesdayRow)!!)
        val wednesdayRow = DayRow(root.findViewById(R.id.wednesdayRow)!!)
        val thursdayRow = DayRow(root.findViewById(R.id.thursdayRow)!!)
        val fridayRow = DayRow(root.findViewById(R.id.fridayRow)!!)
        val saturdayRow = DayRow(root.findViewById(R.id.saturdayRow)!!)
        val sundayRow = DayRow(root.findViewById(R.id.sundayRow)!!)
        val viewMoreInfo: SCMTextView = root.findViewById(R.id.viewMoreInfo)!!
        val btnSelectLocation: SCMButton = root.findViewById(R.id.btnSelectLocation)!!
    }

    /** The row's views, looked up once per row view. */
    fun getBinding(view: View): Binding =
        view.getTag(R.id.locationContainer) as? Binding ?: Binding(view).also { view.setTag(R.id.locationContainer, it) }

    /** A row view is about to show another location; nothing of the old one is kept here. */
    fun onRecycled() {}
}
