/*
 * Robolectric checks of the hzcore helpers: animations, string splitting, date formatting,
 * logging, timed toasts, vibration and the swipe switch of HzViewPager. Each test calls a helper
 * and reads the effect back from the Android view, shadow or log it acts on. The tests are
 * independent and share only the application object.
 */
package com.weldebex.android.hzcore.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import android.support.v4.view.PagerAdapter;

import com.weldebex.android.hzcore.animation.HzAnimation;
import com.weldebex.android.hzcore.animation.HzSetAnimation;
import com.weldebex.android.hzcore.animation.HzUniqueAnimation;
import com.weldebex.android.hzcore.viewpager.HzViewPager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HzCoreLibraryTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Lists the classes of an AnimationSet's children in order, so tests can tell which animation
     * comes first. The cast throws ClassCastException if the view's animation is not a set.
     */
    private static List<Class<?>> parts(Animation animation) {
        List<Class<?>> kinds = new ArrayList<>();
        for (Animation part : ((AnimationSet) animation).getAnimations()) {
            kinds.add(part.getClass());
        }
        return kinds;
    }

    @Test
    public void animationsGiveTheViewWhatTheCallDescribesAndStopClearsIt() {
        View view = new View(app);
        // fadeIn gives the view an AlphaAnimation with the given duration and with fill-after set,
        // so the view keeps its final alpha.
        HzAnimation.fadeIn(view, 300);
        assertTrue(view.getAnimation() instanceof AlphaAnimation);
        assertEquals(300, view.getAnimation().getDuration());
        assertTrue(view.getAnimation().getFillAfter());
        // Each stopAnimation helper clears the view's animation, so getAnimation returns null.
        HzAnimation.stopAnimation(view);
        assertNull(view.getAnimation());

        // Rotation is paired with an alpha fade, and the repeat count of 2 goes to the rotation,
        // the second child, not to the set.
        HzSetAnimation.startRotateAnimation(view, 500, 2, 0, 360, 5, 5);
        assertEquals(List.of(AlphaAnimation.class, RotateAnimation.class), parts(view.getAnimation()));
        assertEquals(2, ((AnimationSet) view.getAnimation()).getAnimations().get(1).getRepeatCount());
        HzSetAnimation.startTranScaleAnimation(view, 10, 20, 1, 2, 1, 2, 400);
        assertEquals(List.of(TranslateAnimation.class, ScaleAnimation.class), parts(view.getAnimation()));
        // The path set holds a rotation and then a translation.
        HzSetAnimation.startPathAnimation(app, view, false, 4, 1, 100, 300, 1, 0, 50, 0, 50, 400);
        assertEquals(List.of(RotateAnimation.class, TranslateAnimation.class), parts(view.getAnimation()));
        // The delay sits on the second child, not on the set, and is derived from the 4 and 100
        // arguments.
        assertEquals(200, ((AnimationSet) view.getAnimation()).getAnimations().get(1).getStartOffset()); // (4 - 2) * 100
        HzSetAnimation.startFadeInFromLeft(view, 300, 0, Animation.RESTART, -50, 0, 0, 0);
        assertEquals(List.of(AlphaAnimation.class, TranslateAnimation.class), parts(view.getAnimation()));
        HzSetAnimation.stopAnimation(view);
        assertNull(view.getAnimation());

        // The bounce is a single ScaleAnimation, not a set, and it keeps the repeat count of 3
        // that was passed in.
        HzUniqueAnimation.startButtonBounceAnimation(view, 200, Animation.REVERSE, 3, true);
        assertTrue(view.getAnimation() instanceof ScaleAnimation);
        assertEquals(3, view.getAnimation().getRepeatCount());
        HzUniqueAnimation.stopAnimation(view);
        assertNull(view.getAnimation());
    }

    @Test
    public void stringsSplitByPatternByLengthAndByTokens() {
        // Splitting by fixed length leaves a shorter last piece: "abcdefg" in threes gives "abc",
        // "def", "g". An exact multiple such as "abcdef" gives no empty tail.
        assertArrayEquals(new String[] {"a", "b", "c"}, HzString.split("a,b,c", ","));
        assertArrayEquals(new String[] {"abc", "def", "g"}, HzString.split("abcdefg", 3));
        assertArrayEquals(new String[] {"abc", "def"}, HzString.split("abcdef", 3));
        // tokenizer skips the empty piece between the two spaces in "a b  c", so only three tokens
        // come back.
        assertArrayEquals(new String[] {"a", "b", "c"}, HzString.tokenizer("a b  c", " "));
    }

    @Test
    public void datesFormatInUsEnglishOrTheGivenLocale() {
        // 15 days after the epoch is 15 × 86,400,000 = 1,296,000,000 ms, mid-January 1970 in every
        // time zone, so the month does not depend on the default zone.
        long midJanuary = 15L * 24 * 3600 * 1000;
        // Without a locale argument the month name comes out in English.
        assertEquals("January 1970", HzDateFormat.getDateTime(midJanuary, "MMMM yyyy"));
        // With Locale.KOREAN the short month name comes out in Korean.
        assertEquals("1월", HzDateFormat.getDateTime(midJanuary, "MMM", Locale.KOREAN));
    }

    @Test
    public void logWritesUnderItsTagOnlyWhileDebugging() {
        HzLog.setTAG("Game");
        // HzLog.d returns -1 when it skips a message; while isDebug is true, the write goes
        // through.
        assertNotEquals(-1, HzLog.d("shown"));
        // isDebug is a static flag shared by all callers, so it is set back to true before the
        // test ends.
        HzLog.isDebug = false;
        assertEquals(-1, HzLog.d("hidden"));
        HzLog.isDebug = true;
        List<String> messages = new ArrayList<>();
        // Only "shown" is logged under the Game tag, which shows that the call made with isDebug
        // false wrote nothing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Game")) {
            messages.add(item.msg);
        }
        assertEquals(List.of("shown"), messages);
    }

    @Test
    public void toastStaysForItsDurationThenIsCancelled() {
        HzToast toast = new HzToast(app);
        toast.setView(new TextView(app));
        // The duration is in seconds here: with 5, the toast is still up at 4.5 s and cancelled by
        // 5.5 s of main-looper time.
        toast.setDuration(5);
        toast.show();
        assertTrue(toast.isShowing);
        // Advancing the main looper's clock runs the toast's delayed cancel without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4500));
        assertTrue(toast.isShowing);
        assertFalse(shadowOf(toast).isCancelled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(toast.isShowing);
        assertTrue(shadowOf(toast).isCancelled());
        // HzToast is shown as an ordinary Toast, so Robolectric records it as the latest one.
        assertEquals(ShadowToast.getLatestToast(), toast);

        HzToast shortest = new HzToast(app);
        shortest.setView(new TextView(app));
        shortest.show();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // Without setDuration the toast lasts two seconds, so at 1.5 s it has not been cancelled.
        assertFalse("the default two seconds", shadowOf(shortest).isCancelled());
    }

    @Test
    public void vibratorRunsOncePatternedAndStops() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        HzVibrator.startSimpleVibrate(app, 300);
        // A one-shot vibration records its length in milliseconds on the shadow.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
        HzVibrator.startPatternVibrate(app, new long[] {0, 100, 50, 100}, true);
        assertArrayEquals(new long[] {0, 100, 50, 100}, shadowOf(vibrator).getPattern());
        // Passing true gives a repeat index of 0, so the pattern loops from its start; the pattern
        // itself is passed on unchanged.
        assertEquals(0, shadowOf(vibrator).getRepeat());
        // stopVibrate takes the Vibrator itself, not a Context.
        HzVibrator.stopVibrate(vibrator);
        assertTrue(shadowOf(vibrator).isCancelled());
    }

    @Test
    public void pagerWithSwipeOffNeitherInterceptsNorHandlesTouches() {
        HzViewPager pager = new HzViewPager(app);
        // A two-page adapter that adds plain views gives the pager pages to scroll between.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View page = new View(app);
                container.addView(page);
                return page;
            }
        });
        // The pager is measured and laid out at 400 by 400, and the down event lands at its
        // centre.
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 400);
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 200, 200, 0);
        // With swipe on, the pager takes the down event; this is the baseline for the two checks
        // below.
        assertTrue(pager.onTouchEvent(down));

        // With swipe off, both touch handlers return false, so touches go past the pager.
        pager.setSwipeEnable(false);
        assertFalse(pager.onInterceptTouchEvent(down));
        assertFalse(pager.onTouchEvent(down));
    }
}
