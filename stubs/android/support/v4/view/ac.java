// Stand-in for the support library's PagerAdapter (obfuscated as ac): feeds pages to the stand-in ViewPager.
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

public abstract class ac {
    ViewPager pager;

    public abstract int a();

    public abstract Object a(ViewGroup container, int position);

    public abstract void a(ViewGroup container, int position, Object object);

    public abstract boolean a(View view, Object object);

    public void c() {
        if (pager != null) {
            pager.dataChanged();
        }
    }
}
