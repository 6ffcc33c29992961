/*
 * Starts SudokuActivityMix in Robolectric and checks its first list against the calendar. The list
 * holds one row per day, going back from today for as many days as the current month has. Each row
 * shows its date and "not yet", the privacy-policy line comes last, and the difficulty button
 * reads "Easy".
 */
package jp.co.lannenia.numpla.hundredyears;

import static org.junit.Assert.assertEquals;

import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startShowsOneRowPerDayFromTodayBackAsManyDaysAsThisMonthHas() {
		SudokuActivityMix activity = Robolectric.setupActivity(SudokuActivityMix.class);

		LinearLayout list = activity.findViewById(R.id.linear_layout_list_of_item);
		// day starts at today and steps back one day after each row, so row idx must show the date
		// idx days ago, in the Ui.info format.
		Calendar day = Calendar.getInstance();
		// getActualMaximum gives the length of today's month, so a 30-day month expects 30 rows
		// plus the policy line, 31 children in all.
		int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
		// The rows, then the privacy-policy line.
		assertEquals(days + 1, list.getChildCount());
		for (int idx = 0; idx < days; idx++) {
			LinearLayout row = (LinearLayout) list.getChildAt(idx);
			assertEquals(Ui.info(day, 0).getYmd(), ((TextView) row.getChildAt(0)).getText().toString());
			assertEquals("not yet", ((TextView) row.getChildAt(1)).getText().toString());
			day.add(Calendar.DATE, -1);
		}
		assertEquals("Privacy policy", ((TextView) list.getChildAt(days)).getText().toString());
		assertEquals("Easy", Ui.text(activity, R.id.btn_choice_difficulty));
	}
}
