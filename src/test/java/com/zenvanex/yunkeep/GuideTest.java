/*
 * Checks the three-page guide. On the last page, the dot indicator draws the current-page color on
 * the third dot and the normal color on the first two. The start button found on that page opens
 * sign-in and finishes the guide. Native graphics mode is used so that drawing into a Bitmap gives
 * real pixels to read back.
 */
package com.zenvanex.yunkeep;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GuideTest extends TestBase {

    @Test
    public void lastPageStartButtonOpensSignIn() {
        AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class).setup().visible().get();
        ViewPager pager = (ViewPager) guide.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        pager.setCurrentItem(2);
        View decor = guide.getWindow().getDecorView();
        // Measure and layout are run again after the page switch so the indicator has its final
        // size and current page before it is drawn.
        decor.measure(View.MeasureSpec.makeMeasureSpec(decor.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(decor.getHeight(), View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, decor.getWidth(), decor.getHeight());
        View indicator = guide.findViewById(R.id.indicator);
        Bitmap dots = Bitmap.createBitmap(indicator.getWidth(), indicator.getHeight(), Bitmap.Config.ARGB_8888);
        indicator.draw(new Canvas(dots));
        // The dots are read one content height apart around the centre: x = width/2 +
        // (page-1)*step. With a width of 90 and a step of 10, pages 0, 1 and 2 are sampled at x =
        // 35, 45 and 55.
        int step = indicator.getHeight() - indicator.getPaddingTop() - indicator.getPaddingBottom();
        for (int page = 0; page < 3; page++) {
            int color = guide.getResources().getColor(page == 2 ? R.color.dot_current : R.color.dot_normal);
            assertEquals(color, dots.getPixel(indicator.getWidth() / 2 + (page - 1) * step, indicator.getHeight() / 2));
        }
        // Takes the first ImageButton found inside the pager and expects it to be the start
        // button.
        ImageButton start = findButton(pager);
        start.performClick();
        next(guide, SignInActivity.class);
        assertTrue(guide.isFinishing());
    }

    /**
     * Depth-first search over the view tree; returns the first ImageButton found, or null when
     * there is none.
     */
    private static ImageButton findButton(View view) {
        if (view instanceof ImageButton) {
            return (ImageButton) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ImageButton found = findButton(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
