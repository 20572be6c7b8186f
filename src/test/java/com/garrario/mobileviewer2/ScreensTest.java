/*
 * Drives the launcher's Live and VOD tabs, the site list, the add and modify form, the delete
 * confirmation, the notice screen and the VOD start screen in Robolectric, then checks
 * SiteDbHelper and NamedItemList directly. Each screen test builds MobileViewerMain through
 * startMain, which runs RealTabShadows.prepare first so the real TabActivity can start a
 * ViewDVRList in each tab. list() then reads whichever child is current. ViewSiteInfo forms are
 * built as separate activities, and deliver() hands their result back to a child by imitating the
 * system's result routing. Sites a test needs on first display are written with seed before
 * startMain.
 */
package com.garrario.mobileviewer2;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ComponentCaller;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 1-6 and 11: the tabs, the site list, the site form, the notice and the VOD start screen. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The exact text that assertRefused expects in the alert for any refused field.
	 */
	private static final String REFUSED = "There is empty property for registration.";
	/**
	 * Set by startMain; list(), deliver() and every shadowOf(main) lookup need it, so startMain
	 * must run first in each screen test.
	 */
	private MobileViewerMain main;

	/**
	 * Runs the tasks already due on the main looper, so work posted by clicks, tab changes and
	 * results is done before the next assertion.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Saves a site as an earlier run of the app would have. */
	private static void seed(String name, String ip, int port) {
		// A helper of its own on the application context writes the site, so a list that is
		// already built only shows it once it reads the sites again, as the tab change in the
		// site-list test does.
		SiteDbHelper db = new SiteDbHelper(RuntimeEnvironment.getApplication());
		db.loadSiteList();
		db.insertSite(name, ip, port, "admin", "1234");
	}

	/** Builds the launcher; returns the site list of its current (Live) tab. */
	private ViewDVRList startMain() {
		// The real LocalActivityManager reads the system context that prepare sets, so this must
		// come before the activity is built.
		RealTabShadows.prepare();
		// setup() takes the launcher through create, start and resume, which starts the Live tab's
		// child.
		main = Robolectric.buildActivity(MobileViewerMain.class).setup().get();
		return list();
	}

	private ViewDVRList list() {
		idle();
		// The tab host's current child is the selected tab's ViewDVRList; idling first lets a tab
		// that was just switched start its child.
		return (ViewDVRList) main.getCurrentActivity();
	}

	private static List<String> names(ViewDVRList list) {
		// Reads the adapter's items in position order, each cast to String, so the result is the
		// names exactly as listed.
		ListView view = list.findViewById(R.id.site_list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < view.getAdapter().getCount(); i++)
			names.add((String) view.getAdapter().getItem(i));
		return names;
	}

	/** Clicks the site at position, then the popup button. */
	private static void popup(ViewDVRList list, int position, int button) {
		// The shadow's item click fires the list's listener for that position; the asserts around
		// it require the popup to open on the click and close when one of its buttons is pressed.
		shadowOf((ListView) list.findViewById(R.id.site_list)).performItemClick(position);
		assertTrue(list.popupDialog.isShowing());
		list.popupDialog.findViewById(button).performClick();
		assertFalse(list.popupDialog.isShowing());
		idle();
	}

	/** Delivers the form's result as ActivityThread does: to the tab's child through the ActivityGroup. */
	private void deliver(ViewDVRList child, int requestCode, Activity form) {
		// The group's dispatchActivityResult finds the embedded child by its mEmbeddedID and
		// passes on the request code, result code and intent that the finished form stored. A form
		// built on its own has no other path back to the list, so without this nothing is inserted
		// or updated.
		ReflectionHelpers.callInstanceMethod(Activity.class, main, "dispatchActivityResult",
				from(String.class, ReflectionHelpers.getField(child, "mEmbeddedID")),
				from(int.class, requestCode), from(int.class, shadowOf(form).getResultCode()),
				from(Intent.class, shadowOf(form).getResultIntent()), from(ComponentCaller.class, null),
				from(String.class, "test"));
		idle();
	}

	private static ViewSiteInfo form(Intent intent, String name, String ip, String port, String user, String pwd) {
		// The intent is copied, so a test can build several forms from one add intent without one
		// form's changes reaching the next.
		ViewSiteInfo form = Robolectric.buildActivity(ViewSiteInfo.class, new Intent(intent)).setup().get();
		form.siteNameEdit.setText(name);
		form.siteIpEdit.setText(ip);
		form.sitePortEdit.setText(port);
		form.userIdEdit.setText(user);
		form.userPwdEdit.setText(pwd);
		return form;
	}

	/**
	 * Pressing OK on a form with a bad field must show the REFUSED alert and leave the form
	 * running; dismissing it makes sure the next getLatestAlertDialog call returns a new dialog.
	 */
	private static void assertRefused(ViewSiteInfo form) {
		form.findViewById(R.id.btn_site_info_ok).performClick();
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(REFUSED, shadowOf(alert).getMessage().toString());
		assertFalse(form.isFinishing());
		alert.dismiss();
	}

	private static String className(Intent intent) {
		return intent.getComponent().getClassName();
	}

	// Job 1
	@Test
	public void startShowsLiveAndVodTabsAndTabChangeSetsSelection() {
		// The static MobileViewerMain.selectedTab follows the current tab: "Live" at start, "VOD"
		// at index 1, and "Live" again at index 0.
		startMain();
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(2, tabs.getTabCount());
		assertEquals("Live", ((TextView) tabs.getChildTabViewAt(0).findViewById(R.id.tab_label)).getText().toString());
		assertEquals("VOD", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.tab_label)).getText().toString());
		assertEquals("Live", MobileViewerMain.selectedTab);
		main.getTabHost().setCurrentTab(1);
		assertTrue(list() instanceof ViewDVRList);
		assertEquals("VOD", MobileViewerMain.selectedTab);
		main.getTabHost().setCurrentTab(0);
		assertEquals("Live", MobileViewerMain.selectedTab);
	}

	// Job 2: the empty view opens the add form; each tab reads the saved sites when it shows
	@Test
	public void siteListShowsEmptyViewThatOpensAddFormThenSavedNames() {
		ViewDVRList live = startMain();
		// With no saved sites the empty view is shown in place of the list.
		TextView empty = live.findViewById(R.id.site_list_empty);
		assertEquals(View.VISIBLE, empty.getVisibility());
		assertEquals(View.GONE, live.findViewById(R.id.site_list).getVisibility());
		assertEquals("No DVR site yet. Tap here to add one.", empty.getText().toString());
		empty.performClick();
		// A child inside the tab group starts activities through the group, so the request is
		// recorded on main and not on the ViewDVRList; request code 1 marks an add.
		IntentForResult add = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(ViewSiteInfo.class.getName(), className(add.intent));
		assertEquals(1, add.requestCode);

		// Seeded after both lists exist: the VOD tab starts on the switch and reads them, and
		// returning to Live makes that list read them again, which also swaps the empty view for
		// the list.
		seed("Shop", "10.0.0.1", 9000);
		seed("Home", "10.0.0.2", 9001);
		main.getTabHost().setCurrentTab(1);
		assertEquals(asList("Shop", "Home"), names(list()));
		main.getTabHost().setCurrentTab(0);
		assertEquals(asList("Shop", "Home"), names(live));
		assertEquals(View.GONE, empty.getVisibility());
		assertEquals(View.VISIBLE, live.findViewById(R.id.site_list).getVisibility());
	}

	// Job 3
	@Test
	public void addFormRefusesEmptyFieldsOkInsertsCancelInsertsNothing() {
		ViewDVRList live = startMain();
		live.findViewById(R.id.site_list_empty).performClick();
		Intent add = shadowOf((Activity) main).getNextStartedActivityForResult().intent;
		// Name, IP and port are each left empty in turn, and each one alone is enough for a
		// refusal.
		assertRefused(form(add, "", "127.0.0.1", "9000", "admin", "1234"));
		assertRefused(form(add, "Home", "", "9000", "admin", "1234"));
		assertRefused(form(add, "Home", "127.0.0.1", "", "admin", "1234"));

		ViewSiteInfo ok = form(add, "Home", "127.0.0.1", "9000", "admin", "1234");
		ok.findViewById(R.id.btn_site_info_ok).performClick();
		assertTrue(ok.isFinishing());
		// A RESULT_OK delivered with request code 1 inserts the site; the saved row keeps IP, port
		// as an int, user ID and password.
		deliver(live, 1, ok);
		assertEquals(asList("Home"), names(live));
		NamedEntry home = live.siteDb.siteList.findByName("Home");
		assertEquals(asList("127.0.0.1", 9000, "admin", "1234"), asList(home.ip, home.port, home.userId, home.userPwd));

		ViewSiteInfo cancel = form(add, "Other", "127.0.0.2", "9001", "admin", "1234");
		cancel.findViewById(R.id.btn_site_info_cancel).performClick();
		assertTrue(cancel.isFinishing());
		// Cancel finishes with RESULT_CANCELED, and delivering that result leaves the list
		// unchanged.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(cancel).getResultCode());
		deliver(live, 1, cancel);
		assertEquals(asList("Home"), names(live));

		// with a site saved the empty view is gone: the Add site button opens the same form
		live.findViewById(R.id.btn_site_add).performClick();
		IntentForResult second = shadowOf((Activity) main).getNextStartedActivityForResult();
		// The Add site button uses the same target class and request code 1 as the empty view.
		assertEquals(asList(ViewSiteInfo.class.getName(), 1), asList(className(second.intent), second.requestCode));
		ViewSiteInfo depot = form(second.intent, "Depot", "127.0.0.1", "9000", "admin", "1234");
		depot.findViewById(R.id.btn_site_info_ok).performClick();
		deliver(live, 1, depot);
		// New sites are appended after the existing ones, and the other tab sees them too once it
		// is shown.
		assertEquals(asList("Home", "Depot"), names(live));
		main.getTabHost().setCurrentTab(1);
		assertEquals(asList("Home", "Depot"), names(list()));
	}

	// Job 4
	@Test
	public void modifyPrefillsFormAndUpdatesTheClickedSite() {
		seed("Home", "10.0.0.1", 9000);
		seed("Office", "10.0.0.2", 9001);
		ViewDVRList live = startMain();
		// Position 1 is Office, the second seeded site, so the form must be filled from that row
		// and not from the first.
		popup(live, 1, R.id.btn_site_modify);
		IntentForResult mod = shadowOf((Activity) main).getNextStartedActivityForResult();
		assertEquals(ViewSiteInfo.class.getName(), className(mod.intent));
		// Request code 2 marks a modify, so the delivered result replaces the clicked row in
		// place.
		assertEquals(2, mod.requestCode);
		ViewSiteInfo form = Robolectric.buildActivity(ViewSiteInfo.class, mod.intent).setup().get();
		assertEquals(asList("Office", "10.0.0.2", "9001", "admin", "1234"),
				asList(form.siteNameEdit.getText().toString(), form.siteIpEdit.getText().toString(),
						form.sitePortEdit.getText().toString(), form.userIdEdit.getText().toString(),
						form.userPwdEdit.getText().toString()));
		form.siteNameEdit.setText("Branch");
		form.sitePortEdit.setText("9100");
		form.findViewById(R.id.btn_site_info_ok).performClick();
		deliver(live, 2, form);
		// Only name and port were changed: Office becomes Branch at the same position with its IP
		// kept, and Home keeps port 9000.
		assertEquals(asList("Home", "Branch"), names(live));
		assertEquals(9100, live.siteDb.siteList.findByName("Branch").port);
		assertEquals("10.0.0.2", live.siteDb.siteList.findByName("Branch").ip);
		assertEquals(9000, live.siteDb.siteList.findByName("Home").port);
	}

	// Job 5
	@Test
	public void deleteAsksThenRemovesAndBlanksSelectionWithTheLastSite() {
		seed("Home", "10.0.0.1", 9000);
		seed("Office", "10.0.0.2", 9001);
		ViewDVRList live = startMain();
		popup(live, 0, R.id.btn_site_delete);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Delete this site?", shadowOf(confirm).getMessage().toString());
		// The negative button deletes nothing.
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(asList("Home", "Office"), names(live));

		popup(live, 0, R.id.btn_site_delete);
		// Position 0 is deleted each time, so Home goes first and Office next.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(asList("Office"), names(live));

		popup(live, 0, R.id.btn_site_delete);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(asList(), names(live));
		assertEquals(View.VISIBLE, live.findViewById(R.id.site_list_empty).getVisibility());
		// Deleting the last site resets selectedSite to id 0, empty name and IP, and port 0, and
		// the empty view returns.
		assertEquals(asList(0, "", "", 0), asList(live.selectedSite.id, live.selectedSite.name,
				live.selectedSite.ip, live.selectedSite.port));
	}

	// Job 6
	@Test
	public void noticeButtonShowsTheNotice() {
		ViewDVRList live = startMain();
		live.findViewById(R.id.btn_notice).performClick();
		// The notice is opened with a plain start and not for a result, so it is read with
		// getNextStartedActivity.
		Intent intent = shadowOf((Activity) main).getNextStartedActivity();
		ViewNotice notice = Robolectric.buildActivity(ViewNotice.class, intent).setup().get();
		String text = ((TextView) notice.findViewById(R.id.notice_text)).getText().toString();
		assertTrue(text, text.startsWith("Pick a site on the Live tab and tap Connect"));
	}

	// Job 11
	@Test
	public void connectOpensLiveOrVodTimeAndConfirmStartsVodAtPickedMoment() {
		seed("Home", "10.0.0.1", 9000);
		ViewDVRList live = startMain();
		popup(live, 0, R.id.btn_site_connect);
		// On the Live tab, Connect opens the live monitor directly, with the site's IP as an
		// extra.
		Intent liveIntent = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(ViewMonitorLIVE.class.getName(), className(liveIntent));
		assertEquals("10.0.0.1", liveIntent.getStringExtra("site_ip"));

		main.getTabHost().setCurrentTab(1);
		// The same button on the VOD tab opens the time picker screen instead of a monitor.
		popup(list(), 0, R.id.btn_site_connect);
		Intent timeIntent = shadowOf((Activity) main).getNextStartedActivity();
		assertEquals(ViewSetVODTime.class.getName(), className(timeIntent));
		ViewSetVODTime pick = Robolectric.buildActivity(ViewSetVODTime.class, timeIntent).setup().get();
		// The date dialog is already showing once setup finishes.
		assertTrue(pick.dateDialog.isShowing());
		// DatePicker months are zero-based, so 4 is May and the date label reads 2024-05-09.
		pick.datePicker.updateDate(2024, 4, 9);
		TimePicker time = pick.dateDialog.findViewById(R.id.timePicker);
		time.setHour(13);
		time.setMinute(5);
		assertEquals("2024-05-09", pick.dateText.getText().toString());
		assertEquals("13:05", pick.timeText.getText().toString());
		pick.dateDialog.findViewById(R.id.date_dialog_start_vod).performClick();
		idle();
		Intent vod = shadowOf(pick).getNextStartedActivity();
		assertEquals(ViewMonitorVOD.class.getName(), className(vod));
		// The start moment is sent as two ints: yyyyMMdd gives 20240509, and HHmmss for 13:05 with
		// zero seconds gives 130500.
		assertEquals(20240509, vod.getIntExtra(pick.getString(R.string.start_date_vod), -1));
		assertEquals(130500, vod.getIntExtra(pick.getString(R.string.start_time_vod), -1));
		// The site's fields are passed on with selected_channel 0.
		assertEquals(asList("Home", "10.0.0.1", 9000, "admin", "1234", 0),
				asList(vod.getStringExtra("site_name"), vod.getStringExtra("site_ip"),
						vod.getIntExtra("site_port", -1), vod.getStringExtra("user_id"),
						vod.getStringExtra("user_pwd"), vod.getIntExtra("selected_channel", -1)));
		assertTrue(pick.isFinishing());

		// back, and the dialog's close button, close the screen without starting playback
		ViewSetVODTime back = Robolectric.buildActivity(ViewSetVODTime.class, timeIntent).setup().get();
		// Back on the dialog finishes the screen; idle lets any work that posts run before the
		// check.
		back.dateDialog.onBackPressed();
		idle();
		assertTrue(back.isFinishing());
		ViewSetVODTime close = Robolectric.buildActivity(ViewSetVODTime.class, timeIntent).setup().get();
		close.dateDialog.findViewById(R.id.date_dialog_close).performClick();
		assertTrue(close.isFinishing());
		// Neither way out starts the VOD monitor.
		assertNull(shadowOf(back).getNextStartedActivity());
		assertNull(shadowOf(close).getNextStartedActivity());
	}

	// Rule: the form requires a nonzero port but lets the user ID and password stay empty.
	@Test
	public void formRefusesPortZeroAndAcceptsEmptyCredentials() {
		// The form is started with a plain intent and no launcher, so these rules are checked
		// without the tab host.
		Intent add = new Intent(RuntimeEnvironment.getApplication(), ViewSiteInfo.class);
		// Port "0" is refused just like an empty port.
		assertRefused(form(add, "Home", "127.0.0.1", "0", "admin", "1234"));
		ViewSiteInfo ok = form(add, "Home", "127.0.0.1", "9000", "", "");
		ok.findViewById(R.id.btn_site_info_ok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(ok).getResultCode());
		Intent result = shadowOf(ok).getResultIntent();
		// Empty credentials come back as empty strings in the result intent.
		assertEquals(asList("", ""), asList(result.getStringExtra("user_id"), result.getStringExtra("user_pwd")));
	}

	// Rule: saved sites outlive the helper (a restart), values go in as data, unknown ids change nothing.
	@Test
	public void siteDbKeepsSitesAcrossHelpersAndIgnoresUnknownIds() {
		// Names and passwords with quotes and apostrophes must come back unchanged after a second
		// helper reads them.
		SiteDbHelper db = new SiteDbHelper(RuntimeEnvironment.getApplication());
		db.loadSiteList();
		db.insertSite("Bob's \"DVR\"", "dvr.example", 9000, "", "");
		db.insertSite("Shop", "10.0.0.9", 65535, "guest", "gu'est");
		SiteDbHelper again = new SiteDbHelper(RuntimeEnvironment.getApplication());
		again.loadSiteList();
		// In the second helper, loadSiteList alone gives an empty list; the saved rows appear only
		// after reloadSites.
		assertEquals(0, again.siteList.size());
		again.reloadSites();
		NamedEntry bob = again.siteList.findByName("Bob's \"DVR\"");
		NamedEntry shop = again.siteList.findByName("Shop");
		assertEquals(asList("dvr.example", 9000, ""), asList(bob.ip, bob.port, bob.userId));
		assertEquals(asList(65535, "gu'est"), asList(shop.port, shop.userPwd));
		// One above the larger id matches no saved site; for example ids 1 and 2 give 3, so the
		// update and the delete that follow leave both rows as they were.
		int unknown = Math.max(bob.id, shop.id) + 1;
		again.updateSite(unknown, "X", "x", 1, "x", "x");
		again.deleteSite(unknown);
		again.reloadSites();
		assertEquals(2, again.siteList.size());
		assertEquals(9000, again.siteList.findByName("Bob's \"DVR\"").port);
	}

	// Rule: a lookup that finds nothing (no list yet, empty, other name) gives null, not an exception.
	@Test
	public void namedItemListLookupMissesGiveNull() {
		// findByName gives null before initialize, on an empty list, for a name that differs only
		// in case, and for a null name; an exact match returns the same object that was added.
		NamedItemList list = new NamedItemList();
		assertNull(list.findByName("Home"));
		list.initialize();
		assertNull(list.findByName("Home"));
		NamedEntry home = new NamedEntry();
		home.name = "Home";
		list.add(home);
		assertSame(home, list.findByName("Home"));
		assertNull(list.findByName("home"));
		assertNull(list.findByName(null));
	}
}
