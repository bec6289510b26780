/*
 * The game engine's platform side. RenderView.getDeviceID locks on this class.
 */
package com.core;

public class Platform
{
}
