/*
 * Opens the manifest's launcher intent, waits out the splash on the paused main looper, then
 * follows each started intent to the next screen, typing the first seeded user's credentials into
 * the login form on the way. follow() waits for an activity to start another, and open() builds
 * whatever class the intent names, so the walk needs no list of activities. save() drains pending
 * work before drawing each window into a numbered PNG.
 */
package com.mobile.health;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the app in its host as a phone would (README: mvn -q test -Dtest=AppLauncher): the backend replacement,
 * then MyApplication and the manifest's launcher activity in Robolectric. It follows the screens the app opens,
 * prints each activity's name and saves a picture of each screen under target/screens/: the splash, the login
 * screen of a fresh install, and after logging in as the seeded user MainActivity with each of its tabs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppLauncher extends AppTest {
	/**
	 * Numbers the pictures, so file names sort in the order they were taken.
	 */
	private int shots;

	@Test
	public void launch() throws Exception {
		String app = RuntimeEnvironment.getApplication().getPackageName();
		Activity a = open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app));
		// Advances the paused looper's clock by 1.5 s so the splash's delayed work runs before its
		// picture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		save(a, "splash");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		a = follow(a);
		save(a, "fresh-install");

		// The first entry of the backend's users list; its stored loginName and password go into
		// the login form.
		JSONObject user = backend.list("users").getJSONObject(0);
		((EditText) a.findViewById(R.id.user_name_et)).setText(user.getString("loginName"));
		((EditText) a.findViewById(R.id.user_possword_et)).setText(user.getString("password"));
		a.findViewById(R.id.bt_login).performClick();
		a = follow(a);
		save(a, "tab0");
		int[] tabs = { R.id.radiobutton1, R.id.radiobutton2, R.id.radiobutton3 };
		// tab0 is the screen just after login; clicking buttons 1 to 3 saves tab1 to tab3.
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			save(a, "tab" + (i + 1));
		}
	}

	/** The screen the activity started, opened with its intent. */
	private Activity follow(Activity from) throws Exception {
		waitUntil("the next screen of " + from.getClass().getName(), () -> shadowOf(from).peekNextStartedActivity() != null);
		return open(shadowOf(from).getNextStartedActivity());
	}

	private Activity open(Intent intent) throws Exception {
		System.out.println("activity: " + intent.getComponent().getClassName());
		// A class that is not an Activity fails here in asSubclass.
		Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Lets the screen's requests and images arrive, then draws its window into target/screens/NN-Class-what.png. */
	private void save(Activity a, String what) throws Exception {
		// Twenty idle rounds of at least 50 ms each give requests and image loads about a second
		// to post their results.
		for (int i = 0; i < 20; i++) {
			idle();
		}
		DisplayMetrics dm = a.getResources().getDisplayMetrics();
		View root = a.getWindow().getDecorView();
		// Measured and laid out at exactly the display size, so draw() fills the whole bitmap.
		root.measure(MeasureSpec.makeMeasureSpec(dm.widthPixels, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(dm.heightPixels, MeasureSpec.EXACTLY));
		root.layout(0, 0, dm.widthPixels, dm.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(dm.widthPixels, dm.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The third picture, MainActivity as tab0, becomes 03-MainActivity-tab0.png.
		File file = new File("target/screens", String.format("%02d-%s-%s.png", ++shots, a.getClass().getSimpleName(), what));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen: " + file);
	}
}
