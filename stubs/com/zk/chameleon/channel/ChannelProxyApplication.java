/*
 * Stand-in for the publisher's channel SDK (not served by any registry): the Application that a
 * game built on the SDK extends. Its startup only logs that it ran.
 */
package com.zk.chameleon.channel;

import android.app.Application;
import android.util.Log;

public class ChannelProxyApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Log.d(ZKChannelInterface.TAG, "application onCreate");
    }
}
