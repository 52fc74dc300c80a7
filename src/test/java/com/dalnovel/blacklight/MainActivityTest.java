/*
 * Robolectric tests that launch MainActivity, check that it starts FloatingViewService, and then
 * drive the service's overlay bubble. openApp runs before every test and builds the service from
 * the intent the activity sent, so each test begins with one bubble in the shadow window manager.
 * Two helpers find the bubbles among the added window views and dispatch synthetic touches. The
 * tests use them to check the bubble's size, position, dragging, tapping and teardown.
 */
package com.dalnovel.blacklight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/** Starts the app as its launcher does, then follows the bubble through its jobs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp-xxhdpi")
public class MainActivityTest {

    private Application application;
    /**
     * Holds the service built in openApp, so tests can send further start commands, reach the
     * instance or destroy it.
     */
    private ServiceController<FloatingViewService> controller;

    @Before
    public void openApp() {
        application = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        // getNextStartedService removes the intent from the shadow's queue, so it is read once
        // here and reused to build the service.
        Intent started = shadowOf(application).getNextStartedService();
        assertNotNull("MainActivity starts no service", started);
        assertEquals(FloatingViewService.class.getName(), started.getComponent().getClassName());
        // Running create and then startCommand with flags 0 and startId 1 brings the service up as
        // a started service.
        controller = Robolectric.buildService(FloatingViewService.class, started).create().startCommand(0, 1);
    }

    private List<ImageView> bubbles() {
        WindowManager windowManager = (WindowManager) application.getSystemService(Context.WINDOW_SERVICE);
        List<ImageView> bubbles = new ArrayList<>();
        // The shadow lists every view added to the window manager, and only ImageViews count as
        // bubbles.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windowManager)).getViews()) {
            if (view instanceof ImageView) bubbles.add((ImageView) view);
        }
        return bubbles;
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are the same, and meta state is 0.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void bubbleShowsOnceAt60dpNearTheRightEdge() {
        List<ImageView> bubbles = bubbles();
        assertEquals(1, bubbles.size());
        ImageView bubble = bubbles.get(0);
        assertNotNull("the ball drawable did not load", bubble.getDrawable());
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        // At xxhdpi the density is 3, so a 60dp bubble is 180 pixels per side.
        assertEquals(180, params.width);
        assertEquals(180, params.height);
        assertEquals(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY, params.type);
        assertEquals(896, params.x);
        assertEquals(912, params.y);

        // A second start, with startId 2, must still leave exactly one bubble.
        controller.startCommand(0, 2);
        assertEquals("a second start request adds a second bubble", 1, bubbles().size());
        // A null result from onBind means the service offers no binding.
        assertNull(controller.get().onBind(new Intent()));
    }

    @Test
    public void dragMovesTheBubbleByTheTruncatedDeltaAndCancelLeavesIt() {
        ImageView bubble = bubbles().get(0);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) bubble.getLayoutParams();
        touch(bubble, MotionEvent.ACTION_DOWN, 50f, 50f);
        // The move is 100.7 right and 39.6 up from the down point. The position changes by +100
        // and -39, so the fraction is dropped toward zero rather than rounded.
        touch(bubble, MotionEvent.ACTION_MOVE, 150.7f, 10.4f);
        assertEquals(896 + 100, params.x);
        assertEquals(912 - 39, params.y);

        // A cancel at a distant point must neither move the bubble nor reset it.
        touch(bubble, MotionEvent.ACTION_CANCEL, 400f, 400f);
        assertEquals(996, params.x);
        assertEquals(873, params.y);
    }

    @Test
    public void tapOpensMainActivityAndClosesTheBubble() {
        ImageView bubble = bubbles().get(0);
        touch(bubble, MotionEvent.ACTION_DOWN, 50f, 50f);
        // An up at the same spot as the down, with no move between them, counts as a tap.
        touch(bubble, MotionEvent.ACTION_UP, 50f, 50f);

        Intent opened = shadowOf(application).getNextStartedActivity();
        assertNotNull("the tap opens nothing", opened);
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
        // Masking the flags checks only these two, so any other flags the service adds do not
        // matter.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP,
                opened.getFlags() & (Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        assertTrue(shadowOf(controller.get()).isStoppedBySelf());

        // Destroying the service must remove the bubble from the window manager.
        controller.destroy();
        assertTrue(bubbles().isEmpty());
    }
}
