/*
 * Plain counters of puzzles, cleared ones and in-progress ones for one year and difficulty.
 */
package jp.co.lannenia.numpla.hundredyears;

public class YearInfo {
	public int year;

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
}
