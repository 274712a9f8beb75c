package air.com.gfty.qjxx;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREExtension;
import com.adobe.fre.FREObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The start: plays the AIR runtime's part under Robolectric, which stands in for Android. It makes
 * a plain Activity the AIR app's activity, loads an extension through its initializer class, calls
 * one of its functions, prints the log, the returned value and the events sent to ActionScript, and
 * starts the activity that the call asked for, as Android would. Not part of the default test run:
 * mvn -q test -Dtest=Start -Dextension=com.dravevel.barcode.MyExtension -Dfunction=command -Dargs=isSupported
 * With -Dactivity=<class> it starts that screen instead and clicks the buttons named in -Dclick.
 * The tests load the extensions through it too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start implements FREContext.StatusEventListener {

	public final List<String> events = new ArrayList<String>();
	public Activity app;
	public FREContext context;

	public FREContext load(String extensionClass) throws Exception {
		app = Robolectric.buildActivity(Activity.class).setup().get();
		FREContext.setHost(app, this);
		FREExtension extension = (FREExtension) Class.forName(extensionClass).getDeclaredConstructor().newInstance();
		extension.initialize();
		context = extension.createContext("");
		return context;
	}

	/** Calls a function with its arguments: numbers as int, true/false as boolean, the rest as strings. */
	public FREObject call(String function, String... args) {
		FREObject[] objects = new FREObject[args.length];
		for (int i = 0; i < args.length; i++) {
			if (args[i].matches("-?\\d+")) {
				objects[i] = FREObject.newObject(Integer.parseInt(args[i]));
			} else if (args[i].equals("true") || args[i].equals("false")) {
				objects[i] = FREObject.newObject(Boolean.parseBoolean(args[i]));
			} else {
				objects[i] = FREObject.newObject(args[i]);
			}
		}
		return context.getFunctions().get(function).call(context, objects);
	}

	/**
	 * Starts the activity that the given one asked for, as Android would; null if it asked for none,
	 * or for one of Android's own (an intent with no class, such as a permission request: printed).
	 */
	public Activity startNext(Activity from) throws ClassNotFoundException {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		if (intent.getComponent() == null) {
			String[] permissions = intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			System.out.println("asked: " + intent.getAction() + (permissions == null ? "" : " " + Arrays.toString(permissions)));
			return null;
		}
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Override
	public void onStatusEvent(String code, String level) {
		events.add(code + " " + level);
	}

	@Test
	public void start() throws Exception {
		ShadowLog.stream = System.out;
		String screen = System.getProperty("activity");
		if (screen != null) {
			startScreen(screen);
			return;
		}
		load(System.getProperty("extension"));
		String args = System.getProperty("args", "").trim();
		FREObject result = call(System.getProperty("function"), args.isEmpty() ? new String[0] : args.split("\\s+"));
		System.out.println("returned: " + result);
		Activity started = startNext(app);
		if (started != null) {
			System.out.println("started: " + started.getClass().getName());
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			System.out.println("dialog: " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
		}
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
		}
		for (String event : events) {
			System.out.println("event: " + event);
		}
	}

	/** Starts a screen as the launcher would and clicks the buttons named in -Dclick. */
	private void startScreen(String screen) throws ClassNotFoundException {
		Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class)).setup().get();
		System.out.println("started: " + screen);
		for (String name : System.getProperty("click", "").split(",")) {
			if (!name.isEmpty()) {
				TextView button = activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
				System.out.println("click " + name + ": " + button.getText());
				button.performClick();
			}
		}
	}
}
