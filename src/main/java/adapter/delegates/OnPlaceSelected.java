/*
 * Callback run when a Google Places autocomplete prediction is picked for a form field, receiving
 * the prediction and the fetched place.
 */
package adapter.delegates;

import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;

import app.model3.DynamicFormData;

public interface OnPlaceSelected {


    public void onPlaceSelected(DynamicFormData field, AutocompletePrediction mFetchPredictedPlace, Place place);
}
