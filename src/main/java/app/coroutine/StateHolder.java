/*
 * Slot holder with one volatile state field that is updated atomically through STATE_UPDATER,
 * which finds the field by its exact name, so renaming it breaks the updater.
 */
package app.coroutine;

import flow.BaseSlotHolder;

import java.util.concurrent.atomic.AtomicReferenceFieldUpdater;

public final class StateHolder extends BaseSlotHolder {
    public static final AtomicReferenceFieldUpdater STATE_UPDATER = AtomicReferenceFieldUpdater.newUpdater(StateHolder.class, Object.class, "_state$volatile");
    private volatile Object _state$volatile;
}
