package com.google.android.gms.internal.measurement;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The cache of Google services settings values: b strings by key (null until the first lookup),
 * c-f typed values, g the version token of the current contents, h whether the prefixes are
 * loaded, i the prefixes loaded in bulk; a is set when the provider reported a change.
 */
public final class GservicesCache {
    public final AtomicBoolean a = new AtomicBoolean(false);
    public HashMap<Object, Object> b;
    public final HashMap<Object, Object> c = new HashMap<>();
    public final HashMap<Object, Object> d = new HashMap<>();
    public final HashMap<Object, Object> e = new HashMap<>();
    public final HashMap<Object, Object> f = new HashMap<>();
    public Object g;
    public boolean h;
    public String[] i = new String[0];
}
