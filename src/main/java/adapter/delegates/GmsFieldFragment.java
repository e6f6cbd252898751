/*
 * Fragment subclass that only holds a public item popup.
 */
package adapter.delegates;

import app.menu2.ItemPopup;

import app.base.BaseFragment;

public final class GmsFieldFragment extends BaseFragment {
    public ItemPopup gmsClient;
}
