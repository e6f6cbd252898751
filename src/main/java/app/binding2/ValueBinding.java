/*
 * Wraps the AddressDaoHolder of a coordinator-rooted layout; the holder is the only value this
 * binding stores.
 */
package app.binding2;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.binding.AddressDaoHolder;

public final class ValueBinding {
    public final AddressDaoHolder dataHolder;

    public ValueBinding(CoordinatorLayout coordinatorLayout, AddressDaoHolder addressDaoHolder) {
        this.dataHolder = addressDaoHolder;
    }
}
