package app.util;

import androidx.core.util.Consumer;

/**
 * A listener that app.compat.ConfigurationChangeProvider and TrimMemoryProvider register and
 * remove: it accepts each new value (a Configuration, a trim-memory level).
 */
public interface ConfigListener<T> extends Consumer<T> {
}
