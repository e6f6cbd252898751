package databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.pelnelio.scm.R;
import com.pelnelio.scm.application.widget.bottomnavigation.SCMBottomNavigationView;

import app.views.ViewFinder;

/**
 * Views of the dashboard screen (activity_dashboard_main): the fragment container over the bottom
 * bar; header.card is the root that snackbars anchor to.
 */
public final class ActivityDashboardBinding {
    public final CoordinatorLayout root;
    public final Navigation navigation;
    public final Header header;

    /** The bottom bar. */
    public static final class Navigation {
        public final SCMBottomNavigationView target;

        Navigation(SCMBottomNavigationView target) {
            this.target = target;
        }
    }

    /** The screen's own container. */
    public static final class Header {
        public final View card;

        Header(View card) {
            this.card = card;
        }
    }

    private ActivityDashboardBinding(CoordinatorLayout root, SCMBottomNavigationView bottomNavigation) {
        this.root = root;
        this.navigation = new Navigation(bottomNavigation);
        this.header = new Header(root);
    }

    public static ActivityDashboardBinding inflate(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.activity_dashboard_main, null, false);
        SCMBottomNavigationView bottomNavigation = (SCMBottomNavigationView) ViewFinder.findChildViewById(view, R.id.bottom_navigation);
        if (bottomNavigation == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(R.id.bottom_navigation)));
        }
        return new ActivityDashboardBinding((CoordinatorLayout) view, bottomNavigation);
    }
}
