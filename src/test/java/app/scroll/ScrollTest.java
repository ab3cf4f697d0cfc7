/*
 * Tests two scrolling helpers under Robolectric. WrappingPagerAdapter wraps a PagerDelegate so
 * that ViewPager positions past the last page land on earlier pages. DurationScroller takes its
 * duration from its constructor, overriding the one passed to startScroll.
 */
package app.scroll;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.pager.PagerDelegate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScrollTest {
    @Test
    public void wrappingPagerShowsPageZeroAgainAfterPageTwo() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ViewPager pager = new ViewPager(activity);
        activity.setContentView(pager);
        // The delegate creates three TextViews, each labelled with its position.
        pager.setAdapter(new WrappingPagerAdapter(new PagerDelegate() {
            public Object instantiateItem(ViewGroup container, int position) {
                TextView page = new TextView(container.getContext());
                page.setText("page " + position);
                container.addView(page);
                return page;
            }

            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            public int getCount() {
                return 3;
            }
        }));
        // Item 3 is one past the last of three pages; with wrapping it should show page 0.
        pager.setCurrentItem(3, false);
        shadowOf(Looper.getMainLooper()).idle();
        String shown = null;
        // The page on screen is the child whose left edge equals the pager's scroll offset.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) shown = ((TextView) pager.getChildAt(i)).getText().toString();
        }
        assertEquals("page 0", shown);
    }

    @Test
    public void durationScrollerScrollLastsItsOwnDuration() {
        DurationScroller scroller = new DurationScroller(Robolectric.buildActivity(Activity.class).get(), null, 250);
        // startScroll asks for 2000 ms, but the 250 given to the constructor governs.
        // Robolectric's SystemClock.sleep advances the fake clock, so at 200 ms the scroll is
        // still running, and at 250 ms it has finished at x = 500.
        scroller.startScroll(0, 0, 500, 0, 2000);
        SystemClock.sleep(200);
        scroller.computeScrollOffset();
        assertFalse(scroller.isFinished());
        SystemClock.sleep(50);
        scroller.computeScrollOffset();
        assertTrue(scroller.isFinished());
        assertEquals(500, scroller.getCurrX());
    }
}
