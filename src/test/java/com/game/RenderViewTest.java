/*
 * Tests RenderView, the bridge to the native engine. It covers the details initSuccess sends, how
 * the device ID is kept, the forms of game messages, the frame rate, RenderFrame's calls into the
 * engine and how touch, key and text input are forwarded. Engine calls are read as log lines under
 * the "Engine" tag, either at once or after GameScreen.engine has drained the render queue.
 */
package com.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.core.RenderFrame;
import com.core.RenderView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RenderViewTest {
    /**
     * getDeviceID reads ANDROID_ID from the settings that Robolectric keeps.
     */
    private static void setAndroidId(String id) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Forgets the device ID that this process holds, as a new launch would. */
    private static void newLaunch() throws Exception {
        // Sets the static uuid to null through reflection, so the next getDeviceID loads the ID
        // again as a new process would.
        Field uuid = RenderView.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        uuid.set(null, null);
    }

    @Test
    public void initSuccessSendsTheChannelAndDeviceDetails() throws Exception {
        setAndroidId("a1b2c3");
        MainActivity activity = GameScreen.start();
        activity.renderView.initSuccess();
        // initSuccess sends through the main looper and then the render queue, so the test idles
        // the looper first and then waits on the queue in GameScreen.engine.
        shadowOf(getMainLooper()).idle();
        List<String> engine = GameScreen.engine(activity);
        String device = activity.renderView.getDeviceID();
        // Each detail arrives as its own one-key message. The URLs show "/" as "\/" because
        // org.json escapes slashes.
        for (String message : new String[]{"\"ServiceURL\":\"http:\\/\\/127.0.0.1:8080\\/service\"",
                "\"UpdaterURL\":\"http:\\/\\/127.0.0.1:8080\\/updater\"", "\"VersionName\":\"1.0.0\"", "\"VersionCode\":\"1\"",
                "\"PackageName\":\"com.torvanex.tkzj.feiqu\"", "\"DeviceID\":\"" + device + "\"", "\"LocalServer\":\"false\"",
                "\"LoginVerify\":\"true\"", "\"ChannelName\":\"ZKFQ\"", "\"GMMode\":\"false\"", "\"Extra10\":\"1\""}) {
            assertTrue(message, engine.contains("nativeGameMessage {" + message + "}"));
        }
        // Only the key is checked, because the NetState value depends on the network the test runs
        // on.
        assertTrue(engine.stream().anyMatch(line -> line.startsWith("nativeGameMessage {\"NetState\":")));
    }

    @Test
    public void initSuccessSendsAShortVersionNameAndTheValuesAfterIt() throws Exception {
        MainActivity activity = GameScreen.start();
        // A two-part version name is sent unchanged, and the details after it, such as
        // ChannelName, are still sent.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).versionName = "1.0";
        activity.renderView.initSuccess();
        shadowOf(getMainLooper()).idle();
        List<String> engine = GameScreen.engine(activity);
        assertTrue(engine.contains("nativeGameMessage {\"VersionName\":\"1.0\"}"));
        assertTrue(engine.contains("nativeGameMessage {\"ChannelName\":\"ZKFQ\"}"));
    }

    @Test
    public void deviceIdIsKeptForLaterLaunches() throws Exception {
        RenderView view = GameScreen.start().renderView;
        setAndroidId("first");
        // The ID is created after the ANDROID_ID has been set to "first".
        newLaunch();
        String first = view.getDeviceID();
        assertEquals(first, view.getDeviceID());
        setAndroidId("second");
        newLaunch();
        // The ID read after the restart is the stored one, even though ANDROID_ID has changed
        // since.
        assertEquals(first, view.getDeviceID());
        // Only clearing "device_id.xml" makes a new launch produce a different ID.
        RuntimeEnvironment.getApplication().getSharedPreferences("device_id.xml", Context.MODE_PRIVATE).edit().clear().commit();
        newLaunch();
        assertNotEquals(first, view.getDeviceID());
    }

    @Test
    public void messagesReachTheEngine() throws Exception {
        MainActivity activity = GameScreen.start();
        activity.renderView.whisperMessage("Now", "1");
        // whisperMessage reaches the engine without the render queue, so the line is there without
        // any wait.
        assertTrue(GameScreen.lines("Engine").contains("nativeGameMessage {\"Now\":\"1\"}"));
        // With one argument the text goes to the engine raw. With two, it is wrapped as a one-key
        // JSON object.
        activity.renderView.gameMessage("raw text");
        activity.renderView.gameMessage("lang", "en");
        List<String> engine = GameScreen.engine(activity);
        assertEquals(List.of("nativeGameMessage raw text", "nativeGameMessage {\"lang\":\"en\"}"), engine.subList(engine.size() - 2, engine.size()));
    }

    @Test
    public void rendererKeepsTheLastPositiveFrameRate() {
        RenderView view = GameScreen.start().renderView;
        view.setFPS(30);
        // A rate of 0 is ignored, so 30 stays, and the view keeps rendering continuously.
        view.setFPS(0);
        assertEquals(30, view.getFrameRate());
        assertEquals(GLSurfaceView.RENDERMODE_CONTINUOUSLY, view.getRenderMode());
    }

    @Test
    public void renderFrameHandsTheEngineItsValuesAndHoldsTheFrameRate() throws Exception {
        MainActivity activity = GameScreen.start();
        RenderView view = activity.renderView;
        // This is the count after the queue has drained, so the four lines picked below are only
        // the ones this RenderFrame adds.
        int queued = GameScreen.engine(activity).size();
        RenderFrame frame = new RenderFrame();
        // The frame is driven on the test thread, not the GL thread. The Context is not part of
        // the nativeInit line.
        frame.initParam(view, 800, 600, 1.0f, "", false, "", "/files/jule", "game", "", view.getContext());
        frame.onSurfaceCreated(null, null);
        frame.onSurfaceChanged(null, 1024, 768);
        view.setFPS(20);
        frame.onDrawFrame(null);
        long drawn = SystemClock.uptimeMillis();
        frame.onDrawFrame(null);
        // At 20 fps the budget is 1000 / 20 = 50 ms. Robolectric's clock moves only on sleep or
        // idle, so drawn equals the first frame's stamp and the second frame sleeps the full 50
        // ms.
        assertTrue(SystemClock.uptimeMillis() - drawn >= 50);
        // nativeInit prints the scale with two decimals and the strings in quotes. The size given
        // at creation and the later size reach the engine separately.
        assertEquals(List.of("nativeInit 800 600 1.00 \"\" false \"\" \"/files/jule\" \"game\" \"\"", "nativeResize 1024 768",
                "nativeRender", "nativeRender"), GameScreen.lines("Engine").subList(queued, queued + 4));
    }

    /**
     * Pointer ids 3 and 7 sit at indexes 0 and 1. Because the ids differ from the indexes, the
     * checks prove the engine is given ids.
     */
    private static MotionEvent twoFingers(int action, float secondX) {
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        properties[0].id = 3;
        properties[1].id = 7;
        coords[0].x = 100;
        coords[0].y = 200;
        coords[1].x = secondX;
        coords[1].y = 960;
        return MotionEvent.obtain(0, 0, action, 2, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void inputReachesTheEngineByPointerId() throws Exception {
        MainActivity activity = GameScreen.start();
        RenderView view = activity.renderView;
        // POINTER_DOWN for index 1 sends only that pointer, id 7, with action 0. MOVE sends every
        // pointer with action 2, and CANCEL sends every pointer with action 1.
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 540));
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, 600));
        view.onTouchEvent(twoFingers(MotionEvent.ACTION_CANCEL, 600));
        // KEYCODE_BACK is 4, as the "nativeKey 4 1" line shows.
        view.onKey(KeyEvent.KEYCODE_BACK, 1);
        view.onChar("ab".getBytes(), 2);
        view.killFocus(true);
        List<String> engine = GameScreen.engine(activity);
        assertEquals(List.of("nativeTouch 0 7 540 960", "nativeTouch 2 3 100 200", "nativeTouch 2 7 600 960",
                "nativeTouch 1 3 100 200", "nativeTouch 1 7 600 960", "nativeKey 4 1", "nativeChar ab 2", "nativeKillFocus true"),
                engine.subList(engine.size() - 8, engine.size()));
    }
}
