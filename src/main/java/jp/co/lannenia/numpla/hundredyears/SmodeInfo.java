/*
 * Plain record of a year, month and day with an int smode value.
 */
package jp.co.lannenia.numpla.hundredyears;

public class SmodeInfo {
	public int year;
	public int month;
	public int day;
	public int smode;
}
