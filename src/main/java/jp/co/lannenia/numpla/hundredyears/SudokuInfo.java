/*
 * Mutable record of one dated puzzle's progress: the puzzle, solution, pencil-mark and background
 * strings, the clear time and the status. MainActivity makes blank instances for unplayed days and
 * matches rows by year, month and day.
 */
package jp.co.lannenia.numpla.hundredyears;

public class SudokuInfo {
	/**
	 * 問題の年月日。月の値の範囲は0~11
	 */
	public int year;
	public int month;
	public int day;

	/**
	 * クリアした年月日時刻
	 */
	public String clearDateTime = "";

	/**
	 * クリアまでにかかった秒数
	 */
	public int clearProcessSeconds;

	/**
	 * 問題の文字列。
	 */
	public String probStr = "";
	/**
	 * 解の文字列。
	 */
	public String solutionStr = "";
	/**
	 * 鉛筆記入の文字列。
	 */
	public String pencilMarkStr = "";

	/**
	 * 背景色の文字列
	 */
	public String backgroundMarkStr = "";

	/**
	 * 進捗の更新日時
	 */
	public String updateDateTime = "";

	/**
	 * 1:解いてる 2:クリア済み
	 */
	public int status;
	/**
	 * 難易度(0:EASY 1:HARD)
	 */
	public int difficulty;

	/**
	 * @return YYYY/MM/DD
	 */
	public String getYmd() {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("/");
		// The month is 0-based, so one is added: year 2023, month 11, day 5 gives "2023/12/5",
		// with no zero padding.
		sb.append(month + 1);
		sb.append("/");
		sb.append(day);

		return sb.toString();
	}
}
