/*
 * The GL surface that RenderView draws on. Besides what GLSurfaceView gives, it keeps the frame
 * rate, in frames per second, that RenderFrame holds each frame to.
 */
package com.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class CustomSurfaceView extends GLSurfaceView
{
	private int mFrameInterval = 60;

	public CustomSurfaceView(Context context)
	{
		super(context);
	}

	public void setFrameInterval(int fps)
	{
		mFrameInterval = fps;
	}

	public int getFrameInterval()
	{
		return mFrameInterval;
	}
}
