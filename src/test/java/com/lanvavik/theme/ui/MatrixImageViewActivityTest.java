/*
 * Opens MatrixImageViewActivity at index 2 through the image_index_intent_flag extra and checks
 * the pager, the dot indicator and tap-to-close. dots reads the indicator by drawing it onto a
 * Canvas that only records circles, so the selected dot can be compared as text. A tap on a photo,
 * a down and an up at its centre, must finish the activity once the main looper has run for a
 * second.
 */
package com.lanvavik.theme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.lanvavik.theme.util.ResourceUtil;
import com.lanvavik.theme.widget.HackyViewPager;
import com.lanvavik.theme.widget.IndicatorView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import uk.co.senab.photoview.PhotoView;

/** The full-screen viewer opens at the tapped preview, keeps its dots in step, closes on a tap. */
@RunWith(RobolectricTestRunner.class)
public class MatrixImageViewActivityTest {

    @Test
    public void pagesIndicatorAndTapClose() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatrixImageViewActivity.class)
                .putExtra("image_index_intent_flag", 2);
        MatrixImageViewActivity activity = Robolectric.buildActivity(MatrixImageViewActivity.class, intent)
                .setup().get();
        ResourceUtil res = ResourceUtil.getInstance(activity);
        HackyViewPager pager = (HackyViewPager) activity.findViewById(res.getIdId("view_pager"));
        IndicatorView indicator = (IndicatorView) activity.findViewById(res.getIdId("indicator_view"));
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // Three pages with index 2 selected draw as "ooO", where the white dot is the third.
        assertEquals("ooO", dots(indicator));

        pager.setCurrentItem(1);
        // The looper is idled so any posted page-change work reaches the indicator before "oOo" is
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("oOo", dots(indicator));

        PhotoView photo = (PhotoView) pager.getChildAt(0);
        assertFalse(activity.isFinishing());
        long now = SystemClock.uptimeMillis();
        float x = photo.getWidth() / 2f;
        float y = photo.getHeight() / 2f;
        // Both events share the down time and the view centre and come 10 ms apart, so they form a
        // single tap rather than a drag.
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        photo.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        // Running the looper for a full second lets work posted with a delay after the tap run
        // before finishing is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(activity.isFinishing());
    }

    /** The dots that the indicator draws: "o" each, "O" the selected one. */
    private static String dots(IndicatorView indicator) {
        final StringBuilder dots = new StringBuilder();
        indicator.draw(new Canvas() {
            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                dots.append(paint.getColor() == Color.WHITE ? 'O' : 'o');
            }
        });
        return dots.toString();
    }
}
