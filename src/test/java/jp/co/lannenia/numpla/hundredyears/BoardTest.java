/*
 * Checks the puzzle logic of Board and Util on one solved grid and on variants made by emptying or
 * overwriting cells. It covers rule checks and completeness, candidate lists, the singles solver
 * behind getSeikohoKai, the bounded solution search in getKariKaiList, and day counts. with
 * returns the board it was given, so calls nest and the innermost applies first.
 */
package jp.co.lannenia.numpla.hundredyears;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BoardTest {

	/**
	 * A full grid that keeps every rule, per the first test; the other tests empty or overwrite
	 * its cells.
	 */
	private static final String SOLVED =
			"123456789456789123789123456214365897365897214897214365531642978642978531978531642";

	/** SOLVED with the given cells (0 to 80, row by row) emptied. */
	private static Board without(int... cells) {
		Board board = new Board(SOLVED);
		for (int cell : cells) {
			// cell / 9 is the row and cell % 9 the column, so cell 40 is (4, 4) and cell 28 is (3,
			// 1); writing 0 empties the cell.
			board.setVal(cell / 9, cell % 9, 0);
		}
		return board;
	}

	private static Board with(int row, int col, int val, Board board) {
		board.setVal(row, col, val);
		return board;
	}

	@Test
	public void ruleCheckFindsADuplicateInARowAColumnOrABoxAndCompletenessNeedsEveryCell() {
		assertTrue(new Board(SOLVED).isKeepingRule());
		assertTrue(new Board(SOLVED).isComplete());
		assertTrue(without(0, 40).isKeepingRule());
		assertFalse(without(0, 40).isComplete());

		// Each case adds a second 1 next to the 1 at (0, 0): first in row 0, then in column 0,
		// then at (1, 1), which shares only the top-left box with it.
		assertFalse(with(0, 5, 1, with(0, 0, 1, new Board())).isKeepingRule());
		assertFalse(with(5, 0, 1, with(0, 0, 1, new Board())).isKeepingRule());
		assertFalse(with(1, 1, 1, with(0, 0, 1, new Board())).isKeepingRule());
	}

	@Test
	public void candidatesLeaveOutTheRowColumnAndBoxDigitsAndAFilledCellHasNone() {
		Board board = with(2, 2, 4, with(4, 0, 3, with(0, 1, 2, new Board())));
		// Index k stands for digit k + 1, and 0 means that digit is ruled out: 2 is in row 0, 3 in
		// column 0 and 4 in the top-left box.
		assertArrayEquals(new int[] {1, 0, 0, 0, 5, 6, 7, 8, 9}, board.getInputableValues(0, 0));
		assertEquals(0, board.getInputableValues(0, 1).length);
		// Filled cells such as (0, 1) have no candidates and still leave this true; only the empty
		// cell in the stuck board below makes it false.
		assertTrue(board.doAllCellHaveInputableVal());

		// Row 0 holds 2 to 9 and column 0 holds 1: cell (0, 0) can take nothing.
		Board stuck = with(4, 0, 1, new Board("023456789" + "0".repeat(72)));
		assertFalse(stuck.doAllCellHaveInputableVal());
		// A board with such a dead cell gives no solutions at all.
		assertEquals(0, Util.getKariKaiList(stuck, 2).size());
	}

	@Test
	public void singlesSolveACopyWhenTheyCanAndLeaveTheBoardItself() {
		Board rowMissing = without(0, 1, 2, 3, 4, 5, 6, 7, 8);
		// The singles result is a separate solved board, so rowMissing still has its first cell
		// empty.
		assertEquals(SOLVED, rowMissing.getSeikohoKai().getStr());
		assertEquals('0', rowMissing.getStr().charAt(0));

		// Its last singles show only once the earlier fills narrow the other cells' candidates.
		assertTrue(new Board("026080973815790020003200805300000091090400000600051307760008130000000760109000200")
				.getSeikohoKai().isComplete());

		// The four corners of a swappable rectangle: singles find none of them.
		assertEquals(without(0, 1, 27, 28).getStr(), without(0, 1, 27, 28).getSeikohoKai().getStr());
	}

	@Test
	public void solutionsAreListedUpToTheAskedCountAndNoneForABrokenBoard() {
		assertEquals(SOLVED, Util.getKariKaiList(without(0, 1, 2, 3, 4, 5, 6, 7, 8), 2).get(0).getStr());
		// Cells 0, 1, 27 and 28 are rows 0 and 3 in columns 0 and 1, and they have two fillings. A
		// limit of 5 stops at those 2, and a limit of 1 stops after the first.
		assertEquals(2, Util.getKariKaiList(without(0, 1, 27, 28), 5).size());
		assertEquals(1, Util.getKariKaiList(without(0, 1, 27, 28), 1).size());
		// Row 0 of SOLVED already has 2 in column 1, so a 2 at (0, 0) breaks the rules and even
		// the single empty cell 80 yields no solution.
		assertEquals(0, Util.getKariKaiList(with(0, 0, 2, without(80)), 2).size());
	}

	@Test
	public void daysOfALeapAndAPlainYearAndFebruary() {
		assertEquals(366, Util.getMaxDayOfYear(2024));
		assertEquals(365, Util.getMaxDayOfYear(2023));
		// Month 1 is February, because months count from 0 as in Calendar.
		assertEquals(29, Util.getMaxDayOfMonth(2024, 1));
		assertEquals(28, Util.getMaxDayOfMonth(2023, 1));
	}
}
