/*
 * Holds one year-month's puzzle, cleared and in-progress counts for a difficulty. getYm adds one
 * to the 0-based month: year 2023, month 0 gives "2023/1".
 */
package jp.co.lannenia.numpla.hundredyears;

public class MonthInfo {
	public int year;
	public int month;	//0~11
	public int probCnt;

	/**
	 * クリア済みの数
	 */
	public int completeCnt;
	/**
	 * 解いている途中の数
	 */
	public int solvingCnt;

	/**
	 * 難易度(0:EASY 1:HARD)
	 */
	public int difficulty;
	/**
	 * @return YYYY/MM
	 */
	public String getYm() {
		StringBuffer sb = new StringBuffer();
		sb.append(year);
		sb.append("/");
		sb.append(month + 1);

		return sb.toString();
	}
}
