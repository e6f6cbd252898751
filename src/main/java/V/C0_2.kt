package V

/** Window insets (androidx WindowInsetsCompat) under the name the inset listeners use. */
typealias C0_2 = androidx.core.view.WindowInsetsCompat
