/*
 * Runs a 9x9 sudoku screen built in code, where each cell is a FrameLayout holding three children
 * at fixed indices: a mark image (0), a hidden 3x3 pencil-mark table (1) and an answer TextView
 * (2). Number buttons toggle pencil marks in the selected cell. A cell with two or more marks
 * shows the table; otherwise the single mark, or nothing, becomes the answer. After each input the
 * board is read back as an 81-digit string and checked through Board. Progress goes through Dao as
 * a SudokuInfo holding answer, pencil-mark, background-mark and elapsed-time fields. It is loaded
 * in onCreate and saved on pause while solving and once on clearing, while a Timer refreshes the
 * elapsed-time label every second.
 */
package jp.co.lannenia.numpla.hundredyears;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

public class SudokuActivity extends Activity {
	/**
	 * Filled by createGlobalInfo and replaced by the Dao reload in setTimer. saveSudokuInfo writes
	 * the board back into it, and the timer task and the restart dialog read and change it.
	 */
	private SudokuInfo globalInfo;
	/**
	 * Wall-clock milliseconds taken when setTimer runs; each tick adds the seconds since then to
	 * the stored clearProcessSeconds.
	 */
	private long startTime;
	/**
	 * Null while no timer is running; onPause and seikaiProcess cancel it and set it back to null.
	 */
	private Timer timer;
	// ダイアログID
	private final int DIALOG_ID_SEIKAI = 1;
	private final int DIALOG_ID_RESTART_OK = 2;
	// 選択セルと同じ行・列の背景色
	private final int COLOR_LIGHT_GREEN = Color.rgb(205, 255, 205);
	// 選択セルの背景色
	private final int COLOR_LIGHT_DARK_GREEN = Color.rgb(155, 255, 155);
	// 同じ数字が入っているセルの背景色
	private final int COLOR_LIGHT_YELLOW = Color.rgb(255, 255, 0);
	// 透明
	private final int COLOR_NONE = Color.argb(0, 0, 0, 0);
	// ？マークボタンの文字色
	private final int COLOR_HATENA = Color.rgb(51, 136, 57);
	// 1セルの一辺の長さ
	private int boardCellLength;
	/**
	 * Created with the activity on the main thread, so runnables posted from the Timer thread in
	 * dispTime touch the views on the UI thread.
	 */
	private Handler handler = new Handler();
	// 選択中のセル位置
	private Position selectedPosition = new Position();
	/**
	 * hatenaBmp and lockBmp are handed to every ImageViewForMark built by getImageViewForMark, and
	 * are recycled in onBackPressed.
	 */
	private Bitmap hatenaBmp;
	private Bitmap lockBmp;
	private final int ALPHA_IMAGE_VIEW_FOR_MARK = 100;
	/**
	 * dispTime writes the label with this separator and getClearProcessSeconds splits on it, so
	 * both sides stay in step through this one constant.
	 */
	private final String MINUTES_SECONDS_SEPARATOR = ":";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		System.gc();
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_sudoku);
		
		// Order matters: createDispBoard sets boardCellLength and builds the 81 cells before the
		// click listeners and button text sizes use them, and the cells must exist before
		// setProblemOnBoard fills them.
		createDispBoard();
		setCellOnClickListener();
		setBtn();
		// 未選択状態
		selectedPosition.colNum = -1;
		// Must run before setProblemOnBoard, which reads the solution, pencil-mark and
		// background-mark strings from globalInfo.
		createGlobalInfo();

		setProblemOnBoard();

		// A cleared puzzle opens with the input buttons hidden and only the restart button shown.
		if (globalInfo.status == Util.STATUS_CLEARED)
			restartBtnVisible();

		AdView adView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	private void createGlobalInfo() {
		// Seeds difficulty and date on a new SudokuInfo, then takes the object returned by
		// Dao.getSudokuInfo in its place.
		globalInfo = new SudokuInfo();
		globalInfo.difficulty = Util.DIFFICULTY_EASY;
		globalInfo.year = 2012;
		globalInfo.month = 1;
		globalInfo.day = 29;
		
		globalInfo = Dao.getSudokuInfo(SudokuActivity.this, globalInfo);
		// No saved answer string means no saved progress, so the problem is read from the asset
		// file and the status starts as solving.
		if (globalInfo.solutionStr == null || globalInfo.solutionStr.equals("")) {
			// 保存データがなければファイルから問題を読み込む
			globalInfo.probStr = getProbStrFromFile(globalInfo);

			globalInfo.status = Util.STATUS_SOLVING;
		}
		
		
		// 問題文字列を固定値で上書き
		globalInfo.probStr= "123456789"
				  		  + "456789123"
				  		  + "789123456"
				  	  	  + "214365897"
				  	  	  + "365897214"
				  	  	  + "897214365"
				  	  	  + "531642978"
				  	  	  + "642978531"
				  	  	  + "978531000";
	}
	@Override
	protected void onResume() {
		// The timer only runs while the puzzle is unsolved, so a cleared puzzle keeps its final
		// time on screen.
		if (globalInfo.status == Util.STATUS_SOLVING) {
			setTimer();
		}
		
		// Shows the stored time at once, because the first timer tick only comes one second after
		// setTimer.
		dispTime(globalInfo.clearProcessSeconds);

		super.onResume();
	}

	private void setTimer() {
		// Reloads globalInfo through Dao before taking the start time, so the ticks add to the
		// seconds returned by that reload.
		globalInfo = Dao.getSudokuInfo(SudokuActivity.this, globalInfo);
		
		startTime = getTime();

		TimerTask timerTask = new TimerTask() {
			public void run() {
				long currentTime = getTime();
				// Integer division drops partial seconds; for example, 2500 ms since start gives
				// 2, and with 90 stored seconds the label reads 92 seconds, shown as "01:32".
				long nonClearTime = (currentTime - startTime) / 1000; 
				int sudokuProcessTime = globalInfo.clearProcessSeconds + (int)nonClearTime;

				dispTime(sudokuProcessTime);
			}
		};

		timer = new Timer();
		// First tick after one second, then one tick per second, on the Timer's own thread.
		timer.schedule(timerTask, 1000, 1000);
	}
	// 経過時間を「分:秒」で表示
	private void dispTime(int sudokuProcessTime) {
		// For example, 125 seconds gives 2 minutes and 5 seconds, shown as "02:05"; 100 minutes or
		// more widens the minutes to three digits.
		int minutes = sudokuProcessTime / 60;
		int seconds = sudokuProcessTime % 60;

		final String strMinutes = String.format("%02d", minutes);
		final String strSeconds = String.format("%02d", seconds);

		// dispTime is called from the Timer thread, so the label update is posted to the main
		// thread.
		handler.post(new Runnable() {
			public void run() {
				TextView tv = findViewById(R.id.text_view_timer);
				tv.setText(strMinutes + MINUTES_SECONDS_SEPARATOR + strSeconds);
			}
		});
	}
	private long getTime() {
		Calendar cal = Calendar.getInstance();
		return cal.getTimeInMillis();
	}
	private void getDispSize() {
		WindowManager wm = (WindowManager)getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();

		int width = display.getWidth();
		int height = display.getHeight();
		// The board may take at most half the screen height; for example, 1080x1920 gives
		// min(1080, 960) = 960, so each cell is 96 px, and the tenth left over leaves room for
		// margins and padding.
		int viewMinorSize = Math.min(width, (int)(height * 0.5f));
		boardCellLength = (viewMinorSize /10);
	}
	private void createDispBoard() {
		getDispSize();

		hatenaBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.hatena_bokashi); 
		lockBmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.locked);
		
		TableLayout tl = findViewById(R.id.table_layout_board);

		// Rows are added in order 0 to 8, so getCell can find a row by its child index.
		for (int rowNum =0;rowNum < 9;rowNum++) {
			TableRow tr = getBoardTableRow(rowNum);
			
			// 背景色が罫線になる
			tr.setBackgroundColor(Color.BLACK);
			
			TableLayout.LayoutParams tlLp = new TableLayout.LayoutParams();
			tlLp.width = TableLayout.LayoutParams.WRAP_CONTENT;
			tlLp.height = TableLayout.LayoutParams.WRAP_CONTENT;
			tr.setLayoutParams(tlLp);
			
			tl.addView(tr);
		}
		
		// Padding scales with the cell; with 96 px cells it is 16 px on the left and right and 8
		// px on the top and bottom.
		tl.setPadding(boardCellLength /6, boardCellLength /12, boardCellLength /6, boardCellLength /12);
		
	}
	private TableRow getBoardTableRow(int rowNum) {
		TableRow tr = new TableRow(this);

		// The order of the three addView calls below fixes the child indices 0, 1 and 2 that
		// getImageViewForMark, getTableLayoutPencilMark and getTextViewKai depend on.
		for (int colNum=0;colNum<9;colNum++) {
			// 1セル = マーク画像、メモ用TableLayout、解答用TextViewを重ねたFrameLayout
			FrameLayout fl = new FrameLayout(this);

			fl.setBackgroundColor(getCellBgColor(rowNum, colNum));
			fl.setLayoutParams(getTrLpForCell(rowNum, colNum));

			tr.addView(fl);

			ImageViewForMark iv = getImageViewForMark();
			FrameLayout.LayoutParams flLp = getFlLp();
			// The mark image is 80% of the cell, centred behind the marks and the answer.
			flLp.width = (int)(boardCellLength *0.8f);
			flLp.height = (int)(boardCellLength *0.8f);
			flLp.gravity = Gravity.CENTER;
			iv.setLayoutParams(flLp);
			fl.addView(iv);
		
			TableLayout tl = getCellTl();
			tl.setLayoutParams(getFlLp());
			fl.addView(tl);

			TextView tv = getCellTv();
			tv.setLayoutParams(getFlLp());
			fl.addView(tv);
		}
		return tr;
	}
	private ImageViewForMark getImageViewForMark() {
		ImageViewForMark iv = new ImageViewForMark(this, hatenaBmp, lockBmp);
		iv.setBackgroundColor(COLOR_NONE);
		iv.setAlpha(ALPHA_IMAGE_VIEW_FOR_MARK);
		return iv;
	}
	private TextView getCellTv() {
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(COLOR_NONE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength *0.75f);	// サイズ
		tv.setTextColor(Color.BLACK);
		return tv;
	}
	private TableRow.LayoutParams getTrLpForCell(int rowNum, int colNum) {
		TableRow.LayoutParams trLp = new TableRow.LayoutParams();
		trLp.width = boardCellLength;
		trLp.height = boardCellLength;
		// The margins let the black row background show through as lines: 3 px above rows 0, 3 and
		// 6, left of columns 0, 3 and 6, and along the bottom and right edges, and 1 px elsewhere.
		// For example, row 4, column 6 gets top 1, left 3, right 0 and bottom 0.
		int top = 1;
		if (rowNum % 3 == 0) {
			top = 3;
		}
		int bottom = rowNum==8 ? 3 : 0 ;
		int left = 1;
		if (colNum % 3 == 0) {
			left = 3;
		}
		int right = colNum==8 ? 3 : 0 ;
		// 3x3ブロックの境目は太線にする
		trLp.setMargins(left, top, right, bottom);
		return trLp;
	}
	private FrameLayout.LayoutParams getFlLp() {
		return new FrameLayout.LayoutParams(boardCellLength, boardCellLength);
	}
	private int getCellBgColor(int rowNum, int colNum) {
		int bgColor;
		// Cells in the centre block and in the four corner blocks are grey, and cells in the four
		// edge-middle blocks are white. For example, row 4, column 1 is in the middle band of rows
		// only, so it is white, while row 4, column 4 and row 0, column 0 are grey.
		if ((3 <= rowNum && rowNum <= 5) || (3 <= colNum && colNum <= 5)) {
			if ((3 <= rowNum && rowNum <= 5) && (3 <= colNum && colNum <= 5)) {
				bgColor = Color.rgb(240, 240, 240);
			} else {
				bgColor = Color.WHITE;
			}		
		} else {
			bgColor = Color.rgb(240, 240, 240);
		}
		
		return bgColor;
	}
	private void setCellOnClickListener() {
		for (int rowNum = 0;rowNum < 9;rowNum++) {
			for (int colNum = 0;colNum <9;colNum++) {
				setCellOnClickListener(rowNum, colNum);
			}
		}
	}
	// メモ表示用の3x3テーブル
	private TableLayout getCellTl() {
		TableLayout tl = new TableLayout(this);

		// Hidden until a cell holds two or more marks; setNumber and setPencilMark switch it on.
		tl.setVisibility(View.GONE);
		tl.setStretchAllColumns(true);

		for (int i=0;i<3;i++) {
			TableRow tr = getPencilMarkTr();
			TableLayout.LayoutParams tlLp = new TableLayout.LayoutParams();
			tlLp.width = TableLayout.LayoutParams.WRAP_CONTENT;
			tlLp.height = TableLayout.LayoutParams.WRAP_CONTENT;
			tr.setLayoutParams(tlLp);
			tl.addView(tr);
		}
		return tl;
	}
	private TableRow getPencilMarkTr() {
		TableRow tr = new TableRow(this);
		

		for (int i=0;i<3;i++) {
			TextView tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(COLOR_NONE);

			// Marks use a quarter of the cell for text size and a third of the cell for width, so
			// three fit in a row.
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength *0.25f);	// サイズ

			tv.setTextColor(Color.BLACK);
			tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			TableRow.LayoutParams trLp = new TableRow.LayoutParams();
			trLp.width = boardCellLength /3;
			trLp.height = boardCellLength /3;
			trLp.gravity = Gravity.CENTER;
			tv.setLayoutParams(trLp);
			tr.addView(tv);
		}
		return tr;
	}
	private void setCellOnClickListener(final int rowNum, final int colNum) {
		FrameLayout fl = getCell(rowNum, colNum);
		fl.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Highlights the cell's row and column, then the cells showing the same answer, in
				// yellow.
				selectCell(rowNum, colNum);
				
				setBgColorByInputNumber();
			}
		});
	}


	// 選択セルと同じ行・列を強調表示
	private void selectCell(int rowNum, int colNum) {
		// Clears the previous highlight first; the selected cell is painted last so its darker
		// green wins over its own row and column.
		setAllCellBgColorToDefaultColor();
		
		for (int idx=0;idx<9;idx++) {
			FrameLayout fl1 = getCell(rowNum, idx);
			fl1.setBackgroundColor(COLOR_LIGHT_GREEN);
			
			FrameLayout fl2 = getCell(idx, colNum);
			fl2.setBackgroundColor(COLOR_LIGHT_GREEN);
		}
		FrameLayout flSelected = getCell(rowNum, colNum);
		flSelected.setBackgroundColor(COLOR_LIGHT_DARK_GREEN);

		selectedPosition = new Position();
		selectedPosition.rowNum = rowNum;
		selectedPosition.colNum = colNum;
	}
	
	// 盤面外ならnull
	private FrameLayout getCell(int rowNum, int colNum) {
		// An unselected state (colNum -1) lands here and returns null, which makes the input
		// buttons do nothing.
		if (rowNum < 0 || rowNum >= 9 || colNum < 0 || colNum >= 9)
			return null;

		TableLayout tl = findViewById(R.id.table_layout_board);
		// Row and column numbers are used directly as child indices, matching the build order in
		// createDispBoard and getBoardTableRow.
		TableRow tr = (TableRow)tl.getChildAt(rowNum);

		return (FrameLayout)tr.getChildAt(colNum);
	}
	
	private void setAllCellBgColorToDefaultColor() {
		for (int rowNum=0;rowNum<9;rowNum++) {
			for (int colNum=0;colNum<9;colNum++) {
				FrameLayout fl1 = getCell(rowNum, colNum);
				fl1.setBackgroundColor(getCellBgColor(rowNum, colNum));
			}
		}
	}
	
	private void setBtn() {
		setNumberBtn(1, R.id.btn_1);
		setNumberBtn(2, R.id.btn_2);
		setNumberBtn(3, R.id.btn_3);
		setNumberBtn(4, R.id.btn_4);
		setNumberBtn(5, R.id.btn_5);
		setNumberBtn(6, R.id.btn_6);
		setNumberBtn(7, R.id.btn_7);
		setNumberBtn(8, R.id.btn_8);
		setNumberBtn(9, R.id.btn_9);

		// DEL
		setDelBtn();

		setAllBtn();

		setCellLeftBtn();
		
		setCellRightBtn();

		setHatenaBtn();

		setRestartBtn();
	}
	// 1～9をまとめて切り替えるボタン
	private void setAllBtn() {
		Button btn = findViewById(R.id.btn_input_all);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength *0.75f);
		btn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Each call toggles one mark, so every mark present is removed and every absent
				// one is added; on a blank cell all nine appear and the pencil table is shown.
				setNumber(1);
				setNumber(2);
				setNumber(3);
				setNumber(4);
				setNumber(5);
				setNumber(6);
				setNumber(7);
				setNumber(8);
				setNumber(9);

				// The last setNumber call left yellow highlights for 9, so selecting again
				// repaints only the row and column highlight.
				if (selectedPosition.colNum >= 0) {
					selectCell(selectedPosition.rowNum, selectedPosition.colNum);
				}
				
				if (isSeikai()) {
					seikaiProcess();
				}
			}
		});
	}
	private void setNumberBtn(final int num, int btnResId) {
		Button btn = findViewById(btnResId);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength *0.75f);
		btn.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setNumber(num);
				
				if (isSeikai()) {
					seikaiProcess();
				}
			}
		});
	}
	// 選択セルのメモで数字を切り替え、1つだけなら解答として表示
	private void setNumber(int num) {
		// Null when nothing is selected.
		FrameLayout fl = getCell(selectedPosition.rowNum, selectedPosition.colNum);
		
		if (fl == null)
			return;
		
		TextView tvKai = getTextViewKai(fl);
		
		// Bold text marks the given cells, set by setProblemBold; for them a number press only
		// highlights matching cells.
		if (tvKai != null && tvKai.getTypeface() !=  null && tvKai.getTypeface().isBold()){
			// 問題のセルは変更しない
			selectCell(selectedPosition.rowNum, selectedPosition.colNum);
			setSameNumberFrameLayoutColor(String.valueOf(num));
			return;
		}
		
		TableLayout tlPencilMark = getTableLayoutPencilMark(fl);

		// Number to grid position: 5 gives index 4, which is row 1, column 1 (the centre), and 7
		// gives index 6, which is row 2, column 0.
		int tempIndex = num -1;
		int rowIndex = tempIndex / 3;
		int colIndex = tempIndex % 3;
		TableRow tr = (TableRow)tlPencilMark.getChildAt(rowIndex);
		TextView tvPencilMark = (TextView)tr.getChildAt(colIndex);
		if (!tvPencilMark.getText().toString().equals("")) {
			tvPencilMark.setText("");
		} else {			
			tvPencilMark.setText(String.valueOf(num));
		}
		
		// With marks {3} and 3 pressed, no marks remain, so the answer view shows "". With {3} and
		// 5 pressed, two marks remain, so the table is shown and the answer is cleared.
		if (shouldDispPencilMark()) {
			tlPencilMark.setVisibility(View.VISIBLE);
			tvKai.setVisibility(View.GONE);
			tvKai.setText("");
			
			selectCell(selectedPosition.rowNum, selectedPosition.colNum);
			setSameNumberFrameLayoutColor(String.valueOf(num));
		} else {
			tlPencilMark.setVisibility(View.GONE);
			tvKai.setVisibility(View.VISIBLE);
			String valueForKai = getPencilMarkValueForKai();
			tvKai.setText(valueForKai);
			
			selectCell(selectedPosition.rowNum, selectedPosition.colNum);
			if (!valueForKai.equals("")) {
				setSameNumberFrameLayoutColor(valueForKai);
			}
		}
	}
	// 同じ数字が表示されているセルの背景色を変更
	private void setSameNumberFrameLayoutColor(String numberStr) {
		for (int rowNum =0;rowNum<9;rowNum++) {
			for (int colNum =0;colNum<9;colNum++) {
				FrameLayout fl = getCell(rowNum, colNum);
				
				TextView tvKai = getTextViewKai(fl);
				// Only visible answers count, so a cell showing its pencil table is never
				// highlighted, even if one of its marks matches.
				if (tvKai.getVisibility() == View.VISIBLE && tvKai.getText().toString().equals(numberStr)) {
					fl.setBackgroundColor(COLOR_LIGHT_YELLOW);
				}
			}
		}
	}

	// 全セルに解答が入っていて、ルールを満たしていれば正解
	private boolean isSeikai() {
		boolean seikaiFlg = false;

		boolean allCellInputDoneFlg = true;
		for (int rowNum =0;rowNum<9;rowNum++) {
			for (int colNum =0;colNum<9;colNum++) {
				FrameLayout fl = getCell(rowNum, colNum);
				TableLayout tlPencilMark = getTableLayoutPencilMark(fl);
				TextView tvKai = getTextViewKai(fl);

				// A cell counts as done when its table is hidden and its answer is visible. A cell
				// with no marks also passes, with an empty answer that getDispBoardStr turns into
				// 0.
				if (!(tlPencilMark.getVisibility() == View.GONE && tvKai.getVisibility() == View.VISIBLE)) {
					allCellInputDoneFlg = false;
					break;
				}
			}
		}
		
		if (allCellInputDoneFlg) {
			String dispBoardStr = getDispBoardStr();
			// The 81-digit string is handed to Board, and the puzzle counts as solved only when
			// both of Board's checks pass.
			Board board = new Board(dispBoardStr);
			if (board.isComplete() && board.isKeepingRule()) {
				seikaiFlg = true;
			}
		}
		
		return seikaiFlg;
	}

	private void seikaiProcess() {
		Toast.makeText(this, "seikai", Toast.LENGTH_LONG).show();
		
		restartBtnVisible();
		
		// Stops the label at its final value, which saveSudokuInfo then reads as the elapsed
		// seconds.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}			
				
		for (int rowNum= 0;rowNum < 9;rowNum++) {
			for (int colNum=0;colNum < 9;colNum++) {
				FrameLayout fl = getCell(rowNum, colNum);
				ImageViewForMark ivm = getImageViewForMark(fl);
				// Removes every cell's mark image from the finished board before the state is
				// saved.
				ivm.setImageBitmapNull();
			}
		}
		
		showDialog(DIALOG_ID_SEIKAI);

		// After the status changes, onPause no longer saves, so this call stores the final state.
		globalInfo.status = Util.STATUS_CLEARED;
		globalInfo.clearDateTime = getDateTime();
		saveSudokuInfo();
	}
	// 入力ボタンを隠し、やり直しボタンを表示
	private void restartBtnVisible() {
		TableLayout tl = this.findViewById(R.id.table_layout_input);
		tl.setVisibility(View.GONE);
		
		Button btnRestart = this.findViewById(R.id.btn_restart);
		btnRestart.setVisibility(View.VISIBLE);
	}
	private TableLayout getTableLayoutPencilMark(FrameLayout fl) {
		// Index 1 of the cell FrameLayout, set by the add order in getBoardTableRow.
		return (TableLayout)fl.getChildAt(1);
	}


	// メモが2つ以上入っていればメモ表示にする
	private boolean shouldDispPencilMark() {
		FrameLayout flSelected = getCell(selectedPosition.rowNum, selectedPosition.colNum);
		TableLayout tlPencilMark = getTableLayoutPencilMark(flSelected);

		boolean shouldDispFlg = false;
		
		int inputCount = 0;
		for (int rowIndex=0;rowIndex<3;rowIndex++) {
			TableRow tr = (TableRow)tlPencilMark.getChildAt(rowIndex);
			for (int colIndex=0;colIndex<3;colIndex++) {
				TextView tv = (TextView)tr.getChildAt(colIndex);
				if (!tv.getText().toString().equals("")) {
					inputCount++;
				}
			}
		}
		
		// Exactly one mark still counts as an answer, not a pencil display.
		if (inputCount > 1) {
			shouldDispFlg = true;
		}
		
		return shouldDispFlg;
	}
	
	// 最初に見つかったメモの値を取得
	private String getPencilMarkValueForKai() {
		FrameLayout flSelected = getCell(selectedPosition.rowNum, selectedPosition.colNum);
		TableLayout tlPencilMark = getTableLayoutPencilMark(flSelected);

		String value = "";

		// Scans in the order 1 to 9; it is only used when at most one mark is set, so it returns
		// that mark or "".
		for (int rowIndex=0;rowIndex<3;rowIndex++) {
			TableRow tr = (TableRow)tlPencilMark.getChildAt(rowIndex);
			for (int colIndex=0;colIndex<3;colIndex++) {
				TextView tv = (TextView)tr.getChildAt(colIndex);
				if (!tv.getText().toString().equals("")) {
					return tv.getText().toString();
				}
			}
		}
		
		return value;
	}
	
	private TextView getTextViewKai(FrameLayout fl) {
		return (TextView)fl.getChildAt(2);
	}
	
	// DEL
	private void setDelBtn() {
		Button btnDel = findViewById(R.id.btn_X);
		btnDel.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength *0.75f);
		btnDel.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		btnDel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameLayout fl = getCell(selectedPosition.rowNum, selectedPosition.colNum);
				
				if (fl == null)
					return;
				
				TextView tvKai = getTextViewKai(fl);
				// Given cells are left unchanged.
				if (tvKai != null && tvKai.getTypeface() !=  null && tvKai.getTypeface().isBold()){
					return;
				}
				
				TableLayout tlPencilMark = getTableLayoutPencilMark(fl);
				for (int rowIndex=0;rowIndex<3;rowIndex++) {
					TableRow tr = (TableRow)tlPencilMark.getChildAt(rowIndex);
					for (int colIndex=0;colIndex<3;colIndex++) {
						TextView tvTemp = (TextView)tr.getChildAt(colIndex);
						tvTemp.setText("");
					}
				}
				// Clears the answer text and all nine marks, and the mark image is cleared after
				// the reselect.
				tvKai.setText("");

				selectCell(selectedPosition.rowNum, selectedPosition.colNum);
				
				ImageViewForMark ivm = getImageViewForMark(fl);
				ivm.setImageBitmapNull();
			}
		});
	}

	// 選択セルを左右に移動
	private void selectNextCell(int moveAmount) {
		int posRowNum = selectedPosition.rowNum;
		int posColNum = selectedPosition.colNum;
		
		// Moving right from column 8 goes to column 0 of the next row, and moving left from column
		// 0 goes to column 8 of the row above; at row 8, column 8 moving right, or row 0, column 0
		// moving left, the selection stays.
		posColNum += moveAmount;
		
		if (posColNum > 8) {	// 右端の場合
			if (posRowNum < 8) {	// 一番下以外の場合
				posRowNum += 1;	// 下に一行移動
				posColNum = 0;	// ０列目
				
				selectCell(posRowNum, posColNum);
				
				// セルの選択時に入力値の色も変更する
				setBgColorByInputNumber();
			}
		} else if (posColNum < 0) {	// 左端の場合
			if (posRowNum > 0) {	// 一番上以外の場合
				posRowNum -= 1;	// 上に一行移動
				posColNum = 8;	// ８列目
				
				selectCell(posRowNum, posColNum);
				
				// セルの選択時に入力値の色も変更する
				setBgColorByInputNumber();
			}
		} else {	// 途中の場合
			selectCell(posRowNum, posColNum);
			
			// セルの選択時に入力値の色も変更する
			setBgColorByInputNumber();
		}	
	}

	// セルの選択時に入力値の色も変更する
	private void setBgColorByInputNumber() {
		String targetNumberStr = "";
		// Only called after selectCell, so a cell is selected here; an empty answer adds no yellow
		// highlight.
		FrameLayout fl = getCell(selectedPosition.rowNum, selectedPosition.colNum);
		TextView tv = getTextViewKai(fl);
		targetNumberStr = tv.getText().toString();
		
		if (!targetNumberStr.equals("")) {			
			setSameNumberFrameLayoutColor(targetNumberStr);
		}
	}
	
	// 左移動
	private void setCellLeftBtn() {
		Button btnLeft = findViewById(R.id.btn_cell_left);
		btnLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength *0.75f);
		btnLeft.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectNextCell(-1);
			}
		});
	}
	// 右移動
	private void setCellRightBtn() {
		Button btnRight = findViewById(R.id.btn_cell_right);
		btnRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength *0.75f);
		btnRight.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		btnRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectNextCell(1);
			}
		});
	}	

	// 現在日時を取得
	private String getDateTime() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, hence the +1. The date parts are not padded, while the
		// hours, minutes and seconds are padded to two digits.
		int month = cal.get(Calendar.MONTH) + 1;
		int day = cal.get(Calendar.DATE);
		int hh = cal.get(Calendar.HOUR_OF_DAY);
		int mm = cal.get(Calendar.MINUTE);
		int ss = cal.get(Calendar.SECOND);
		
		String yearStr = year + "/" + month + "/" + day;
		String timeStr = getNiketaNumberStr(hh) + ":" + getNiketaNumberStr(mm) + ":" + getNiketaNumberStr(ss);
		
		return yearStr + " " + timeStr;
	}	

	// ２桁表示の文字列を取得
	private String getNiketaNumberStr(int num) {
		String numStr = String.valueOf(num);
		// For example, 7 becomes "07" and 12 stays "12".
		if (numStr.length() == 1) {
			numStr = "0" + numStr;
		}
			
		return numStr;
	}

	// 個々の表示を文字列で取得
	private String getDispBoardStr() {
		// Row by row, one character per cell, with 0 for an empty answer, giving the same
		// 81-character layout that setDispBoard reads.
		StringBuffer dispBoardStrBuf = new StringBuffer();
		
		for (int rowNum=0;rowNum < 9;rowNum++) {
			for (int colNum=0;colNum < 9; colNum++) {
				FrameLayout flCell = getCell(rowNum, colNum);
				TextView tvKai = getTextViewKai(flCell);
				String tvKaiStr = tvKai.getText().toString();
				if (tvKaiStr.equals("")) {
					tvKaiStr = "0";
				}
				dispBoardStrBuf.append(tvKaiStr);
			}
		}
		
		return dispBoardStrBuf.toString();
	}
	// ？マーク
	private void setHatenaBtn() {
		Button btnHatena = findViewById(R.id.btn_hatena);
		btnHatena.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength *0.75f);
		btnHatena.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		btnHatena.setTextColor(COLOR_HATENA);
		btnHatena.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FrameLayout fl = getCell(selectedPosition.rowNum, selectedPosition.colNum);
				
				if (fl == null)
					return;
				
				TextView tvKai = getTextViewKai(fl);
				if (tvKai != null && tvKai.getTypeface() !=  null && tvKai.getTypeface().isBold()){
					return;
				}
				
				ImageViewForMark ivm = getImageViewForMark(fl);
				
				// Each press toggles the mark image of a non-given cell on or off.
				if (ivm.isHatena()) {
					ivm.setImageBitmapNull();

				} else {
					ivm.setImageBitmapHatena();
				}
			}
		});		
	}

	private ImageViewForMark getImageViewForMark(FrameLayout fl) {
		return (ImageViewForMark)fl.getChildAt(0);
	}
	
	private void setRestartBtn() {
		Button btnRestart = this.findViewById(R.id.btn_restart);
		btnRestart.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the confirmation dialog built in onCreateDialog; the board is only reset
				// when the user confirms there.
				showDialog(DIALOG_ID_RESTART_OK);
			}
		});
	}
	
	
	// 盤面文字列(81桁、0は空白)を表示
	private void setDispBoard(String strBoard) {
		setAllCellBgColorToDefaultColor();

		for (int rowNum=0;rowNum < 9;rowNum++) {
			for (int colNum=0;colNum < 9;colNum++) {
				// Row-major index; for example, row 2, column 3 gives 21.
				int tmpIndex = rowNum * 9 + colNum;
				String tmpStr = strBoard.substring(tmpIndex, tmpIndex + 1);

				FrameLayout fl = getCell(rowNum, colNum);
				TextView tvKai = getTextViewKai(fl);
				
				// An empty cell only loses its answer text, and its marks are left as they were.
				if (tmpStr.equals("0")) {
					tvKai.setText("");
				} else {
					tvKai.setText(tmpStr);

					// A filled cell also gets its own number set as a mark, so the table content
					// agrees with the answer; other marks in that cell are not cleared here.
					TableLayout tlPencilMark = getTableLayoutPencilMark(fl);
					int tmpInt = Integer.parseInt(tmpStr) - 1;
					int rowIndex = tmpInt / 3;
					int colIndex = tmpInt %3;
					TableRow tr = (TableRow)tlPencilMark.getChildAt(rowIndex);
					TextView tv = (TextView)tr.getChildAt(colIndex);
					tv.setText(tmpStr);
				}
			}
		}
	}

	private void startViewMode(int resultCnt) {
		TableLayout tl = this.findViewById(R.id.table_layout_input);
		tl.setVisibility(View.GONE);
	}
	
	// 保存データがあれば復元し、なければ問題を表示
	private void setProblemOnBoard() {
		if (globalInfo.solutionStr != null && !globalInfo.solutionStr.equals("")) {
			setDispBoard(globalInfo.solutionStr);

            // Applied after setDispBoard so that cells with two or more saved marks switch to the
            // pencil table.
            setPencilMark(globalInfo.pencilMarkStr);
            
            for (int rowNum = 0;rowNum < 9;rowNum++) {
            	for (int colNum = 0;colNum < 9;colNum++) {
            		FrameLayout fl = getCell(rowNum, colNum);

            		ImageViewForMark ivm = getImageViewForMark(fl);

            		int tmpIndex = rowNum * 9 + colNum;
            		// One digit per cell is compared with Util.MARK_NULL and Util.MARK_HATENA; any
            		// other digit leaves the image as it is.
            		String tmpStr = globalInfo.backgroundMarkStr.substring(tmpIndex, tmpIndex + 1);
            		int tmpInt = Integer.parseInt(tmpStr);
            		if (tmpInt == Util.MARK_NULL) {
            			ivm.setImageBitmapNull();
            		} else if (tmpInt == Util.MARK_HATENA) {
            			ivm.setImageBitmapHatena();
            		}
            	}
            }		
		} else {
			setDispBoard(globalInfo.probStr);
		}
		
		// Givens are always taken from probStr, even when a saved board is shown.
		setProblemBold(globalInfo.probStr);
	}
	
	// 年ごとの問題ファイルから、その日の通算日数目の行を読み込む
	private String getProbStrFromFile(SudokuInfo globalInfo) {
		String problemStr = "";
		
		Calendar cal = Calendar.getInstance();
		cal.set(globalInfo.year, globalInfo.month, globalInfo.day);
		// The problem is the line whose number equals the day of the year; the loop reads that
		// many lines and keeps the last one.
		int day = cal.get(Calendar.DAY_OF_YEAR);
		// The file suffix is the two-digit year minus one; for example, 2012 gives 12 - 1 = 11, so
		// the path is "easy/easy_prob_11".
		int year = globalInfo.year % 100 -1;
		
		InputStream in = null;
		BufferedReader br = null;
		
		try {
			AssetManager assetManager = getResources().getAssets();
			String stage = "";
			if (globalInfo.difficulty == Util.DIFFICULTY_EASY) {
				stage= "easy/easy_prob_";
			} else if (globalInfo.difficulty == Util.DIFFICULTY_HARD) {
				stage= "hard/hard_prob_";
			}
			in = assetManager.open(stage + String.valueOf(year));

			br = new BufferedReader(new InputStreamReader(in));
			// If the file has fewer lines than day, readLine returns null and null is returned.
			for (int i=0;i<day;i++) {
				problemStr = br.readLine();
			}
		} catch (IOException e) {
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}

		return problemStr;
	}
	
	// 問題のセルを太字にする
	private void setProblemBold(String probStr) {
		// Bold is what setNumber, the DEL button and the ? button check to leave given cells
		// alone.
		setAllCellBgColorToDefaultColor();
		
		for (int rowNum=0;rowNum < 9;rowNum++) {
			for (int colNum=0;colNum < 9;colNum++) {
				int tmpIndex = rowNum * 9 + colNum;
				String tmpStr = probStr.substring(tmpIndex, tmpIndex + 1);

				FrameLayout fl = getCell(rowNum, colNum);
				TextView tvKai = getTextViewKai(fl);
				
				if (!tmpStr.equals("0")) {
					tvKai.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				} else {
					tvKai.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
				}			
			}
		}
		
	}
	
	@Override
	public void onBackPressed() {
		// Both bitmaps are recycled and set to null before the back press finishes the activity.
		if (hatenaBmp != null) {
			hatenaBmp.recycle();
			hatenaBmp = null;
		}
		if (lockBmp != null) {
			lockBmp.recycle();
			lockBmp = null;
		}
		
		super.onBackPressed();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		
		// Managed dialogs are created once per id by showDialog and reused after that, so these
		// listeners are set up only once.
		final Dialog dialog = new Dialog(this);

		if (id == DIALOG_ID_SEIKAI) {
			dialog.setContentView(R.layout.dialog_seikai);
			dialog.setTitle(R.string.seikai);

			Button btnOk = dialog.findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else if (id == DIALOG_ID_RESTART_OK) {
			dialog.setContentView(R.layout.dialog_restart);
			dialog.setTitle(R.string.restart);

			Button btnYes = dialog.findViewById(R.id.btn_yes);
			btnYes.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// 問題を表示し直す
					setDispBoard(globalInfo.probStr);
					
					resetPencilMark();

					TableLayout tl = findViewById(R.id.table_layout_input);
					tl.setVisibility(View.VISIBLE);
					Button btnRestart = findViewById(R.id.btn_restart);
					btnRestart.setVisibility(View.GONE);

					setTimer();

					// Set after setTimer, whose Dao reload replaces globalInfo. The timer task
					// reads globalInfo.clearProcessSeconds on each tick, so the time now counts
					// from 0.
					globalInfo.clearProcessSeconds = 0;
					dispTime(globalInfo.clearProcessSeconds);
					
					// colNum -1 means no selection, so the input buttons do nothing until a cell
					// is tapped.
					selectedPosition.rowNum = 0;
					selectedPosition.colNum = -1;

					// Status goes back to solving so that onPause saves progress again.
					globalInfo.status = Util.STATUS_SOLVING;
					
					dialog.dismiss();
				}
			});
			Button btnNo = dialog.findViewById(R.id.btn_no);
			btnNo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		
		return dialog;
	}
	
	private void resetPencilMark() {
		setPencilMark(getDefaultPencilMark());
	}

	// 全セルのメモが空の文字列
	private String getDefaultPencilMark() {
		// 81 cells of nine zeros gives 729 characters, meaning no marks anywhere.
		StringBuffer strBuf = new StringBuffer();
		for (int i=0;i<81;i++) {
			strBuf.append("000000000");
		}
		
		return strBuf.toString();
	}

	// 1セル9桁 x 81セルのメモ文字列を設定
	private void setPencilMark(String strPencilMark) {
		for (int rowNum=0;rowNum < 9;rowNum++) {
			for (int colNum=0;colNum < 9;colNum++) {
				// Each cell uses nine characters; for example, row 1, column 0 is cell 9, so its
				// marks start at offset 81.
				int tmpIndex = (rowNum * 9 + colNum) * 9;
				String strPartOfPencilMark = strPencilMark.substring(tmpIndex, tmpIndex + 9);

				FrameLayout fl = getCell(rowNum, colNum);

				TableLayout tlPencilMark = getTableLayoutPencilMark(fl);
				
				setPencilMark(tlPencilMark, strPartOfPencilMark);
			}
		}
	}

	// セル1つ分のメモを設定
	private void setPencilMark(TableLayout tl, String strPartOfPencilMark) {
		int inputCount = 0;
		for (int rowIndex=0;rowIndex < 3;rowIndex++) {
			TableRow tr = (TableRow)tl.getChildAt(rowIndex);
			for (int colIndex=0;colIndex < 3;colIndex++) {
				int tmpIndex = rowIndex * 3 + colIndex; 
				// The digit's position selects the mark view; "100050000" sets marks 1 and 5,
				// which shows the table because there are two marks.
				String tmpStr = strPartOfPencilMark.substring(tmpIndex, tmpIndex + 1);

				TextView tv = (TextView)tr.getChildAt(colIndex);
				if (tmpStr.equals("0")) {
					tv.setText("");
				} else {
					inputCount++;
					tv.setText(tmpStr);
				}
			}
		}
		
		// メモが2つ以上ならメモ表示にする
		if (inputCount > 1) {
			FrameLayout flParent = (FrameLayout)tl.getParent();
			TextView tvKai = getTextViewKai(flParent);
			
			tl.setVisibility(View.VISIBLE);
			tvKai.setVisibility(View.GONE);
		}
	}


	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The timer is stopped on every pause, and onResume starts a new one while solving.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		
		if (globalInfo.status == Util.STATUS_SOLVING) {
			saveSudokuInfo();
		}		
	}
	private void saveSudokuInfo() {
		// Elapsed seconds are read back from the label rather than the clock, so they match the
		// last value shown.
		globalInfo.clearProcessSeconds = getClearProcessSeconds();
		globalInfo.solutionStr = getSolutionStr();
		System.out.println("test:" +globalInfo.solutionStr);
		globalInfo.pencilMarkStr = getPencilMark();
		globalInfo.backgroundMarkStr = getBackgroundMarkStr();
		globalInfo.updateDateTime = getDateTime();

		Dao.saveSudokuInfo(this, globalInfo);
	}
	// タイマー表示から経過秒数を取得
	private int getClearProcessSeconds() {
		TextView tv = findViewById(R.id.text_view_timer);
		String timeStr = tv.getText().toString();
		String[] timeArr = timeStr.split(MINUTES_SECONDS_SEPARATOR);
		
		// For example, "03:07" gives 3 * 60 + 7 = 187.
		return Integer.parseInt(timeArr[0]) * 60 + Integer.parseInt(timeArr[1]);
	}
	private String getSolutionStr() {
		StringBuffer solutionStrBuf = new StringBuffer();
		
		for (int rowNum=0;rowNum < 9;rowNum++) {
			for (int colNum=0;colNum < 9;colNum++) {
				FrameLayout fl = getCell(rowNum, colNum);
				TextView tv = getTextViewKai(fl);

				String tmpStr = tv.getText().toString();
				if (tmpStr.equals("")) {
					tmpStr = "0";
				}

				solutionStrBuf.append(tmpStr);
			}
		}
		
		return solutionStrBuf.toString();
	}


	private String getPencilMark() {
		StringBuffer pencilMarkStrBuf = new StringBuffer();
		
		for (int rowNum=0;rowNum < 9;rowNum++) {
			for (int colNum=0;colNum < 9;colNum++) {
				FrameLayout fl = getCell(rowNum, colNum);
				TableLayout tlPencilMark = getTableLayoutPencilMark(fl);

				// Nine digits per cell in the same row-major order that setPencilMark reads,
				// giving 729 characters.
				pencilMarkStrBuf.append(getPencilMark(tlPencilMark));
			}
		}
		
		return pencilMarkStrBuf.toString();
	}

	// セル1つ分のメモを取得
	private StringBuffer getPencilMark(TableLayout tl) {
		StringBuffer pencilMarkStrBuf = new StringBuffer();
		
		for (int rowIndex=0;rowIndex < 3;rowIndex++) {
			TableRow tr = (TableRow)tl.getChildAt(rowIndex);
			for (int colIndex=0;colIndex < 3;colIndex++) {
				TextView tv = (TextView)tr.getChildAt(colIndex);
				// Writes the digit for each grid position, with 0 for empty; a cell with only 5
				// marked gives "000050000".
				String tmpStr = tv.getText().toString();
				if (tmpStr.equals("")) {
					tmpStr = "0";
				}
				pencilMarkStrBuf.append(tmpStr);
			}
		}
		
		return pencilMarkStrBuf;
	}
	
	// 背景マークを取得
	private String getBackgroundMarkStr() {
		StringBuffer strBuf = new StringBuffer();
		
		for (int rowIndex=0;rowIndex < 9;rowIndex++) {
			for (int colIndex=0;colIndex < 9;colIndex++) {
				FrameLayout fl = getCell(rowIndex, colIndex);
				ImageViewForMark ivm = getImageViewForMark(fl);
				// Only two values are written: Util.MARK_HATENA, and Util.MARK_NULL for any other
				// image state.
				if (ivm.isHatena()) {
					strBuf.append(String.valueOf(Util.MARK_HATENA));
				} else {
					strBuf.append(String.valueOf(Util.MARK_NULL));
				}
			}
		}
		
		return strBuf.toString();
	}
}
