package layouts;

import android.view.LayoutInflater;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelnelio.scm.R;

/**
 * Views of container_activity_layout: a screen whose fragment goes into its container.
 */
public final class ContainerActivityLayoutBinding {
    public final CoordinatorLayout rootView;

    private ContainerActivityLayoutBinding(CoordinatorLayout rootView) {
        this.rootView = rootView;
    }

    public static ContainerActivityLayoutBinding inflate(LayoutInflater inflater) {
        return new ContainerActivityLayoutBinding((CoordinatorLayout) inflater.inflate(R.layout.container_activity_layout, null, false));
    }
}
