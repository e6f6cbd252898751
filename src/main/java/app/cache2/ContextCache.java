/*
 * Holds an Android Context together with a string key, and keeps one static untyped HashMap that
 * every instance shares.
 */
package app.cache2;

import android.content.Context;

import java.util.HashMap;

public final class ContextCache {
    public static final HashMap CACHE = new HashMap();

    public final Context context;
    public final String key;

    public ContextCache(Context context, String key) {
        this.context = context;
        this.key = key;
    }
}
