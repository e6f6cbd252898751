package app.util;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

/**
 * Page listener of a ViewPager2: on a page selection it posts the height update of the pager to
 * the selected page's view (kind 0; ViewPager2's own internal page callbacks are the library's).
 */
public final class PagerListener extends ViewPager2.OnPageChangeCallback {

    public final int kind;
    public final ViewPager2 pager;

    public PagerListener(ViewPager2 viewPager2, int kind) {
        this.kind = kind;
        this.pager = viewPager2;
    }

    @Override
    public final void onPageSelected(int position) {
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
                        view = layoutManager.findViewByPosition(position);
                    }
                }
                if (view != null) {
                    // Posting defers the work until the page view has been laid out: the pager then
                    // takes the height of the page at its width.
                    final View page = view;
                    view.post(() -> {
                        page.measure(View.MeasureSpec.makeMeasureSpec(page.getWidth(), View.MeasureSpec.EXACTLY),
                                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                        android.view.ViewGroup.LayoutParams params = this_apply.getLayoutParams();
                        if (params.height != page.getMeasuredHeight()) {
                            params.height = page.getMeasuredHeight();
                            this_apply.setLayoutParams(params);
                        }
                    });
                    return;
                }
                return;
            default:
                return;
        }
    }

}
