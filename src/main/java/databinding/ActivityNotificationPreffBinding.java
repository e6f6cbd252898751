package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelnelio.scm.R;

/**
 * The notification preference screens (activity_notification_preff): the container its fragments
 * are shown in.
 */
public final class ActivityNotificationPreffBinding {
    public final CoordinatorLayout root;

    private ActivityNotificationPreffBinding(CoordinatorLayout root) {
        this.root = root;
    }

    public static ActivityNotificationPreffBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_notification_preff, null, false);
        return new ActivityNotificationPreffBinding((CoordinatorLayout) view);
    }
}
