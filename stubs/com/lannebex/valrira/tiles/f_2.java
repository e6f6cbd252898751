/*
 * Stand-in for the Valrira weather SDK's data layer (the SDK is not served): a named layer of
 * weather items (storms, cyclones …) whose request the app builds for the visible map.
 */
package com.lannebex.valrira.tiles;

import android.content.Context;
import app.maps.MapRequest;
import app.request.RequestParams;

/** One weather data layer: its name and the endpoint its items come from. */
public class f_2 {
    private final String name;
    private final String endpoint;

    public f_2(String name, String endpoint) {
        this.name = name;
        this.endpoint = endpoint;
    }

    public String getName() {
        return name;
    }

    /** The request for at most [limit] items of this layer with the given parameters. */
    public MapRequest a(int limit, RequestParams params, Context context) {
        return new MapRequest(endpoint, limit, params.getItems());
    }
}
