// Stand-in for the support library's PagerAdapter: feeds pages to the stand-in ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class PagerAdapter {
    ViewPager pager;

    public abstract int getCount();

    public abstract Object instantiateItem(ViewGroup container, int position);

    public abstract void destroyItem(ViewGroup container, int position, Object object);

    public abstract boolean isViewFromObject(View view, Object object);

    /**
     * Only the attached pager is told.
     */
    public void notifyDataSetChanged() {
        if (pager != null) {
            pager.dataChanged();
        }
    }
}
