package com.belvevik.android.zombietakedown;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBitmapDrawable;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * Does the surface's part that Robolectric leaves out: a SurfaceView gets its surface when it is
 * attached to the window and loses it when it is removed, and its holder's canvas draws on a
 * screen the size of the display. What a thread posts last is the screen now shown.
 */
@Implements(SurfaceView.class)
public class SurfaceViewShadow extends ShadowSurfaceView {

	private final Holder holder = new Holder();

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	@Override
	public FakeSurfaceHolder getFakeSurfaceHolder() {
		return holder;
	}

	@Override
	@Implementation
	protected void onAttachedToWindow() {
		DisplayMetrics metrics = realView.getResources().getDisplayMetrics();
		holder.screen = new Screen(metrics.widthPixels, metrics.heightPixels);
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
			callback.surfaceChanged(holder, PixelFormat.RGBA_8888, metrics.widthPixels, metrics.heightPixels);
		}
	}

	@Implementation
	protected void onDetachedFromWindow() {
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceDestroyed(holder);
		}
	}

	/** What the view's thread posted last, or null before its first frame */
	public static Bitmap shown(SurfaceView view) {
		return ((SurfaceViewShadow) Shadow.extract(view)).holder.shown();
	}

	/** Takes the canvas from the view's surface, as while it is not ready, or gives it back */
	static void ready(SurfaceView view, boolean ready) {
		((SurfaceViewShadow) Shadow.extract(view)).holder.ready = ready;
	}

	/**
	 * The surface's canvas. Robolectric's legacy canvas only records the bitmaps drawn on it, so
	 * this one lays their pixels on the screen, scaled into the destination and blended by their
	 * alpha.
	 */
	static class Screen extends Canvas {

		final int width;
		final int height;
		final int[] pixels;

		Screen(int width, int height) {
			super(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
			this.width = width;
			this.height = height;
			pixels = new int[width * height];
		}

		@Override
		public void drawBitmap(Bitmap bitmap, Rect src, Rect dst, Paint paint) {
			int w = bitmap.getWidth();
			int[] from = new int[w * bitmap.getHeight()];
			bitmap.getPixels(from, 0, w, 0, 0, w, bitmap.getHeight());
			Rect s = src != null ? src : new Rect(0, 0, w, bitmap.getHeight());
			if (dst.isEmpty() || s.isEmpty()) {
				return;
			}
			for (int y = Math.max(dst.top, 0); y < Math.min(dst.bottom, height); y++) {
				int row = (s.top + (y - dst.top) * s.height() / dst.height()) * w + s.left;
				for (int x = Math.max(dst.left, 0); x < Math.min(dst.right, width); x++) {
					int c = from[row + (x - dst.left) * s.width() / dst.width()];
					int a = c >>> 24;
					int d = pixels[y * width + x];
					pixels[y * width + x] = 0xff000000 | blend(c, d, a, 16) | blend(c, d, a, 8) | blend(c, d, a, 0);
				}
			}
		}

		private static int blend(int c, int d, int a, int shift) {
			return (((c >> shift & 0xff) * a + (d >> shift & 0xff) * (255 - a)) / 255) << shift;
		}
	}

	/** Draws a bitmap drawable into its bounds, where Robolectric's legacy one draws it at 0, 0. */
	@Implements(BitmapDrawable.class)
	public static class BitmapDrawableShadow extends ShadowBitmapDrawable {

		@RealObject
		private BitmapDrawable drawable;

		@Override
		@Implementation
		protected void draw(Canvas canvas) {
			canvas.drawBitmap(drawable.getBitmap(), null, drawable.getBounds(), drawable.getPaint());
		}
	}

	public static class Holder extends FakeSurfaceHolder {

		private Screen screen;
		private Bitmap shown;
		private volatile boolean ready = true;

		@Override
		public Canvas lockCanvas(Rect dirty) {
			return ready ? screen : null;
		}

		@Override
		public synchronized void unlockCanvasAndPost(Canvas canvas) {
			shown = Bitmap.createBitmap(screen.pixels, screen.width, screen.height, Bitmap.Config.ARGB_8888);
		}

		synchronized Bitmap shown() {
			return shown;
		}
	}
}
