/*
 * Runs an Android live wallpaper that paints a background picture or colour and an analogue clock
 * whose hands follow the current time. Each CubeEngine loads its clock and background bitmaps from
 * the values in the SHARED_PREFS_NAME preferences, reloads them whenever a preference changes, and
 * reads a 3D point model from array resources. Drawing is a self-rescheduling loop: drawFrame
 * locks the surface canvas, calls drawCube and then drawPictureAndClock, and posts itself again
 * after 125 ms while the engine is visible. The lifecycle callbacks store the surface size, the
 * launcher offset and the last drag position in engine fields, and the drawing methods read them
 * on the next frame.
 */
package com.vm.tajmahalclock;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import java.util.Date;
import java.util.Random;

/**
 * The service holds only a constant; all drawing state lives in the engine objects it hands out.
 */
public class SunWallpaper extends WallpaperService {
	/**
	 * Name of the private preferences file that each engine reads and watches;
	 * onSharedPreferenceChanged shows which keys are read.
	 */
	public static final String SHARED_PREFS_NAME = "cube2settings";

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Engine onCreateEngine() {
		// Each call returns a fresh engine with its own bitmaps, counters and listener
		// registration, so engines do not share drawing state.
		return new CubeEngine();
	}

	/**
	 * One engine per wallpaper surface; it listens for preference changes so the chosen clock and
	 * background are reloaded while the wallpaper keeps running.
	 */
	class CubeEngine extends Engine implements
			SharedPreferences.OnSharedPreferenceChangeListener {
		/**
		 * Bound to the looper of the thread that constructs the engine, which is where every
		 * delayed drawFrame call runs.
		 */
		private final Handler mHandler = new Handler();

		/**
		 * White, anti-aliased stroke paint; when it is passed to drawBitmap its stroke settings
		 * have no effect.
		 */
		private final Paint mPaint = new Paint();

		/**
		 * Model coordinates parsed by readModel. mRotatedPoints is a parallel array of the same
		 * length that rotateAndProjectPoints overwrites each frame, so both must be rebuilt
		 * together.
		 */
		ThreeDPoint[] mOriginalPoints;
		ThreeDPoint[] mRotatedPoints;
		ThreeDLine[] mLines;

		/**
		 * Horizontal launcher offset from onOffsetsChanged, normally 0 to 1. drawCube turns it
		 * into an X rotation of (0.5 - offset) * 2 radians, so 0 gives 1, 0.5 gives 0 and 1 gives
		 * -1.
		 */
		private float mOffset;
		/**
		 * -1 marks no drag in progress. Readers only accept values above zero, so a touch exactly
		 * on the left or top edge is ignored as well.
		 */
		private float mTouchX = -1;
		private float mTouchY = -1;

		/**
		 * Base for the Y rotation. drawCube converts the milliseconds since the engine was created
		 * into seconds and uses them directly as radians, so the model turns one radian per
		 * second.
		 */
		private long mStartTime;
		/**
		 * Half the surface size, set in onSurfaceChanged. drawCube translates the canvas to this
		 * point so model coordinates are centred on the screen.
		 */
		private float mCenterX;
		private float mCenterY;

		/**
		 * Gate for the redraw loop: drawFrame reposts itself only while this is true.
		 */
		private boolean mVisible;
		private SharedPreferences mPrefs;

		float acc;
		int angle;
		Bitmap ball;
		boolean ballFingerMove;
		int ballH;
		int ballW;
		Bitmap bgr;
		int bgrH;
		Bitmap bgrReverse;
		int bgrScroll;
		int bgrW;
		int dBgrY;
		float hours;
		Bitmap[] mImg_ButterFly_1;
		Bitmap[] mImg_ButterFly_2;
		Bitmap[] mImg_ButterFly_3;
		/**
		 * Surface size in pixels. It centres the clock and sets the spawn and clipping bounds in
		 * gameLogic.
		 */
		int mMaxX;
		int mMaxY;
		int minutes;
		MediaPlayer player;
		boolean reverseBackgroundFirst;
		int seconds;

		/**
		 * drawFrame posts this Runnable with a 125 ms delay. Every callback stops the loop by
		 * removing this one Runnable from mHandler.
		 */
		private final Runnable mDrawCube = new Runnable() {
			@Override
			public void run() {
				drawFrame();
			}
		};

		CubeEngine() {
			// Clock set 1 is decoded first so the face and hands exist even if the saved
			// preference names no known clock. Any decode exception leaves the fields as they
			// were.
			try {
				mImg_Second = BitmapFactory.decodeResource(getResources(),
						R.drawable.s1);
				mImg_Minute = BitmapFactory.decodeResource(getResources(),
						R.drawable.m1);
				mImg_Hour = BitmapFactory.decodeResource(getResources(),
						R.drawable.h1);
				mImg_Clock = BitmapFactory.decodeResource(getResources(),
						R.drawable.c1);

			} catch (Exception e) {
			}
			

			mPaint.setColor(Color.WHITE);
			mPaint.setAntiAlias(true);
			mPaint.setStrokeWidth(2);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStyle(Paint.Style.STROKE);

			mStartTime = SystemClock.elapsedRealtime();

			mPrefs = SunWallpaper.this.getSharedPreferences(
					SHARED_PREFS_NAME, Context.MODE_PRIVATE);
			mPrefs.registerOnSharedPreferenceChangeListener(this);
			// Registering first and then calling the listener with a null key applies the stored
			// settings at once. On this first call x and y are still 0, so any background scaling
			// throws inside its catch, and icon1 keeps the unscaled decode until the surface size
			// is known.
			onSharedPreferenceChanged(mPrefs, null);
		}

		@Override
		public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
			
			// Missing keys fall back to these defaults. The background default "back31" matches
			// none of the bg3x keys below, so it loads no picture.
			String new_shape = prefs.getString("cube2_shape", "lipsch1");
			String new_background = prefs.getString("set_background", "back31");
			String new_clock = prefs.getString("set_clock", "clock31");
			String new_sound = prefs.getString("set_sound", "Mute");

			String ownkiss = prefs
					.getString("ownkiss", "cube");
			String name = prefs.getString("name", "Darling");

			// An empty string keeps the previous value for every setting except the clock, which
			// is assigned without a check.
			if (new_background.length() > 0) {
				bg = new_background;
			}

			clocks = new_clock;
			if (new_sound.length() > 0) {
				sound = new_sound;
			}
			
			if (new_shape.length() > 0) {
				shape = new_shape;
			}
			if (ownkiss.length() > 0) {
				ownkis = ownkiss;
			}

			if (name.length() > 0) {
				Dear = name;
			}
			 // Resetting move makes the next draw outside the Enable mode rescale icon1 to the
			 // surface and reset its scroll fields.
			 move = 0;
			try {
				// Each clock key loads a face and three hands from the matching numbered drawable
				// set: clock31 picks set 1 and so on up to clock37 and set 7. An unknown key keeps
				// the current images. The checks are separate ifs, but at most one can match.
				if (clocks.equals("clock31")) {
					mImg_Clock = BitmapFactory.decodeResource(getResources(),
							R.drawable.c1);
					mImg_Minute = BitmapFactory.decodeResource(getResources(),
							R.drawable.m1);
					mImg_Hour = BitmapFactory.decodeResource(getResources(),
							R.drawable.h1);
					mImg_Second = BitmapFactory.decodeResource(getResources(),
							R.drawable.s1);
				}
				if (clocks.equals("clock32")) {
					mImg_Clock = BitmapFactory.decodeResource(getResources(),
							R.drawable.c2);
					mImg_Minute = BitmapFactory.decodeResource(getResources(),
							R.drawable.m2);
					mImg_Hour = BitmapFactory.decodeResource(getResources(),
							R.drawable.h2);
					mImg_Second = BitmapFactory.decodeResource(getResources(),
							R.drawable.s2);
				}
				if (clocks.equals("clock33")) {
					mImg_Clock = BitmapFactory.decodeResource(getResources(),
							R.drawable.c3);
					mImg_Minute = BitmapFactory.decodeResource(getResources(),
							R.drawable.m3);
					mImg_Hour = BitmapFactory.decodeResource(getResources(),
							R.drawable.h3);
					mImg_Second = BitmapFactory.decodeResource(getResources(),
							R.drawable.s3);
				}
				if (clocks.equals("clock34")) {
					mImg_Clock = BitmapFactory.decodeResource(getResources(),
							R.drawable.c4);
					mImg_Minute = BitmapFactory.decodeResource(getResources(),
							R.drawable.m4);
					mImg_Hour = BitmapFactory.decodeResource(getResources(),
							R.drawable.h4);
					mImg_Second = BitmapFactory.decodeResource(getResources(),
							R.drawable.s4);
				}

				if (clocks.equals("clock35")) {
					mImg_Clock = BitmapFactory.decodeResource(getResources(),
							R.drawable.c5);
					mImg_Minute = BitmapFactory.decodeResource(getResources(),
							R.drawable.m5);
					mImg_Hour = BitmapFactory.decodeResource(getResources(),
							R.drawable.h5);
					mImg_Second = BitmapFactory.decodeResource(getResources(),
							R.drawable.s5);
				}

				if (clocks.equals("clock36")) {
					mImg_Clock = BitmapFactory.decodeResource(getResources(),
							R.drawable.c6);
					mImg_Minute = BitmapFactory.decodeResource(getResources(),
							R.drawable.m6);
					mImg_Hour = BitmapFactory.decodeResource(getResources(),
							R.drawable.h6);
					mImg_Second = BitmapFactory.decodeResource(getResources(),
							R.drawable.s6);
				}

				if (clocks.equals("clock37")) {
					mImg_Clock = BitmapFactory.decodeResource(getResources(),
							R.drawable.c7);
					mImg_Minute = BitmapFactory.decodeResource(getResources(),
							R.drawable.m7);
					mImg_Hour = BitmapFactory.decodeResource(getResources(),
							R.drawable.h7);
					mImg_Second = BitmapFactory.decodeResource(getResources(),
							R.drawable.s7);
				}

			} catch (Exception e) {

			}

			// Keys bg31 to bg310 pick pictures n1 to n10, and bg311 to bg320 pick the same ten
			// again. Each picture is stretched to exactly the surface width and height, ignoring
			// its aspect ratio, because x * 4 / 4 equals x for screen sizes (1080 * 4 / 4 = 1080).
			try {
				if (bg.length() > 0) {
					if (bg.equals("bg31")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n1);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg32")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n2);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg33")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n3);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg34")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n4);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg35")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n5);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg36")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n6);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg37")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n7);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg38")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n8);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg39")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n9);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg310")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n10);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg311")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n1);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg312")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n2);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg313")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n3);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg314")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n4);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg315")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n5);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg316")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n6);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg317")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n7);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg318")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n8);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg319")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n9);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("bg320")) {
						icon1 = BitmapFactory.decodeResource(getResources(),
								R.drawable.n10);
						icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y
								* 4 / 4, true);
					}

					if (bg.equals("random")) {

					}
				}

			} catch (Exception e) {

			}

			// The model is reloaded on every preference change, whatever key changed, which
			// replaces both point arrays and the line array.
			readModel("cube");
		}
		

		/**
		 * Read the model into memory
		 */
		private void readModel(String name) {
			// Resource names are built from the argument, so "cube" needs array resources named
			// cubepoints and cubelines. For a missing name getIdentifier returns 0, and
			// getStringArray then throws Resources.NotFoundException.
			int pointId = getResources().getIdentifier(name + "points", "array",
					getPackageName());
			int lineId = getResources().getIdentifier(name + "lines", "array",
					getPackageName());
			String[] points = getResources().getStringArray(pointId);
			int length = points.length;
			mOriginalPoints = new ThreeDPoint[length];
			mRotatedPoints = new ThreeDPoint[length];
			
			for (int i = 0; i < length; i++) {
				mOriginalPoints[i] = new ThreeDPoint();
				mRotatedPoints[i] = new ThreeDPoint();
				// Each point entry is three numbers separated by single spaces; for example "10
				// -20 30" gives x=10, y=-20, z=30. A doubled space yields an empty token, and
				// Float.valueOf throws NumberFormatException.
				String[] pointInfo = points[i].split(" ");
				mOriginalPoints[i].x = Float.valueOf(pointInfo[0]);
				mOriginalPoints[i].y = Float.valueOf(pointInfo[1]);
				mOriginalPoints[i].z = Float.valueOf(pointInfo[2]);
			}
			points = getResources().getStringArray(lineId);
			length = points.length;
			
			mLines = new ThreeDLine[length];
			for (int i = 0; i < length; i++) {
				mLines[i] = new ThreeDLine();
				// Each line entry is two point indices separated by a space; for example "0 1"
				// joins point 0 to point 1.
				String[] pointInfo = points[i].split(" ");
				
				mLines[i].startPoint = Integer.valueOf(pointInfo[0]);
				mLines[i].endPoint = Integer.valueOf(pointInfo[1]);
			}
		}

		@Override
		public void onCreate(SurfaceHolder surfaceHolder) {
			super.onCreate(surfaceHolder);
			// Without this call onTouchEvent receives nothing, and the drag position never
			// updates.
			setTouchEventsEnabled(true);
			move = 0;

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Cancelling the pending frame keeps the handler from drawing into a destroyed engine.
			// Unregistering stops preference edits from reaching it.
			mHandler.removeCallbacks(mDrawCube);
			mPrefs.unregisterOnSharedPreferenceChangeListener(this);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			mVisible = visible;
			// Drawing at once shows the current time and restarts the 125 ms loop. When the
			// wallpaper is hidden, mVisible is already false, so drawFrame would not repost, and
			// the pending frame is cancelled.
			if (visible) {
				move = 0;
				drawFrame();
			} else {
				mHandler.removeCallbacks(mDrawCube);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			super.onSurfaceChanged(holder, format, width, height);
			// x, y and mMaxX, mMaxY receive the same size: x and y drive the scaling of icon1, and
			// mMaxX, mMaxY set the clock centre. Setting move to 0 forces icon1 to be rescaled to
			// the new size on the next draw.
			mCenterX = width / 2.0f;
			mCenterY = height / 2.0f;
			x = width;
			y = height;
			move = 0;
			mMaxX = width;
			mMaxY = height;

			drawFrame();

		}

		/**
		 * Draws the bitmap rotated by the given number of degrees about its own centre, with that
		 * centre placed at (x, y). These x and y parameters hide the surface-size fields of the
		 * same name. Positive angles turn clockwise on screen because the canvas y axis points
		 * down.
		 */
		void drawRotatedBitmap(Bitmap bitmap, Canvas c, float x, float y,
				int rotation) {

			matrixc.postTranslate(-bitmap.getWidth() / 2,
					-bitmap.getHeight() / 2); // 基準点の移動
			matrixc.postRotate(rotation); // 回転
			matrixc.postTranslate(x, y); // 移動

			c.drawBitmap(bitmap, matrixc, paint);
			// matrixc is shared and the post calls accumulate, so it must be cleared after each
			// use, or the next hand would inherit this transform.
			matrixc.reset(); // マトリックス初期化

		}

		@Override
		public void onSurfaceCreated(SurfaceHolder holder) {
			super.onSurfaceCreated(holder);
		}

		@Override
		public void onSurfaceDestroyed(SurfaceHolder holder) {
			super.onSurfaceDestroyed(holder);
			// Clearing mVisible stops drawFrame from rescheduling itself while no surface exists.
			mVisible = false;
			mHandler.removeCallbacks(mDrawCube);
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			// Redraws at once. drawFrame removes the pending Runnable before reposting, so this
			// does not start a second loop.
			mOffset = xOffset;
			drawFrame();
		}

		/*
		 * Store the position of the touch event while the finger moves
		 */
		@Override
		public void onTouchEvent(MotionEvent event) {
			// Only ACTION_MOVE stores a position; every other action resets it to -1. A tap
			// without movement is therefore never recorded, while x1 and y1 keep the last drag
			// position after the finger lifts.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				mTouchX = event.getX();
				mTouchY = event.getY();
				
			} else {
				mTouchX = -1;
				mTouchY = -1;
				
				
			}
			
			super.onTouchEvent(event);
		}

		/*
		 * Draw one frame of the animation. This method gets called repeatedly
		 * by posting a delayed Runnable.
		 */
		void drawFrame() {
			final SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas returns null when the surface is not ready; then nothing is drawn,
				// but the loop is still rescheduled. The finally block posts the canvas even if a
				// draw call throws.
				c = holder.lockCanvas();
				if (c != null) {
					drawCube(c);

					drawPictureAndClock(c);

				}
			} finally {
				if (c != null)
					holder.unlockCanvasAndPost(c);
			}

			// Reschedule the next redraw
			mHandler.removeCallbacks(mDrawCube);
			if (mVisible) {
				// 1000 / 8 is 125 ms, about eight frames per second. Removing the Runnable first
				// keeps at most one frame pending, however many callers trigger drawFrame.
				mHandler.postDelayed(mDrawCube, 1000 / 8);
			}
		}

		/*
		 * Draw the background and advance the frame counters
		 */
		void drawCube(Canvas c) {
			// save and restore confine the centre translation to this method, so the later
			// drawPictureAndClock call in drawFrame works in plain surface coordinates.
			c.save();
			c.translate(mCenterX, mCenterY);
			c.drawColor(Color.BLACK);
			// Example: 2.5 s after the engine was created rotY is 2.5 radians, and with mOffset at
			// 0.25 rotX is 0.5.
			float rotY = (SystemClock.elapsedRealtime() - mStartTime) / 1000.0f;
			float rotX = (0.5f - mOffset) * 2;
			
			
			// drawLines also calls drawPictureAndClock. drawFrame calls it again after this
			// method, without the centre translation, and that pass paints over this one.
			drawLines(c);
			
			rotateAndProjectPoints(rotY, rotX);
			
			 // count runs from 1 to 39 and then wraps back to 1. In the Enable mode the visible
			 // pass draws the picture only for counts 1 to 30, so at 125 ms a frame the picture
			 // shows for 3.75 s and the plain colour for 1.125 s of each 4.875 s cycle.
			 count++; if (count == 40) { count = 1; }
			

			// a and bp cycle through 0, 1, 2; adcount cycles from 1 to 8 and ap from 1 to 10, each
			// advancing once per frame.
			a++;
			if (a == 3){ a = 0; }
			
			bp++;
			if (bp == 3){ bp = 0; }
			
			adcount++;
			if (adcount == 9){ adcount = 1; }
			
			ap++;
			if (ap == 11){ ap = 1; }

			c.restore();
		}

		/**
		 * Apply the rotation to the model about the X and Y axis and then
		 * project it to the screen
		 * 
		 * @param rotY
		 *            Rotation around the y axis
		 * @param rotX
		 *            Rotation around the x axis
		 */
		void rotateAndProjectPoints(float rotY, float rotX) {

			// Reads mOriginalPoints and writes mRotatedPoints index by index, so both arrays must
			// have the same length, which readModel ensures.
			int length = mOriginalPoints.length;

			for (int i = 0; i < length; i++) {
				ThreeDPoint original = mOriginalPoints[i];
				float x = original.x;
				
				float y = original.y;
				float z = original.z;

				float tempX;
				float tempY;
				float tempZ;
				// Rotate around the Y axis
				tempY = (float) (Math.cos(rotY) * y + Math.sin(rotY) * z);
				// This step mixes y and z by rotY and leaves x as it is; the next step mixes x and
				// z by rotX.
				tempZ = (float) (-Math.sin(rotY) * y + Math.cos(rotY) * z);
				tempX = x;
				
				// Rotate around the X axis
				float newZ = (float) (Math.cos(rotX) * tempZ - Math.sin(rotX)
						* tempX);
				tempX = (float) (Math.sin(rotX) * tempZ + Math.cos(rotX)
						* tempX);
				tempZ = newZ;
				
				// Perspective divisor: at tempZ = 0 points shrink to a quarter of their size, and
				// at 400 to a third. The divisor falls to zero at 1600 and turns negative beyond
				// that.
				float scale = 4.0f - tempZ / 400.0f;

				// Set the projected X and Y, also update the rotated co-ords
				mRotatedPoints[i].x = tempX / scale;
				
				mRotatedPoints[i].y = tempY / scale;
				// z is set to 0 because the stored point is now a 2D position relative to the
				// canvas centre.
				mRotatedPoints[i].z = 0;
			}
		}

		/**
		 * Moves each player by its velocity and lets it update itself. It then counts the visible
		 * players and may respawn one hidden player.
		 */
		void gameLogic() {
			anicounter++;
			for (int i = 0; i < mPlayer.length; i++) {
				mPlayer[i].x += mPlayer[i].vx;
				mPlayer[i].y += mPlayer[i].vy;
				mPlayer[i].Update();
			}

			int k = 0;
			for (int i = 0; i < mPlayer.length; i++) {
				if (mPlayer[i].isVisible) {
					k++;
				}
			}

			// Every tenth check with fewer than three visible, respawn one hidden player
			if (k < 3 && ++resetCount % 10 == 0) {
				// Resetting the counter means at least ten more checks pass before the next
				// respawn.
				resetCount = 0;
				for (int i = 0; i < mPlayer.length; i++) {
					if (!mPlayer[i].isVisible) {

						mPlayer[i].set(
								mRand.nextBoolean() ? mRand.nextInt(1) + 1
										: mRand.nextInt(mMaxX - (mMaxX - 1)) + (mMaxX - 1),
								mRand.nextInt(mRand.nextBoolean() ? 5 : mMaxY - 35) + 35,
								mPlayer[i].x < 50 ? -Math.abs(mRand.nextInt(2) + 1)
										: Math.abs(mRand.nextInt(2) + 1),
								mPlayer[i].y > 0 ? -Math.abs(mRand.nextInt(2) + 0)
										: Math.abs(mRand.nextInt(2) + 0), true);

						// img_No is 0, 1 or 2. Type 0 re-enters at the right edge moving left 1 or
						// 2 pixels per step and up 1. Type 2 re-enters at the left edge moving
						// right. Both start in the lower half: with mMaxY 1920 the y is 960 to
						// 1919. Type 1 keeps the values from the first set call.
						mPlayer[i].img_No = Math.abs(mRand.nextInt() % 3);

						if (mPlayer[i].img_No == 0) {
							mPlayer[i].set(mMaxX,
									Math.abs(mRand.nextInt(mMaxY - (mMaxY - mMaxY / 2))
											+ (mMaxY - mMaxY / 2)),
									-Math.abs(mRand.nextInt(2) + 1),
									-Math.abs(mRand.nextInt(1) + 1), true);
						}
						if (mPlayer[i].img_No == 2) {
							mPlayer[i].set(0,
									Math.abs(mRand.nextInt(mMaxY - (mMaxY - mMaxY / 2))
											+ (mMaxY - mMaxY / 2)),
									Math.abs(mRand.nextInt(2) + 1),
									-Math.abs(mRand.nextInt(1) + 1), true);
						}
						// Only the first hidden player found is respawned per check.
						break;
					}
				}
			}

			for (int i = 0; i < mPlayer.length; i++) {
				if (!mPlayer[i].isVisible)
					return;
				// A player is hidden once it is more than 20 pixels past the left or top edge, or
				// more than 10 pixels past the right or bottom edge.
				if (mPlayer[i].x < -20 || mPlayer[i].x > mMaxX + 10) {
					mPlayer[i].isVisible = false;
				}
				if (mPlayer[i].y < -20 || mPlayer[i].y > mMaxY + 10) {
					mPlayer[i].isVisible = false;
				}
			}
		}

		/**
		 * Fills the canvas with bg parsed as a colour and skips the fill silently when the parse
		 * fails. It then draws the picture and clock.
		 */
		void drawLines(Canvas c) {

			for (int i = 0; i < mLines.length; i++) {
				try {
					if (bg.length() > 0) {
						c.drawColor(Color.parseColor(bg));

					}

				} catch (Exception e) {
				}
			}

			drawPictureAndClock(c);
		}

		/**
		 * Frame counters that drawCube advances and wraps; drawPictureAndClock reads count.
		 */
		int count = 0;
		int a = 0;
		int adcount = 0;
		int ap = 0;
		int bp = 0;
		int anicounter = 0;
		int resetCount = 0;
		public Player []mPlayer = null;
		public Random mRand = new Random();
		public Context mContext = null;
		public Paint paint = null; 
		public Random mRand1 = new Random();
		int mTime = 10;
		Date dt = new Date();
		Matrix matrix = new Matrix();
		/**
		 * drawRotatedBitmap reuses this matrix for every hand and resets it after each draw.
		 */
		Matrix matrixc = new Matrix();
		Bitmap mImg_Second;
		Bitmap mImg_Minute;
		Bitmap mImg_Hour;
		Bitmap mImg_Clock;
		
		/**
		 * Used both as a background key such as "bg31" and as a colour for Color.parseColor. A key
		 * fails the parse, which sends drawPictureAndClock to its fallback colour.
		 */
		String bg = "#FF0000";
		String clocks = "hi";
		
		/**
		 * Only the value "Enable" changes drawing: it makes drawPictureAndClock show the timed
		 * picture without the clock.
		 */
		String shape = "lips12";
		String ownkis = "no";
		String ownkis1 = "no";
		String ownkis2 = "no";
		String ownkis3 = "no";
		String sound = "kiss";
		String Dear = "Dear";
		
		Random rand = new Random();
		/**
		 * drawPictureAndClock copies the drag position into x1 and y1.
		 */
		float x1 = 150f, x2 = -150f, x3 = -150f, x4 = -150f, x5=-150f,x6=-150f,x7=-150f,x8=-150f,x9=-150f,x10=-150f,x11=-150f,x12=-150f;
		int bp2 = 0;
		float y1 = 150f, y2 = -150f, y3 = -150f, y4 = -150f, y5=-150f,y6=-150f,y7=-150f,y8=-150f,y9=-150f,y10=-150f,y11=-150f,y12=-150f;

		/**
		 * Surface width and height from onSurfaceChanged; both are 0 until then.
		 */
		int x, y;
		int sky = 0;
		/**
		 * 0 means icon1 must be rescaled to x by y before the next draw outside the Enable mode;
		 * the draw sets it back to 1 once that is done.
		 */
		int move=0;
		/**
		 * Decoded when the engine is built, before the constructor body runs, so a picture exists
		 * even if no background key matches.
		 */
		Bitmap icon1 = BitmapFactory
				.decodeResource(getResources(), R.drawable.n1);
				int ic1=0;
				int ic2=0;
				int ic3=0;
				int ic4=0;
				int ic5=0;
				int ic6=0;
				int ic7=0;
				int ic8=0;
				int ic9=0;
				int ic10=0;
				int ic11=0;
				int ic12=0;
				int ic13=0;
				int ic14=0;
				int ic15=0;
				int ic16=0;
				int ic17=0;
				int ic18=0;
				int ic19=0;
				int ic20=0;
				int ic21=0;
				int ic22=0;
				int ic23=0;
				int ic24=0;
				int ic25=0;
				int ic26=0;
				int ic27=0;
				int ic28=0;
				int ic29=0;
				int ic30=0;
				
		
		/*
		 * Draw the background picture and the clock, remembering the last
		 * touch position
		 */
		void drawPictureAndClock(Canvas c) {

			// Copies the drag position only when both coordinates are positive, so the -1 no-touch
			// marker leaves x1 and y1 unchanged.
			if (mTouchX > 0 && mTouchY > 0){
				
				x1 = mTouchX;
				y1 = mTouchY;
			}
			// Fill the screen with the selected background color
			try {
				if (bg.length() > 0) {
					c.drawColor(Color.parseColor(bg));

				}

			} catch (Exception e) {
				c.drawColor(Color.parseColor("#FDD017"));
			}
			if (shape.equals("Enable")) {
				// The three count ranges draw the same thing, so together they act as one test for
				// count 1 to 30. Each drawn frame rescales icon1 to x by y and centres it.
				if (count == 1 || count==2 || count==3 || count==4 || count==5 || count==6 || count==7 || count==9 || count==8 || count==10) {				
				icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y * 4 / 4, true);
				
				// Offsetting by half the size centres the bitmap.
				int halfHeight = icon1.getHeight() / 2;
				int halfWidth = icon1.getWidth() / 2;
				int x0 = x / 2;
				int y0 = y / 2;
				c.drawBitmap(icon1, x0-halfWidth, y0-halfHeight, mPaint);
				}
				
				if (count == 11 || count==12 || count==13 || count==14 || count==15 || count==16 || count==17 || count==19 || count==18 || count==20) {				
					icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y * 4 / 4, true);
					
					int halfHeight = icon1.getHeight() / 2;
					int halfWidth = icon1.getWidth() / 2;
					int x0 = x / 2;
					int y0 = y / 2;
					c.drawBitmap(icon1, x0-halfWidth, y0-halfHeight, mPaint);
					}
				
				if (count==21 || count==22 || count==23 || count==24 || count==25 || count==26 || count==27 || count==29 || count==28 || count==30) {				
					icon1 = Bitmap.createScaledBitmap(icon1, x * 4 / 4, y * 4 / 4, true);
					
					int halfHeight = icon1.getHeight() / 2;
					int halfWidth = icon1.getWidth() / 2;
					int x0 = x / 2;
					int y0 = y / 2;
					c.drawBitmap(icon1, x0-halfWidth, y0-halfHeight, mPaint);
						}
				
			} else {
				

				// The first draw after move is reset scales icon1 to the surface once and sets the
				// scroll state; later frames reuse that bitmap.
				if (move == 0)
				{	
				acc = .2f;
				angle = 0;

				bgrScroll = 0;
				dBgrY = 1;

				icon1 = Bitmap
						.createScaledBitmap(icon1,
								(x * 4 / 4), y * 4 / 4,
								true);
				move=1;
				}


				// icon1 is the size of the surface, so both offsets come out as 0 and the picture
				// fills the screen.
				int halfHeight = icon1.getHeight() / 2;
				int halfWidth = icon1.getWidth() / 2;
				int x0 = x / 2;
				int y0 = y / 2;
				c.drawBitmap(icon1, x0-halfWidth, y0-halfHeight, mPaint);
				
				if (mTouchX > 0 && mTouchY > 0){
					
					x1 = mTouchX;
					y1 = mTouchY;
				}


				 dt = new Date();
				// getHours runs from 0 to 23, so afternoon hours go past 360 degrees, which a
				// rotation treats the same as the 12-hour angle. minute / 2 is an integer, so the
				// hour hand steps one degree every two minutes. Example at 14:40:15: hour hand 420
				// + 20 = 440 (80 degrees), minute hand 240, second hand 90.
				int hour = dt.getHours();
				float hourAngle = hour * 30.0f;
				int minute = dt.getMinutes();
				int hourAngleFromMinutes = minute / 2;
				int second = dt.getSeconds();
				
				
			     // The face and all three hands are centred on half of mMaxX and mMaxY, and each
			     // hand turns about the middle of its own image.
			     c.drawBitmap(mImg_Clock, mMaxX/2 - mImg_Clock.getWidth() / 2,
			               mMaxY/2 - mImg_Clock.getHeight()/ 2, mPaint);
			            drawRotatedBitmap(mImg_Hour, c, mMaxX/2, mMaxY/2, (int) (hourAngle + hourAngleFromMinutes));
			            drawRotatedBitmap(mImg_Minute, c, mMaxX/2, mMaxY/2, minute * 6);
			            drawRotatedBitmap(mImg_Second, c, mMaxX/2, mMaxY/2, second * 6);
			            
			            
					
		try {
			if (mTouchX > 0 && mTouchY > 0) {
				x1 = mTouchX;
					y1 = mTouchY;
			}

			if (mTouchX > 0 && mTouchY > 0){
				sound.equals("kiss1");
			}	
			
		} catch (Exception e) {

		}
			

			}
			
		}

	}

	/**
	 * In mOriginalPoints these are model coordinates. In mRotatedPoints, x and y are projected
	 * positions relative to the canvas centre, and z is 0.
	 */
	static class ThreeDPoint {
		float x, y, z;
	}

	// ThreeDLine contains pointers to the start and end points in the model
	static class ThreeDLine {
		/**
		 * Indices into the point arrays, parsed by readModel from the lines resource.
		 */
		int startPoint, endPoint;
	}

}
