/*
 * The renderer that RenderView.viewOption installs. initParam keeps the engine's start values;
 * once the GL surface exists they are handed to the engine, then every size change, and every
 * frame has the engine draw, no faster than the view's frame rate.
 */
package com.core;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * initParam has to run before the GL thread calls onSurfaceCreated, because nativeInit reads only
 * the fields it fills. mView must also be set before the first onDrawFrame, which asks it for the
 * frame rate.
 */
public class RenderFrame implements GLSurfaceView.Renderer
{
	private CustomSurfaceView mView = null;
	private int mWidth = 0;
	private int mHeight = 0;
	private float mScale = 1.0f;
	private String mAdaptDesigns = null;
	private boolean mUpdatePackage = false;
	private String mResourcePath = null;
	private String mExternalPath = null;
	private String mProductName = null;
	private String mAdditional = null;
	private Context mContext = null;
	/**
	 * Uptime in ms at which the previous frame began drawing. It starts at 0, which is far in the
	 * past for uptimeMillis, so the first frame never sleeps.
	 */
	private long mLastFrameTime = 0;

	public void initParam(CustomSurfaceView view, int width, int height, float scale, String adaptDesigns,
			boolean updatePackage, String resourcePath, String externalPath, String productName,
			String additional, Context context)
	{
		mView = view;
		mWidth = width;
		mHeight = height;
		mScale = scale;
		mAdaptDesigns = adaptDesigns;
		mUpdatePackage = updatePackage;
		mResourcePath = resourcePath;
		mExternalPath = externalPath;
		mProductName = productName;
		mAdditional = additional;
		mContext = context;
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config)
	{
		nativeInit(mWidth, mHeight, mScale, mAdaptDesigns, mUpdatePackage, mResourcePath, mExternalPath,
				mProductName, mAdditional, mContext);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height)
	{
		// Each size change goes straight to the engine, with no check against the size given to
		// initParam.
		nativeResize(width, height);
	}

	@Override
	public void onDrawFrame(GL10 gl)
	{
		// The frame budget is 1000 / fps in integer ms, less the time since the last frame began.
		// At 60 fps, 1000 / 60 = 16, so if 10 ms have passed the frame sleeps 6 ms; if 20 ms have
		// passed the result is -4 and it draws at once.
		long wait = 1000 / mView.getFrameRate() - (SystemClock.uptimeMillis() - mLastFrameTime);
		if (wait > 0)
			SystemClock.sleep(wait);
		// The stamp is taken after the sleep and before nativeRender. The render time of this
		// frame therefore counts against the next frame's budget.
		mLastFrameTime = SystemClock.uptimeMillis();
		nativeRender();
	}

	/**
	 * These are native methods, so the library that provides them must be loaded before the
	 * surface is created.
	 */
	protected native void nativeInit(int width, int height, float scale, String adaptDesigns, boolean updatePackage,
			String resourcePath, String externalPath, String productName, String additional, Context context);
	protected native void nativeResize(int width, int height);
	protected native void nativeRender();
}
