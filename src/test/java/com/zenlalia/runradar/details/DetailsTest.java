/*
 * Checks the event details screen: the labels it shows, its links, the calendar, Twitter and
 * Facebook rows, and how it survives recreation. One helper reaches a searched event through the
 * app's screens. The other puts a built Event in DetailsActivity's static slot and starts the
 * screen directly, which lets a test set single fields. Views are found by id and read as text or
 * as visibility.
 */
package com.zenlalia.runradar.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenlalia.runradar.AppTestBase;
import com.zenlalia.runradar.Event;
import com.zenlalia.runradar.R;
import com.zenlalia.runradar.ReferenceDetails;
import com.zenlalia.runradar.facebook.ShareOnFacebook;
import com.zenlalia.runradar.result.ResultListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class DetailsTest extends AppTestBase {

	/** From the app's start: the Stramilano in the results of a search, tapped. */
	private DetailsActivity details() throws InterruptedException {
		ResultListActivity results = search(form("stramilano").get());
		ListView list = (ListView) results.findViewById(R.id.listViewEvent);
		// Taps the row at index 1; the name check in the first test confirms which event that row
		// holds.
		list.performItemClick(null, 1, 1);
		return next(results, DetailsActivity.class);
	}

	private static DetailsActivity details(Event event) {
		DetailsActivity.setEvent_to_display(event);
		return Robolectric.buildActivity(DetailsActivity.class).setup().get();
	}

	private static int shown(DetailsActivity details, int id) {
		return details.findViewById(id).getVisibility();
	}

	@Test
	public void aTappedEventShowsItsDetailsAndALinkOpensTheBrowser() throws InterruptedException {
		DetailsActivity details = details();
		// The name shows in title case, although the calendar and share texts carry it in
		// capitals. The hour follows the device's 12-hour format.
		assertEquals(List.of("Stramilano", "March 21, 2027", "9:30 AM", "Milan, Milan", "21.097 km", "Competitive", "Road", "Half marathon"),
				List.of(text(details, R.id.eventName), text(details, R.id.eventDate), text(details, R.id.eventTime),
						text(details, R.id.eventWhere), text(details, R.id.eventDistance), text(details, R.id.eventCompetitive),
						text(details, R.id.eventTerrain), text(details, R.id.eventCategory)));
		ListView links = (ListView) details.findViewById(R.id.links);
		assertEquals(1, links.getCount());
		// getView builds the row anew from the adapter. A click on its linearTwo part opens the
		// link through ACTION_VIEW.
		links.getAdapter().getView(0, null, links).findViewById(R.id.linearTwo).performClick();
		Intent browser = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.tuttopodismo.it/stramilano", browser.getDataString());
	}

	@Test
	public void theCalendarRowAddsTheEventToTheCalendar() throws InterruptedException {
		DetailsActivity details = details();
		details.findViewById(R.id.calendarLayout).performClick();
		Intent calendar = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_EDIT, calendar.getAction());
		assertEquals("vnd.android.cursor.item/event", calendar.getType());
		assertEquals("STRAMILANO", calendar.getStringExtra("title"));
		assertEquals("Milan, Italy", calendar.getStringExtra("eventLocation"));
		// beginTime is the start of the from-day in the default time zone, the same instant that
		// Event.getDate gives for the ddMMyyyy text.
		assertEquals(Event.getDate("21032027").getTime(), calendar.getLongExtra("beginTime", 0));
	}

	@Test
	public void theTwitterRowSendsTheTextToTwitterOrSaysItIsMissing() throws InterruptedException {
		DetailsActivity details = details();
		details.findViewById(R.id.twitterLayout).performClick();
		// No app answers a plain-text ACTION_SEND yet, so the row only shows a toast.
		assertEquals("Twitter is not installed", ShadowToast.getTextOfLatestToast());

		ResolveInfo twitter = new ResolveInfo();
		twitter.activityInfo = new ActivityInfo();
		twitter.activityInfo.name = "com.twitter.composer.ComposerActivity";
		twitter.activityInfo.applicationInfo = new ApplicationInfo();
		twitter.activityInfo.applicationInfo.packageName = "com.twitter.android";
		// Registers a plain-text send target in the Twitter package, so the second click finds it
		// and targets its composer activity.
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), twitter);
		details.findViewById(R.id.twitterLayout).performClick();
		// The share intent is started from the application, not the activity, so it is read from
		// the application's shadow.
		Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.twitter.composer.ComposerActivity", sent.getComponent().getClassName());
		assertEquals("I am going to run: STRAMILANO, March 21, 2027. [http://link.example/app]", sent.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void theFacebookRowAsksThenSignsInPostsAndSaysHowItWent() throws InterruptedException {
		DetailsActivity details = details();
		details.findViewById(R.id.facebookLayout).performClick();
		ShareOnFacebook share = next(details, ShareOnFacebook.class);
		assertEquals("Post this on your Facebook wall? 'I am going to run: STRAMILANO, Milan, March 21, 2027. [http://link.example/app]'",
				text(share, R.id.question_to_user));
		share.findViewById(R.id.FacebookShareButton).performClick();
		// Waits at most 500 rounds of 10 ms for the share screen to finish. The main looper runs
		// each round, so the sign-in and post results arrive.
		for (int wait = 0; !share.isFinishing() && wait < 500; wait++) {
			Thread.sleep(10);
			idle();
		}
		assertEquals("Posted on Facebook", ShadowToast.getTextOfLatestToast());

		details.findViewById(R.id.facebookLayout).performClick();
		ShareOnFacebook declined = next(details, ShareOnFacebook.class);
		// Declining finishes the share screen at once, with no wait.
		declined.findViewById(R.id.FacebookShareNotButton).performClick();
		assertTrue(declined.isFinishing());
	}

	@Test
	public void aScreenRecreatedAfterTheProcessWasKilledShowsTheSameEvent() {
		Event event = new Event();
		event.setEventName("Marcia dei colli");
		event.setFromDate("07032027");
		DetailsActivity.setEvent_to_display(event);
		ActivityController<DetailsActivity> details = Robolectric.buildActivity(DetailsActivity.class).setup();
		// The static is cleared before recreate(), so the name can only come from the state the
		// activity saved.
		DetailsActivity.setEvent_to_display(null);
		details.recreate();
		assertEquals("Marcia Dei Colli", text(details.get(), R.id.eventName));
	}

	@Test
	public void labelsComeFromTheIdsOrElseTheEventsTextAndEmptyRowsHide() {
		Event event = new Event();
		event.setEventName("Marcia dei colli");
		event.setFromDate("07032027");
		// Ids take precedence: competition id 4 and category id 19 give fixed labels and the
		// category icon. Terrain has no id, so its own text is shown in title case.
		event.setCompetition_type_id(4);
		event.setTerrain_type("mixed trail");
		event.setEvent_category_1_id(19);
		DetailsActivity details = details(event);
		assertEquals("Non-competitive", text(details, R.id.eventCompetitive));
		assertEquals("Mixed Trail", text(details, R.id.eventTerrain));
		assertEquals("March", text(details, R.id.eventCategory));
		assertEquals(R.drawable.type_march,
				shadowOf(((ImageView) details.findViewById(R.id.categoryIcon)).getDrawable()).getCreatedFromResId());
		// Hour, place and length are unset, so their rows are GONE.
		for (int row : new int[] {R.id.timeLayout, R.id.whereLayout, R.id.distanceLayout}) {
			assertEquals(View.GONE, shown(details, row));
		}
		// With neither a competition id nor any competition text, the whole row hides.
		event.setCompetition_type_id(-1);
		assertEquals(View.GONE, shown(details(event), R.id.competitiveLayout));
	}

	@Test
	public void withoutAFlyerTheLastLinkRowShowsTheExternalLinkOrElseThePage() {
		Event event = new Event();
		event.setFromDate("07032027");
		ArrayList<ReferenceDetails> references = new ArrayList<ReferenceDetails>();
		// The first reference has an external link, its last constructor argument. The second has
		// none, which leaves only its source page, the first argument.
		references.add(new ReferenceDetails("www.fiaspitalia.it", "", "", "", "https://www.marcia.it"));
		references.add(new ReferenceDetails("www.calendariopodismo.it", " ", "", "", ""));
		event.setReference_details(references);
		DetailsActivity details = details(event);
		ListView links = (ListView) details.findViewById(R.id.links);

		View external = links.getAdapter().getView(0, null, links);
		// With an external link, the row hides linearThree, and linearFour opens that link as it
		// is.
		assertEquals(View.GONE, external.findViewById(R.id.linearThree).getVisibility());
		external.findViewById(R.id.linearFour).performClick();
		assertEquals("https://www.marcia.it", shadowOf(details).getNextStartedActivity().getDataString());

		View page = links.getAdapter().getView(1, null, links);
		assertEquals(View.GONE, page.findViewById(R.id.linearTwo).getVisibility());
		page.findViewById(R.id.linearFour).performClick();
		assertEquals("http://www.calendariopodismo.it", shadowOf(details).getNextStartedActivity().getDataString());
	}
}
