package F

/** The layout parameters of a CoordinatorLayout child (its behavior is read as a). */
typealias e_2 = androidx.coordinatorlayout.widget.CoordinatorLayout.LayoutParams
