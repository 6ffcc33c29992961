/*
 * Sets up the app's SQLite schema through a helper for a database named sudokuSolver_DB at version
 * 1. When the file is first created, onCreate builds four tables: key-value pairs, per-day puzzle
 * records, and per-year and per-month counts.
 */
package jp.co.lannenia.numpla.hundredyears;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "sudokuSolver_DB";

	private static final int DB_VERSION = 1;


	public DbOpenHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}


	@Override
	public void onCreate(SQLiteDatabase db) {

		// saveInfo has no primary key, so the table itself does not stop two rows from sharing one
		// saveKey.
		db.execSQL("create table IF NOT EXISTS saveInfo ("
				+ "	saveKey text,"
				+ "	saveValue text"
				+ ")");

		// The key of difficulty, year, month and day allows one row per difficulty per day.
		// probStr, solutionStr and both mark columns are stored as text.
		db.execSQL("create table IF NOT EXISTS puzzleInfo ("
				+ "	difficulty integer,"
				+ "	year integer,"
				+ "	month integer,"
				+ "	day integer,"
				+ "	status integer,"
				+ "	clearDateTime text,"
				+ "	clearProcessSeconds integer,"
				+ "	probStr text,"
				+ "	solutionStr text,"
				+ "	pencilMarkStr text,"
				+ "	backgroundMarkStr text,"
				+ "	updateDateTime text,"
				+ "	primary key("
				+ "		difficulty,"
				+ "		year,"
				+ "		month,"
				+ "		day"
				+ "		)"
				+ ")");

		db.execSQL("create table IF NOT EXISTS yearInfo ("
				+ "	difficulty integer,"
				+ "	year integer,"
				+ "	probCnt integer,"
				+ "	solvingCnt integer,"
				+ "	completeCnt integer,"
				+ "	primary key("
				+ "		difficulty,"
				+ "		year"
				+ "		)"
				+ ")");

		db.execSQL("create table IF NOT EXISTS monthInfo ("
				+ "	difficulty integer,"
				+ "	year integer,"
				+ "	month integer,"
				+ "	probCnt integer,"
				+ "	solvingCnt integer,"
				+ "	completeCnt integer,"
				+ "	primary key("
				+ "		difficulty,"
				+ "		year,"
				+ "		month"
				+ "		)"
				+ ")");
	}

	/**
	 * Runs only when DB_VERSION is raised above the stored version, and it changes nothing, so
	 * tables created earlier keep their columns.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
