/*
 * Carries a context, a dispatcher and a list of items for one loading job, and exposes a static
 * map that every instance shares.
 */
package app.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.dispatch.TaskDispatcher;
import app.usage.MeterReading;

public final class DataBundle {
    public final Context context;
    public final TaskDispatcher resolver;
    public final List items;
    /**
     * Both static names refer to this one HashMap. It is unsynchronized and never cleared here, so
     * entries stay until some caller removes them.
     */
    public static final HashMap cache = new HashMap();

    /** The icons by address (WeatherIconLoader), in the shared cache above. */
    @SuppressWarnings("unchecked")
    public static final HashMap<String, Bitmap> bitmapCache = (HashMap<String, Bitmap>) cache;

    public DataBundle(ArrayList items, TaskDispatcher resolver, Context context) {
        // Keeps the caller's list reference rather than a copy, so later changes to that list show
        // through items.
        this.items = items;
        this.resolver = resolver;
        this.context = context;
    }

    /** The weather readings whose icons are loaded. */
    @SuppressWarnings("unchecked")
    public List<MeterReading> getItems() {
        return (List<MeterReading>) items;
    }

    public TaskDispatcher getResolver() {
        return resolver;
    }
}
