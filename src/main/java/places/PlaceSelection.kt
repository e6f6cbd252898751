package places

import adapter.delegates.OnPlaceSelected
import app.model3.DynamicFormData

/** The address search of one form field ([query]): the picked place goes to [listener]. */
class PlaceSelection(val query: DynamicFormData, var listener: OnPlaceSelected?)
