package jp.co.lannenia.numpla.hundredyears;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Drives the app's views as a user does, and reads what they show. */
final class Ui {

	static final int[] NUMBER_BUTTONS = {R.id.btn_1, R.id.btn_2, R.id.btn_3, R.id.btn_4, R.id.btn_5,
			R.id.btn_6, R.id.btn_7, R.id.btn_8, R.id.btn_9};

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void click(View view) {
		view.performClick();
		idle();
	}

	static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/** Idles the main looper until the condition holds; fails with the message after 10 s. */
	static void waitUntil(String message, BooleanSupplier condition) throws InterruptedException {
		for (long end = System.nanoTime() + 10_000_000_000L; !condition.getAsBoolean(); idle()) {
			if (System.nanoTime() - end > 0) {
				throw new AssertionError(message);
			}
			Thread.sleep(50);
		}
	}

	/** A list row keeps its tap colour until the app's 300 ms thread posts the rest of the tap. */
	static void tap(View row) throws InterruptedException {
		row.performClick();
		waitUntil("the tap on a row never ended", () -> color(row) == Color.WHITE);
	}

	/** Waits until the board's timer shows another time, and gives it. */
	static String nextTick(Activity activity) throws InterruptedException {
		String shown = text(activity, R.id.text_view_timer);
		waitUntil("the timer stayed at " + shown, () -> !text(activity, R.id.text_view_timer).equals(shown));
		return text(activity, R.id.text_view_timer);
	}

	static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	static void clickInDialog(int id) {
		click(dialog().findViewById(id));
	}

	/** Cells are numbered 0 to 80, row by row. */
	static FrameLayout cell(Activity activity, int index) {
		TableLayout board = activity.findViewById(R.id.table_layout_board);
		return (FrameLayout) ((TableRow) board.getChildAt(index / 9)).getChildAt(index % 9);
	}

	static ImageViewForMark mark(Activity activity, int index) {
		return (ImageViewForMark) cell(activity, index).getChildAt(0);
	}

	static TableLayout memoGrid(Activity activity, int index) {
		return (TableLayout) cell(activity, index).getChildAt(1);
	}

	static String memo(Activity activity, int index, int num) {
		TableRow row = (TableRow) memoGrid(activity, index).getChildAt((num - 1) / 3);
		return ((TextView) row.getChildAt((num - 1) % 3)).getText().toString();
	}

	static TextView answer(Activity activity, int index) {
		return (TextView) cell(activity, index).getChildAt(2);
	}

	/** The answers on the board, 0 for a cell that shows none. */
	static String board(Activity activity) {
		StringBuilder board = new StringBuilder();
		for (int index = 0; index < 81; index++) {
			String text = answer(activity, index).getText().toString();
			board.append(text.isEmpty() ? "0" : text);
		}
		return board.toString();
	}

	static void enter(Activity activity, int index, int num) {
		click(cell(activity, index));
		click(activity, NUMBER_BUTTONS[num - 1]);
	}

	static String solution(String problem) {
		return Util.getKariKaiList(new Board(problem), 1).get(0).getStr();
	}

	/** Enters the solution's digit in every empty cell of the problem but the skipped one. */
	static void fill(Activity activity, String problem, int skipped) {
		String solution = solution(problem);
		for (int index = 0; index < 81; index++) {
			if (problem.charAt(index) == '0' && index != skipped) {
				enter(activity, index, solution.charAt(index) - '0');
			}
		}
	}

	static SudokuInfo info(Calendar day, int difficulty) {
		SudokuInfo info = new SudokuInfo();
		info.year = day.get(Calendar.YEAR);
		info.month = day.get(Calendar.MONTH);
		info.day = day.get(Calendar.DAY_OF_MONTH);
		info.difficulty = difficulty;
		return info;
	}

	/** The stored record of a day, or a blank one when there is none. */
	static SudokuInfo stored(Calendar day, int difficulty) {
		return Dao.getSudokuInfo(RuntimeEnvironment.getApplication(), info(day, difficulty));
	}

	/** Line {@code line} (from 1) of an asset file, as the app's AssetManager reads it. */
	static String readLine(String file, int line) throws Exception {
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(
				RuntimeEnvironment.getApplication().getAssets().open(file)))) {
			String text = null;
			for (int idx = 0; idx < line; idx++) {
				text = reader.readLine();
			}
			return text;
		}
	}

	/** The easy puzzle of a day, from the file the app reads it from. */
	static String easyPuzzle(Calendar day) throws Exception {
		return readLine("easy/easy_prob_" + (day.get(Calendar.YEAR) % 100 - 1), day.get(Calendar.DAY_OF_YEAR));
	}

	private Ui() {
	}
}
