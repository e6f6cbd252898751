/*
 * Keeps a component in an activity's ViewModel store. When the store discards it, it tells that
 * component's retained lifecycle to dispatch its cleared callbacks.
 */
package app.di;

import androidx.lifecycle.ViewModel;

import app.callbacks2.CallbackAdapter;
import app.init2.ApplicationComponent;
import lookup.ComponentLookup;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;

public final class ComponentViewModel extends ViewModel {
    public final ApplicationComponent component;
    public final CallbackAdapter savedStateHandle;

    public ComponentViewModel(ApplicationComponent singletonComponent, CallbackAdapter savedStateHandle) {
        super();
        component = singletonComponent;
        this.savedStateHandle = savedStateHandle;
    }

    /**
     * The framework calls this when the store drops the ViewModel, not on configuration changes.
     */
    @Override
    public final void onCleared() {
        ((RetainedLifecycleImpl) ((ApplicationComponent) ComponentLookup.unwrapComponent(component, LifecycleEntryPoint.class)).lifecycleProvider.get()).dispatchOnCleared();
    }
}
