/*
 * Drives MJet's page bases, dialog factory and widgets under Robolectric through small pages
 * declared in the test. ScanActivity collects the barcode results that reach its two
 * mpBarcodeSucceed overloads. BarActivity reads an intent extra to set its navigation bar
 * visibility before it sets its content. ListFragment only supplies a content view, and MPFragment
 * adds the bar buttons the test clicks. Each test builds its own page with
 * buildActivity(...).setup(), acts on it, and checks what the platform shadows recorded, such as
 * started intents, dialogs and finishing state.
 */
package com.huawei.bocar_driver.mjet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.huawei.mjet.activity.MPActivity;
import com.huawei.mjet.activity.MPBaseActivity;
import com.huawei.mjet.activity.MPFragment;
import com.huawei.mjet.login.widget.MPPwdEdit;
import com.huawei.mjet.login.widget.MPRelativeLayout;
import com.huawei.mjet.utility.MPUtils;
import com.huawei.mjet.widget.MPSearchView;
import com.huawei.mjet.widget.adpter.MPListAdapter;
import com.huawei.mjet.widget.dialog.IDialog;
import com.huawei.mjet.widget.dialog.IProgressDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** MJet's activity and fragment bases, its dialogs and its widgets, as a page of an MJet app uses them. */
@RunWith(RobolectricTestRunner.class)
public class MJetUiTest {

	/** A page with MJet's title panel that takes barcode results. */
	public static class ScanActivity extends MPActivity {
		/**
		 * Single results and bulk lists both land here in arrival order. One equals call can then
		 * check both the order and the shape of every result.
		 */
		final List<Object> scans = new ArrayList<>();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			// The base onCreate runs before setContentView, as the platform requires, so MJet's
			// own setup comes before this body view.
			super.onCreate(savedInstanceState);
			TextView body = new TextView(this);
			body.setText("Orders");
			setContentView(body);
		}

		@Override
		protected void mpBarcodeSucceed(String result) {
			// Receives a single scan: the "result" string extra of an OK reply to MPUtils.barcode.
			scans.add(result);
		}

		@Override
		protected void mpBarcodeSucceed(ArrayList<String> results) {
			// Receives a bulk scan. The whole list is added as one element, which is why the
			// expected list in the test nests ["A1", "B2"].
			scans.add(results);
		}
	}

	/** A page with MJet's navigation bar, built hidden when asked. */
	public static class BarActivity extends MPBaseActivity {
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Runs before setContentView. With no "bar" extra the bar stays VISIBLE. The test
			// shows GONE gives a bar with that visibility, while INVISIBLE leaves getNavigationBar
			// returning null.
			setNavigationBarVisiability(getIntent().getIntExtra("bar", View.VISIBLE));
			setContentView(new TextView(this));
		}
	}

	public static class ListFragment extends MPFragment {
		@Override
		protected View onCreateContentView(LayoutInflater inflater) {
			// MPFragment wraps this view with its bar, whose buttons the test reaches through
			// getLeftBarButton and getRightBarButton.
			return new TextView(getActivity());
		}
	}

	@Test
	public void titlePanelAndBarcodeResults() {
		// setup() runs create, start and resume, so the title panel exists before it is read.
		ScanActivity page = Robolectric.buildActivity(ScanActivity.class).setup().get();
		assertTrue(page.setBarTitleText("My orders"));
		assertEquals("My orders", page.getMiddleTextView().getText().toString());
		// Hiding the right button leaves it INVISIBLE, not GONE, and does not change the left one.
		page.showBarButtonRight(false);
		assertEquals(View.INVISIBLE, page.getRightBarButton().getVisibility());
		assertEquals(View.VISIBLE, page.getLeftBarButton().getVisibility());

		// Robolectric does not launch the scanner. It records the intent, so the test checks the
		// target class name and then plays the reply back itself.
		MPUtils.barcode(page);
		Intent scan = shadowOf(page).getNextStartedActivity();
		assertEquals("com.huawei.mjet.barcode.CaptureActivity", scan.getComponent().getClassName());
		// An OK reply with a String "result" extra is routed to the String overload.
		shadowOf(page).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "4006381333931"));
		MPUtils.barcodeInBulkMode(page);
		Intent bulk = shadowOf(page).getNextStartedActivity();
		assertTrue(bulk.getBooleanExtra("isBulkMode", false));
		shadowOf(page).receiveResult(bulk, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("result", new ArrayList<>(Arrays.asList("A1", "B2"))));
		// A cancelled reply with no data adds nothing. The final assertion expects exactly two
		// entries.
		shadowOf(page).receiveResult(bulk, Activity.RESULT_CANCELED, null);
		assertEquals(Arrays.asList("4006381333931", Arrays.asList("A1", "B2")), page.scans);
	}

	@Test
	public void navigationBarOnActivitiesAndFragments() {
		BarActivity shown = Robolectric.buildActivity(BarActivity.class).setup().get();
		assertEquals(View.VISIBLE, shown.getNavigationBar().getVisibility());
		shown.setBarTitleText("Trips");
		assertEquals("Trips", shown.getNavigationBar().getMiddleTextView().getText().toString());
		// The left bar button finishes the activity that owns the bar.
		shown.getLeftBarButton().performClick();
		assertTrue(shown.isFinishing());

		Intent hidden = new Intent().putExtra("bar", View.GONE);
		BarActivity built = Robolectric.buildActivity(BarActivity.class, hidden).setup().get();
		assertEquals(View.GONE, built.getNavigationBar().getVisibility());
		BarActivity bare = Robolectric.buildActivity(BarActivity.class, new Intent().putExtra("bar", View.INVISIBLE))
				.setup().get();
		assertNull(bare.getNavigationBar());

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		ListFragment fragment = new ListFragment();
		// commitNow attaches the fragment synchronously, so its bar buttons exist on the next
		// line.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		assertEquals(View.VISIBLE, fragment.getRightBarButton().getVisibility());
		fragment.getLeftBarButton().performClick();
		// The fragment's left button finishes its host activity, not just the fragment.
		assertTrue(host.isFinishing());
	}

	@Test
	public void dialogsFromTheFactory() {
		ScanActivity page = Robolectric.buildActivity(ScanActivity.class).setup().get();
		List<Integer> clicks = new ArrayList<>();
		DialogInterface.OnClickListener listener = (d, which) -> clicks.add(which);
		// The factory belongs to the page, and the dialog it builds is given the page as its
		// context.
		IDialog dialog = page.getDialogFactory().createMJetDialog(page);
		dialog.setTitleText("Log out");
		dialog.setBodyText("Log out now?");
		dialog.setLeftButton("Yes", listener);
		dialog.setMiddleButton("Later", listener);
		dialog.setRightButton("No", listener);
		dialog.show();
		// The MJet dialog is shown as a platform AlertDialog, so the AlertDialog shadow can read
		// its message and buttons.
		AlertDialog shown = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Log out now?", shadowOf(shown).getMessage().toString());
		// Left maps to POSITIVE and middle to NEUTRAL, so the right button "No" is NEGATIVE.
		assertEquals("Yes", shown.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
		assertEquals("Later", shown.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
		shown.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Click handling is posted to the main looper. Without idling, the listener would not have
		// run before the assertion.
		ShadowLooper.idleMainLooper();
		assertEquals(Arrays.asList(DialogInterface.BUTTON_NEGATIVE), clicks);

		IProgressDialog progress = page.getDialogFactory().createMJetProgressDialog(page,
				IProgressDialog.PROGRESS_STYLE_HORIZONTAL);
		// The maximum is set before show and progress after it: 60 of a maximum of 100.
		progress.setMax(100);
		progress.show();
		progress.setProgress(60);
		progress.setProgressText("Uploading");
		// The horizontal progress dialog is a platform ProgressDialog, so its progress can be read
		// back directly.
		ProgressDialog platform = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals(60, platform.getProgress());
		assertEquals("Uploading", progress.getProgressText());
		progress.dismiss();
		assertFalse(progress.isShowing());
	}

	@Test
	public void searchPasswordListAndKeyboardWidgets() {
		ScanActivity page = Robolectric.buildActivity(ScanActivity.class).setup().get();
		MPSearchView search = new MPSearchView(page);
		List<String> events = new ArrayList<>();
		search.setOnQueryTextListener(new MPSearchView.OnQueryTextListener() {
			@Override
			public void onQueryTextSubmit(CharSequence query) {
				events.add("submit " + query);
			}

			@Override
			public void onQueryTextChange(CharSequence text) {
				events.add("change " + text);
			}
		});
		search.setOnCloseListener(() -> events.add("close"));
		// Setting the query fires one change event ("change Beijing") and shows the close icon.
		search.setQuery("Beijing");
		assertEquals(View.VISIBLE, search.getCloseIconView().getVisibility());
		// Enter released on the input submits the current query text.
		search.getInputTextView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
		// The close icon clears the text, which fires "change " with empty text, and then calls
		// the close listener.
		search.getCloseIconView().performClick();
		assertEquals("", search.getQueryText());
		assertEquals(Arrays.asList("change Beijing", "submit Beijing", "change ", "close"), events);

		MPPwdEdit password = new MPPwdEdit(page, null);
		// The masked text has one '*' per count, so 6 gives "******", while getString returns the
		// stored text unchanged.
		password.setRSAPassword("c2VjcmV0", 6);
		assertEquals("******", password.getText().toString());
		assertEquals("c2VjcmV0", password.getString());
		// Any typed character leaves the stored-password mode, and getString then returns only
		// what was typed: "7".
		password.append("7");
		assertFalse(password.isRSAPassword());
		assertEquals("7", password.getString());

		// The cast selects the List constructor. A null list gives a count of 0 instead of
		// failing.
		MPListAdapter<String> adapter = new MPListAdapter<>(page, (List<String>) null);
		assertEquals(0, adapter.getCount());
		adapter.updateListData(Arrays.asList("Car 1", "Car 2"));
		assertEquals("Car 2", adapter.getItem(1));

		MPRelativeLayout layout = new MPRelativeLayout(page, null);
		LinearLayout all = new LinearLayout(page);
		LinearLayout input = new LinearLayout(page);
		layout.addView(all);
		all.addView(input);
		List<Integer> states = new ArrayList<>();
		// Gives the layout its outer and input children and a 480 by 800 reference size, before
		// the listener or any layout pass.
		layout.setData(all, input, 480, 800);
		layout.setOnKeyboardStateListener(states::add);
		// The first pass at full height reports INIT. Shrinking to 400 reports SHOW, and returning
		// to 800 reports HIDE.
		layout.layout(0, 0, 480, 800);
		layout.layout(0, 0, 480, 400);
		layout.layout(0, 0, 480, 800);
		assertEquals(Arrays.asList(MPRelativeLayout.KEYBOARD_STATE_INIT, MPRelativeLayout.KEYBOARD_STATE_SHOW,
				MPRelativeLayout.KEYBOARD_STATE_HIDE), states);
	}
}
