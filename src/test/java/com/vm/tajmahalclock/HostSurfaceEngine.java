/*
 * A test engine whose SurfaceHolder is a stub that draws into one in-memory bitmap and counts
 * posts, so tests can read frames back. start replays the host's lifecycle calls on that stub in a
 * fixed order.
 */
package com.vm.tajmahalclock;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;

/**
 * Plays the wallpaper host's part for the engine: its surface is a bitmap, and each frame posted
 * to it is counted. Under Robolectric the engine is never attached to a window, so the holder
 * that Android gives it has no canvas.
 */
class HostSurfaceEngine extends SunWallpaper.CubeEngine {
	/**
	 * Each lockCanvas wraps this same bitmap, so after any frame it holds the latest picture
	 * drawn.
	 */
	final Bitmap frame;
	/**
	 * Raised only in unlockCanvasAndPost, so it counts posted frames, not locks.
	 */
	int frames;
	final SurfaceHolder holder = new SurfaceHolder() {
		public void addCallback(Callback callback) {}
		public void removeCallback(Callback callback) {}
		public boolean isCreating() { return false; }
		public void setType(int type) {}
		public void setFixedSize(int width, int height) {}
		public void setSizeFromLayout() {}
		public void setFormat(int format) {}
		public void setKeepScreenOn(boolean screenOn) {}
		public Canvas lockCanvas() { return new Canvas(frame); }
		public Canvas lockCanvas(Rect dirty) { return lockCanvas(); }
		public void unlockCanvasAndPost(Canvas canvas) { frames++; }
		public Rect getSurfaceFrame() { return new Rect(0, 0, frame.getWidth(), frame.getHeight()); }
		public Surface getSurface() { return null; }
	};

	HostSurfaceEngine(SunWallpaper service, int width, int height) {
		// A qualified superclass constructor call is required because CubeEngine is an inner class
		// of SunWallpaper.
		service.super();
		frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
	}

	@Override
	public SurfaceHolder getSurfaceHolder() {
		return holder;
	}

	/** What the host does before the wallpaper shows: create, size the surface, make visible. */
	HostSurfaceEngine start() {
		onCreate(holder);
		onSurfaceChanged(holder, PixelFormat.RGBA_8888, frame.getWidth(), frame.getHeight());
		onVisibilityChanged(true);
		return this;
	}
}
