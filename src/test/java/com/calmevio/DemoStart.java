/*
 * Runs the SDK's DemoActivity under Robolectric with native graphics, then hands it to show. show
 * walks the decor view depth-first and prints each visible TextView's text. It then draws the
 * decor view into a bitmap of its laid-out size and writes it as a PNG. show is static so other
 * start tests reuse it.
 */
package com.calmevio;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calmevio.activity.DemoActivity;

import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Start of the SDK's demo: runs DemoActivity, prints what its screen shows and saves target/demo.png. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoStart extends SdkTestBase {

	@Test
	public void start() throws Exception {
		show(Robolectric.buildActivity(DemoActivity.class).setup().get(), "target/demo.png");
	}

	/** Prints the texts on the activity's screen and saves it as a PNG. */
	public static void show(Activity activity, String png) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getName() + " shows:");
		print(root);
		// The bitmap takes the decor view's laid-out size; createBitmap throws if either dimension
		// is 0.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument 100 has no effect.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screenshot: " + png);
	}

	private static void print(View view) {
		// An invisible or gone view hides its whole subtree, so none of its children are printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// The hint is shown in brackets only when the text is empty; for example an empty
			// field with hint "Password" prints "EditText: [Password]".
			System.out.println(view.getClass().getSimpleName() + ": " + text.getText()
					+ (text.getText().length() == 0 && text.getHint() != null ? "[" + text.getHint() + "]" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
