package holders;

import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;

import java.util.Map;

/**
 * What a fragment's component hands its view-model factory: the classes of the injected view
 * models (keys) and the builder of their component.
 */
public final class HiltWrapper {
    public final Map<Class<?>, Boolean> keyMap;
    public final ViewModelComponentBuilder builder;

    public HiltWrapper(Map<Class<?>, Boolean> keyMap, ViewModelComponentBuilder builder) {
        this.keyMap = keyMap;
        this.builder = builder;
    }
}
