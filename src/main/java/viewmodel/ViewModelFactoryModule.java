package viewmodel;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import app.di.ComponentViewModel;
import app.init2.ApplicationComponent;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import lookup.ComponentLookup;

/**
 * The view-model factory of the retained activity component (ActivityComponentManager, kind 1): it
 * builds the activity-retained component from the application's component and keeps it in a
 * ComponentViewModel, so the component lives as long as the activity's view-model store.
 */
public final class ViewModelFactoryModule implements ViewModelProvider.Factory {
    public final ComponentActivity owner;
    public final int kind;

    public ViewModelFactoryModule(ComponentActivity owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends ViewModel> T create(Class<T> modelClass) {
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint entryPoint =
                (HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint) ComponentLookup.unwrapComponent(
                        owner.getApplication(), HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint.class);
        ApplicationComponent component = (ApplicationComponent) entryPoint.retainedComponentBuilder().build();
        // The app's retained component keeps no saved-state holder (SingletonComponent's builder ignores it).
        return (T) new ComponentViewModel(component, null);
    }
}
