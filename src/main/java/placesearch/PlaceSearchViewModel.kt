package placesearch

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import resource.Resource

/** The address search: [resultState] carries each search's state and predictions to the screen. */
class PlaceSearchViewModel : ViewModel() {
    val resultState = ResultState()

    /** The search results as the screen observes them; emit posts from any thread. */
    class ResultState : MutableLiveData<Resource>() {
        fun emit(value: Resource) = postValue(value)
    }
}
