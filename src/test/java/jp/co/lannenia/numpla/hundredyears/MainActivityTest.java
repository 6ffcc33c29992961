/*
 * Drives MainActivity in Robolectric. The first test covers the day list built for the current
 * month, the difficulty dialog opened from a row's second view or from the difficulty button, and
 * the SudokuActivity starts from a row tap or the button. The second test covers the back key,
 * which finishes at once unless the stored run count is 10, in which case a rating dialog must be
 * answered first.
 */
package jp.co.lannenia.numpla.hundredyears;

import static jp.co.lannenia.numpla.hundredyears.Ui.click;
import static jp.co.lannenia.numpla.hundredyears.Ui.clickInDialog;
import static jp.co.lannenia.numpla.hundredyears.Ui.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listsTheDaysAndItsRowsXAndDifficultyButtonOpenTheirDialogAndTheBoard() throws Exception {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		LinearLayout list = activity.findViewById(R.id.linear_layout_list);
		Calendar today = Calendar.getInstance();
		assertEquals(today.getActualMaximum(Calendar.DAY_OF_MONTH), list.getChildCount());
		LinearLayout first = (LinearLayout) list.getChildAt(0);
		assertEquals(Ui.info(today, 0).getYmd(), ((TextView) first.getChildAt(0)).getText().toString());

		// A row's second child opens the difficulty dialog, and choosing Easy closes it.
		click(first.getChildAt(1));
		assertTrue(dialog().isShowing());
		clickInDialog(R.id.btn_easy);
		assertFalse(dialog().isShowing());

		// Ui.tap waits until the row's background turns white again, which happens once the app
		// has finished handling the tap.
		Ui.tap(first);
		Intent row = shadowOf(activity).getNextStartedActivity();
		assertEquals(SudokuActivity.class.getName(), row.getComponent().getClassName());

		click(activity, R.id.btn_choice_difficulty);
		assertTrue(dialog().isShowing());
		// getNextStartedActivity takes starts off a queue, so this one is the button's start, the
		// row's having been taken above.
		Intent button = shadowOf(activity).getNextStartedActivity();
		assertEquals(SudokuActivity.class.getName(), button.getComponent().getClassName());
		// The default of 0 makes the check fail if the extra is missing.
		assertEquals(Util.SEQ_NUM_NEW, button.getIntExtra(Util.EXTRA_SEQ_NUM, 0));
	}

	@Test
	public void backLeavesAndOnTheTenthLeaveAsksForARatingThatNotNowEnds() {
		MainActivity activity = Robolectric.setupActivity(MainActivity.class);
		activity.onBackPressed();
		assertTrue(activity.isFinishing());

		// Storing "10" before the next activity is set up makes its back key show the rating
		// dialog instead of finishing.
		Dao.saveInfo(activity, Dao.SAVE_KEY_RUN_TIME, "10");
		MainActivity tenth = Robolectric.setupActivity(MainActivity.class);
		tenth.onBackPressed();
		assertFalse(tenth.isFinishing());
		clickInDialog(R.id.btnNotReview);
		assertTrue(tenth.isFinishing());
	}
}
