/*
 * Holds shared constants for intent extras, difficulty, mark and status codes, plus helpers for
 * clock-seeded pseudo-random numbers, candidate-solution search and calendar day counts.
 * getKariKaiList takes the board from prob.getSeikohoKai and returns an empty list when
 * isKeepingRule or doAllCellHaveInputableVal reports false. Otherwise it lists the blank cells and
 * hands a board rebuilt from that string to getKariKaiListCustom. getKariKaiListCustom fills the
 * blank with the fewest candidates first and backtracks in place on that one board, collecting up
 * to doubleKaiPermitNum filled boards.
 */
package jp.co.lannenia.numpla.hundredyears;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class Util {
	public static final String EXTRA_YEAR = "EXTRA_SEQ_NUM";
	public static final String EXTRA_SEQ_NUM = "EXTRA_SEQ_NUM";
	public static final String EXTRA_MONTH = "EXTRA_MONTH";
	public static final String EXTRA_DAY = "EXTRA_DAY";

	public static final int SEQ_NUM_NEW = -999;

	public static final int DIFFICULTY_EASY = 0;

	public static final int DIFFICULTY_HARD = 1;

	/**
	 * マーク種別
	 */
	public static final int MARK_NULL = 0;
	public static final int MARK_HATENA = 1;

	public static final int STATUS_SOLVING = 1;
	public static final int STATUS_CLEARED = 2;

	public static final int YEAR_MIN = 1950;

	/**
	 * Middle-square style: the last 7 digits of the clock are shifted left and sudokuCnt is added,
	 * then the result is squared and digits 5 to 12 from the right are kept. Example: 1234567 and
	 * 3 give 12345673, whose square 152415641822929 yields 41564182.
	 */
	public static long getRandom8(int sudokuCnt) {
		Calendar cal = Calendar.getInstance();
		//下8桁
		long ltemp = (cal.getTimeInMillis() % (long)Math.pow(10d, 7d)) * 10l + sudokuCnt; 
		return (ltemp * ltemp % (long)Math.pow(10d, 12d)) / (long)Math.pow(10d, 4d);
	}

	public static long getRandom10(int sudokuCnt) {
		Calendar cal = Calendar.getInstance();
		//時刻とsudokuCntから排他的論理和で値を作る
		long ltemp = ((cal.getTimeInMillis() % 10L ^ 8L) * 10L + sudokuCnt ^ 2L) % 10L ^ 0xdL;
		return ltemp / 10L ^ 3L;
	}

	/**
	 * Same seed as getRandom8, but it keeps digits 6 to 8 of the square, giving 0 to 999. Example:
	 * 152415641822929 mod 10^8 is 41822929, which yields 418.
	 */
	public static long getRandom3(int sudokuCnt) {
		Calendar cal = Calendar.getInstance();
		//下3桁
		long ltemp = (cal.getTimeInMillis() % (long)Math.pow(10d, 7d)) * 10l + sudokuCnt; 
		return (ltemp * ltemp % (long)Math.pow(10d, 8d)) / (long)Math.pow(10d, 5d);
	}

	/**
	 * 問題の空白マスを埋めた仮解のリストを作成する。最大doubleKaiPermitNum個まで。
	 */
	public static List<Board> getKariKaiList(Board prob, int doubleKaiPermitNum) {
		List<Board> kariKaiList = new ArrayList<Board>();

		//仮解を作る。
		Board seikoho = prob.getSeikohoKai();

		//問題が成立していない（もともと成立している問題を渡してくれよ）
		if (!seikoho.isKeepingRule()) {
			return kariKaiList;
		}

		//問題が成立していない（もともと成立している問題を渡してくれよ）
		if (!seikoho.doAllCellHaveInputableVal()) {
			return kariKaiList;
		}
		//getInputableValsが動く対象となるボードの複製をつくる
		Board copiedBoard = new Board(seikoho.getStr());

		//空白マスの位置のリストを作る。
		List<Position> inputableDataList = new ArrayList<Position>();
		Position inputableData;
		//入力可能な位置
		for (int row = 0; row < 9; row++) {
			for (int col = 0; col < 9; col++) {
				if (copiedBoard.getVal(row, col) == 0) {
					inputableData = new Position();
					inputableData.rowNum = row;
					inputableData.colNum = col;

					inputableDataList.add(inputableData);
				}
			}
		}

		//空白がなければそのまま解として追加
		if (inputableDataList.size() == 0) {
			// A board with no blanks is returned as the only result.
			kariKaiList.add(copiedBoard);
		} else {
			//空白マスを埋めて仮解を探索していく。
			getKariKaiListCustom(kariKaiList, copiedBoard, inputableDataList, doubleKaiPermitNum);
		}
		
		return kariKaiList;
	}

	/**
	 * 空白マスを先頭から順に埋めて仮解を探索する。
	 */
	private static void getKariKaiList(List<Board> kariKaiList, Board copiedBoard,
			List<Position> inputableList, int kariKaiCnt, int doubleKaiPermitNum) {
		Position data = inputableList.get(kariKaiCnt);
		int r = data.rowNum;
		int c = data.colNum;

		//入力可能なcellはもっておいて
		int[] inputableVals = copiedBoard.getInputableValues(r, c);
		for (int inputableCnt = 0; inputableCnt < inputableVals.length; inputableCnt++) {
			int inputableVal = inputableVals[inputableCnt];

			//入力可能な値のみ試す
			if (inputableVal > 0) {
				//仮解 入力可能な子の多さにより、計算が爆発的に凄くなってしまうので打ち切ります。
				if (kariKaiList.size() >= doubleKaiPermitNum) {
					return;
				}

				//該当する数独ボードに同じ位置について入力可能な数字を入れる
				copiedBoard.setVal(r, c, inputableVal);

				//目を探索し切っていたら終わるが、そうでなければ再帰。
				if (kariKaiCnt == inputableList.size() - 1) {					
					kariKaiList.add(new Board(copiedBoard.getStr()));
				//最後の目を探索している場合は再帰は呼ばない
				} else {
					getKariKaiList(kariKaiList, copiedBoard, inputableList, kariKaiCnt + 1, doubleKaiPermitNum);
				}
			}
		}
		//試した値を空白に戻す
		copiedBoard.setVal(r, c, 0);

	}	
	/**
	 * 入力可能数が最も少ない空白マスから埋めて仮解を探索する。
	 */
	private static void getKariKaiListCustom(List<Board> kariKaiList, Board copiedBoard,
			List<Position> inputableList, int doubleKaiPermitNum) {

		// Example: if blank A has candidates {2,5} and blank B has {1,3,7}, A is filled first, and
		// each value recurses on the rest. Ties keep the cell that comes first in list order. A
		// cell with zero candidates tries nothing, so the caller moves to its next value. Results
		// are copied through getStr, so later backtracking does not alter them.
		int[] inputableVals = new int[0];
		Position targetPos = null; 
		//入力可能数がもっとも少ないマスを選び、そのマスから値を決めていく。
		int fewestInputableCnt = 10;
		for (int inputableCnt = 0; inputableCnt < inputableList.size(); inputableCnt++) {
			Position data = inputableList.get(inputableCnt);
			int r = data.rowNum;
			int c = data.colNum;
			//すでに決定した値は除外
			if (copiedBoard.getVal(r, c) != 0) {
				continue;
			}

			//入力可能なcellはもっておいて
			int[] tmpInputableVals = copiedBoard.getInputableValues(r, c);
			int tmpInputableCnt = getNotZeroCnt(tmpInputableVals);
			if (tmpInputableCnt < fewestInputableCnt) {
				targetPos = data;

				inputableVals = tmpInputableVals;
				fewestInputableCnt = tmpInputableCnt;
			}
		}

		int r = targetPos.rowNum;
		int c = targetPos.colNum;
		for (int inputableCnt = 0; inputableCnt < inputableVals.length; inputableCnt++) {
			int inputableVal = inputableVals[inputableCnt];

			//入力可能な値のみ試す
			if (inputableVal > 0) {
				//仮解 入力可能な子の多さにより、計算が爆発的に凄くなってしまうので打ち切ります。
				if (kariKaiList.size() >= doubleKaiPermitNum) {
					return;
				}

				//該当する数独ボードに同じ位置について入力可能な数字を入れる
				copiedBoard.setVal(r, c, inputableVal);

				//全部うまったなら、リストに追加して終了
				if (copiedBoard.isComplete()) {					
					kariKaiList.add(new Board(copiedBoard.getStr()));
				//完成してないなら再帰
				} else {
					getKariKaiListCustom(kariKaiList, copiedBoard, inputableList, doubleKaiPermitNum);
				}
			}
		}
		//試した値を空白に戻す
		copiedBoard.setVal(r, c, 0);

	}

	/**
	 * 配列中の0でない値の個数を調べる
	 * @return 0でない値の個数
	 */
	private static int getNotZeroCnt(int[] inputableVals) {
		// Counts the nonzero slots, which the search treats as the candidate values.
		int retVal = 0;
		for (int i = 0; i < inputableVals.length; i++) {
			if (inputableVals[i] != 0) {
				retVal++;
			}
		}
		return retVal;
	}

	/**
	 * 年の最大日数取得
	 * @param year
	 * @return １月１日から１２月３１日まで
	 */
	public static int getMaxDayOfYear(int year) {
		Calendar cal = Calendar.getInstance();
		// clear() resets all fields first; the result is 366 for 2024 and 365 for 2023.
		cal.clear();
		cal.set(year, Calendar.FEBRUARY, 1);	//月ならどの月でも可

		//年の最大日数
		return cal.getActualMaximum(Calendar.DAY_OF_YEAR);
	}
		
	/**
	 * 月の最大日数取得
	 * @param year
	 * @param month
	 * @return　1日から月の最終日まで
	 */
	public static int getMaxDayOfMonth(int year, int month) {
		Calendar cal = Calendar.getInstance();
		cal.clear();
		// The month is 0-based: getMaxDayOfMonth(2023, 1) gives 28.
		cal.set(year, month, 1);	//日ならどの日でも可
		//月の最大日数
		return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
	}
}
