/*
 * The game screen. It hosts the engine's RenderView and the channel SDK bridge: every SDK result
 * goes to the game as a message, each activity callback is forwarded to Channel, and onResume,
 * onStop and onDestroy to RenderView as well. The engine is handed this activity as its Context
 * and reaches renderView and channel through it.
 */
package com.game;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.core.RenderView;

public class MainActivity extends Activity {
    static {
        System.loadLibrary("engine");
    }

    RenderView renderView;
    Channel channel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        renderView = new RenderView(this);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        renderView.viewOption(metrics.widthPixels, metrics.heightPixels, "", "");
        setContentView(renderView);
        channel = new Channel(this, new Channel.SDKListener() {
            @Override
            public void callback(String eventName, String extData) {
                renderView.gameMessage(eventName, extData);
            }
        });
        channel.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        channel.onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        channel.onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        channel.onResume();
        renderView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        channel.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        channel.onStop();
        renderView.onStop();
    }

    @Override
    protected void onDestroy() {
        channel.onDestroy();
        renderView.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        channel.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        channel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        channel.onSaveInstanceState(outState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        channel.onConfigurationChanged(newConfig);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        channel.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        channel.onWindowFocusChanged(hasFocus);
    }

    /**
     * Back does not close the game by itself: the SDK hears of it, then its exit flow decides.
     */
    @Override
    public void onBackPressed() {
        channel.onBackPressed();
        channel.exit();
    }
}
