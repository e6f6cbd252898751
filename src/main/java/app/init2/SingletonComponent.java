package app.init2;

import app.database.MessageDao;
import app.database.NotificationDao;
import app.database.ThemeDao;
import app.di.Component;
import app.resources.ResourceLoaderFactory;
import com.pelnelio.scm.application.GlobalAccess;
import entrypoints.ContextFixEntryPoint;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * The application's singleton component, written by hand in the form Hilt generates: it holds the
 * app-wide providers and builds the activity-retained components.
 */
public final class SingletonComponent implements Component, ContextFixEntryPoint,
        HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint {
    public final ResourceLoaderFactory contextHolder;
    public final Provider<Object> gsonProvider;
    public final Provider<Object> remoteConfigProvider;

    public SingletonComponent(ResourceLoaderFactory contextHolder) {
        this.contextHolder = contextHolder;
        this.gsonProvider = DoubleCheck.provider(new ServiceFactory(this, 1));
        this.remoteConfigProvider = DoubleCheck.provider(new ServiceFactory(this, 0));
    }

    private GlobalAccess application() {
        return (GlobalAccess) contextHolder.context;
    }

    public NotificationDao addressDaoHolder() {
        return application().getDatabase().getNotificationDao();
    }

    public MessageDao addressStore() {
        return application().getDatabase().getMessageDao();
    }

    public ThemeDao themeConfigDao() {
        return application().getDatabase().getThemeDao();
    }

    @Override
    public ActivityRetainedComponentBuilder retainedComponentBuilder() {
        return new ActivityRetainedComponentBuilder() {
            @Override
            public ActivityRetainedComponentBuilder savedStateHandleHolder(SavedStateHandleHolder holder) {
                return this;
            }

            @Override
            public dagger.hilt.android.components.ActivityRetainedComponent build() {
                return new ApplicationComponent(SingletonComponent.this);
            }
        };
    }
}
