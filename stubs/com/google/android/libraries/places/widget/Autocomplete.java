/*
 * STAND-IN for com.google.android.libraries.places.widget.Autocomplete (the Places autocomplete
 * screen's result reader; places 6.0.2 as served here has no widget package). Only the members the
 * app calls: the place, or the error status, that an autocomplete screen put in its result intent.
 */
package com.google.android.libraries.places.widget;

import android.content.Intent;

import androidx.core.content.IntentCompat;

import com.google.android.gms.common.api.Status;
import com.google.android.libraries.places.api.model.Place;

public final class Autocomplete {
    /** Result code of an autocomplete screen that failed (its Status is in the intent). */
    public static final int RESULT_ERROR = 2;
    /** Extra of the chosen place. */
    public static final String EXTRA_PLACE = "places/selected_place";
    /** Extra of the error status. */
    public static final String EXTRA_STATUS = "places/status";

    private Autocomplete() {
    }

    public static Place getPlaceFromIntent(Intent intent) {
        Place place = IntentCompat.getParcelableExtra(intent, EXTRA_PLACE, Place.class);
        if (place == null) {
            throw new IllegalArgumentException("Intent holds no place");
        }
        return place;
    }

    public static Status getStatusFromIntent(Intent intent) {
        Status status = IntentCompat.getParcelableExtra(intent, EXTRA_STATUS, Status.class);
        return status != null ? status : Status.RESULT_INTERNAL_ERROR;
    }
}
