package app.init2;

import android.app.Activity;
import app.di.ActivityComponentEntryPoint;
import app.di.Component;
import app.di.LifecycleEntryPoint;
import dagger.hilt.android.ActivityRetainedLifecycle;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * The activity-retained component (it lives as long as an activity's view-model store), written in
 * the form Hilt generates; it builds the activity components.
 */
public final class ApplicationComponent implements Component,
        dagger.hilt.android.components.ActivityRetainedComponent,
        ActivityComponentEntryPoint, LifecycleEntryPoint,
        ActivityComponentManager.ActivityComponentBuilderEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint {
    public final SingletonComponent parentComponent;
    public final ApplicationComponent retainedComponent = this;
    public final Provider<Object> lifecycleProvider = DoubleCheck.provider((Provider<Object>) RetainedLifecycleImpl::new);

    public ApplicationComponent(SingletonComponent parentComponent) {
        this.parentComponent = parentComponent;
    }

    @Override
    public ActivityRetainedLifecycle getActivityRetainedLifecycle() {
        return (ActivityRetainedLifecycle) lifecycleProvider.get();
    }

    @Override
    public ActivityComponentBuilder activityComponentBuilder() {
        return new ActivityComponentBuilder() {
            @Override
            public ActivityComponentBuilder activity(Activity activity) {
                return this;
            }

            @Override
            public dagger.hilt.android.components.ActivityComponent build() {
                return new ActivityComponent(parentComponent, ApplicationComponent.this);
            }
        };
    }
}
