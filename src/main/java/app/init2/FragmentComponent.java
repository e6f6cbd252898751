package app.init2;

import app.account.password.ComponentHost;
import app.di.Component;
import holders.HiltWrapper;
import java.util.Collections;
import javax.inject.Provider;
import viewmodel.HiltViewModelEntryPoint;

/**
 * The fragment component, written in the form Hilt generates; a child of its activity's component.
 * The app has no Hilt view models, so the view-model factory it hands out gives every view model to
 * the default one.
 */
public final class FragmentComponent implements Component, ComponentHost, HiltViewModelEntryPoint {
    public final ActivityComponent activityComponent;
    public final Provider<HiltWrapper> factory = () -> new HiltWrapper(Collections.emptyMap(), null);

    public FragmentComponent(ActivityComponent activityComponent) {
        this.activityComponent = activityComponent;
    }
}
