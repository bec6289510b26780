package com.game;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.zk.chameleon.channel.ZKChannelInterface;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Starts the game screen as the app does, answers the SDK's dialogs and reads what the SDK and the engine were handed. */
final class GameScreen {
    static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Starts the game screen and accepts the SDK's protocol. */
    static MainActivity started() {
        MainActivity activity = start();
        answer(AlertDialog.BUTTON_POSITIVE);
        return activity;
    }

    static void answer(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** What the engine has received, once the messages queued before this call have reached it. */
    static List<String> engine(MainActivity activity) throws InterruptedException {
        CountDownLatch reached = new CountDownLatch(1);
        activity.renderView.queueEvent(reached::countDown);
        reached.await(5, TimeUnit.SECONDS);
        return lines("Engine");
    }

    static List<String> sdk() {
        shadowOf(getMainLooper()).idle();
        return lines(ZKChannelInterface.TAG);
    }

    static List<String> lines(String tag) {
        List<String> lines = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            lines.add(item.msg);
        }
        return lines;
    }
}
