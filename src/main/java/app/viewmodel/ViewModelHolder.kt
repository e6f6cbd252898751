package app.viewmodel

import androidx.lifecycle.F_2
import androidx.lifecycle.ViewModel
import app.result.ResultEvent

/** A view model whose list loads are posted on [liveData] for the screen to observe. */
open class ViewModelHolder : ViewModel() {
    val liveData = F_2<ResultEvent>()
}
