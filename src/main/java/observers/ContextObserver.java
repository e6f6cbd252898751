package observers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import app.di.InflaterContextWrapper;

/**
 * Watches a fragment's lifecycle and drops the inflaters of its context wrapper when the fragment
 * is destroyed, so the wrapper no longer holds views' contexts. kind tells which observer this is
 * (5: a fragment's context wrapper, the one the app builds).
 */
public final class ContextObserver implements LifecycleEventObserver {
    public final InflaterContextWrapper wrapper;
    public final int kind;

    public ContextObserver(InflaterContextWrapper wrapper, int kind) {
        this.wrapper = wrapper;
        this.kind = kind;
    }

    @Override
    public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_DESTROY) {
            wrapper.baseInflater = null;
            wrapper.cachedInflater = null;
        }
    }
}
