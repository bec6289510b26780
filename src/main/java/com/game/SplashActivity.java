/*
 * Shows a full-screen splash screen, then after a fixed delay opens the main activity and closes
 * itself. onCreate hides the system bars before setting the content view. It then posts a delayed
 * callback through a Handler on the current thread, which calls onSplashStop unless the splash is
 * destroyed first. That method starts MainActivity and finishes the splash so Back cannot return to
 * it.
 */
package com.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;

import com.torvanex.tkzj.feiqu.R;

public class SplashActivity extends Activity {
	private final Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideNavigationBar();
		setContentView(R.layout.splash);
		// The delay is 3000 ms.
		handler.postDelayed(new Runnable() {
			public void run() {
				onSplashStop();
			}
		}, 3000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * splash停留3秒后执行
	 */
	public void onSplashStop() {
		Intent mainIntent = new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		this.finish();
	}

	@SuppressLint("NewApi")
	private void hideNavigationBar(){
		// Translucent navigation is requested on every API level, before the version checks.
		this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		// Chooses flags by API level: levels 12 to 18 take the first branch, and 19 and above use
		// immersive sticky mode, where a swipe shows the bars only briefly.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.HONEYCOMB && android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			if(v != null)
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
		} else if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			View v = this.getWindow().getDecorView();
			if(v != null)
				v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
		}
	}
}
