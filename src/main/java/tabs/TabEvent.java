package tabs;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab event of {@link TabListener}: {@code data} is the tab's tag, the item the tab was made for.
 */
public final class TabEvent {
    public final Object data;

    public TabEvent(TabLayout.Tab tab) {
        this.data = tab.getTag();
    }
}
