/*
 * Holds the state of an option chooser: a lazily built helper, the full and visible item lists, an
 * adapter, a dialog builder and the form field being edited.
 */
package adapter.delegates;

import app.binding.DialogBuilder;
import app.factory.SwitchingProvider;
import app.base.BaseFragment;
import app.model3.DynamicFormData;
import app.lazy.LazyValue;

import java.util.ArrayList;

public final class ChooserFragment extends BaseFragment {
    public final LazyValue searchHelper;
    public final ArrayList visibleItems;
    public final ArrayList allItems = new ArrayList();
    public ScreenActions chooserAdapter;
    public DialogBuilder chooserRepository;
    public DynamicFormData chooserEntity;

    public ChooserFragment() {
        SwitchingProvider provider = new SwitchingProvider(this, 25);
        this.searchHelper = new LazyValue(provider);
        // Both lists start empty and are final, so their contents may change but the references
        // never do.
        ArrayList arrayList = new ArrayList();
        this.visibleItems = arrayList;
    }
}
