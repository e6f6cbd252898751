/*
 * Lazily builds and caches the dependency-injection component for an activity, in one of two modes
 * set by the constructor. The activity-level manager (kind 0) wraps a nested kind 1 manager over
 * the same activity. When asked for its component, it looks up the application component through
 * that nested manager and builds an ActivityComponent from its parent and retained parts. The kind
 * 1 manager takes its component from a ComponentViewModel kept in the activity's ViewModel store,
 * so it outlives configuration changes. Both modes cache the result with double-checked locking on
 * the volatile field.
 */
package app.di;


import components.ComponentManagerProvider;
import app.binding.AddressStore;
import app.init2.ActivityComponent;
import app.init2.ApplicationComponent;
import lookup.ComponentLookup;
import androidx.activity.ComponentActivity;
import viewmodel.ViewModelFactoryModule;

import android.app.Activity;
import android.app.Application;

public final class ActivityComponentManager implements ComponentManagerProvider {
    public final Activity context;
    public final Object contextOwner;
    // 0: builds the activity component, 1: holds the retained component
    public final int kind;
    /**
     * Set at most once, under the lock; volatile so the unlocked null check sees a fully built
     * component.
     */
    public volatile Component component;
    public final Object lock;

    public ActivityComponentManager(Activity activity) {
        kind = 0;
        lock = new Object();
        context = activity;
        // The activity must also be a ComponentActivity, or this cast throws ClassCastException. The
        // nested kind 1 manager is what createComponent unwraps.
        contextOwner = new ActivityComponentManager((ComponentActivity) activity);
    }

    public ActivityComponentManager(ComponentActivity ownerActivity) {
        kind = 1;
        lock = new Object();
        context = ownerActivity;
        contextOwner = ownerActivity;
    }

    public ActivityComponent createComponent() {
        Activity activity = this.context;
        if (activity.getApplication() instanceof ComponentManagerProvider) {
            ApplicationComponent singletonC = (ApplicationComponent) ComponentLookup.unwrapComponent((ActivityComponentManager) this.contextOwner, ActivityComponentEntryPoint.class);
            ApplicationComponent singletonC2 = singletonC.retainedComponent;
            return new ActivityComponent(singletonC.parentComponent, singletonC2);
        }
        // Thrown when the application is not a ComponentManagerProvider; the hint differs when the
        // plain Application class is in use.
        throw new IllegalStateException("Hilt Activity must be attached to an @HiltAndroidApp Application. " + (Application.class.equals(activity.getApplication().getClass()) ? "Did you forget to specify your Application's class name in your manifest's <application />'s android:name attribute?" : "Found: " + activity.getApplication().getClass()));
    }

    @Override
    public final Object generatedComponent() {
        switch (kind) {
            case 0:
                if (this.component == null) {
                    synchronized (this.lock) {
                        if (this.component == null) {
                            this.component = createComponent();
                        }
                    }
                }
                return this.component;
            default:
                if (this.component == null) {
                    synchronized (this.lock) {
                        if (this.component == null) {
                            // The activity is the store owner, so each call returns the same
                            // ComponentViewModel until that store is cleared.
                            androidx.lifecycle.ViewModelProvider store = new androidx.lifecycle.ViewModelProvider((ComponentActivity) this.context, new ViewModelFactoryModule((ComponentActivity) this.contextOwner, 1));
                            this.component = ((ComponentViewModel) store.get(ComponentViewModel.class)).component;
                        }
                    }
                }
                return this.component;
        }
    }
}
