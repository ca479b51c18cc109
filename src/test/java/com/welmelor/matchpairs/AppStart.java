package com.welmelor.matchpairs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.time.Instant;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The start: Robolectric plays the host that Android is on a device. It starts the launcher
 * activity of the manifest, runs the given steps and saves what the screen shows after each.
 * <pre>mvn -B test -Dtest=AppStart -Dsteps="wait:500 tap:180,300 back menu:1" -Dshots=target/shots</pre>
 * Steps: tap:X,Y (pixels), longtap:X,Y, swipe:X1,Y1,X2,Y2, type:TEXT (type:"TEXT WITH SPACES"),
 * back, wait:MS, menu:ITEMID (the options menu's item). Each toast shown is printed as "toast: TEXT". -Dserver=URL uses a stand-in server that runs already.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = HostSurfaceView.class, qualifiers = "w360dp-h640dp-port-mdpi")
public class AppStart {
	private final ArrayDeque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
	private final ArrayDeque<Integer> requests = new ArrayDeque<>();

	@Test
	public void start() throws Exception {
		// The host's clock starts at today's date and time, as a device's does, and runs on from there.
		SystemClock.setCurrentTimeMillis(Instant.now().toEpochMilli());
		// -Dserver=URL: a stand-in server that runs already (shared by a second start), else a new one.
		String server = System.getProperty("server");
		com.a.a.net.ApiClient.serverOverride = server != null ? server : com.welmelor.matchpairs.server.GameServerStandIn.start(0);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		// -1 means the launcher was not started for a result, so close() hands it no result.
		open(launch, -1);
		File dir = new File(System.getProperty("shots", "target/shots"));
		dir.mkdirs();
		List<String> steps = new ArrayList<>();
		// Steps are split on whitespace, but a quoted part may hold spaces: "tap:1,2 type:\"a b\""
		// gives two steps.
		Matcher m = Pattern.compile("(?:[^\\s\"]|\"[^\"]*\")+").matcher(System.getProperty("steps", "wait:500"));
		while (m.find()) steps.add(m.group());
		int toastsSeen = 0;
		// Once the last activity has closed, the remaining steps are not run.
		for (int i = 0; i < steps.size() && !stack.isEmpty(); i++) {
			step(steps.get(i));
			// Steps 1, 2, … 10 are saved as 01.png, 02.png, … 10.png.
			File png = new File(dir, String.format("%02d.png", i + 1));
			save(png);
			System.out.println("step " + (i + 1) + " " + steps.get(i) + ": "
					+ (stack.isEmpty() ? "app closed" : top().getClass().getSimpleName()) + " -> " + png);
			// The toasts shown during the step (Android shows them over the screen; the host prints their text).
			List<android.widget.Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
			// getShownToasts lists every toast since the start. toastsSeen carries over between
			// steps, so each toast is printed once.
			for (; toastsSeen < toasts.size(); toastsSeen++)
				System.out.println("toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(toastsSeen)), "text"));
		}
	}

	private Activity top() {
		return stack.peek().get();
	}

	/** Starts an activity as Android does: the one beneath pauses, and stops unless the new one floats over it. */
	private void open(Intent intent, int request) throws Exception {
		// The intent must name its component. settle() opens only intents that have one.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> below = stack.peek();
		// The activity beneath pauses before the new one is created, in Android's order.
		if (below != null) below.pause();
		ActivityController<? extends Activity> opened = Robolectric.buildActivity(cls, intent).setup();
		Window window = opened.get().getWindow();
		// A floating window leaves the activity beneath visible, so that one only pauses and is
		// not stopped. At 360 px wide the dialog gets 360 * 95 / 100 = 342 px.
		if (window.isFloating()) {
			// A dialog theme's window is at least 95 % of a portrait screen wide; Robolectric's themes lack that minimum.
			window.setLayout(RuntimeEnvironment.getApplication().getResources().getDisplayMetrics().widthPixels * 95 / 100,
					WindowManager.LayoutParams.WRAP_CONTENT);
		} else if (below != null) {
			below.stop();
		}
		stack.push(opened);
		// requests runs in step with stack: each push and pop is done on both together.
		requests.push(request);
		// Settling may start and open further activities from inside this call.
		settle(300);
	}

	/** Ends the finished activity in front: the one beneath comes back, gets the result, resumes; the finished one is destroyed. */
	private void close() {
		ActivityController<? extends Activity> done = stack.pop();
		int request = requests.pop();
		done.pause();
		ActivityController<? extends Activity> back = stack.peek();
		if (back != null) {
			// Only an activity that open() stopped needs the restart, that is one beneath a window
			// that did not float.
			if (!done.get().getWindow().isFloating()) back.restart();
			ShadowActivity finished = shadowOf(done.get());
			// A result goes back only to an activity that started this one with a request code of
			// 0 or more.
			if (request >= 0)
				shadowOf(back.get()).receiveResult(done.get().getIntent(), finished.getResultCode(), finished.getResultIntent());
			back.resume();
		}
		// The finished activity is destroyed only after the one beneath has resumed, as on a
		// device.
		done.stop().destroy();
	}

	private void step(String step) throws Exception {
		List<Window> windows = windows();
		// Touches and typing go to the front window, which windows() lists last.
		Window front = windows.get(windows.size() - 1);
		// "tap:180,300" splits into ["tap", "180", "300"]. The type step takes its text from the
		// whole step instead, so colons and commas in the text survive.
		String[] arg = step.split("[:,]");
		switch (arg[0]) {
		case "tap":
		case "longtap":
			long down = SystemClock.uptimeMillis();
			touch(front, MotionEvent.ACTION_DOWN, arg[1], arg[2], down, down);
			// The finger is held for twice the long-press timeout while the looper runs, so the
			// long press fires before the up.
			if (arg[0].equals("longtap")) settle(2L * ViewConfiguration.getLongPressTimeout());
			// The up comes at least 50 ms after the down, so a tap has a length even when the
			// clock has not moved.
			touch(front, MotionEvent.ACTION_UP, arg[1], arg[2], down, Math.max(down + 50, SystemClock.uptimeMillis()));
			break;
		case "swipe":
			long start = SystemClock.uptimeMillis();
			touch(front, MotionEvent.ACTION_DOWN, arg[1], arg[2], start, start);
			// A swipe is ten events 30 ms apart, the last one an up at the end point.
			// swipe:0,0,100,0 moves in 10 px steps over 300 ms.
			for (int i = 1; i <= 10; i++) {
				String x = String.valueOf(lerp(arg[1], arg[3], i / 10f)), y = String.valueOf(lerp(arg[2], arg[4], i / 10f));
				touch(front, i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP, x, y, start, start + i * 30);
			}
			break;
		case "type":
			View focus = front.getDecorView().findFocus();
			// When nothing has focus, the first shown EditText of the window takes the text.
			EditText field = focus instanceof EditText ? (EditText) focus : firstField(front.getDecorView());
			// substring(5) drops "type:". One pair of surrounding quotes is then removed.
			String text = step.substring(5).replaceAll("^\"|\"$", "");
			field.setText(text);
			// The cursor goes to the end of the text, as after typing it.
			field.setSelection(text.length());
			break;
		case "back":
			// Back goes to the front dialog of the top activity when it has one, else to the
			// activity itself.
			List<Dialog> open = dialogs(top());
			if (open.isEmpty()) top().onBackPressed();
			else open.get(open.size() - 1).onBackPressed();
			break;
		case "menu":
			shadowOf(top()).clickMenuItem(Integer.parseInt(arg[1]));
			break;
		default:
			break;
		}
		// wait:MS settles for MS milliseconds. Every other step, unknown ones included, settles
		// for 300.
		settle(arg[0].equals("wait") ? Long.parseLong(arg[1]) : 300);
	}

	private static float lerp(String from, String to, float f) {
		return Float.parseFloat(from) + (Float.parseFloat(to) - Float.parseFloat(from)) * f;
	}

	/** Sends a touch at screen pixels to a window, in the window's own coordinates. */
	private static void touch(Window window, int action, String x, String y, long down, long time) {
		Rect at = place(window);
		// The event is shifted by the window's place on the screen. For a dialog placed at left 9,
		// screen x 180 becomes 171.
		window.getDecorView().dispatchTouchEvent(MotionEvent.obtain(down, time, action,
				Float.parseFloat(x) - at.left, Float.parseFloat(y) - at.top, 0));
	}

	private static EditText firstField(View view) {
		// isShown skips hidden fields. The search goes depth first, in child order.
		if (view instanceof EditText && view.isShown()) return (EditText) view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				EditText found = firstField(((ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		return null;
	}

	/** Where a window stands on the screen, by its gravity, as the window manager places it. */
	private static Rect place(Window window) {
		DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		View decor = window.getDecorView();
		WindowManager.LayoutParams lp = window.getAttributes();
		Rect at = new Rect();
		// A full-screen window lands at 0,0. A 342 px wide window centred on 360 px lands at left
		// 9.
		Gravity.apply(lp.gravity, decor.getWidth(), decor.getHeight(), new Rect(0, 0, screen.widthPixels, screen.heightPixels), lp.x, lp.y, at);
		return at;
	}

	/** The showing dialogs of an activity, the front one last. */
	private static List<Dialog> dialogs(Activity activity) {
		LinkedHashSet<Dialog> order = new LinkedHashSet<>();
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			// Removing before adding moves a dialog that was shown again to the end, so the front
			// dialog stays last.
			order.remove(dialog);
			// A dialog's context may wrap the activity, so owner() unwraps it first.
			if (dialog.isShowing() && owner(dialog.getContext()) == activity) order.add(dialog);
		}
		return new ArrayList<>(order);
	}

	private static Activity owner(Context context) {
		while (!(context instanceof Activity) && context instanceof ContextWrapper) context = ((ContextWrapper) context).getBaseContext();
		return context instanceof Activity ? (Activity) context : null;
	}

	/** The windows that show, the front one last: from the activity that fills the screen up, each with its dialogs. */
	private List<Window> windows() {
		ArrayDeque<Activity> shown = new ArrayDeque<>();
		// The stack iterates from the top down. push reverses that, so the covering activity comes
		// first. The walk stops at the first activity that does not float, since it hides
		// everything beneath it.
		for (ActivityController<? extends Activity> c : stack) {
			shown.push(c.get());
			if (!c.get().getWindow().isFloating()) break;
		}
		List<Window> windows = new ArrayList<>();
		for (Activity activity : shown) {
			windows.add(activity.getWindow());
			for (Dialog dialog : dialogs(activity)) windows.add(dialog.getWindow());
		}
		return windows;
	}

	/** Runs the main looper on the host's clock while the app's threads work, starts what the app started, returns results. */
	private void settle(long millis) throws Exception {
		// Each round sleeps 10 ms of real time for the app's threads and moves the main looper 10
		// ms on, so both clocks run alike.
		long end = System.currentTimeMillis() + millis;
		do {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			Activity top = top();
			// Only one started activity is taken per round. One from another package is only
			// printed.
			ShadowActivity.IntentForResult next = shadowOf(top).getNextStartedActivityForResult();
			if (next != null && next.intent.getComponent() != null
					&& next.intent.getComponent().getPackageName().equals(top.getPackageName())) {
				open(next.intent, next.requestCode);
			} else if (next != null) {
				System.out.println("started outside the app: " + next.intent);
			}
			while (!stack.isEmpty() && top().isFinishing()) close();
		} while (System.currentTimeMillis() < end && !stack.isEmpty());
	}

	/** Saves what the screen shows: each showing window in order, with what the app drew on its surfaces. */
	private void save(File png) throws Exception {
		// After the app has closed, no PNG is written for that step.
		if (stack.isEmpty()) return;
		DisplayMetrics size = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
		Bitmap screen = Bitmap.createBitmap(size.widthPixels, size.heightPixels, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(screen);
		for (Window window : windows()) {
			View decor = window.getDecorView();
			Rect at = place(window);
			canvas.save();
			canvas.translate(at.left, at.top);
			decor.draw(canvas);
			ArrayList<View> surfaces = new ArrayList<>();
			findSurfaces(decor, surfaces);
			for (View view : surfaces) {
				// decor.draw does not include what was drawn on a SurfaceView's surface, so the
				// last frame is laid over it at the view's place.
				HostSurfaceView host = Shadow.extract(view);
				int[] in = new int[2];
				view.getLocationInWindow(in);
				// The app draws from its own thread. Holding the holder's lock keeps a half-drawn
				// frame from being read.
				synchronized (host.getHolder()) {
					if (host.screen != null) canvas.drawBitmap(host.screen, in[0], in[1], null);
				}
			}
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
