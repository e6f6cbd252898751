package app.init2;

import app.base.BaseActivity;
import app.base.BaseActivity_GeneratedInjector;
import app.di.Component;
import app.di.FragmentComponentEntryPoint;
import app.rating.RatingConfigRepository;
import app.review.InAppReviewManager;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories_InternalFactoryFactory_Factory;
import java.util.Collections;

/**
 * The activity component, written in the form Hilt generates: it injects BaseActivity and gives
 * the activity its view-model factory. The app has no Hilt view models, so that factory hands
 * every view model to the default one.
 */
public final class ActivityComponent implements Component,
        dagger.hilt.android.components.ActivityComponent,
        BaseActivity_GeneratedInjector, FragmentComponentEntryPoint,
        DefaultViewModelFactories.ActivityEntryPoint {
    public final SingletonComponent parentComponent;
    public final ApplicationComponent retainedComponent;
    public final ActivityComponent activityComponent = this;

    public ActivityComponent(SingletonComponent parentComponent, ApplicationComponent retainedComponent) {
        this.parentComponent = parentComponent;
        this.retainedComponent = retainedComponent;
    }

    @Override
    public void injectBaseActivity(BaseActivity activity) {
        RatingConfigRepository remoteConfig = (RatingConfigRepository) parentComponent.remoteConfigProvider.get();
        activity.remoteConfig = remoteConfig;
        activity.appRatingUtils = (InAppReviewManager) new ServiceFactory(parentComponent, 2).get();
    }

    @Override
    public DefaultViewModelFactories.InternalFactoryFactory getHiltInternalFactoryFactory() {
        ViewModelComponentBuilder noViewModelComponents = null;
        return DefaultViewModelFactories_InternalFactoryFactory_Factory.newInstance(
                Collections.emptyMap(), noViewModelComponents);
    }
}
