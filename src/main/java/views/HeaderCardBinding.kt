package views

import android.view.View

/** A header card as TaskDispatcher kind 1 labels it: its title and its action icon. */
class HeaderCardBinding(val root: View, val titleText: View, val actionIcon: View)
