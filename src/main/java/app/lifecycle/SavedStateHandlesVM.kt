package app.lifecycle

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel

/** The saved-state handles of one view-model owner, by key. */
class SavedStateHandlesVM : ViewModel() {
    val handles = LinkedHashMap<String, SavedStateHandle>()
}
