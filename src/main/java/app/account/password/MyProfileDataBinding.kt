package app.account.password

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.card.MaterialCardView
import com.pelnelio.scm.application.widget.SCMTextView

/**
 * Views of My Profile's data sheet (fragment_my_profile): the delete-account card, the
 * download-my-data card and the delete card's title.
 */
class MyProfileDataBinding(
    val root: CoordinatorLayout,
    val primaryView: MaterialCardView,
    val secondaryView: MaterialCardView,
    val tertiaryView: SCMTextView
)
