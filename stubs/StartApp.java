/*
 * Not a stand-in: the host of the README's start command. It runs the app under Robolectric as a
 * user opens it, with the stand-ins (CloudServer, MixServer seeded from stubs/mix-seed.json) on
 * 127.0.0.1, and prints what each screen shows. Named so that `mvn test` leaves it out.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.zalmevik.hitv.mix.AppHost;
import com.zalmevik.hitv.mix.activity.guide.GuideActivity;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		try {
			// the app-update check goes to its own host on port 80, which the hosts file maps here
			AppHost.cloud = new CloudServer(80);
		} catch (IOException e) {
			System.out.println("(port 80 is not free: the app-update check will be refused)");
		}
		AppHost host = new AppHost("stubs/mix-seed.json");
		System.out.println("cloud stand-in at " + AppHost.cloud.domain() + ", mix stand-in at " + host.mix.domain());
		print(host.launch(), "splash");
		AppHost.advance(4000);
		GuideActivity guide = host.next(GuideActivity.class);
		print(guide, "after 4 s, page 1");
		AppHost.waitFor(() -> guide.findViewById(com.zalmevik.jxj.tv.R.id.guide_end_btn).isShown());
		// Robolectric flips a ViewAnimator without animating: the in-animation runs to its end here
		Animation in = ((ViewAnimator) guide.findViewById(com.zalmevik.jxj.tv.R.id.guide_page_viewani)).getInAnimation();
		in.initialize(1, 1, 1, 1);
		in.getTransformation(SystemClock.uptimeMillis(), new Transformation());
		in.getTransformation(SystemClock.uptimeMillis() + in.getDuration(), new Transformation());
		print(guide, "after 3 s more, page 2");
		host.stop();
	}

	private static void print(Activity a, String when) {
		System.out.println("== " + a.getClass().getSimpleName() + " (" + when + ")");
		print(a.getWindow().getDecorView());
	}

	private static void print(View v) {
		if (!v.isShown()) {
			return;
		}
		String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) + " " : "";
		if (v.getBackground() != null && v.getId() > 0 || v instanceof ImageView && ((ImageView) v).getDrawable() != null) {
			System.out.println("   image " + id + (v.isSelected() ? "selected " : "") + image(v instanceof ImageView && ((ImageView) v).getDrawable() != null
					? ((ImageView) v).getDrawable() : v.getBackground()));
		} else if (v.getBackground() != null && v.getParent() instanceof View && ((View) v.getParent()).getId() == android.R.id.content) {
			System.out.println("   screen " + image(v.getBackground()));
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println("   " + (v instanceof Button ? "button " : "text ") + id + (v.isFocused() ? "focused " : "") + "\"" + ((TextView) v).getText() + "\"");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i));
			}
		}
	}

	private static String image(Drawable d) {
		int res = shadowOf(d).getCreatedFromResId();
		String name = res > 0 ? "@drawable/" + org.robolectric.RuntimeEnvironment.getApplication().getResources().getResourceEntryName(res) + " " : "";
		if (d instanceof BitmapDrawable) {
			Bitmap b = ((BitmapDrawable) d).getBitmap();
			return name + "(bitmap " + b.getWidth() + "x" + b.getHeight() + ")";
		}
		return name + "(" + d.getClass().getSimpleName() + ")";
	}
}
