package components;

import app.di.ComponentHolder;
import dagger.hilt.internal.GeneratedComponentManager;

/**
 * Something that owns a component (the application, an activity, a fragment): Hilt's
 * GeneratedComponentManager, also readable as a ComponentHolder.
 */
public interface ComponentManagerProvider extends GeneratedComponentManager<Object>, ComponentHolder {
    @Override
    default Object getComponent() {
        return generatedComponent();
    }
}
