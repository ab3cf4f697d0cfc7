package app.pager;

import android.view.View;
import android.view.ViewGroup;

/**
 * The real pages that WrappingPagerAdapter repeats; the caller hands in its own.
 */
public interface PagerDelegate {
    Object instantiateItem(ViewGroup container, int position);

    boolean isViewFromObject(View view, Object object);

    int getCount();
}
