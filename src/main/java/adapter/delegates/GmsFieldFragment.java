package adapter.delegates;

import com.google.android.gms.internal.measurement.J1_2;

import app.base.BaseFragment;

/**
 * Fragment holding a measurement client reference.
 */
public final class GmsFieldFragment extends BaseFragment {
    public J1_2 gmsClient;
}
