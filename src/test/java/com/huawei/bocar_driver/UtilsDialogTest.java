/*
 * Checks the utility library's alert and option dialog builders on a plain activity. Each test
 * builds and shows a dialog, reads its views from the window's decor view by the library's ids,
 * clicks buttons or rows, and compares the which values collected in clicks. A second, sparse
 * dialog shows which parts turn GONE when the builder is not given them.
 */
package com.huawei.bocar_driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.utilslibrary.R;
import com.example.utilslibrary.dialog.IAlertDialog;
import com.example.utilslibrary.dialog.OptionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The library's alert and option dialogs, built through their builders. */
@RunWith(RobolectricTestRunner.class)
public class UtilsDialogTest {
	/**
	 * setup runs create, start and resume, giving the dialogs a live activity window.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<Integer> clicks = new ArrayList<>();
	/**
	 * Shared by both buttons and the option list, so the order of clicks is kept.
	 */
	private final DialogInterface.OnClickListener record = (dialog, which) -> clicks.add(which);

	/**
	 * Throws ClassCastException if the view is not a TextView and NullPointerException if the id
	 * is absent.
	 */
	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void theAlertDialogShowsItsTextsAndReportsWhichButton() {
		IAlertDialog dialog = new IAlertDialog.Builder(activity).setTitle("Delete the record?")
				.setMessage("It can't be undone.").setPositiveButton("Delete", record)
				.setNegativeButton("Keep", record).show();
		View root = dialog.getWindow().getDecorView();
		assertEquals("Delete the record?", text(root, R.id.dialog_title_tv));
		assertEquals("It can't be undone.", text(root, R.id.dialog_message_tv));
		assertEquals("Delete", text(root, R.id.positive_button));
		assertEquals("Keep", text(root, R.id.negative_button));
		assertEquals(R.style.normalDialogAnim, dialog.getWindow().getAttributes().windowAnimations);
		root.findViewById(R.id.negative_button).performClick();
		root.findViewById(R.id.positive_button).performClick();
		// These are the standard constants, BUTTON_NEGATIVE being -2 and BUTTON_POSITIVE -1,
		// recorded in click order.
		assertEquals(Arrays.asList(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE), clicks);

		IAlertDialog plain = new IAlertDialog.Builder(activity).setMessage("Saved.").setPositiveButton("OK").show();
		root = plain.getWindow().getDecorView();
		// With no title and no negative button, their views, and the gap beside the negative one,
		// are GONE.
		assertEquals(View.GONE, root.findViewById(R.id.dialog_title_tv).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.negative_button).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.negative_gap_view).getVisibility());
		// The positive button has no listener but still dismisses the dialog.
		root.findViewById(R.id.positive_button).performClick();
		assertFalse(plain.isShowing());
	}

	@Test
	public void theOptionDialogListsItsOptionsAndReportsThePickedOne() {
		OptionDialog dialog = new OptionDialog.Builder(activity).setTitle("Receipt photo")
				.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1,
						Arrays.asList("Take photo", "Choose from gallery")), record).show();
		View root = dialog.getWindow().getDecorView();
		assertEquals("Receipt photo", text(root, R.id.dialog_title_tv));
		assertEquals(View.VISIBLE, root.findViewById(R.id.items_top_line_view).getVisibility());
		ListView items = root.findViewById(R.id.items_list_view);
		assertEquals(2, items.getCount());
		// Row position 1 arrives as which = 1, and picking a row leaves the dialog open.
		items.performItemClick(null, 1, 1);
		assertEquals(Arrays.asList(1), clicks);
		assertTrue(dialog.isShowing());
		assertEquals(R.style.normalDialogAnim, dialog.getWindow().getAttributes().windowAnimations);

		// A null adapter and listener hide the title, the line above the list and the list.
		root = new OptionDialog.Builder(activity).setAdapter(null, null).show().getWindow().getDecorView();
		assertEquals(View.GONE, root.findViewById(R.id.dialog_title_tv).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.items_top_line_view).getVisibility());
		assertEquals(View.GONE, root.findViewById(R.id.items_list_view).getVisibility());
	}
}
