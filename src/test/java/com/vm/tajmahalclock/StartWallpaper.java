/*
 * Runs the real service under Robolectric with native graphics and advances the paused main looper
 * by one simulated second, so the engine's scheduled redraws run. It then writes the bitmap to a
 * PNG and prints the frame count.
 */
package com.vm.tajmahalclock;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start: shows the wallpaper on a phone-sized surface for a second, with Robolectric
 * as the wallpaper host, and saves the last frame as target/wallpaper.png. Not part of the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartWallpaper {
	@Test
	public void run() throws Exception {
		SunWallpaper service = Robolectric.setupService(SunWallpaper.class);
		HostSurfaceEngine engine = new HostSurfaceEngine(service, 720, 1280).start();
		// Runs every callback due within the simulated second; without it, no scheduled redraw
		// would run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// The path is relative, so the target directory must exist in the working directory, or
		// FileOutputStream throws.
		File png = new File("target/wallpaper.png");
		try (OutputStream out = new FileOutputStream(png)) {
			engine.frame.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println(engine.frames + " frames drawn, the last saved as " + png.getAbsolutePath());
	}
}
