/*
 * Drives HostSurfaceEngine through host lifecycle calls, preference edits and touch and scroll
 * events, then asserts on its bitmap pixels, frame counter and package-visible fields. Redraw
 * timing is tested by idling Robolectric's paused main looper. Settings go through the same named
 * SharedPreferences the engine reads. assertClock samples points along each hand's angle.
 */
package com.vm.tajmahalclock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.view.MotionEvent;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** The wallpaper as Android's host runs it, read from the pixels of the frames it draws. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SunWallpaperTest {
	/**
	 * pixel measures from the centre of this surface, (240, 400).
	 */
	static final int W = 480, H = 800;
	/** Colours of the placeholder pictures n1, n2, n3, n5, and the plain colour drawn without one. */
	static final int N1 = 0xFF4CAF50, N2 = 0xFF2196F3, N3 = 0xFFFF9800, N5 = 0xFF00BCD4, PLAIN = 0xFFFDD017;
	/**
	 * Face colour of clock set k is at index k - 1.
	 */
	static final int[] FACES = {0xFFFFFFFF, 0xFFFFF3C4, 0xFFD7F5D0, 0xFFD0E4FF, 0xFFFFD6E0, 0xFFE8D6FF, 0xFFE0E0E0};

	final SunWallpaper service = Robolectric.setupService(SunWallpaper.class);

	SharedPreferences.Editor settings() {
		return service.getSharedPreferences(SunWallpaper.SHARED_PREFS_NAME, Context.MODE_PRIVATE).edit();
	}

	/**
	 * The angle is clockwise from twelve o'clock, and y is subtracted because screen y grows
	 * downward; for example, 90 degrees at radius 100 reads (340, 400).
	 */
	int pixel(HostSurfaceEngine engine, double degrees, int radius) {
		double a = Math.toRadians(degrees);
		return engine.frame.getPixel((int) Math.round(W / 2 + radius * Math.sin(a)),
				(int) Math.round(H / 2 - radius * Math.cos(a)));
	}

	/**
	 * Draws a frame within one second of local time and checks the face of clock set k at the
	 * centre, and its hands at that time: hour 60 px long, minute 90, second 100, each drawn over
	 * the one before.
	 */
	void assertClock(HostSurfaceEngine engine, int k) {
		Date now;
		// Repeats until the second before drawing equals the second after it, so now matches the
		// time the frame shows.
		do {
			now = new Date();
			engine.drawFrame();
		} while (now.getSeconds() != new Date().getSeconds());
		// Hand colours step with k; for k = 3, hour is 0xFF303030, minute 0xFF000090 and second
		// 0xFFC80000.
		int hour = 0xFF000000 | 0x101010 * k, minute = 0xFF000060 + 0x10 * k, second = 0xFFB00000 + 0x80000 * k;
		// Radius 112 lies beyond the longest hand (100), so only the face can be there.
		assertEquals(FACES[k - 1], pixel(engine, 45, 112));
		// The second hand is drawn last, so nothing covers it.
		assertEquals(second, pixel(engine, now.getSeconds() * 6, 97));
		int m = pixel(engine, now.getMinutes() * 6, 85);
		// The second hand may lie over the minute point when both share an angle, so either colour
		// passes.
		assertTrue(Integer.toHexString(m), m == minute || m == second);
		// 30 degrees per hour plus half a degree per minute; for example, 14:20 gives 430, the
		// same direction as 70.
		int h = pixel(engine, now.getHours() * 30 + now.getMinutes() / 2, 50);
		assertTrue(Integer.toHexString(h), h == hour || h == minute || h == second);
	}

	@Test
	public void hostedEngineDrawsPictureAndClockEvery125msWhileVisible() {
		assertTrue(service.onCreateEngine() instanceof SunWallpaper.CubeEngine);
		HostSurfaceEngine engine = new HostSurfaceEngine(service, W, H).start();
		assertEquals(12, engine.mLines.length);
		assertEquals(8, engine.mOriginalPoints.length);

		assertClock(engine, 1);
		// Opposite corners both show n1, so the default picture covers the whole surface.
		assertEquals(N1, engine.frame.getPixel(0, 0));
		assertEquals(N1, engine.frame.getPixel(W - 1, H - 1));

		int frames = engine.frames;
		// The main looper is paused, so posted redraws run only when idled: 124 ms runs none and
		// the next 1 ms runs exactly one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(124));
		assertEquals(frames, engine.frames);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(frames + 1, engine.frames);

		// Once hidden, a whole second passes with no frame posted.
		engine.onVisibilityChanged(false);
		frames = engine.frames;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(frames, engine.frames);

		engine.onVisibilityChanged(true);
		// Visible again but without a surface, it still draws nothing.
		engine.onSurfaceDestroyed(engine.holder);
		frames = engine.frames;
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(frames, engine.frames);

		// After onDestroy, a set_clock change leaves mImg_Clock the same object, so the engine no
		// longer follows preferences.
		engine.onDestroy();
		Bitmap face = engine.mImg_Clock;
		settings().putString("set_clock", "clock32").commit();
		assertSame(face, engine.mImg_Clock);
	}

	@Test
	public void setClockSwitchesFaceAndHands() {
		HostSurfaceEngine engine = new HostSurfaceEngine(service, W, H).start();
		settings().putString("set_clock", "clock33").commit();
		assertClock(engine, 3);
	}

	@Test
	public void setBackgroundSwitchesPictureSavedOrChanged() {
		// Committed before start, so the engine must pick up the saved value when it is created.
		settings().putString("set_background", "bg312").commit();
		HostSurfaceEngine engine = new HostSurfaceEngine(service, W, H).start();
		assertEquals(N2, engine.frame.getPixel(0, 0));

		// An empty value comes first, then bg33; the fresh drawFrame shows the engine ended on the
		// last one.
		settings().putString("set_background", "").commit();
		settings().putString("set_background", "bg33").commit();
		engine.drawFrame();
		assertEquals(N3, engine.frame.getPixel(0, 0));
		assertEquals(N3, engine.frame.getPixel(W - 1, H - 1));
	}

	@Test
	public void pictureOnlyModeShowsPictureInFrames1To30AndNoClock() {
		// Enable selects picture-only mode; engine.count is read as the number of the frame just
		// drawn.
		settings().putString("cube2_shape", "Enable").commit();
		HostSurfaceEngine engine = new HostSurfaceEngine(service, W, H).start();
		for (int i = 0; i < 40; i++) {
			engine.drawFrame();
			// From count 31 on, the centre shows the plain colour, with no clock hands over it.
			assertEquals("frame " + engine.count, engine.count <= 30 ? N1 : PLAIN, engine.frame.getPixel(W / 2, H / 2));
		}
	}

	@Test
	public void scrollingDrawsAFrameAtOnce() {
		HostSurfaceEngine engine = new HostSurfaceEngine(service, W, H).start();
		int frames = engine.frames;
		// The frame appears without idling the looper, so onOffsetsChanged draws synchronously.
		engine.onOffsetsChanged(0.5f, 0, 0.25f, 0, 240, 0);
		assertEquals(frames + 1, engine.frames);
	}

	@Test
	public void aMoveKeepsTheTouchAndAnotherActionClearsIt() {
		HostSurfaceEngine engine = new HostSurfaceEngine(service, W, H).start();
		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 50, 60, 0));
		// The move's coordinates are expected in x1 and y1 once the next frame runs.
		engine.drawFrame();
		assertEquals(50, engine.x1, 0);
		assertEquals(60, engine.y1, 0);

		engine.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 70, 80, 0));
		// x1 is reset by hand, so a 0 after the frame shows the up action left no touch to
		// reapply.
		engine.x1 = 0;
		engine.drawFrame();
		assertEquals(0, engine.x1, 0);
	}

	/** Taps the setting's row on the screen, then an item in the dialog that opens. */
	static void choose(PreferenceActivity screen, int row, int item) {
		// Clicking the row at its position opens that preference's dialog, and idling lets it
		// show.
		screen.getListView().performItemClick(null, row, row);
		shadowOf(Looper.getMainLooper()).idle();
		DialogPreference preference = (DialogPreference) screen.getPreferenceScreen().getPreference(row);
		((AlertDialog) preference.getDialog()).getListView().performItemClick(null, item, item);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void settingsScreenChoicesShowInARunningEngine() {
		HostSurfaceEngine engine = new HostSurfaceEngine(service, W, H).start();
		PreferenceActivity screen = Robolectric.buildActivity(SunWallpaperSettings.class).setup().get();
		// Row 0, item 3 is expected to give clock set 4, and row 1, item 4 picture n5.
		choose(screen, 0, 3);
		choose(screen, 1, 4);
		assertClock(engine, 4);
		assertEquals(N5, engine.frame.getPixel(0, 0));
	}
}
