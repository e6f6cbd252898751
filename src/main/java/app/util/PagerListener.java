package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * One listener class serves three roles picked by kind; c and a branch on it, and a only acts for
 * kind 1.
 */
public final class PagerListener extends Y0.i {

    public final int kind;
    public final ViewPager2 pager;

    public PagerListener(ViewPager2 viewPager2, int kind) {
        this.kind = kind;
        this.pager = viewPager2;
    }

    @Override
    public final void c(int position) {
        switch (this.kind) {
            case 0:
                ViewPager2 this_apply = this.pager;
                // ViewPager2 hosts its pages in a RecyclerView as child 0; if that child is
                // anything else, nothing is posted.
                View childAt = this_apply.getChildAt(0);
                RecyclerView recyclerView = null;
                if (childAt instanceof RecyclerView) {
                    recyclerView = (RecyclerView) childAt;
                }
                // Look up the view of the selected page
                View view = null;
                if (recyclerView != null) {
                    RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                    if (layoutManager != null) {
                        view = layoutManager.B(position);
                    }
                }
                if (view != null) {
                    // Posting defers the work until the page view has been laid out.
                    view.post(new UsernameUpdateCallback(view, this_apply, 1));
                    return;
                }
                return;
            case 1:
                ViewPager2 viewPager2 = this.pager;
                // Only a real change of position updates d and calls K.k(), so reselecting the
                // same page does nothing.
                if (viewPager2.d != position) {
                    viewPager2.d = position;
                    viewPager2.K.k();
                    return;
                }
                return;
            default:
                ViewPager2 this_apply2 = this.pager;
                // If clearing focus leaves focus inside the pager, A is asked to take it instead.
                this_apply2.clearFocus();
                if (this_apply2.hasFocus()) {
                    this_apply2.A.requestFocus(2);
                }
                return;
        }
    }

    @Override
    public void a(int state) {
        if (this.kind == 1) {
            // State 0 means the pager is idle, so c() runs once scrolling settles.
            if (state == 0) {
                this.pager.c();
            }
        }
    }
}
