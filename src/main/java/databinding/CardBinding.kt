package databinding

import com.pelnelio.scm.application.widget.CircleView
import com.pelnelio.scm.application.widget.IconTextView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * View binding of app.chart.ItemViewHolder's card row: its icon (icon_text), circle (circle_2),
 * second icon and three texts; [layout] is the form's code (21).
 */
class CardBinding(
    val iconText: IconTextView,
    val circle: CircleView,
    val secondIcon: IconTextView,
    val firstText: SCMTextView,
    val secondText: SCMTextView,
    val thirdText: SCMTextView,
    val layout: Int
)
