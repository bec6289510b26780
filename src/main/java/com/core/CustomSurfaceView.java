/*
 * The GL surface that RenderView draws on. Besides what GLSurfaceView gives, it keeps the frame
 * rate, in frames per second, that RenderFrame holds each frame to.
 */
package com.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class CustomSurfaceView extends GLSurfaceView
{
	private int mFrameRate = 60;

	public CustomSurfaceView(Context context)
	{
		super(context);
	}

	public void setFrameRate(int fps)
	{
		mFrameRate = fps;
	}

	public int getFrameRate()
	{
		return mFrameRate;
	}
}
