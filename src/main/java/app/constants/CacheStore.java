package app.constants;

import android.util.LruCache;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide mutable state shared by static reference; its contents live as long as the class is
 * loaded.
 */
public abstract class CacheStore {
    public static final ConcurrentHashMap sessionCache;
    public static final ConcurrentHashMap userCache;
    public static final ConcurrentHashMap pathCache;
    public static final ConcurrentHashMap resultCache;
    public static final ConcurrentHashMap entryCache;
    /**
     * The lists and indexMap have no locking of their own, so access from several threads needs
     * outside synchronization.
     */
    public static final ArrayList pendingItems;
    /**
     * Starts non-null and is not final.
     */
    public static String currentQuery;
    public static final ArrayList queuedItems;
    public static final ArrayList historyItems;
    public static final ArrayList recentItems;

    public static final HashMap indexMap;

    static {
        currentQuery = "";
        sessionCache = new ConcurrentHashMap<>();
        userCache = new ConcurrentHashMap<>();
        pathCache = new ConcurrentHashMap<>();
        resultCache = new ConcurrentHashMap<>();
        entryCache = new ConcurrentHashMap<>();
        pendingItems = new ArrayList<>();
        queuedItems = new ArrayList<>();
        historyItems = new ArrayList<>();
        recentItems = new ArrayList<>();
        indexMap = new HashMap<>();
        new LruCache<>(1024);
    }
}
