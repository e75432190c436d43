/*
 * Base for the Robolectric tests. Before each test it starts a new ApiServer on a free port and
 * publishes its address as the api.url system property; after each test it stops that server, so
 * server data starts fresh every test. The helpers drive screens by hand: start builds and shows
 * an activity, click performs and idles, and open chains a click, the started intent and the new
 * screen. Because replies come from network threads, waitFor alternates running the main looper
 * with real sleeps.
 */
package com.qualator.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.qualator.android.api.Response;
import com.qualator.android.api.Session;
import com.qualator.android.base.BaseApplication;
import com.qualator.android.request.LoginRequest;
import com.qualator.stub.ApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Starts the API stand-in on 127.0.0.1 for each test and drives screens until answers arrive. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port; getBaseUrl then reports the address actually
        // bound.
        server = new ApiServer(0);
        server.start();
        // Set before any activity or request is built, since the tests rely on every call reaching
        // this server.
        System.setProperty("api.url", server.getBaseUrl());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run until the condition holds, for ten seconds at most. */
    protected void waitFor(Callable<Boolean> condition) throws Exception {
        // The ten-second deadline is real wall-clock time, because server replies come from real
        // threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Runs tasks posted to the main looper, which is where reply callbacks land; without
            // it the condition would never change.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            // Fails with a message once the deadline has passed instead of looping forever.
            assertTrue("condition not met in time", System.currentTimeMillis() < end);
            // Gives network threads real time to answer before the next round.
            Thread.sleep(20);
        }
    }

    /** Logs the data file's merchant in through the app's own login request. */
    protected void logIn() throws Exception {
        LoginRequest request = new LoginRequest();
        request.setAccount("13800000000");
        request.setPassword("123456");
        // The listener is left empty; completion is judged by the logined flag, which waitFor
        // polls below.
        request.setListener(new LoginRequest.OnLoginFinishedListener() {
            public void onLoginFinished(Response response, Session session) {
            }
        });
        BaseApplication.getHttpManager().send(RuntimeEnvironment.getApplication(), request);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return BaseApplication.getConfigManager().isLogined();
            }
        });
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start and resume and makes it visible, so its
        // views can be found and clicked.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        // performClick returns true only when a click listener ran, so a button with no handler
        // fails here.
        assertTrue(view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    protected static String text(Activity activity, int id) {
        // Searches from the decor view, so any view in the window is found.
        return text(activity.getWindow().getDecorView(), id);
    }

    /** Clicks the button and starts the screen it opened, which must be of the given type. */
    protected <T extends Activity> T open(Activity from, int button, Class<T> type) throws Exception {
        click(from, button);
        Intent next = nextStarted(from);
        assertEquals(type.getName(), next.getComponent().getClassName());
        return start(type, next);
    }

    /** Drags the list's last row upwards, as a finger pulls for the next page. */
    protected void pullUp(Activity activity) {
        PullToRefreshListView list = (PullToRefreshListView) activity.findViewById(R.id.list_view);
        // Scrolls to the last row so the list sits at its bottom edge, where an upward drag means
        // "load more".
        list.getRefreshableView().setSelection(list.getRefreshableView().getAdapter().getCount() - 1);
        // Gives layout 100 ms of virtual time before the touch events.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        int x = list.getWidth() / 2;
        // Starts 5 px above the bottom edge and moves up in ten equal steps. For a height of 500,
        // y is 495 and the moves go to 446, 396 and on down to 0 by integer division, ending with
        // a release at the top.
        int y = list.getHeight() - 5;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, y - i * y / 10, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 0, 0));
    }

    /** The next activity the given one started, waiting for it. */
    protected Intent nextStarted(final Activity activity) throws Exception {
        // A one-element array lets the callback hand the intent back out.
        final Intent[] next = new Intent[1];
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getNextStartedActivity removes the intent it returns, so each started intent is
                // seen once.
                next[0] = shadowOf(activity).getNextStartedActivity();
                return next[0] != null;
            }
        });
        return next[0];
    }
}
