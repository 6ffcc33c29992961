/*
 * Holds a board cell's 0-based row and column, as Util fills it when listing blank cells.
 */
package jp.co.lannenia.numpla.hundredyears;

/**
 * 盤面上の位置を格納するクラス。
 */
public class Position {
	//行列番号
	public int rowNum;
	public int colNum;
	public int sameCnt;
}
