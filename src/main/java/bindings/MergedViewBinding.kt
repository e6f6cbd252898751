package bindings

import android.view.View

/**
 * A row binding whose views the row's delegate names by position: the role chooser's row
 * (layout_account_type_list_item): the radio button (first), the role's name (second) and its
 * description (third). [kind] is the form's code (21).
 */
class MergedViewBinding(val root: View, val first: Any?, val second: Any?, val third: Any?, val kind: Int)
