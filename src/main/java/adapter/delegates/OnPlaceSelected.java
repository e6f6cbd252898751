package adapter.delegates;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import form.SelectionPayload;

/**
 * Callback with the field, the chosen autocomplete prediction and the fetched place.
 */
public interface OnPlaceSelected {


    public void onPlaceSelected(SelectionPayload field, AutocompletePrediction mFetchPredictedPlace, Place place);
}
