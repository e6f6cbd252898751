package tabs;

import com.google.android.material.tabs.TabLayout;

/**
 * A TabLayout tab listener in the form app.notifications.TaskCallbackListener implements: a
 * selected tab comes as onSuccess, a reselected one as onFailure, an unselected one as onStart.
 */
public interface TabListener extends TabLayout.OnTabSelectedListener {
    void onStart(TabEvent event);

    void onSuccess(TabEvent event);

    void onFailure(TabEvent event);

    @Override
    default void onTabSelected(TabLayout.Tab tab) {
        onSuccess(new TabEvent(tab));
    }

    @Override
    default void onTabUnselected(TabLayout.Tab tab) {
        onStart(new TabEvent(tab));
    }

    @Override
    default void onTabReselected(TabLayout.Tab tab) {
        onFailure(new TabEvent(tab));
    }
}
