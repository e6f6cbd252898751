package app.account.password

import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.binding.ViewHumadityBinding
import com.google.android.material.chip.ChipGroup

/**
 * Views of the marketing preferences sheet (fragment_marketing_preferences): the category chips
 * and the save/cancel buttons.
 */
class MarketingPreferencesBinding(
    val root: CoordinatorLayout,
    val chipGroup: ChipGroup,
    val clContainer: CoordinatorLayout,
    val buttons: ViewHumadityBinding
)
