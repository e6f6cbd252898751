package app.init2;

import app.binding.AddressDaoHolder;
import app.binding.AddressStore;
import app.binding.MarketingBinding;
import app.di.Component;
import app.resources.ResourceLoaderFactory;
import app.util.helpers.BinaryCodec;
import com.pelnelio.scm.application.GlobalAccess;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.managers.ActivityRetainedComponentManager;
import dagger.hilt.android.internal.managers.SavedStateHandleHolder;
import dagger.internal.DoubleCheck;
import javax.inject.Provider;

/**
 * The application's singleton component, written by hand in the form Hilt generates: it holds the
 * app-wide providers and builds the activity-retained components.
 */
public final class SingletonComponent implements Component,
        ActivityRetainedComponentManager.ActivityRetainedComponentBuilderEntryPoint {
    public final ResourceLoaderFactory contextHolder;
    public final Provider<Object> gsonProvider;
    public final Provider<Object> remoteConfigProvider;

    public SingletonComponent(ResourceLoaderFactory contextHolder, BinaryCodec module) {
        this.contextHolder = contextHolder;
        this.gsonProvider = DoubleCheck.provider(new ServiceFactory(this, 1));
        this.remoteConfigProvider = DoubleCheck.provider(new ServiceFactory(this, 0));
    }

    private GlobalAccess application() {
        return (GlobalAccess) contextHolder.context;
    }

    public AddressDaoHolder addressDaoHolder() {
        return application().getDatabase().getNotificationDao();
    }

    public AddressStore addressStore() {
        return application().getDatabase().getMessageDao();
    }

    public MarketingBinding themeConfigDao() {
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
