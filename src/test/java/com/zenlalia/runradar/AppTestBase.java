package com.zenlalia.runradar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlalia.runradar.geoselection.GeoSelectionActivity;
import com.zenlalia.runradar.result.ResultListActivity;
import com.zenlalia.runradar.search.SearchActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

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
	protected ActivityController<SearchActivity> start() {
		ActivityController<SearchActivity> form = Robolectric.buildActivity(SearchActivity.class).setup();
		eula().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		return form;
	}

	/** Opens an area row's list, taps the area of that name and comes back to the form. */
	protected static void choose(ActivityController<SearchActivity> form, int row, String name) {
		form.get().findViewById(row).performClick();
		GeoSelectionActivity areas = next(form.get(), GeoSelectionActivity.class);
		ListView list = (ListView) areas.findViewById(R.id.listViewCountries);
		int position = names(list).indexOf(name);
		list.performItemClick(null, position, position);
		form.pause().resume();
	}

	protected static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			names.add(((GeographicArea) list.getItemAtPosition(i)).getValue_1());
		}
		return names;
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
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
