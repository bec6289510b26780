/*
 * Hosts the game's native renderer on a custom surface view and serves as the Java side of its
 * bridge: input, lifecycle and message calls are wrapped in Runnables and passed to queueEvent,
 * which hands them to the native methods declared here. viewOption must run first, because it
 * builds the RenderFrame, reads the URLs that initSuccess later reports and installs the renderer.
 * initSuccess sends a broadcast limited to this package, which Channel's GameSuccessReceiver
 * listens for. It then pushes device and build details to native code one JSON pair at a time. The
 * device ID is computed once per process and cached both in a static field and in a preferences
 * file.
 */
package com.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.MotionEvent;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.UUID;

import org.json.JSONObject;

public class RenderView extends CustomSurfaceView
{
	private Context mContext = null;
	private RenderFrame mRenderFrame = null;
	/**
	 * onTouch multiplies touch coordinates by this factor. Nothing in this class changes it from
	 * 1.0f, so an x of 540 reaches nativeTouch as 540.
	 */
	private float mScaleFactor = 1.0f;

	public RenderView(Context context)
	{
		super(context);
		mContext = context;
	}

	public void setFPS(int fps)
	{
		// Zero or negative values are ignored, which leaves the previous frame rate in place. Any
		// positive value goes to setFrameRate unchanged.
		if (fps <= 0)
			return;
		setFrameRate(fps);
	}
	
	public void gameMessage(final String message)
	{
		// The native call is deferred through queueEvent. whisperMessage, by contrast, calls
		// nativeGameMessage directly on the caller's thread.
		queueEvent(new Runnable()
		{
			public void run()
			{
				nativeGameMessage(message);
			}
		});
	}
	
	public void gameMessage(String key, String value)
	{
		// The pair is wrapped as a one-key JSON object, so ("lang","en") is sent as {"lang":"en"}.
		// On a JSON error the stack trace is printed and nothing is sent.
		try
		{
			JSONObject json = new JSONObject();
			json.put(key, value);
			gameMessage(json.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 传递自定义字段
	 */
	public void whisperMessage(String key, String value)
	{
		// Builds the same one-key JSON as gameMessage, but calls nativeGameMessage at once on the
		// current thread instead of going through queueEvent. initSuccess uses it for every value
		// it reports.
		try
		{
			JSONObject json = new JSONObject();
			json.put(key, value);
			nativeGameMessage(json.toString());
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
	public void viewOption(int width, int height, String adaptDesigns, String additional)
	{
		setFocusableInTouchMode(true);
		mRenderFrame = new RenderFrame();

		// Native code receives a "jule" folder under the app's private files directory as its
		// external path.
		String externalPath = mContext.getFilesDir().getPath() + File.separator + "jule";
		String productName = "";
		boolean updatePackge = false;
		// Missing meta-data is tolerated. If metaData is null or the lookup fails, the exception
		// is printed and the defaults stay: an empty product name, no update package and null
		// URLs, so initSuccess skips the two URL messages. getBoolean yields false when
		// UPDATE_PACKAGE is absent.
		try
		{
			ApplicationInfo appInfo = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
			productName = appInfo.metaData.getString("PRODUCT_NAME");
			updatePackge = appInfo.metaData.getBoolean("UPDATE_PACKAGE");
			serviceUrl = appInfo.metaData.getString("ServiceURL");
			updaterURL = appInfo.metaData.getString("UpdaterURL");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// RenderFrame receives this view, the requested size, a fixed scale of 1.0f and the values
		// read above. The frame is then installed as the renderer.
		mRenderFrame.initParam(this, width, height, 1.0f, adaptDesigns, updatePackge, "", externalPath, productName, additional, mContext);
		setRenderer(mRenderFrame);
		// continuous rendering
		setRenderMode(RENDERMODE_CONTINUOUSLY);
	}

	public void onRequestRender()
	{
		requestRender();
	}

	@Override
	public void onResume()
	{
		super.onResume();
		queueEvent(new Runnable()
		{
			public void run()
			{
				nativeResume();
			}
		});
	}

	public void onStop()
	{
		queueEvent(new Runnable()
		{
			public void run()
			{
				nativeStop();
			}
		});
	}
	
	public void onDestroy()
	{
		queueEvent(new Runnable()
		{
			public void run()
			{
				nativeExit();
			}
		});
	}

	public void onTouch(final int type, final int id, final int x, final int y)
	{
		queueEvent(new Runnable()
		{
			public void run()
			{
				// The scaling happens when the Runnable runs, so it uses mScaleFactor as it is at
				// that moment, not as it was when the touch arrived.
				nativeTouch(type, id, (int)(x*mScaleFactor), (int)(y*mScaleFactor));
			}
		});
	}

	public void onChar(final byte[] str, final int len)
	{
		queueEvent(new Runnable()
		{
			public void run()
			{
				nativeChar(str, len);
			}
		});
	}

	public void onKey(final int nKeyCode, final int nKeyState)
	{
		queueEvent(new Runnable()
		{
			public void run()
			{
				nativeKey(nKeyCode, nKeyState);
			}
		});
	}

	public void killFocus(final boolean bLoseFocus)
	{
		queueEvent(new Runnable()
		{
			public void run()
			{
				nativeKillFocus(bLoseFocus);
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		try
		{
			// getAction packs the pointer index together with the action code. Masking keeps only
			// the action, so 0x0105 gives ACTION_POINTER_DOWN (5) for pointer index 1.
			int evtType = event.getAction();
			int actionCode = evtType & MotionEvent.ACTION_MASK;
			int pointerID = event.getPointerId(0);
			int pointerIndex;
			// Native code gets type 0 for a press, 1 for a release and 2 for a move. Each event is
			// tagged with the pointer ID rather than its index, so one finger can be followed
			// across events whose indices shift.
			switch (actionCode)
			{
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				// The index bits are shifted down: 0x0105 & 0xff00 gives 0x0100, and >> 8 gives
				// index 1.
				pointerIndex = (evtType & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				pointerID = event.getPointerId(pointerIndex);
				onTouch(0, pointerID, (int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
				break;
			case MotionEvent.ACTION_POINTER_UP:
				pointerIndex = (evtType & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
				pointerID = event.getPointerId(pointerIndex);
				onTouch(1, pointerID, (int) event.getX(pointerIndex), (int) event.getY(pointerIndex));
				break;
			case MotionEvent.ACTION_UP:
				// ACTION_UP ends the last pointer, so index 0 is the only one still down.
				onTouch(1, pointerID, (int) event.getX(0), (int) event.getY(0));
				break;
			case MotionEvent.ACTION_MOVE:
				int nCount = event.getPointerCount();
				for (int i = 0; i < nCount; i++)
				{
					int ID = event.getPointerId(i);
					onTouch(2, ID, (int) event.getX(i), (int) event.getY(i));
				}
				break;
			// A cancel is reported as a release of every pointer, so native code is left with no
			// finger marked as pressed.
			case MotionEvent.ACTION_CANCEL:
				nCount = event.getPointerCount();
				for (int i = 0; i < nCount; i++)
				{
					int ID = event.getPointerId(i);
					onTouch(1, ID, (int) event.getX(i), (int) event.getY(i));
				}
				break;
			}
		}
		catch (Exception e)
		{
		}
		// Returning true even after a swallowed exception claims the whole gesture, so the view
		// keeps receiving the following move and up events.
		return true;
	}

	protected native void nativeResume();
	protected native void nativeStop();
	protected native void nativeExit();
	protected native void nativeKey(final int keyCode, final int keyState);
	protected native void nativeTouch(final int type, final int id, final int x, final int y);
	protected native void nativeChar(final byte[] str, final int len);
	protected native void nativeKillFocus(final boolean bLoseFocus);
	protected native void nativeGameMessage(final String message);
	
	public void initSuccess()
	{
		// Setting the package limits delivery to this app. Channel registers for this same action
		// string.
		Intent intent = new Intent(GAME_INIT_SUCCESS);
		intent.setPackage(mContext.getPackageName());
		mContext.sendBroadcast(intent);
		try
		{
			if (serviceUrl != null) {
				whisperMessage("ServiceURL", serviceUrl);
			}
			if (updaterURL != null) {
				whisperMessage("UpdaterURL", updaterURL);
			}
			
			// Seconds are obtained by integer division of milliseconds, so 1234567 ms gives
			// "1234".
			whisperMessage("StartTime", Long.toString(System.currentTimeMillis() / 1000));
			PackageInfo info = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			whisperMessage("VersionName", info.versionName.substring(0,Math.min(5, info.versionName.length())));
			whisperMessage("VersionCode", Integer.toString(info.versionCode));
			whisperMessage("PackageName", mContext.getPackageName());
			whisperMessage("DeviceID", getDeviceID());
			whisperMessage("DeviceName", Build.MODEL);
			whisperMessage("OSVersion", Build.VERSION.RELEASE);
			whisperMessage("Orientation", "LandscapeRight");
			whisperMessage("NetState", getNetState());
			whisperMessage("IsEmulator", Boolean.toString(isAndroidEmulator()));
			whisperMessage("ChannelName", "ZKFQ");
			whisperMessage("LocalServer", "false");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		Log.d("GamePlatform", GAME_INIT_SUCCESS);
	}

	private static final String PREFS_FILE = "device_id.xml";
	private static final String PREFS_DEVICE_ID = "device_id";
	private static UUID uuid;

	public String getDeviceID() {
		// Double-checked locking: the outer test skips the lock once the static uuid is set, and
		// the inner test stops a thread that waited on the lock from computing it again. The value
		// is shared by every instance.
		if (uuid == null) {
			synchronized (Platform.class) {
				if (uuid == null) {
					final SharedPreferences prefs = mContext.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
					final String id = prefs.getString(PREFS_DEVICE_ID, null );
					
					// Once an ID is stored in prefs, later launches return that same ID, whichever
					// source first produced it.
					if (id != null) {
						// Use the ids previously computed and stored in the prefs file
						uuid = UUID.fromString(id);
					}
					else {
						final String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
						// Use the Android ID unless it's broken, in which case fallback on deviceId,
						// unless it's not available, then fallback on a random number which we store
						// to a prefs file;
						try {
							// nameUUIDFromBytes is deterministic, so one Android ID always maps to
							// the same UUID. When the ID equals this literal, the telephony device
							// ID is hashed instead, and a random UUID is used only if that is
							// null.
							if (!"9774d56d682e549c".equals(androidId)){
								uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
							}
							else {
								final String deviceId = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
								uuid = (deviceId!=null) ? UUID.nameUUIDFromBytes( deviceId.getBytes( "utf8" )) : UUID.randomUUID() ;
							}
						}
						catch (UnsupportedEncodingException e) {
							throw new RuntimeException(e);
						}
						// commit writes synchronously, so the ID is on disk before the method
						// returns.
						prefs.edit().putString( PREFS_DEVICE_ID, uuid.toString() ).commit();
					}
				}
			}
		}
		return uuid.toString();
	}

	private String getNetState() {
		ConnectivityManager connectivitymanager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo info = connectivitymanager.getActiveNetworkInfo();
		// No active network is reported as "NULL". Every type other than mobile, including
		// Ethernet, is reported as "Wi-Fi".
		if (info == null) return "NULL";
		if (info.getType() == ConnectivityManager.TYPE_WIFI)
			return "Wi-Fi";
		if (info.getType() == ConnectivityManager.TYPE_MOBILE)
			return "Cellular";
		return "Wi-Fi";
	}

	private boolean isAndroidEmulator() {
		String product = Build.PRODUCT;
		boolean isEmulator = false;
		if (product != null) {
			// Matches product names such as "sdk", "x_sdk" or "sdk_x86". A null product counts as
			// not an emulator.
			isEmulator = product.equals("sdk") || product.contains("_sdk") || product.contains("sdk_");
		}
		return isEmulator;
	}

	private int lastBrightness = 0;
	private static final String GAME_INIT_SUCCESS = "com.game.jule.RenderView.init.success";
	private String serviceUrl = null;
	private String updaterURL = null;
	private boolean initSuccess = false;
}
