/*
 * Holds one mutable value together with a fixed integer kind. The no-argument constructor gives
 * kind 0 and leaves the value null. The two-argument constructor sets both the value and the kind.
 */
package app.property;

import app.analytics2.ReadUsageStreamLambda;

import kotlin.properties.ReadWriteProperty;

import settings.ContextHolder;
import settings.ContextSettings;
import settings.PropertyDelegate;

/* Kind 0 acts as a not-null property delegate; other kinds only carry the value. */
public final class NotNullVar implements ReadWriteProperty, PropertyDelegate {
    /**
     * Fixed at construction; only toString reads it, and it treats 0 differently from every other
     * kind.
     */
    public final int flags;
    public Object value;

    public NotNullVar() {
        this.flags = 0;
    }

    public NotNullVar(Object value, int flags) {
        this.flags = flags;
        this.value = value;
    }

    /**
     * Sets ContextHolder.value to a new ReadUsageStreamLambda when it is null and briefly takes
     * ContextHolder.lock. It then throws IllegalStateException on every call, so it never returns
     * normally.
     */
    public Object ensureContext() {
        int state = ContextSettings.state;
        if (ContextHolder.value == null) {
            ContextHolder.value = new ReadUsageStreamLambda();
        }
        synchronized (ContextHolder.lock) {
        }
        throw new IllegalStateException("Must call PhenotypeContext.setContext() first");
    }

    @Override
    public String toString() {
        switch (this.flags) {
            case 0:
                // Example: kind 0 holding 7 gives "NotNullProperty(value=7)"; kind 0 with a null
                // value gives "NotNullProperty(value not initialized yet)". Any other kind uses
                // Object's default text.
                return "NotNullProperty(".concat(this.value != null?"value=" + this.value: "value not initialized yet").concat(")");
            default:
                return super.toString();
        }
    }
}
