/*
 * Checks the date, event-name and distance dialogs that the form's rows open as a fragment tagged
 * "dialog". Each dialog is filled in through its widgets and confirmed, and the form's row must
 * then show the value. An emptied name brings back the "any event name" hint.
 */
package com.zenlalia.runradar.search;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.app.DialogFragment;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.R;

import org.junit.Test;

import java.util.Calendar;

public class SearchDialogsTest extends AppTestBase {

	/**
	 * idle() comes before the lookup because a committed fragment transaction runs on a later
	 * main-looper pass, and findFragmentByTag would otherwise give null.
	 */
	private static Dialog open(SearchActivity activity, int row) {
		activity.findViewById(row).performClick();
		idle();
		return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("dialog")).getDialog();
	}

	@Test
	public void theDateDialogsSetTheFromAndToDates() {
		SearchActivity activity = start().get();
		Dialog from = open(activity, R.id.fromDate);
		// Both date rows use the same widget ids, and only the header tells which date is being
		// set.
		assertEquals("Search from date", ((Button) from.findViewById(R.id.header)).getText().toString());
		((DatePicker) from.findViewById(R.id.date_picker)).updateDate(2027, Calendar.MARCH, 1);
		// Calendar.MARCH is the zero-based month 2; the picked date reaches the form only through
		// the select button.
		from.findViewById(R.id.select_date).performClick();
		Dialog to = open(activity, R.id.toDate);
		((DatePicker) to.findViewById(R.id.date_picker)).updateDate(2027, Calendar.APRIL, 30);
		to.findViewById(R.id.select_date).performClick();
		// Shown as "MMM dd, yyyy", so 1 March 2027 reads "Mar 01, 2027".
		assertEquals("Mar 01, 2027", text(activity, R.id.selectedFromDateText));
		assertEquals("Apr 30, 2027", text(activity, R.id.selectedToDateText));
	}

	@Test
	public void theNameDialogSetsTheNameAndAnEmptyNameBringsBackTheHint() {
		SearchActivity activity = start().get();
		Dialog editor = open(activity, R.id.event);
		((EditText) editor.findViewById(R.id.editor)).setText("Marathon");
		editor.findViewById(R.id.done).performClick();
		assertEquals("Marathon", text(activity, R.id.selectedEventText));
		editor = open(activity, R.id.event);
		// The reopened editor starts empty, so pressing done with no input resets the row to its
		// hint.
		editor.findViewById(R.id.done).performClick();
		assertEquals("any event name", text(activity, R.id.selectedEventText));
	}

	@Test
	public void theDistanceDialogSetsTheRange() {
		SearchActivity activity = start().get();
		Dialog distance = open(activity, R.id.distance);
		((NumberPicker) distance.findViewById(R.id.min_distance)).setValue(10);
		((NumberPicker) distance.findViewById(R.id.max_distance)).setValue(42);
		distance.findViewById(R.id.done).performClick();
		// The range is shown as min-max.
		assertEquals("10-42", text(activity, R.id.selectedDistanceText));
	}
}
