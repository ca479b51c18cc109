package com.welmelor.matchpairs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's part that Robolectric lacks: a SurfaceView whose holder has a valid Surface and
 * hands out a Canvas on a Bitmap of the view's size, so the app's own draw loops run.
 * Register with {@code @Config(shadows = HostSurfaceView.class)}.
 */
@Implements(SurfaceView.class)
public class HostSurfaceView extends ShadowSurfaceView {
	/**
	 * The real view whose laid-out size gives the bitmap's size.
	 */
	@RealObject
	SurfaceView view;
	/** The last frame the app drew; read it while holding {@code synchronized (getHolder())}. */
	public Bitmap screen;
	/**
	 * Each SurfaceView gets one holder, made together with its shadow.
	 */
	private final SurfaceHolder holder = new FakeSurfaceHolder() {
		private final Surface surface = new Surface() {
			@Override
			public boolean isValid() {
				// As on a device, the surface is there once the view has been laid out.
				return view.isLaidOut() && view.getWidth() > 0;
			}
		};

		@Override
		public Surface getSurface() {
			return surface;
		}

		@Override
		public Canvas lockCanvas(Rect dirty) {
			// The bitmap is made again only when the view's size changed. Otherwise the last frame
			// stays under the next one. The dirty rectangle is ignored, so the whole bitmap is
			// handed out.
			if (screen == null || screen.getWidth() != view.getWidth() || screen.getHeight() != view.getHeight())
				screen = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			return new Canvas(screen);
		}

		@Override
		public Canvas lockCanvas() {
			return lockCanvas(null);
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}
}
