package app.di;

import dagger.hilt.internal.GeneratedComponent;

/**
 * A hand-written component: the object whose entry points the lookups cast to.
 */
public interface Component extends GeneratedComponent {
}
