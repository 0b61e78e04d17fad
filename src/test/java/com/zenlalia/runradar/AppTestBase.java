package com.zenlalia.runradar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.zenlalia.runradar.result.ResultListActivity;
import com.zenlalia.runradar.search.SearchActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Starts the app as a launcher does. The app hands its state over in statics, which outlive an
 * activity, so each test begins from a fresh state.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

	protected Context context;

	@Before
	public void freshApp() {
		context = RuntimeEnvironment.getApplication();
		SearchActivity.setSelectedContinent(null);
		ResultListActivity.si_app = null;
		ResultListActivity.si_app_sites = null;
		new StorageInterface(context).close();
		new StorageInterfaceApp(context).close();
		new StorageInterfaceAppSites(context).close();
	}

	/** The app's start, with the licence agreement accepted. */
	protected SearchActivity start() {
		SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
		eula().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return activity;
	}

	protected static AlertDialog eula() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The activity that the given one started last, brought up as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		return Robolectric.buildActivity(type, intent).setup().get();
	}
}
