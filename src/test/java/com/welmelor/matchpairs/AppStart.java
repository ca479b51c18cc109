package com.welmelor.matchpairs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;

/**
 * The start: Robolectric plays the host that Android is on a device. It starts the launcher
 * activity of the manifest, runs the given steps and saves what the screen shows after each.
 * <pre>mvn -B test -Dtest=AppStart -Dsteps="wait:500 tap:180,300 back menu:1" -Dshots=target/shots</pre>
 * Steps: tap:X,Y (pixels), back, wait:MS, menu:ITEMID (the options menu's item).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class, qualifiers = "w360dp-h640dp-port-mdpi")
public class AppStart {
	private final ArrayDeque<Activity> stack = new ArrayDeque<>();
	private final ArrayDeque<Integer> requests = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		String server = com.welmelor.matchpairs.server.GameServerStandIn.start(0);
		com.a.a.net.ApiClient.serverOverride = server;
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		open(launch, -1);
		File dir = new File(System.getProperty("shots", "target/shots"));
		dir.mkdirs();
		String[] steps = System.getProperty("steps", "wait:500").trim().split("\\s+");
		for (int i = 0; i < steps.length && !stack.isEmpty(); i++) {
			step(steps[i]);
			File png = new File(dir, String.format("%02d.png", i + 1));
			save(png);
			System.out.println("step " + (i + 1) + " " + steps[i] + ": "
					+ (stack.isEmpty() ? "app closed" : stack.peek().getClass().getSimpleName()) + " -> " + png);
		}
	}

	private void open(Intent intent, int request) throws Exception {
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		stack.push(Robolectric.buildActivity(cls, intent).setup().get());
		requests.push(request);
		settle(300);
	}

	private void step(String step) throws Exception {
		Activity top = stack.peek();
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean onDialog = dialog != null && dialog.isShowing();
		String[] arg = step.split("[:,]");
		if (arg[0].equals("tap")) {
			View target = onDialog ? dialog.getWindow().getDecorView() : top.getWindow().getDecorView();
			float x = Float.parseFloat(arg[1]), y = Float.parseFloat(arg[2]);
			if (onDialog) {
				View decor = top.getWindow().getDecorView();
				x -= (decor.getWidth() - target.getWidth()) / 2f;
				y -= (decor.getHeight() - target.getHeight()) / 2f;
			}
			long now = SystemClock.uptimeMillis();
			target.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
			target.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		} else if (arg[0].equals("back")) {
			if (onDialog) dialog.onBackPressed();
			else top.onBackPressed();
		} else if (arg[0].equals("menu")) {
			shadowOf(top).clickMenuItem(Integer.parseInt(arg[1]));
		}
		settle(arg[0].equals("wait") ? Long.parseLong(arg[1]) : 300);
	}

	/** Runs the main looper on the host's clock while the app's threads work, starts what the app started, returns results. */
	private void settle(long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Activity top = stack.peek();
			ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null
					&& next.intent.getComponent().getPackageName().equals(top.getPackageName())) {
				open(next.intent, next.requestCode);
			} else if (next != null) {
				System.out.println("started outside the app: " + next.intent);
			}
			while (!stack.isEmpty() && stack.peek().isFinishing()) {
				Activity done = stack.pop();
				int request = requests.pop();
				ShadowActivity finished = shadowOf(done);
				if (!stack.isEmpty() && request >= 0)
					shadowOf(stack.peek()).receiveResult(done.getIntent(), finished.getResultCode(), finished.getResultIntent());
			}
		} while (System.currentTimeMillis() < end && !stack.isEmpty());
	}

	private void save(File png) throws Exception {
		if (stack.isEmpty()) return;
		View decor = stack.peek().getWindow().getDecorView();
		Bitmap screen = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		decor.draw(canvas);
		ArrayList<View> surfaces = new ArrayList<>();
		findSurfaces(decor, surfaces);
		for (View view : surfaces) {
			HostSurfaceView host = Shadow.extract(view);
			int[] at = new int[2];
			view.getLocationInWindow(at);
			synchronized (host.getHolder()) {
				if (host.screen != null) canvas.drawBitmap(host.screen, at[0], at[1], null);
			}
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			View dv = dialog.getWindow().getDecorView();
			canvas.save();
			canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
			dv.draw(canvas);
			canvas.restore();
		}
		try (FileOutputStream out = new FileOutputStream(png)) {
			screen.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	private static void findSurfaces(View view, ArrayList<View> found) {
		if (view instanceof SurfaceView) found.add(view);
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) findSurfaces(((ViewGroup) view).getChildAt(i), found);
	}
}
