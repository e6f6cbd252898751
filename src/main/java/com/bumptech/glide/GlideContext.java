/*
 * Bundles the shared loading dependencies (array pool, memory cache, engine, registry supplier,
 * request listeners, transition options, request options source and log level) into one Context
 * object built on the application context. Components can then take this single object instead of
 * each dependency separately, and getRegistry reads the Registry through the holder built in the
 * constructor.
 */
package com.bumptech.glide;

import app.util.helpers.ControllerFactory;

import android.content.Context;
import android.content.ContextWrapper;

import cache.MemoryCache;
import collection.TransitionOptionsMap;
import app.dispatch3.DispatchAdapter;
import app.common2.ClickListener;
import app.common2.MiscHelper;
import holder.ConfigHolder;
import options.OptionsHolder;
import pool.ArrayPool;

import java.util.List;
import java.util.Map;

public final class GlideContext extends ContextWrapper {

    /**
     * One shared default instance for callers that need transition options but have none of their
     * own.
     */
    public static final GenericTransitionOptions DEFAULT_TRANSITION_OPTIONS = new GenericTransitionOptions();
    public final DispatchAdapter requestOptionsFactory;
    public final ArrayPool arrayPool;
    public final MemoryCache memoryCache;
    public final ConfigHolder lazyRegistry;
    public final ControllerFactory registry;
    public final List requestListeners;
    public final int logLevel;
    /**
     * The only non-final field, so it can be replaced after construction.
     */
    public OptionsHolder optionsHolder;
    public final Map transitionOptions;
    public final MiscHelper engine;

    public GlideContext(Context context, ArrayPool arrayPool,
                        ClickListener registryLoader, MiscHelper engine,
                        ControllerFactory registry, TransitionOptionsMap transitionOptionsmap,
                        List connectReq, MemoryCache memoryCache,
                        DispatchAdapter requestOptionsManagerRequestOptdispatchAdapter, int logLevel) {
        // Wraps the application context rather than the caller's, so this long-lived object does
        // not keep a shorter-lived context such as an Activity reachable.
        super(context.getApplicationContext());
        this.arrayPool = arrayPool;
        this.engine = engine;
        this.registry = registry;
        this.requestListeners = connectReq;
        transitionOptions = transitionOptionsmap;
        this.memoryCache = memoryCache;
        requestOptionsFactory = requestOptionsManagerRequestOptdispatchAdapter;
        this.logLevel = logLevel;
        // registry is created lazily on first access
        lazyRegistry = new ConfigHolder(registryLoader);
    }

    /**
     * Casts whatever the holder returns, so a holder that yields any other type throws
     * ClassCastException here.
     */
    public final Registry getRegistry() {
        return (Registry) lazyRegistry.get();
    }
}
