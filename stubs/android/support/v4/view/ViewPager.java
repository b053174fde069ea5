// Stand-in for the support library's ViewPager: a FrameLayout showing one adapter page at a time;
// a horizontal fling turns the page.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class ViewPager extends FrameLayout {
    private PagerAdapter adapter;
    private int current;
    private Object page;
    private int pagePosition = -1;
    private boolean flung;
    private final GestureDetector detector;

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                // Pages turn only on a horizontal fling; the support library also follows drags.
                if (Math.abs(vx) <= Math.abs(vy)) {
                    return false;
                }
                flung = true;
                setCurrentItem(vx < 0 ? current + 1 : current - 1);
                return true;
            }
        });
    }

    public void setAdapter(PagerAdapter adapter) {
        dropPage();
        if (this.adapter != null) {
            this.adapter.pager = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.pager = this;
        }
        showPage();
    }

    public void setCurrentItem(int item) {
        int count = adapter == null ? 0 : adapter.getCount();
        item = Math.max(0, Math.min(item, count - 1));
        if (item == current && page != null) {
            return;
        }
        current = item;
        dropPage();
        showPage();
    }

    public int getCurrentItem() {
        return current;
    }

    /**
     * The support library keeps that many pages on each side of the current one.
     */
    public void setOffscreenPageLimit(int limit) {
        // Pages are made on demand and only the current one is kept, so there is nothing to record.
    }

    /**
     * Always rebuilds the current page, where the support library asks the adapter's
     * getItemPosition about each kept page.
     */
    void dataChanged() {
        dropPage();
        showPage();
    }

    private void dropPage() {
        if (page != null) {
            adapter.destroyItem(this, pagePosition, page);
            page = null;
            pagePosition = -1;
        }
    }

    private void showPage() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count == 0) {
            return;
        }
        current = Math.max(0, Math.min(current, count - 1));
        page = adapter.instantiateItem(this, current);
        pagePosition = current;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            flung = false;
        }
        detector.onTouchEvent(ev);
        return flung;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        detector.onTouchEvent(ev);
        return true;
    }
}
