package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import result.ResultEvent

/** A view model whose list loads are posted on [events] for the screen to observe. */
open class ViewModelHolder : ViewModel() {
    val events = MutableLiveData<ResultEvent>()
}
