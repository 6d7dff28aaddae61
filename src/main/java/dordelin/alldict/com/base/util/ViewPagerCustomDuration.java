package dordelin.alldict.com.base.util;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/** Placeholder until issue 9 fills it. */
public class ViewPagerCustomDuration extends ViewPager {
    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        throw new UnsupportedOperationException("issue 9");
    }

    public void setScrollDurationFactor(double factor) {
        throw new UnsupportedOperationException("issue 9");
    }
}
