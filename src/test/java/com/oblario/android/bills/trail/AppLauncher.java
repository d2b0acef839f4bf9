/*
 * Runs an activity the way a launcher would. It loads the class named by a system property, takes
 * it through setup, and lets the main looper finish any posted work. It then prints the text of
 * each visible TextView, indented two spaces per level of depth. It draws the decor view into a
 * bitmap and writes it as a PNG. The RealTabs shadows in @Config let tab screens run their real
 * code.
 */
package com.oblario.android.bills.trail;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start (not part of the test run): builds the activity named by -Dactivity (Main by
 * default) through its lifecycle, as the launcher would, prints what its screen shows and saves a
 * picture of it to -Dscreenshot.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.RealTabActivity.class, RealTabs.RealTabHost.class, RealTabs.RealTabSpec.class, RealTabs.NoSdkSandbox.class })
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {
	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		// The named class must be an Activity on the test classpath; otherwise Class.forName or
		// the build throws.
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(System.getProperty("activity", Main.class.getName()));
		Activity activity = Robolectric.buildActivity(cls).setup().get();
		// Runs posted work so that what is printed and drawn matches the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + cls.getSimpleName() + ": " + activity.getTitle());
		print(root, "");
		// Uses the decor view's laid-out size; a width or height of 0 would make createBitmap
		// throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String file = System.getProperty("screenshot", "screen.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so the quality value has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== picture: " + file);
	}

	private static void print(View view, String indent) {
		// Skips hidden views together with everything inside them.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// TextViews with empty text print nothing, but their children are still walked if they are
		// ViewGroups.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(indent + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i), indent + "  ");
	}
}
