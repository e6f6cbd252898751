package databinding

import android.widget.RadioGroup
import android.widget.RatingBar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.RecyclerView
import bindings.TripleViewBinding
import com.pelnelio.scm.application.widget.SCMRadioButton
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMEditText
import com.pelnelio.scm.application.widget.text_input_layout.ExSCMTextView
import widgets.ButtonBarBinding

/**
 * View binding of the feedback form (res/layout/fragment_feedback.xml, bound by FeedbackFragment):
 * the contact fields, the category chooser, the attachment row and list, the rating and the
 * Submit/Cancel footer.
 */
class FeedbackBinding(
    val root: CoordinatorLayout,
    val container: CoordinatorLayout,
    val eltFeedBackEmailAddress: ExSCMEditText,
    val eltFeedbackAccountNumber: ExSCMEditText,
    val eltFeedbackCategory: ExSCMTextView,
    val eltFeedbackFirstName: ExSCMEditText,
    val eltFeedbackLastName: ExSCMEditText,
    val eltFeedbackMiddleName: ExSCMEditText,
    val eltPrimaryPhone: ExSCMEditText,
    val eltSecondaryPhone: ExSCMEditText,
    val stepBinding: TripleViewBinding,
    val buttonBinding: ButtonBarBinding,
    val rating: RatingBar,
    val firstRatingButton: SCMRadioButton,
    val secondRatingButton: SCMRadioButton,
    val rvAttachments: RecyclerView,
    val radioGroup: RadioGroup
)
