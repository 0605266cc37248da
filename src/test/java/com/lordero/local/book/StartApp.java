/*
 * Drives a cold start from the launcher to the main screen, confirms the first-run gender dialog,
 * waits for book covers to load, then renders the window into a PNG file. Extending AppTest means
 * the seeded server is up before the launcher starts; nothing is asserted.
 */
package com.lordero.local.book;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.lordero.local.book.activity.LauncherActivity;
import com.lordero.local.book.activity.MainActivity;
import com.lordero.local.book.activity.MainActivityTest;
import com.lordero.local.book.utils.BitmapCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/** Starts the app (README "Commands") and saves a picture of the main screen as target/screen.png; not a test. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {
	@Test
	public void start() throws Exception {
		LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		// One simulated second lets the launcher's delayed work run, so the main screen has been
		// started before started() looks for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		MainActivity main = started(launcher);
		MainActivityTest.dialog("选择性别，为您推荐好书").getActionButton(DialogAction.POSITIVE).performClick();
		// Four cached bitmaps are taken as the sign that enough covers have arrived for a useful
		// picture.
		waitFor(() -> BitmapCache.getInstance(main).getBitmapRefs().size() >= 4);
		idle();
		View screen = main.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size; native graphics mode is what makes draw
		// produce real pixels.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File png = new File("target/screen.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality value 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen saved: " + png.getAbsolutePath());
	}
}
