/*
 * Makes every scroll last one fixed duration set at construction and ignores any duration a caller
 * passes, so scroll speed stays constant.
 */
package app.scroll;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class DurationScroller extends Scroller
{

    /**
     * Milliseconds; the 1000 default is always replaced by the constructor argument.
     */
    public int duration = 1000;

    public DurationScroller(Context context, Interpolator interpolator, int duration)
    {
        super(context, interpolator);
        this.duration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, this.duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Ignore received duration, use fixed one instead
        super.startScroll(startX, startY, dx, dy, duration);
    }
}
