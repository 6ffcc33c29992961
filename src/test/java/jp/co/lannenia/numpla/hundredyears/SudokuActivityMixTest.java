/*
 * Drives SudokuActivityMix in Robolectric through the day, month and year lists, the board with
 * its input buttons, timer and dialogs, and the back key that walks back through these screens.
 * start sets up a fresh activity and stores its controller and activity in the fields that every
 * helper reads, and stopTimer pauses it after each test. Rows are found by the date text in their
 * first child, and stored records are read through Dao and Ui.stored.
 */
package jp.co.lannenia.numpla.hundredyears;

import static jp.co.lannenia.numpla.hundredyears.Ui.answer;
import static jp.co.lannenia.numpla.hundredyears.Ui.board;
import static jp.co.lannenia.numpla.hundredyears.Ui.cell;
import static jp.co.lannenia.numpla.hundredyears.Ui.click;
import static jp.co.lannenia.numpla.hundredyears.Ui.clickInDialog;
import static jp.co.lannenia.numpla.hundredyears.Ui.color;
import static jp.co.lannenia.numpla.hundredyears.Ui.dialog;
import static jp.co.lannenia.numpla.hundredyears.Ui.enter;
import static jp.co.lannenia.numpla.hundredyears.Ui.mark;
import static jp.co.lannenia.numpla.hundredyears.Ui.memo;
import static jp.co.lannenia.numpla.hundredyears.Ui.memoGrid;
import static jp.co.lannenia.numpla.hundredyears.Ui.stored;
import static jp.co.lannenia.numpla.hundredyears.Ui.tap;
import static jp.co.lannenia.numpla.hundredyears.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// Native graphics give real typefaces: a given is locked by its bold one.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SudokuActivityMixTest {

	/**
	 * The background the tests expect on every cell showing the same digit as the selected cell.
	 */
	private static final int YELLOW = Color.rgb(255, 255, 0);
	/**
	 * The background the tests expect on the cell selected with the arrow buttons.
	 */
	private static final int DARK_GREEN = Color.rgb(155, 255, 155);

	/**
	 * Every test calls start, directly or through openToday or openLeapDay, so stopTimer always
	 * finds a controller.
	 */
	private ActivityController<SudokuActivityMix> controller;
	private SudokuActivityMix activity;

	private void start() {
		controller = Robolectric.buildActivity(SudokuActivityMix.class).setup();
		activity = controller.get();
	}

	@After
	public void stopTimer() {
		// Pauses whichever activity start set up last; in the Hard test that is the second one.
		controller.pause();
	}

	/**
	 * Looked up on each call, so it follows the current activity and whichever list that activity
	 * shows at the moment.
	 */
	private LinearLayout list() {
		return activity.findViewById(R.id.linear_layout_list_of_item);
	}

	private LinearLayout row(String date) {
		for (int idx = 0; idx < list().getChildCount(); idx++) {
			View row = list().getChildAt(idx);
			// Only LinearLayout children are rows, so the privacy-policy line is skipped, and the
			// && keeps rowDate from casting it.
			if (row instanceof LinearLayout && date.equals(rowDate(idx))) {
				return (LinearLayout) row;
			}
		}
		// Fails the test with the date that no row showed.
		throw new AssertionError("no row " + date);
	}

	private String rowDate(int idx) {
		return ((TextView) ((LinearLayout) list().getChildAt(idx)).getChildAt(0)).getText().toString();
	}

	private TextView status(String date) {
		return (TextView) row(date).getChildAt(1);
	}

	private static Calendar daysAgo(int days) {
		Calendar day = Calendar.getInstance();
		// Calendar.add carries across months and years, so daysAgo(1) on the 1st gives the last
		// day of the month before.
		day.add(Calendar.DATE, -days);
		return day;
	}

	private static String ymd(Calendar day) {
		// The difficulty does not change the date text, so 0 serves for any row.
		return Ui.info(day, 0).getYmd();
	}

	private void back() {
		activity.onBackPressed();
		// Runs the posted work so that the previous screen is fully shown before the next check.
		Ui.idle();
	}

	private boolean boardShown() {
		// The board counts as shown only when the board layout is visible and the list layout is
		// gone together.
		return activity.findViewById(R.id.linear_layout_sudoku).getVisibility() == View.VISIBLE
				&& activity.findViewById(R.id.linear_layout_list).getVisibility() == View.GONE;
	}

	/** Opens today's puzzle from the first list and gives its problem. */
	private String openToday() throws Exception {
		start();
		tap(row(ymd(daysAgo(0))));
		return board(activity);
	}

	/** Answers 5 in the problem's first empty cell and memos 1 and 2 in the next one. */
	private int[] answerAndMemo(String problem) {
		// '0' marks an empty cell, so answered is the first empty index and memoed is the next one
		// after it.
		int answered = problem.indexOf('0');
		int memoed = problem.indexOf('0', answered + 1);
		enter(activity, answered, 5);
		enter(activity, memoed, 1);
		// A second digit on a cell that holds an answer turns it into memos of both, so memoed
		// ends with memos 1 and 2 and stays selected.
		click(activity, R.id.btn_2);
		return new int[] {answered, memoed};
	}

	private void openLeapDay() throws Exception {
		start();
		// The leap day is reached through the years list, the year's months and the month's days,
		// opening each row with a tap.
		click(activity, R.id.btn_years_list);
		tap(row("2000"));
		tap(row("2000/2"));
		tap(row("2000/2/29"));
	}

	@Test
	public void choosingHardRebuildsTheListForHardAndTheNextStartKeepsIt() {
		// This record is saved as cleared for Hard only, so under Easy today's row must still read
		// "not yet".
		SudokuInfo hardToday = Ui.info(daysAgo(0), 1);
		hardToday.status = Util.STATUS_CLEARED;
		Dao.saveSudokuInfo(RuntimeEnvironment.getApplication(), hardToday);
		start();
		String today = ymd(daysAgo(0));
		assertEquals("not yet", status(today).getText().toString());

		click(activity, R.id.btn_choice_difficulty);
		clickInDialog(R.id.btn_hard);

		assertEquals("Hard", text(activity, R.id.btn_choice_difficulty));
		// The record was saved with no time, so the row reads "cleared 00:00" once the list is
		// rebuilt for Hard.
		assertTrue(status(today).getText().toString().startsWith("cleared 00:00"));
		// The second start checks that the chosen difficulty outlives the destroyed activity.
		controller.pause().stop().destroy();
		start();
		assertEquals("Hard", text(activity, R.id.btn_choice_difficulty));
	}

	@Test
	public void yearsListRunsFromThisYearTo1950AndCountsAClearedDayInBlue() {
		SudokuInfo cleared = Ui.info(daysAgo(0), 0);
		// The record keeps today's month and day but moves to 2000, a leap year.
		cleared.year = 2000;
		cleared.status = Util.STATUS_CLEARED;
		Dao.saveSudokuInfo(RuntimeEnvironment.getApplication(), cleared);
		// The year counts are written separately from the day record; the year row reads those
		// counts, "001/366".
		Dao.updateYearInfo(RuntimeEnvironment.getApplication(), cleared);
		start();

		click(activity, R.id.btn_years_list);

		int thisYear = daysAgo(0).get(Calendar.YEAR);
		// Rows run from this year down to 1950 inclusive, newest first, so 1950 sits at index
		// thisYear - 1950.
		assertEquals(thisYear - 1950 + 1, list().getChildCount());
		assertEquals(String.valueOf(thisYear), rowDate(0));
		assertEquals("1950", rowDate(thisYear - 1950));
		assertEquals("001/366", status("2000").getText().toString());
		// A row shows its cleared days over its days in the year, padded to three digits: 366 for
		// leap 2000 and 365 for 1999.
		assertEquals("000/365", status("1999").getText().toString());
		Spanned blue = (Spanned) status("2000").getText();
		assertEquals(Color.BLUE, blue.getSpans(0, blue.length(), ForegroundColorSpan.class)[0].getForegroundColor());
		// The months button is hidden while the years list is shown.
		assertEquals(View.GONE, activity.findViewById(R.id.btn_months_list).getVisibility());
	}

	@Test
	public void monthsListShowsThisYearFromThisMonthDownAndTwelveForAPastYear() throws Exception {
		start();
		Calendar now = daysAgo(0);

		click(activity, R.id.btn_months_list);
		// This year lists only months 0 through the current one, newest first, with the label
		// month counted from 1.
		assertEquals(now.get(Calendar.MONTH) + 1, list().getChildCount());
		assertEquals(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1), rowDate(0));

		// back returns from the months list to the first list, which has the years button.
		back();
		click(activity, R.id.btn_years_list);
		tap(row("1999"));
		assertEquals(12, list().getChildCount());
		assertEquals("1999/12", rowDate(0));
		assertEquals("1999/1", rowDate(11));
		// A month row shows its cleared days over its days in two digits; February 1999 has 28.
		assertEquals("00/28", status("1999/2").getText().toString());
	}

	@Test
	public void aMonthListsItsDaysFromItsLastDayOrTodayDownToTheFirst() throws Exception {
		start();
		Calendar now = daysAgo(0);
		click(activity, R.id.btn_months_list);
		tap(row(now.get(Calendar.YEAR) + "/" + (now.get(Calendar.MONTH) + 1)));
		// The current month lists its days only up to today, so on the 10th there are 10 rows.
		assertEquals(now.get(Calendar.DAY_OF_MONTH), list().getChildCount());
		assertEquals(ymd(now), rowDate(0));

		back();
		// The two backs go from the days list to the months list, then to the first list.
		back();
		click(activity, R.id.btn_years_list);
		tap(row("2000"));
		tap(row("2000/2"));
		// Leap February lists 29 days, from the 29th at index 0 down to the 1st at index 28.
		assertEquals(29, list().getChildCount());
		assertEquals("2000/2/29", rowDate(0));
		assertEquals("2000/2/1", rowDate(28));
	}

	@Test
	public void openingADayShowsItsPuzzleWithLockedGivensDateDifficultyAndARunningTimer() throws Exception {
		String problem = openToday();

		assertTrue(boardShown());
		// The board must match the easy asset line that the app reads for today.
		assertEquals(Ui.easyPuzzle(daysAgo(0)), problem);
		// The first non-zero digit first occurs at the first given, so for a problem starting 0 0
		// 7 the index is 2.
		int given = problem.replace('0', ' ').indexOf(problem.replace("0", "").charAt(0));
		int empty = problem.indexOf('0');
		// Givens are drawn bold and empty cells are not.
		assertTrue(answer(activity, given).getTypeface().isBold());
		assertFalse(answer(activity, empty).getTypeface().isBold());
		assertEquals(ymd(daysAgo(0)), text(activity, R.id.text_view_date));
		assertEquals("Easy", text(activity, R.id.text_view_difficulty));
		assertEquals("00:00", text(activity, R.id.text_view_timer));
		// The timer starts at 00:00 and must reach 00:01 to 00:09 within the 10 s wait.
		assertTrue(Ui.nextTick(activity).matches("00:0[1-9]"));
	}

	@Test
	public void inputTogglesMemosClearsMovesLocksGivensAndLightsTheSameNumber() throws Exception {
		openLeapDay();
		String problem = board(activity);
		int empty = problem.indexOf('0');

		// A single digit shows as the answer with the memo grid hidden.
		enter(activity, empty, 1);
		assertEquals("1", answer(activity, empty).getText().toString());
		assertEquals(View.GONE, memoGrid(activity, empty).getVisibility());
		// A second digit turns the answer into memos 1 and 2, so the memo grid shows.
		click(activity, R.id.btn_2);
		assertEquals(View.VISIBLE, memoGrid(activity, empty).getVisibility());
		assertEquals("2", memo(activity, empty, 2));
		// Pressing 1 again removes that memo, and the one left, 2, is shown as the answer.
		click(activity, R.id.btn_1);
		assertEquals("2", answer(activity, empty).getText().toString());
		assertEquals(View.VISIBLE, answer(activity, empty).getVisibility());

		// btn_X clears both the answer and the memos of the selected cell.
		click(activity, R.id.btn_X);
		assertEquals("", answer(activity, empty).getText().toString());
		assertEquals("", memo(activity, empty, 2));
		// The first press fills memos 1 to 9, and the second press removes them all, leaving the
		// cell blank.
		click(activity, R.id.btn_input_all);
		assertEquals(View.VISIBLE, memoGrid(activity, empty).getVisibility());
		for (int num = 1; num <= 9; num++) {
			assertEquals(String.valueOf(num), memo(activity, empty, num));
		}
		click(activity, R.id.btn_input_all);
		assertEquals(View.GONE, memoGrid(activity, empty).getVisibility());
		assertEquals("", answer(activity, empty).getText().toString());

		// A given keeps its digit, and every cell showing that digit lights up.
		int given = problem.indexOf(problem.replace("0", "").charAt(0));
		char digit = problem.charAt(given);
		// 9 is used unless the given is 9 itself, so that any change to the given would show.
		enter(activity, given, digit == '9' ? 1 : 9);
		click(activity, R.id.btn_X);
		assertEquals(String.valueOf(digit), answer(activity, given).getText().toString());
		// Every entry made earlier was cleared, so the board equals the problem and exactly the
		// cells holding the given's digit turn yellow.
		click(cell(activity, given));
		for (int index = 0; index < 81; index++) {
			assertEquals(problem.charAt(index) == digit, color(cell(activity, index)) == YELLOW);
		}

		// Right from the end of a row goes to the start of the next, and left goes back.
		int row = 0;
		// Finds the first row whose last cell and the next row's first cell are both empty in the
		// problem.
		while (problem.charAt(row * 9 + 8) != '0' || problem.charAt(row * 9 + 9) != '0') {
			row++;
		}
		click(cell(activity, row * 9 + 8));
		click(activity, R.id.btn_cell_right);
		assertEquals(DARK_GREEN, color(cell(activity, row * 9 + 9)));
		click(activity, R.id.btn_cell_left);
		assertEquals(DARK_GREEN, color(cell(activity, row * 9 + 8)));
	}

	@Test
	public void questionMarkTogglesOnAnEmptyCellAndNotOnAGiven() throws Exception {
		String problem = openToday();
		int empty = problem.indexOf('0');
		int given = problem.indexOf(problem.replace("0", "").charAt(0));

		click(cell(activity, empty));
		// On the selected empty cell btn_hatena sets the mark and a second press removes it; on a
		// given it never sets.
		click(activity, R.id.btn_hatena);
		assertTrue(mark(activity, empty).isHatena());
		click(activity, R.id.btn_hatena);
		assertFalse(mark(activity, empty).isHatena());
		click(cell(activity, given));
		click(activity, R.id.btn_hatena);
		assertFalse(mark(activity, given).isHatena());
	}

	@Test
	public void leavingABoardSavesItAndOpeningItAgainRestoresItAndGoesOnTiming() throws Exception {
		String problem = openToday();
		int[] cells = answerAndMemo(problem);
		int answered = cells[0];
		int memoed = cells[1];
		// memoed is still selected after answerAndMemo, so the mark lands there.
		click(activity, R.id.btn_hatena);
		// Waiting for one tick makes the saved time at least 1 s.
		Ui.nextTick(activity);

		// Pausing alone stores the board, so the 5 is already in the saved solution string.
		controller.pause();
		assertEquals('5', stored(daysAgo(0), 0).solutionStr.charAt(answered));
		// The activity is resumed before back, so back runs on a resumed activity.
		controller.resume();
		back();

		SudokuInfo saved = stored(daysAgo(0), 0);
		String today = ymd(daysAgo(0));
		int seconds = saved.clearProcessSeconds;
		assertTrue(seconds >= 1);
		assertEquals(Util.STATUS_SOLVING, saved.status);
		// The row shows the status and the saved time as mm:ss, so 75 s reads "solving 01:15".
		assertTrue(status(today).getText().toString().startsWith(String.format("solving %02d:%02d", seconds / 60, seconds % 60)));
		// The first month entry is this month and the first year entry is this year, each counting
		// this one day as solving.
		MonthInfo thisMonth = Dao.getMonthInfoList(activity, 0, daysAgo(0).get(Calendar.YEAR)).get(0);
		assertEquals(daysAgo(0).get(Calendar.MONTH), thisMonth.month);
		assertEquals(1, thisMonth.solvingCnt);
		assertEquals(1, Dao.getYearInfoList(activity, 0).get(0).solvingCnt);

		tap(row(today));
		assertEquals("5", answer(activity, answered).getText().toString());
		assertEquals(View.VISIBLE, memoGrid(activity, memoed).getVisibility());
		assertEquals("1", memo(activity, memoed, 1));
		assertEquals("2", memo(activity, memoed, 2));
		assertTrue(mark(activity, memoed).isHatena());
		// Reopening shows the saved time, and the next tick must pass it, so timing goes on from
		// there rather than from zero.
		assertEquals(String.format("%02d:%02d", seconds / 60, seconds % 60), text(activity, R.id.text_view_timer));
		String timer = Ui.nextTick(activity);
		// "mm:ss" splits into minutes at 0 to 2 and seconds from 3, so "01:15" gives 75.
		assertTrue(timer, Integer.parseInt(timer.substring(3)) + Integer.parseInt(timer.substring(0, 2)) * 60 > seconds);
	}

	@Test
	public void aFullRuleKeepingBoardClearsAndABrokenOneDoesNot() throws Exception {
		String problem = openToday();
		int last = problem.lastIndexOf('0');
		int right = Ui.solution(problem).charAt(last) - '0';
		// right % 9 + 1 always differs from right: 4 gives 5 and 9 gives 1.
		int wrong = right % 9 + 1;
		// Fills every empty cell but last from the unique solution.
		Ui.fill(activity, problem, last);

		// With the wrong digit the board is full but breaks the rules, so no dialog opens and the
		// input panel stays.
		enter(activity, last, wrong);
		assertTrue(new Board(board(activity)).isComplete());
		assertNull(dialog());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.table_layout_input).getVisibility());

		// After the same digit and then the right one, the board is full and keeps the rules. The
		// clear dialog opens, the input panel hides and the restart button shows.
		click(activity, Ui.NUMBER_BUTTONS[wrong - 1]);
		click(activity, Ui.NUMBER_BUTTONS[right - 1]);
		assertTrue(dialog().isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.table_layout_input).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_restart).getVisibility());
		// The clear is stored with a non-empty time stamp, and this year's completeCnt rises to 1.
		SudokuInfo saved = stored(daysAgo(0), 0);
		assertEquals(Util.STATUS_CLEARED, saved.status);
		assertFalse(saved.clearDateTime.isEmpty());
		assertEquals(1, Dao.getYearInfoList(activity, 0).get(0).completeCnt);

		clickInDialog(R.id.btn_ok);
		back();
		assertTrue(status(ymd(daysAgo(0))).getText().toString().startsWith("cleared"));
	}

	@Test
	public void restartPutsTheProblemBackAndCountsFromZero() throws Exception {
		String problem = openToday();
		// -1 skips no cell, so the board is fully solved and the clear dialog opens.
		Ui.fill(activity, problem, -1);
		clickInDialog(R.id.btn_ok);

		click(activity, R.id.btn_restart);
		// Restart asks for confirmation; btn_yes puts the problem back and sets the timer to zero.
		clickInDialog(R.id.btn_yes);

		assertEquals(problem, board(activity));
		assertEquals("00:00", text(activity, R.id.text_view_timer));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.table_layout_input).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_restart).getVisibility());
		back();
		// After restart the stored record is back to solving, with its time at 00:00.
		assertEquals(Util.STATUS_SOLVING, stored(daysAgo(0), 0).status);
		assertTrue(status(ymd(daysAgo(0))).getText().toString().startsWith("solving 00:00"));
	}

	@Test
	public void deleteAllPutsTheProblemBackWithNoMemos() throws Exception {
		String problem = openToday();
		int memoed = answerAndMemo(problem)[1];

		click(activity, R.id.btn_XX);
		// btn_XX asks first, and btn_delete_all_num clears every entry and memo.
		clickInDialog(R.id.btn_delete_all_num);

		assertEquals(problem, board(activity));
		assertEquals(View.GONE, memoGrid(activity, memoed).getVisibility());
		assertEquals("", memo(activity, memoed, 1));
	}

	@Test
	public void backGoesBoardListMonthsYearsFirstListThenLeavesAndAsksForARatingOnTheTenthLeave() throws Exception {
		openLeapDay();
		int years = daysAgo(0).get(Calendar.YEAR) - 1950 + 1;

		// Each back goes up one level: board, the February 2000 days, the 2000 months from
		// December, the years list, then the first list, and finally leaving.
		back();
		assertFalse(boardShown());
		assertEquals("2000/2/29", rowDate(0));
		back();
		assertEquals("2000/12", rowDate(0));
		back();
		assertEquals(years, list().getChildCount());
		back();
		assertEquals(ymd(daysAgo(0)), rowDate(0));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_years_list).getVisibility());
		back();
		assertTrue(activity.isFinishing());

		// A stored run count of 10 makes the next back show the rating dialog; btnReview then
		// starts a view intent and finishes the activity.
		Dao.saveInfo(activity, Dao.SAVE_KEY_RUN_TIME, "10");
		start();
		back();
		assertFalse(activity.isFinishing());
		clickInDialog(R.id.btnReview);
		assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void privacyPolicyLineOpensThePolicyPage() {
		start();
		// The privacy-policy line is the first list's last child, and clicking it starts a view
		// intent for the policy page.
		click(list().getChildAt(list().getChildCount() - 1));
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://numpla.example/hp/pp.php", intent.getDataString());
	}

	@Test
	public void aSecondPuzzleShowsItsGivenWhereTheFirstHadAMemoGrid() throws Exception {
		String first = openToday();
		String second = Ui.easyPuzzle(daysAgo(1));
		int index = 0;
		// Finds a cell that is empty in today's puzzle but a given in yesterday's.
		while (first.charAt(index) != '0' || second.charAt(index) == '0') {
			index++;
		}
		enter(activity, index, 1);
		// This leaves memos 1 and 2 in that cell on today's board.
		click(activity, R.id.btn_2);
		back();

		tap(row(ymd(daysAgo(1))));
		// Yesterday's board must show its given there as a visible answer, not today's memos.
		assertEquals(String.valueOf(second.charAt(index)), answer(activity, index).getText().toString());
		assertEquals(View.VISIBLE, answer(activity, index).getVisibility());
	}
}
