/*
 * Starts SudokuActivity on its own and plays the board it opens with. The test enters, memos,
 * marks and clears a cell, checks that cell 0 keeps the problem's content, solves the board to the
 * clear dialog and the stored cleared record, and restarts back to the problem.
 */
package jp.co.lannenia.numpla.hundredyears;

import static jp.co.lannenia.numpla.hundredyears.Ui.board;
import static jp.co.lannenia.numpla.hundredyears.Ui.click;
import static jp.co.lannenia.numpla.hundredyears.Ui.clickInDialog;
import static jp.co.lannenia.numpla.hundredyears.Ui.dialog;
import static jp.co.lannenia.numpla.hundredyears.Ui.enter;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

// Native graphics give real typefaces: a given is locked by its bold one.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SudokuActivityTest {

	@Test
	public void itsBoardTakesInputClearsAndRestarts() {
		ActivityController<SudokuActivity> controller = Robolectric.buildActivity(SudokuActivity.class).setup();
		SudokuActivity activity = controller.get();
		String problem = board(activity);
		// The last row ends in three empty cells, so cell 80 is empty.
		assertEquals("978531000", problem.substring(72));

		enter(activity, 80, 1);
		click(activity, R.id.btn_2);
		assertEquals(View.VISIBLE, Ui.memoGrid(activity, 80).getVisibility());
		click(activity, R.id.btn_hatena);
		assertTrue(Ui.mark(activity, 80).isHatena());
		click(activity, R.id.btn_X);
		enter(activity, 0, 9);
		// After btn_X clears cell 80, the 9 entered at cell 0 must leave the board equal to the
		// problem.
		assertEquals(problem, board(activity));

		Ui.fill(activity, problem, -1);
		assertTrue(dialog().isShowing());
		assertEquals(View.GONE, activity.findViewById(R.id.table_layout_input).getVisibility());
		Calendar day = Calendar.getInstance();
		// Month 1 is February, the day whose record the solved board must store as cleared at
		// difficulty 0.
		day.set(2012, 1, 29);
		assertEquals(Util.STATUS_CLEARED, Ui.stored(day, 0).status);

		clickInDialog(R.id.btn_ok);
		click(activity, R.id.btn_restart);
		clickInDialog(R.id.btn_yes);
		assertEquals(problem, board(activity));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.table_layout_input).getVisibility());
		// Pauses the activity before the test ends.
		controller.pause();
	}
}
