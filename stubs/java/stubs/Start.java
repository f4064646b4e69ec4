package stubs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenlarel.panorama.PanoramaTestCase;
import com.zenlarel.panorama.R;
import com.zenlarel.panorama.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, standing in for the app's host: with the news server's stand-in running and
 * Connector.SERVER pointed at it, Robolectric launches the manifest's launcher activity; once the
 * splash has synchronized and opened the home screen, the user's picks (the program's arguments:
 * a country, then categories) fill the slots, and what the home screen shows is printed.
 * Run: mvn -q test-compile exec:exec@start [-Dpicks="Chile Salud"]
 */
public class Start extends PanoramaTestCase {
	public static void main(String[] args) {
		// The test below runs in Robolectric's own class loader: the picks reach it as a property.
		System.setProperty("picks", String.join("\n", args));
		Result result = JUnitCore.runClasses(Start.class);
		for (Failure failure : result.getFailures()) {
			System.err.println(failure.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		HomeActivity home = next(Robolectric.buildActivity(launcher, launch).setup().get(), HomeActivity.class);
		String[] picks = System.getProperty("picks").split("\n");
		for (int slot = 0; slot < picks.length && !picks[slot].isEmpty(); slot++) {
			pick(slot(home, slot), picks[slot]);
			home = next(home, HomeActivity.class);
		}
		System.out.println("Header: " + header(home));
		for (int slot = 0; slot <= 6; slot++) {
			View view = slot(home, slot);
			boolean empty = view.findViewById(R.id.addLayout).getVisibility() == View.VISIBLE;
			System.out.println((slot == 0 ? "Country: " : "Slot " + slot + ": ")
					+ (empty ? "(empty)" : text(view, R.id.title) + (slot == 0 ? " / " + text(view, R.id.description) : "")));
		}
	}
}
