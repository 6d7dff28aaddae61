/*
 * Replaces ViewPager's private scroller, through reflection, with one that scales every page
 * scroll's duration by a settable factor.
 */
package dordelin.alldict.com.base.util;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page changes scroll more slowly: its scroller's durations are multiplied by a factor.
 */
public class ViewPagerCustomDuration extends ViewPager {

    /**
     * 1 leaves durations as ViewPager asks; e.g. 3 turns a 250 ms scroll into 750 ms, and the int
     * cast truncates any fraction.
     */
    private double scrollFactor = 1;

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            // ViewPager's own quintic ease-out
            field.set(this, new Scroller(context, t -> (float) Math.pow(t - 1, 5) + 1) {
                @Override
                public void startScroll(int startX, int startY, int dx, int dy, int duration) {
                    super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
                }
            });
        } catch (ReflectiveOperationException e) {
            // Without the mScroller field, the view cannot be built at all.
            throw new IllegalStateException(e);
        }
    }

    public void setScrollDurationFactor(double factor) {
        // Applies to scrolls started afterwards; a scroll already running keeps its duration.
        scrollFactor = factor;
    }
}
