/*
 * Starts crash reporting first, then lets the channel proxy base application run its own startup.
 */
package com.game;

import com.tencent.bugly.crashreport.CrashReport;
import com.zk.chameleon.channel.ChannelProxyApplication;

public class GameApplication extends ChannelProxyApplication {

	@Override
	public void onCreate() {
		CrashReport.initCrashReport(getApplicationContext());
		super.onCreate();
	}
}
