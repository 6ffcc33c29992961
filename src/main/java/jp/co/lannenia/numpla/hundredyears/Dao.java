/*
 * Stores and reads this app's SQLite data, opening a fresh DbOpenHelper on every call. Puzzle rows
 * go in puzzleInfo, one per day. Summary rows go in yearInfo and monthInfo, and key/value settings
 * go in saveInfo. Each write first selects by the row's key columns and then either inserts or
 * updates, so one row exists per key. The year and month summaries count solving and cleared rows
 * in puzzleInfo at the moment they run, so they reflect a puzzle's new status only when called
 * after saveSudokuInfo has stored it. Database errors are caught inside each method that opens a
 * database: writers swallow them, list and single-row readers return null, and loadInfo returns an
 * empty string.
 */
package jp.co.lannenia.numpla.hundredyears;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * All members are static, and no connection is kept between calls, so each method opens and closes
 * the database itself.
 */
public class Dao {

	// 保存情報のキー：実行回数累計
	public static final String SAVE_KEY_RUN_TIME = "SAVE_KEY_RUN_TIME";
	// 保存情報のキー：前回の難易度
	public static final String SAVE_KEY_DIFFICULTY = "SAVE_KEY_DIFFICULTY";

	/*
	 * パズル情報保存
	 */
	// 入力してきた内容を保存してもらう処理
	public static void saveSudokuInfo(Context context, SudokuInfo sudokuInfo) {

		// A new helper per call; the database opened from it is closed in finally, so no
		// connection outlives this method.
		DbOpenHelper helper = new DbOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SQLiteStatement statement = null;
		try {

			db = helper.getWritableDatabase();

			// 保存情報取得
			cursor = db.rawQuery(
					"	select difficulty from puzzleInfo"
							+ "	where difficulty = ?"
							+ "	and year = ?"
							+ "	and month = ?"
							+ "	and day = ?",

					new String[] { String.valueOf(sudokuInfo.difficulty),
							String.valueOf(sudokuInfo.year),
							String.valueOf(sudokuInfo.month),
							String.valueOf(sudokuInfo.day)

							});

			// 保存無ければ新規登録
			if (!cursor.moveToFirst()) {

				// No row exists yet for this difficulty and date, so all twelve columns are
				// inserted, with bound values in the same order as the column list.
				statement = db.compileStatement("	insert into puzzleInfo ("
						+ "		difficulty," + "		year,"
						+ "		month,"
						+ "		day," + "		status,"
						+ "		clearDateTime,"
						+ "		clearProcessSeconds,"
						+ "		probStr," + "		solutionStr,"
						+ "		pencilMarkStr,"
						+ "		backgroundMarkStr,"
						+ "		updateDateTime"
						+ "		)"
						+ "	values"
						+ "	(?,?,?,?,?,?,?,?,?,?,?,?)"

						);

				// 値をバインド
				bindAllArgsAsStrings(
						statement,
						new String[] {
								String.valueOf(sudokuInfo.difficulty),
								String.valueOf(sudokuInfo.year),
								String.valueOf(sudokuInfo.month),
								String.valueOf(sudokuInfo.day),
								String.valueOf(sudokuInfo.status),
								sudokuInfo.clearDateTime,
								String.valueOf(sudokuInfo.clearProcessSeconds),
								sudokuInfo.probStr, sudokuInfo.solutionStr,
								sudokuInfo.pencilMarkStr,
								String.valueOf(sudokuInfo.backgroundMarkStr),
								sudokuInfo.updateDateTime });

				// 登録
				statement.executeInsert();

			}

			else {

				// A row already exists for the four key columns, so only the progress and board
				// columns are overwritten. The bind order puts the eight SET values first and the
				// four WHERE keys last, matching the placeholders.
				statement = db.compileStatement("	update puzzleInfo set"
						+ "		status = ?,"
						+ "		clearDateTime = ?,"
						+ "		clearProcessSeconds = ?,"
						+ "		probStr = ?,"
						+ "		solutionStr = ?,"
						+ "		pencilMarkStr = ?,"
						+ "		backgroundMarkStr = ?,"
						+ "		updateDateTime = ?"
						+ "		where difficulty = ?"
						+ "		and year = ?" + "		and month = ?"
						+ "		and day = ?");

				// 値をバインド
				bindAllArgsAsStrings(
						statement,
						new String[] {
								String.valueOf(sudokuInfo.status),
								sudokuInfo.clearDateTime,
								String.valueOf(sudokuInfo.clearProcessSeconds),
								sudokuInfo.probStr, sudokuInfo.solutionStr,
								sudokuInfo.pencilMarkStr,
								sudokuInfo.backgroundMarkStr,
								sudokuInfo.updateDateTime,
								String.valueOf(sudokuInfo.difficulty),
								String.valueOf(sudokuInfo.year),
								String.valueOf(sudokuInfo.month),
								String.valueOf(sudokuInfo.day) });

				// 更新
				statement.execute();
			}

		} catch (Exception e) {
			// Any SQL or binding failure ends here and the method returns normally, so the caller
			// gets no signal that nothing was written. bindString rejects null, so a null
			// clearDateTime, board string or updateDateTime also lands here.
			e.getMessage();

		} finally {
			// Each resource is null-checked because the exception may come before it was assigned;
			// the statement stays null when neither branch was reached.
			if (statement != null) {
				statement.close();
			}
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}

		}

	}

	// バインド一括

	private static void bindAllArgsAsStrings(
			final SQLiteStatement statement, final String[] bindArgs) {
		// SQLite parameter indexes start at 1, so array element i fills placeholder i+1, and the
		// array length must equal the statement's placeholder count. Every value, numeric ones
		// included, is bound as its decimal text.
		for (int i = 0; i < bindArgs.length; i++) {
			statement.bindString(i + 1, bindArgs[i]);
		}
	}

	/*
	 * パズル情報検索
	 */
	// 日毎の情報
	public static List<SudokuInfo> getSudokuInfoList(Context context,
			int difficulty, Calendar targetDate) {

		DbOpenHelper helper = new DbOpenHelper(context);

		Cursor cursor = null;
		SQLiteDatabase db = null;

		// 表示対象を絞るため、対象日から月の日数分さかのぼった日付を求める
		int tmpYear = targetDate.get(Calendar.YEAR);
		// MONTH is Calendar's zero-based value and is compared straight against the stored month
		// column, so stored months must use the same base.
		int tmpMonth = targetDate.get(Calendar.MONTH);
		int tmpDay = targetDate.get(Calendar.DAY_OF_MONTH);
		// Stepping back by the length of the target's own month gives the window start. For a
		// target of 15 March 2024, March has 31 days, so the start is 13 February 2024, and rows
		// from 13 February through 15 March inclusive are returned.
		targetDate.add(Calendar.DATE,
				-targetDate.getActualMaximum(Calendar.DAY_OF_MONTH));
		int minYear = targetDate.get(Calendar.YEAR);
		int minMonth = targetDate.get(Calendar.MONTH);
		int minDay = targetDate.get(Calendar.DAY_OF_MONTH);
		// The caller's Calendar was moved by add, so its date is put back. set touches only year,
		// month and day, leaving time-of-day fields as they were.
		targetDate.set(tmpYear, tmpMonth, tmpDay);

		List<SudokuInfo> sudokuInfoList = new ArrayList<>();
		try {
			// The WHERE clause spells out an ordered compare on (year, month, day). The first
			// group keeps rows on or before the target and the second keeps rows on or after the
			// window start. With no ORDER BY, list order is whatever SQLite returns.
			db = helper.getReadableDatabase();

			// 保存情報取得
			cursor = db.rawQuery(
					"	select"
							+ "		year ,"
							+ "		month ,"
							+ "		day ,"
							+ "		status ,"
							+ "		clearDateTime ,"
							+ "		clearProcessSeconds ,"
							+ "		probStr ,"
							+ "		solutionStr ,"
							+ "		pencilMarkStr ,"
							+ "		backgroundMarkStr ,"
							+ "		updateDateTime "
							+ "	from puzzleInfo"
							+ "	where difficulty = ?"
							+ "	and ((year < ?)"
							+ "	or (year = ? and month < ?)"
							+ "	or (year = ? and month = ? and day <= ?))"
							+ "	and ((year > ?)"
							+ "	or (year = ? and month > ?)"
							+ "	or (year = ? and month = ? and day >= ?))"

					, new String[] { String.valueOf(difficulty),
							String.valueOf(tmpYear), String.valueOf(tmpYear),
							String.valueOf(tmpMonth), String.valueOf(tmpYear),
							String.valueOf(tmpMonth), String.valueOf(tmpDay),
							String.valueOf(minYear), String.valueOf(minYear),
							String.valueOf(minMonth), String.valueOf(minYear),
							String.valueOf(minMonth), String.valueOf(minDay) });

			// レコードがあれば取得
			if (cursor.moveToFirst()) {
				// moveToFirst guards the empty result; the loop then reads each row until the
				// cursor passes the last one. Difficulty is not selected but copied from the
				// argument, since every row matched it.
				while (!cursor.isAfterLast()) {

					// 1行分（一問分）
					SudokuInfo sudokuInfo = new SudokuInfo();
					// 難易度
					sudokuInfo.difficulty = difficulty;
					// 年月日
					sudokuInfo.year = cursor.getInt(0);
					sudokuInfo.month = cursor.getInt(1);
					sudokuInfo.day = cursor.getInt(2);
					// 解答状態
					sudokuInfo.status = cursor.getInt(3);
					// 終了日時
					sudokuInfo.clearDateTime = cursor.getString(4);
					// 経過時間
					sudokuInfo.clearProcessSeconds = cursor.getInt(5);
					// 問題盤面
					sudokuInfo.probStr = cursor.getString(6);
					// 正解盤面
					sudokuInfo.solutionStr = cursor.getString(7);
					// メモ
					sudokuInfo.pencilMarkStr = cursor.getString(8);
					// 背景色
					sudokuInfo.backgroundMarkStr = cursor.getString(9);
					// 更新日時
					sudokuInfo.updateDateTime = cursor.getString(10);

					// 戻り値に追加
					sudokuInfoList.add(sudokuInfo);

					cursor.moveToNext();

				}

			}

		} catch (Exception e) {

			// On failure the caller receives null rather than an empty list and must tell the two
			// apart.
			return null;

		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return sudokuInfoList;
	}

	// 1件
	public static SudokuInfo getSudokuInfo(Context context,
			SudokuInfo sudokuInfo) {

		// The argument is both the lookup key and the result. A found row overwrites its status,
		// time and board fields in place, and updateDateTime is not read. With no row, the same
		// object comes back unchanged.
		DbOpenHelper helper = new DbOpenHelper(context);

		Cursor cursor = null;
		SQLiteDatabase db = null;

		try {

			db = helper.getReadableDatabase();

			// 保存情報取得
			cursor = db.rawQuery(
					"	select"
							+ "		status ,"
							+ "		clearDateTime ,"
							+ "		clearProcessSeconds ,"
							+ "		probStr ,"
							+ "		solutionStr ,"
							+ "		pencilMarkStr ,"
							+ "		backgroundMarkStr "
							+ "	from puzzleInfo"
							+ "	where difficulty = ?"
							+ "	and year = ?" + "	and month = ?"
							+ "	and day = ?",
					new String[] { String.valueOf(sudokuInfo.difficulty),
							String.valueOf(sudokuInfo.year),
							String.valueOf(sudokuInfo.month),
							String.valueOf(sudokuInfo.day) });

			// レコードがあれば取得
			if (cursor.moveToFirst()) {

				// 解答状態
				sudokuInfo.status = cursor.getInt(0);
				// 終了日時
				sudokuInfo.clearDateTime = cursor.getString(1);
				// 経過時間
				sudokuInfo.clearProcessSeconds = cursor.getInt(2);
				// 問題盤面
				sudokuInfo.probStr = cursor.getString(3);
				// 正解盤面
				sudokuInfo.solutionStr = cursor.getString(4);
				// メモ
				sudokuInfo.pencilMarkStr = cursor.getString(5);
				// 背景色
				sudokuInfo.backgroundMarkStr = cursor.getString(6);

			}

		} catch (Exception e) {
			// A failure returns null, although the argument object may already be partly filled.
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return sudokuInfo;
	}

	// 保存情報保存
	public static void saveInfo(Context context, String saveKey,
			String saveValue) {

		// Same select-then-insert-or-update pattern as the puzzle save, keyed by saveKey alone, so
		// saving a key again replaces its value.
		DbOpenHelper helper = new DbOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SQLiteStatement statement = null;
		try {

			db = helper.getWritableDatabase();

			// 保存情報取得
			cursor = db.rawQuery(
					"select saveValue from saveInfo where saveKey = ?",
					new String[] { String.valueOf(saveKey) });

			// 保存情報があれば更新無ければ新規登録
			if (!cursor.moveToFirst()) {

				statement = db
						.compileStatement("insert into saveInfo (saveKey,saveValue) values (?,?)");

				// キーと値
				statement.bindString(1, saveKey);
				// bindString rejects null, so a null key or value throws and is swallowed by the
				// catch below, leaving any stored value as it was.
				statement.bindString(2, saveValue);

				// 登録
				statement.executeInsert();

			}

			// セーブ情報あり新しい情報に更新する
			else {

				statement = db
						.compileStatement("update saveInfo set saveValue = ? where saveKey = ?");

				// 値とキー
				statement.bindString(1, saveValue);
				statement.bindString(2, saveKey);

				// 更新
				statement.execute();
			}

		} catch (Exception e) {
			e.getMessage();

		} finally {
			if (statement != null) {
				statement.close();
			}
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}

		}

	}

	// 保存情報ロード
	public static String loadInfo(Context context, String saveKey) {

		// Returns the stored text for the key. It returns an empty string both when the key has no
		// row and when the read fails, so callers cannot tell these apart from a stored empty
		// value.
		DbOpenHelper helper = new DbOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		try {

			db = helper.getWritableDatabase();

			// 保存情報取得
			cursor = db.rawQuery(
					"select saveValue from saveInfo where saveKey = ?",
					new String[] { String.valueOf(saveKey) });

			// 値があれば返す
			if (cursor.moveToFirst()) {
				// Returning from inside try still runs finally, so the value is read before the
				// cursor and database are closed.
				return cursor.getString(0);
			}

		} catch (Exception e) {
			return "";

		} finally {
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}

		return "";

	}

	// ゲーム実行回数取得
	public static int getRunTimes(Context context) {
		// An empty string from loadInfo counts as zero runs. Any other stored text goes to
		// Integer.parseInt, which throws NumberFormatException here if it is not a decimal
		// integer.
		String wRunTimes = Dao.loadInfo(context, SAVE_KEY_RUN_TIME);
		if (wRunTimes.equals("")) {
			return 0;
		} else {
			return Integer.parseInt(wRunTimes);
		}
	}

	/*
	 * 年別情報保存
	 */
	// 入力してきた内容を保存してもらう処理
	public static void updateYearInfo(Context context, SudokuInfo sudokuInfo) {

		// Keeps one yearInfo row per difficulty and year. The solving and cleared counts are
		// recomputed from puzzleInfo on every call, not incremented, so calling it twice for the
		// same puzzle does not double count.
		DbOpenHelper helper = new DbOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SQLiteStatement statement = null;
		try {

			db = helper.getWritableDatabase();

			// 保存情報取得
			cursor = db.rawQuery(
					"	select difficulty from yearInfo"
							+ "	where difficulty = ?" + "	and year = ?",

					new String[] { String.valueOf(sudokuInfo.difficulty),
							String.valueOf(sudokuInfo.year) });

			// 保存無ければ新規登録
			if (!cursor.moveToFirst()) {

				// 対象年の日数
				Calendar probYear = Calendar.getInstance();
				// clear resets every field first so the set date carries no leftover time.
				// getActualMaximum of DAY_OF_YEAR then gives 366 for a leap year such as 2024 and
				// 365 for 2023.
				probYear.clear();
				probYear.set(sudokuInfo.year, sudokuInfo.month, sudokuInfo.day);
				int probCnt = probYear.getActualMaximum(Calendar.DAY_OF_YEAR);

				// 解答中・完了数を集計して更新
				int solvingCnt = getSolvingCntYear(db, sudokuInfo);
				// Both counts run on this method's open connection. The helpers close only their
				// own cursors, and any exception they throw lands in this method's catch.
				int completeCnt = getCompleteCntYear(db, sudokuInfo);

				statement = db.compileStatement("	insert into yearInfo ("
						+ "		difficulty," + "		year,"
						+ "		probCnt," + "		solvingCnt,"
						+ "		completeCnt" + "		)" + "	values"
						+ "	(?,?,?,?,?)");

				// 値をバインド
				bindAllArgsAsStrings(
						statement,
						new String[] { String.valueOf(sudokuInfo.difficulty),
								String.valueOf(sudokuInfo.year),
								String.valueOf(probCnt),
								String.valueOf(solvingCnt),
								String.valueOf(completeCnt) });

				// 登録
				statement.executeInsert();

			}

			// 登録済なので解答中・完了数を更新
			else {

				// 解答中・完了数を集計して更新
				int solvingCnt = getSolvingCntYear(db, sudokuInfo);
				// probCnt is written only on insert; this update leaves the stored day count as it
				// was.
				int completeCnt = getCompleteCntYear(db, sudokuInfo);

				statement = db.compileStatement("	update yearInfo set"
						+ "		solvingCnt = ?," + "		completeCnt = ?"
						+ "		where difficulty = ?" + "		and year = ?");

				// 値をバインド
				bindAllArgsAsStrings(
						statement,
						new String[] { String.valueOf(solvingCnt),
								String.valueOf(completeCnt),
								String.valueOf(sudokuInfo.difficulty),
								String.valueOf(sudokuInfo.year) });

				// 更新
				statement.execute();
			}

		} catch (Exception e) {
			e.getMessage();

		} finally {
			if (statement != null) {
				statement.close();
			}
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}

		}

	}

	/*
	 * パズル情報検索
	 */
	// 年内の解答中
	private static int getSolvingCntYear(SQLiteDatabase db,
			SudokuInfo sudokuInfo) {

		Cursor cursor = null;
		// 解答中（status = 1）の件数取得
		try {

			// count(year) counts matching rows whose year is not null, filtered by difficulty,
			// year and status.
			cursor = db.rawQuery(
					"	select"
							+ "		count(year)"
							+ "	from puzzleInfo"
							+ "	where difficulty = ?"
							+ "	and year = ?"
							+ "	and status = ?",

					new String[] {

							String.valueOf(sudokuInfo.difficulty),
							String.valueOf(sudokuInfo.year),
							String.valueOf(Util.STATUS_SOLVING) });

			// An aggregate count always yields exactly one row, so moveToFirst needs no check, and
			// a year with no matching puzzles gives 0.
			cursor.moveToFirst();

			// Returning inside try still closes the cursor in finally; the database belongs to the
			// caller and stays open.
			return cursor.getInt(0);

		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}

	}

	// 年内の完了
	private static int getCompleteCntYear(SQLiteDatabase db,
			SudokuInfo sudokuInfo) {

		Cursor cursor = null;
		// 完了（status = 2）の件数取得
		try {

			// Same query as the solving count but with the cleared status; together the two feed
			// solvingCnt and completeCnt.
			cursor = db.rawQuery(
					"	select"
							+ "		count(year)"
							+ "	from puzzleInfo"
							+ "	where difficulty = ?"
							+ "	and year = ?"
							+ "	and status = ?",

					new String[] {

					String.valueOf(sudokuInfo.difficulty),
							String.valueOf(sudokuInfo.year),
							String.valueOf(Util.STATUS_CLEARED) });

			cursor.moveToFirst();

			return cursor.getInt(0);

		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}

	}

	/*
	 * 年別情報検索
	 */
	// 年別条件で取得
	public static List<YearInfo> getYearInfoList(Context context,
			int difficulty) {

		DbOpenHelper helper = new DbOpenHelper(context);

		Cursor cursor = null;
		SQLiteDatabase db = null;

		// 今の年
		Calendar targetDate = Calendar.getInstance();
		// Only years from Util.YEAR_MIN up to the device's current year, both ends included, are
		// listed, so a summary row for a later year is left out.
		int year = targetDate.get(Calendar.YEAR);

		List<YearInfo> yearInfoList = new ArrayList<>();
		try {
			db = helper.getReadableDatabase();
			// 年別情報取得
			cursor = db.rawQuery(
					"	select" + "		year ," + "		probCnt ,"
							+ "		solvingCnt ," + "		completeCnt "
							+ "	from yearInfo" + "	where difficulty = ?"
							+ "	and (year <= ?)" + "	and (year >= ?)"

					, new String[] { String.valueOf(difficulty),
							String.valueOf(year), String.valueOf(Util.YEAR_MIN),

					});

			// レコードがあれば取得
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					// 1行分（1年分）
					YearInfo yearInfo = new YearInfo();
					// 難易度
					yearInfo.difficulty = difficulty;
					// 年
					yearInfo.year = cursor.getInt(0);
					// 問題数
					yearInfo.probCnt = cursor.getInt(1);
					// 解答中数
					yearInfo.solvingCnt = cursor.getInt(2);
					// 完了数
					yearInfo.completeCnt = cursor.getInt(3);

					// 戻り値に追加
					yearInfoList.add(yearInfo);

					cursor.moveToNext();

				}

			}

		} catch (Exception e) {

			// A failure returns null, not a partial list.
			return null;

		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return yearInfoList;
	}

	/*
	 * 月別情報保存
	 */
	// 入力してきた内容を保存してもらう処理
	public static void updateMonthInfo(Context context, SudokuInfo sudokuInfo) {

		// Month counterpart of updateYearInfo, keyed by difficulty, year and month. It recomputes
		// both counts from puzzleInfo on every call.
		DbOpenHelper helper = new DbOpenHelper(context);
		SQLiteDatabase db = null;
		Cursor cursor = null;
		SQLiteStatement statement = null;
		try {

			db = helper.getWritableDatabase();

			// 保存情報取得
			cursor = db.rawQuery(
					"	select difficulty from monthInfo"
							+ "	where difficulty = ?" + "	and year = ?"
							+ "	and month = ?",

					new String[] { String.valueOf(sudokuInfo.difficulty),
							String.valueOf(sudokuInfo.year),
							String.valueOf(sudokuInfo.month) });

			// 保存無ければ新規登録
			if (!cursor.moveToFirst()) {

				// 対象月の日数
				Calendar probMonth = Calendar.getInstance();
				probMonth.clear();
				probMonth.set(sudokuInfo.year, sudokuInfo.month, sudokuInfo.day);
				// With the zero-based month, month 1 of 2023 is February, so getActualMaximum of
				// DAY_OF_MONTH gives 28; month 1 of 2024 gives 29. clear above keeps leftover
				// fields from shifting the date.
				int probCnt = probMonth.getActualMaximum(Calendar.DAY_OF_MONTH);

				// 解答中・完了数を集計して更新
				int solvingCnt = getSolvingCntMonth(db, sudokuInfo);
				int completeCnt = getCompleteCntMonth(db, sudokuInfo);

				statement = db.compileStatement("	insert into monthInfo ("
						+ "		difficulty," + "		year,"
						+ "		month," + "		probCnt,"
						+ "		solvingCnt," + "		completeCnt" + "		)"
						+ "	values" + "	(?,?,?,?,?,?)");

				// 値をバインド
				bindAllArgsAsStrings(
						statement,
						new String[] { String.valueOf(sudokuInfo.difficulty),
								String.valueOf(sudokuInfo.year),
								String.valueOf(sudokuInfo.month),
								String.valueOf(probCnt),
								String.valueOf(solvingCnt),
								String.valueOf(completeCnt) });

				// 登録
				statement.executeInsert();

			}

			// 登録済なので解答中・完了数を更新
			else {

				// 解答中・完了数を集計して更新
				int solvingCnt = getSolvingCntMonth(db, sudokuInfo);
				// As with the year row, the update keeps the original probCnt and replaces only
				// the two counts.
				int completeCnt = getCompleteCntMonth(db, sudokuInfo);

				statement = db.compileStatement("	update monthInfo set"
						+ "		solvingCnt = ?," + "		completeCnt = ?"
						+ "		where difficulty = ?" + "		and year = ?"
						+ "		and month = ?");

				// 値をバインド
				bindAllArgsAsStrings(
						statement,
						new String[] {
								String.valueOf(solvingCnt),
								String.valueOf(completeCnt),
								String.valueOf(sudokuInfo.difficulty),
								String.valueOf(sudokuInfo.year),
								String.valueOf(sudokuInfo.month) });

				// 更新
				statement.execute();
			}

		} catch (Exception e) {
			e.getMessage();

		} finally {
			if (statement != null) {
				statement.close();
			}
			if (db != null) {
				db.close();
			}
			if (cursor != null) {
				cursor.close();
			}

		}

	}

	/*
	 * パズル情報検索
	 */
	// 月内の解答中
	private static int getSolvingCntMonth(SQLiteDatabase db,
			SudokuInfo sudokuInfo) {

		Cursor cursor = null;
		// 解答中（status = 1）の件数取得
		try {

			// Adds month to the year filter, so only puzzles of that one month and status are
			// counted; an empty match counts 0.
			cursor = db.rawQuery(
					"	select"
							+ "		count(month)"
							+ "	from puzzleInfo"
							+ "	where difficulty = ?"
							+ "	and year = ?"
							+ "	and month = ?"
							+ "	and status = ?",

					new String[] {
							String.valueOf(sudokuInfo.difficulty),
							String.valueOf(sudokuInfo.year),
							String.valueOf(sudokuInfo.month),
							String.valueOf(Util.STATUS_SOLVING) });

			cursor.moveToFirst();

			return cursor.getInt(0);

		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}

	}

	// 月内の完了
	private static int getCompleteCntMonth(SQLiteDatabase db,
			SudokuInfo sudokuInfo) {

		Cursor cursor = null;
		// 完了（status = 2）の件数取得
		try {

			// Cleared-status counterpart of the monthly solving count, run on the caller's open
			// connection.
			cursor = db.rawQuery(
					"	select"
							+ "		count(month)"
							+ "	from puzzleInfo"
							+ "	where difficulty = ?"
							+ "	and year = ?"
							+ "	and month = ?"
							+ "	and status = ?",

					new String[] {
							String.valueOf(sudokuInfo.difficulty),
							String.valueOf(sudokuInfo.year),
							String.valueOf(sudokuInfo.month),
							String.valueOf(Util.STATUS_CLEARED) });

			cursor.moveToFirst();

			return cursor.getInt(0);

		} finally {

			if (cursor != null) {
				cursor.close();
			}

		}

	}

	/*
	 * 月別情報検索
	 */
	// 月別条件で取得
	public static List<MonthInfo> getMonthInfoList(Context context,
			int difficulty, int year) {

		// Returns every monthInfo row of one difficulty and year, in no order set by the query.
		// The list is empty when none exist and null on failure.
		DbOpenHelper helper = new DbOpenHelper(context);

		Cursor cursor = null;
		SQLiteDatabase db = null;

		List<MonthInfo> monthInfoList = new ArrayList<>();
		try {
			db = helper.getReadableDatabase();
			// 月別情報取得
			cursor = db.rawQuery(
					"	select" + "		year ," + "		month ,"
							+ "		probCnt ," + "		solvingCnt ,"
							+ "		completeCnt " + "	from monthInfo"
							+ "	where difficulty = ?" + "	and year = ?",
					new String[] {
							String.valueOf(difficulty), String.valueOf(year) });

			// レコードがあれば取得
			if (cursor.moveToFirst()) {
				while (!cursor.isAfterLast()) {

					// 1行分（1か月分）
					MonthInfo monthInfo = new MonthInfo();
					// 難易度
					monthInfo.difficulty = difficulty;
					// 年
					monthInfo.year = cursor.getInt(0);
					// 月
					monthInfo.month = cursor.getInt(1);
					// 問題数
					monthInfo.probCnt = cursor.getInt(2);
					// 解答中数
					monthInfo.solvingCnt = cursor.getInt(3);
					// 完了数
					monthInfo.completeCnt = cursor.getInt(4);

					// 戻り値に追加
					monthInfoList.add(monthInfo);

					cursor.moveToNext();

				}

			}

		} catch (Exception e) {

			return null;

		} finally {
			if (cursor != null) {
				cursor.close();
			}

			if (db != null) {
				db.close();
			}
		}

		return monthInfoList;
	}

}
