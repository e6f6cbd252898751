/*
 * Lazily builds and caches a dependency-injection component in one of two modes chosen by the
 * constructor. Kind 0 wraps a ComponentSupplier and builds a SingletonComponent from a
 * ResourceLoaderFactory over the supplier's owner. Kind 1 wraps a fragment and builds a
 * FragmentComponent from the activity component of the fragment's host. Each mode creates its
 * component at most once, using double-checked locking on a volatile field.
 */
package app.di;


import components.ComponentManagerProvider;
import app.init2.ActivityComponent;
import app.init2.FragmentComponent;
import app.init2.SingletonComponent;
import app.resources.ResourceLoaderFactory;
import com.pelnelio.scm.application.GlobalAccess;
import androidx.fragment.app.Fragment;
import lookup.ComponentLookup;

public final class FragmentComponentManager implements ComponentManagerProvider {
    public final Object fragment;
    public final int kind;
    /**
     * Set at most once under the lock; volatile so the unlocked null check sees a complete
     * component.
     */
    public volatile Component component;
    public final Object lock;

    public FragmentComponentManager(ComponentSupplier adapter) {
        kind = 0;
        lock = new Object();
        this.fragment = adapter;
    }

    public FragmentComponentManager(Fragment fragment) {
        kind = 1;
        lock = new Object();
        this.fragment = fragment;
    }

    /**
     * Only valid for kind 1. With kind 0 the field holds a ComponentSupplier, and the cast to
     * Fragment fails.
     */
    public FragmentComponent createComponent() {
        Fragment hostFragment = (Fragment) this.fragment;
        // A fragment that is not yet attached has no host, so the component cannot be built before
        // attach.
        if (hostFragment.getHost() == null) {
            throw new NullPointerException("Hilt Fragments must be attached before creating the component.");
        }
        // The host class is read before the check so the error message can name it; only a
        // generated component manager host can supply the activity component.
        boolean hasHost = hostFragment.getHost() instanceof dagger.hilt.internal.GeneratedComponentManager;
        Class hostClass = hostFragment.getHost().getClass();
        if (hasHost) {
            ActivityComponent previousC = ((ActivityComponent) ComponentLookup.unwrapComponent(hostFragment.getHost(), FragmentComponentEntryPoint.class)).activityComponent;
            return new FragmentComponent(previousC);
        }
        throw new IllegalStateException("Hilt Fragments must be attached to an @AndroidEntryPoint Activity. Found: " + hostClass);
    }

    @Override
    public final Object generatedComponent() {
        switch (kind) {
            case 0:
                if (this.component == null) {
                    synchronized (this.lock) {
                        if (this.component == null) {
                            // This cast holds only for the kind 0 constructor, the only one that
                            // stores a ComponentSupplier.
                            ComponentSupplier adapter = (ComponentSupplier) this.fragment;
                            ResourceLoaderFactory helperGlobal = new ResourceLoaderFactory((GlobalAccess) adapter.owner, 0);
                            this.component = new SingletonComponent(helperGlobal);
                        }
                    }
                }
                return this.component;
            default:
                if (this.component == null) {
                    synchronized (this.lock) {
                        if (this.component == null) {
                            this.component = createComponent();
                        }
                    }
                }
                return this.component;
        }
    }
}
