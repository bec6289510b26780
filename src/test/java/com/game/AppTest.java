/*
 * Tests the app's startup: the Application class and its crash reporting, the splash screen's
 * timing and its hand-off to MainActivity, the microphone permission check and the ProtocolKey
 * init flag. Robolectric builds the application from the manifest before each test, and SDK log
 * lines are read through GameScreen.
 */
package com.game;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tencent.bugly.crashreport.CrashReport;
import com.torvanex.tkzj.feiqu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Robolectric creates this Application from the manifest before each test, so its onCreate has
     * already run here.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void appStartsCrashReportingAndTheSdk() {
        assertTrue(app instanceof GameApplication);
        // CrashReport holds the application as its context, which shows crash reporting was
        // started with this application.
        assertSame(app, CrashReport.getContext());
        // ChannelProxyApplication.onCreate logs this line under ZKChannelInterface.TAG, so its
        // presence shows the SDK's application startup ran.
        assertTrue(GameScreen.sdk().contains("application onCreate"));
    }

    @Test
    public void launcherSplashStartsTheGameScreenAfterThreeSeconds() {
        // The launcher activity is resolved from the manifest, just as a home screen would resolve
        // it.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).create().get();
        assertNotNull(((ImageView) splash.findViewById(R.id.game_splash_iv)).getDrawable());
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        // The main looper's clock moves 2999 ms and then 1 ms more. Nothing is started one ms
        // short of 3000, and MainActivity starts exactly at 3000, when the splash also finishes.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2999));
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void microphonePermissionNeedsAllFourGranted() {
        // The test takes the package's requested permissions as the granted ones. With all of them
        // present the check gives true; with only WRITE_EXTERNAL_STORAGE dropped it gives false.
        assertTrue(AndroidAdapter.openMircrophonePermission(app));
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        List<String> granted = new ArrayList<>(Arrays.asList(info.requestedPermissions));
        granted.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        info.requestedPermissions = granted.toArray(new String[0]);
        assertFalse(AndroidAdapter.openMircrophonePermission(app));
    }

    @Test
    public void gameInitFlagIsFalseUntilSet() {
        assertEquals("ZKFQ", ProtocolKey.SDK_CHANNEL_NAME);
        assertFalse(ProtocolKey.getGameInitStatus());
        ProtocolKey.setGameInitStatus(true);
        assertTrue(ProtocolKey.getGameInitStatus());
        // This puts the flag back to false, the value the test found at its start, so later code
        // sees the starting state.
        ProtocolKey.setGameInitStatus(false);
    }
}
