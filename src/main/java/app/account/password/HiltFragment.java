/*
 * Fragment base that attaches a dependency-injection component and a wrapping context to the
 * fragment. Both onAttach overloads set up the wrapped context through initComponentContext and
 * run the one-time injection step, guarded by injected. getContext and onGetLayoutInflater hand
 * out InflaterContextWrapper instances instead of the raw host context, and each wrapper is tied
 * to the fragment lifecycle through a ContextObserver. The component is created lazily, only once,
 * and is shared by injection and ViewModel factory lookup.
 */
package app.account.password;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.view.LayoutInflater;

import androidx.lifecycle.ViewModelProvider;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import components.ComponentManagerProvider;
import app.init2.SingletonComponent;
import app.init2.FragmentComponent;
import entrypoints.ContextFixEntryPoint;
import app.base.BaseFragment;
import holders.HiltWrapper;
import lookup.ComponentLookup;
import app.di.InflaterContextWrapper;
import app.di.FragmentComponentManager;
import observers.ContextObserver;
import sets.FrozenCollection;
import sets.FrozenIterator;
import sets.FrozenSet;
import viewmodel.HiltViewModelEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;

import java.util.Map;
import java.util.Objects;

public abstract class HiltFragment extends BaseFragment implements ComponentManagerProvider {
  /**
   * Wrapper around the host context, built on the first initComponentContext call; getContext
   * returns it in place of the raw context.
   */
  public InflaterContextWrapper componentManager;

  /**
   * Copied from the single optional flag binding when the wrapper is built; true when nothing is
   * bound. It decides whether getContext may return null once the fragment has no host context.
   */
  public boolean contextFixed;

  /* Holds a reference to the component so that it's not regenerated. */
  public volatile FragmentComponentManager component;

  /* Guards the lazy creation of the component. */
  public final Object componentLock = new Object();

  /**
   * Both onAttach overloads share this flag so the injection block runs only once per fragment
   * instance.
   */
  public boolean injected = false;

  @Override
  public final void onAttach(Context context) {
    super.onAttach(context);
    initComponentContext();
    if (!injected) {
      injected = true;
      ComponentHost componentHost = (ComponentHost) generatedComponent();
      DashboardFragment fragment = (DashboardFragment) this;
      Objects.requireNonNull(componentHost);
    }
  }

  @Override
  public final void onAttach(Activity activity) {
    super.onAttach(activity);
    // Unwrap the stored context down to its activity and make sure it is the same one.
    Context context = componentManager;
    boolean sameActivity;
    if (context != null) {
      // Peels ContextWrapper layers until an Activity or a non-wrapper context is reached, so the
      // comparison is against the underlying activity and not the wrapper.
      while (context instanceof ContextWrapper && !(context instanceof Activity)) {
        context = ((ContextWrapper) context).getBaseContext();
      }
      sameActivity = context == activity;
    } else {
      // With no wrapper yet this is the first attach, so there is nothing to compare against.
      sameActivity = true;
    }
    if (!sameActivity) {
      throw new IllegalStateException("onAttach called multiple times with different Context! "
          + "Hilt Fragments should not be retained.");
    }
    initComponentContext();
    if (!injected) {
      injected = true;
      ComponentHost componentHost = (ComponentHost) generatedComponent();
      DashboardFragment fragment = (DashboardFragment) this;
      Objects.requireNonNull(componentHost);
    }
  }

  /**
   * Idempotent: the body runs only while componentManager is null. It needs a non-null host
   * context, otherwise requireNonNull throws NullPointerException.
   */
  public final void initComponentContext() {
    if (componentManager == null) {
      Context context = super.getContext();
      InflaterContextWrapper wrapper = new InflaterContextWrapper(Objects.requireNonNull(context));
      ContextObserver observer = new ContextObserver(wrapper, 5);
      // This wrapper belongs to the fragment context, not to an inflater, so it has no base
      // inflater; onGetLayoutInflater sets one on its own wrappers.
      wrapper.baseInflater = null;
      // Registering on the fragment lifecycle lets the observer act on the wrapper as lifecycle
      // events arrive.
      getLifecycle().addObserver(observer);
      componentManager = wrapper;
      Objects.requireNonNull((SingletonComponent) (ContextFixEntryPoint) com.bumptech.glide.c_2.findApplicationService(super.getContext(),
          ContextFixEntryPoint.class));
      int collectionFlag = FrozenCollection.flag;
      // At most one value may be bound for the context-fix flag; without one the fix stays on.
      FrozenSet flags = FrozenSet.SHARED;
      // Example: an empty set leaves contextFixed true, a set holding only false makes it false,
      // and two or more entries throw here.
      if (flags.count > 1) {
        throw new IllegalStateException("Cannot bind the flag @DisableFragmentGetContextFix more than once.");
      }
      contextFixed = !flags.isEmpty() ? ((Boolean) ((FrozenIterator) flags.frozenIterator()).next()).booleanValue() : true;
    }
  }

  @Override
  public final Context getContext() {
    // With the host context gone and the fix off, returns null. With the fix on, a wrapper built
    // earlier keeps being returned after detach.
    if (super.getContext() == null && !contextFixed) {
      return null;
    }

    initComponentContext();
    return componentManager;
  }

  @Override
  public final ViewModelProvider.Factory getDefaultViewModelProviderFactory() {
    // The platform default factory becomes the fallback inside HiltViewModelFactory. The key map
    // and component builder come from the component's entry point, and this method asks for them
    // on every call.
    ViewModelProvider.Factory defaultFactory = super.getDefaultViewModelProviderFactory();
    HiltViewModelEntryPoint entryPoint = (HiltViewModelEntryPoint) ComponentLookup.unwrapComponent(this, HiltViewModelEntryPoint.class);
    HiltWrapper interceptorFactory = ((FragmentComponent) entryPoint).factory.get();
    Objects.requireNonNull(defaultFactory);
    ViewModelComponentBuilder componentBuilder = (ViewModelComponentBuilder) interceptorFactory.builder;
    Map keyMap = (Map) interceptorFactory.keyMap;
    return new HiltViewModelFactory(keyMap, defaultFactory, componentBuilder);
  }

  @Override
  public final Object generatedComponent() {
    // Double-checked locking: the volatile field makes the unlocked first read safe to use, and
    // the second check under componentLock keeps two threads from each creating a
    // FragmentComponentManager.
    if (component == null) {
      synchronized (componentLock) {
        if (component == null) {
          component = new FragmentComponentManager(this);
        }
      }
    }
    return component.generatedComponent();
  }

  @Override
  public final LayoutInflater onGetLayoutInflater(Bundle savedInstanceState) {
    // Each call wraps the inflater's context in a new InflaterContextWrapper with the original
    // inflater as its base and adds another lifecycle observer. The returned clone inflates views
    // against that wrapper, so those views see the wrapped context.
    LayoutInflater layoutInflater = super.onGetLayoutInflater(savedInstanceState);
    Objects.requireNonNull(layoutInflater);
    Context context = layoutInflater.getContext();
    InflaterContextWrapper wrapper = new InflaterContextWrapper(Objects.requireNonNull(context));
    ContextObserver observer = new ContextObserver(wrapper, 5);
    wrapper.baseInflater = layoutInflater;
    getLifecycle().addObserver(observer);
    return layoutInflater.cloneInContext(wrapper);
  }

}
