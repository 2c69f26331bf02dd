package com.cylaren.coloringbook;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The device's screen surface, which Robolectric's SurfaceView lacks: a valid Surface whose canvas
 * draws on a back buffer the size of the view; each posted frame is shown as {@link #screen}.
 * While {@link #ready} is false the surface is not created yet.
 */
@Implements(SurfaceView.class)
public class ScreenSurfaceShadow extends ShadowSurfaceView {

	/**
	 * Static, so it holds for every surface view; a test that clears it must set it back.
	 */
	public static volatile boolean ready = true;

	/**
	 * volatile: the render thread writes it and the test thread reads it.
	 */
	public volatile Bitmap screen;
	private Bitmap buffer;

	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				return ready;
			}
		};

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas() {
			// Made on the first lock at the view's layout size, so the layout params must hold
			// real pixel sizes by then; MATCH_PARENT or WRAP_CONTENT are negative and make
			// createBitmap throw.
			if (buffer == null) {
				SurfaceView view = (SurfaceView) realView;
				buffer = Bitmap.createBitmap(view.getLayoutParams().width, view.getLayoutParams().height,
						Bitmap.Config.ARGB_8888);
			}
			return new Canvas(buffer);
		}

		@Override
		public void unlockCanvasAndPost(Canvas canvas) {
			// A copy, so later drawing into the buffer does not change a frame a test is reading.
			screen = buffer.copy(Bitmap.Config.ARGB_8888, false);
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
