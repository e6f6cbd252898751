package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelnelio.scm.R;

/**
 * The My Profile screen (activity_my_profile): the container its fragments are shown in.
 */
public final class ActivityMyProfileBinding {
    public final CoordinatorLayout root;

    private ActivityMyProfileBinding(CoordinatorLayout root) {
        this.root = root;
    }

    public static ActivityMyProfileBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_my_profile, null, false);
        return new ActivityMyProfileBinding((CoordinatorLayout) view);
    }
}
