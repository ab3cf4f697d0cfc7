/*
 * Presents a delegate's pages as an almost endless sequence, so a pager can keep scrolling past
 * the last page back to the first. Each position is reduced modulo the delegate's page count, and
 * the page views come from the delegate.
 */
package app.scroll;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import app.pager.PagerDelegate;

/**
 * PagerAdapter that repeats the pages of a delegate to allow wrap-around paging.
 */
public class WrappingPagerAdapter extends PagerAdapter
{

    public PagerDelegate delegate;

    public WrappingPagerAdapter(PagerDelegate delegate)
    {
        this.delegate = delegate;
    }

    @Override
    public int getCount()
    {
        // Virtually endless; positions are mapped onto the delegate's pages
        return Integer.MAX_VALUE;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object)
    {
        // With no real pages nothing was added, so there is nothing to remove.
        if (getRealCount() == 0)
        {
            return;
        }
        container.removeView((View) object);
    }

    @Override
    public void finishUpdate(ViewGroup container)
    {
        // Nothing to do
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        if (getRealCount() == 0)
        {
            return null;
        }
        // Position 7 with 3 real pages gives 7 % 3 = 1, the second delegate page; the zero check
        // above avoids a division by zero.
        int virtualPosition = position % getRealCount();
        return delegate.instantiateItem(container, virtualPosition);
    }

    @Override
    public boolean isViewFromObject(View view, Object object)
    {
        return delegate.isViewFromObject(view, object);
    }

    @Override
    public void restoreState(Parcelable bundle, ClassLoader classLoader)
    {
        // Nothing to restore
    }

    @Override
    public Parcelable saveState()
    {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container)
    {
        // Nothing to do
    }

    public int getRealCount()
    {
        return delegate.getCount();
    }
}
