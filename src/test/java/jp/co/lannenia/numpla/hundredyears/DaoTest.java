/*
 * Saves solving records around a base date and checks Dao.getSudokuInfoList. For one difficulty it
 * must return only the days from the base day back through as many days as the base's month has,
 * oldest first. The query must leave the base calendar unmoved.
 */
package jp.co.lannenia.numpla.hundredyears;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoTest {

	private static void save(Context context, int difficulty, int year, int month, int day) {
		Calendar date = Calendar.getInstance();
		// Calendar months count from 0, so (2024, 1, 12) is 12 February, one day before the
		// window.
		date.set(year, month, day);
		SudokuInfo info = Ui.info(date, difficulty);
		info.status = Util.STATUS_SOLVING;
		Dao.saveSudokuInfo(context, info);
	}

	@Test
	public void dayRecordsReachBackByTheBaseMonthsLengthForOneDifficultyAndTheBaseStays() {
		Context context = RuntimeEnvironment.getApplication();
		// March has 31 days: from 2024/3/15 the window reaches back to 2024/2/13.
		save(context, 0, 2024, 1, 12);
		save(context, 0, 2024, 1, 13);
		save(context, 0, 2024, 2, 15);
		// One day after the base, so it falls outside the window.
		save(context, 0, 2024, 2, 16);
		// Inside the window but at difficulty 1, so the difficulty-0 query must skip it.
		save(context, 1, 2024, 2, 14);
		Calendar base = Calendar.getInstance();
		base.set(2024, 2, 15);

		List<SudokuInfo> found = Dao.getSudokuInfoList(context, 0, base);

		assertEquals(2, found.size());
		assertEquals("2024/2/13", found.get(0).getYmd());
		assertEquals("2024/3/15", found.get(1).getYmd());
		// The query must not move base itself, even though it computes the window's start from it.
		assertEquals(15, base.get(Calendar.DAY_OF_MONTH));
		assertEquals(2, base.get(Calendar.MONTH));
	}
}
