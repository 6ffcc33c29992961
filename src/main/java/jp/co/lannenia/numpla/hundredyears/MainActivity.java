/*
 * Builds the home screen: a column of white rows, one per day over a month-long span ending at a
 * base date, each showing the date and a red X button, plus an ad banner. onCreate inflates
 * activity_list, wires the new-puzzle button, then calls createList and dispUnityAd. createList
 * gets the base date from getBaseCal, loads saved EASY progress through Dao, merges it day by day
 * in getMonthDaysList, and turns each entry into a row via getLinearLayoutForList. Row taps open
 * SudokuActivity after a short highlight, guarded by moveFlg, which onResume clears. Back presses
 * are counted through Dao, and one of them shows a rating dialog.
 */
package jp.co.lannenia.numpla.hundredyears;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivity extends Activity {

	/**
	 * Set to the row's SudokuInfo when its X button is tapped, just before the dialog opens.
	 */
	private SudokuInfo toDelSudokuInfo;

	private final int DIALOG_ID_CHOICE_DIFFICULTY = 1;

	private final int DIALOG_ID_DISP_PLEASE_RATE = 2;

	/**
	 * リスト押下時の背景色
	 */
	private final int COLOR_LIST_TAP = Color.rgb(255, 230, 200);

	/**
	 * Created with the Activity on the main thread, so Runnables posted here from the tap
	 * listener's worker thread run on the UI thread, where views may be touched.
	 */
	private Handler handler = new Handler();

	/**
	 * リスト項目間のマージン。
	 */
	private final int LIST_MARGIN = 2;

	/**
	 * 表示中のリストの個数。
	 */
	private int preListCnt = 0;

	/**
	 * 画面遷移中の連続タップを防ぐためのフラグ。
	 */
	private boolean moveFlg = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//タイトルバーを表示しない
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// キーボードを初期表示しない
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

		// レイアウトを適用
		setContentView(R.layout.activity_list);

		Button btn = findViewById(R.id.btn_choice_difficulty);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_ID_CHOICE_DIFFICULTY);
				// Opens SudokuActivity for a new puzzle: the sequence extra is set to SEQ_NUM_NEW,
				// and no date extras are sent.
				Intent intent = new Intent(MainActivity.this, SudokuActivity.class);
				intent.putExtra(Util.EXTRA_SEQ_NUM, Util.SEQ_NUM_NEW);
				startActivityForResult(intent, 0);
			}
		});

		// createList clears the container before adding rows, so calling it again replaces the
		// rows rather than appending to them.
		createList();

		dispUnityAd();
	}

	private void initializeAdmob() {
		// Used as a fallback: both Unity failure callbacks call this, loading an AdMob request
		// into the adView from activity_list.
		AdView adView = findViewById(R.id.adView);
		adView.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * 広告の表示。
	 */
	private void dispUnityAd() {

		Boolean testMode = true;
		// Unity Ads initialization and the banner load report separately; a failure in either one
		// calls initializeAdmob, while the success callbacks do nothing.
		UnityAds.initialize(
				getApplicationContext(),
				"UNITY_GAME_ID",
				testMode,
				new IUnityAdsInitializationListener() {
					@Override
					public void onInitializationComplete() {
					}
					@Override
					public void onInitializationFailed(UnityAds.UnityAdsInitializationError unityAdsInitializationError,
													   String s) {
						//広告なしの場合admob表示。
						initializeAdmob();
					}
				}
		);
		// 320x50 banner for the Banner_Android placement; it is added to fl_ad whether or not it
		// later loads.
		BannerView bannerView = new BannerView(this, "Banner_Android", new UnityBannerSize(320, 50));
		bannerView.setListener(new BannerView.IListener() {
			@Override
			public void onBannerLoaded(BannerView bannerAdView) {
				//初期化成功時（広告があるとき）は何もしない
			}
			@Override
			public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
				//広告なしの場合admob表示。
				initializeAdmob();
			}
			@Override
			public void onBannerLeftApplication(BannerView bannerView) {
				//アプリ外部で広告タップした時
			}
			@Override
			public void onBannerClick(BannerView bannerAdView) {
				//アプリ内部でタップした時
			}
		});
		bannerView.load();

		FrameLayout flad = findViewById(R.id.fl_ad);
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		flad.addView(bannerView, layoutParams);
	}

	/**
	 * 一覧表示。DBの進捗情報からリストを作る。
	 */
	private void createList() {
		// Dao reads the base date before getMonthDaysList moves this same Calendar back one day
		// per row, so baseCal no longer holds the base date after that call.
		Calendar baseCal = getBaseCal();
		//DBの進捗情報を取得
		List<SudokuInfo> sudokuInfoList = Dao.getSudokuInfoList(MainActivity.this, Util.DIFFICULTY_EASY, baseCal);

		//リスト表示情報をまとめるリスト
		List<SudokuInfo> listViewInfo = getMonthDaysList(baseCal, sudokuInfoList);

		preListCnt = listViewInfo.size();

		//レイアウト取得
		LinearLayout ll = findViewById(R.id.linear_layout_list);

		//一旦レイアウト削除
		ll.removeAllViews();

		//リストをすべてレイアウトに追加
		for (int i = 0; i < listViewInfo.size(); i++) {
			LinearLayout valLl = getLinearLayoutForList(listViewInfo.get(i));

			valLl.setPadding(0, 5, 0, 0);

			// Every row gets a top margin of LIST_MARGIN in getLinearLayoutForList, and only the
			// last also gets a bottom one. The cast holds because that method set
			// LinearLayout.LayoutParams on each row.
			if (i == listViewInfo.size() - 1) {
				//最後の項目は下側にもマージンをとる
				LinearLayout.LayoutParams llParam = (LinearLayout.LayoutParams) valLl.getLayoutParams();
				llParam.bottomMargin = LIST_MARGIN;
			}

			ll.addView(valLl);
		}
	}

	/**
	 * リスト表示リストの作成
	 *
	 * @param day 基準日。この日から月の日数分さかのぼる
	 * @param sudokuInfoList DBに保持しているDB表示対象情報
	 * @return　リスト表示リスト
	 */
	private List<SudokuInfo> getMonthDaysList(Calendar day, List<SudokuInfo> sudokuInfoList) {

		// Walks backward one day per row, making as many rows as the base month has days. It takes
		// the saved entry for a date when one exists and otherwise a blank SudokuInfo, so rows
		// come out newest first. Example: a base of 2023-03-15 gives 31 rows, from 2023/3/15 down
		// to 2023/2/13. The passed Calendar is changed in place.
		List<SudokuInfo> retList = new ArrayList<SudokuInfo>();

		//dayの年月の最大日数
		int maxDayOfMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);

		for (int i = 0; i < maxDayOfMonth; i++) {
			SudokuInfo sudokuInfo = new SudokuInfo();
			sudokuInfo.year = day.get(Calendar.YEAR);
			sudokuInfo.month = day.get(Calendar.MONTH);
			sudokuInfo.day = day.get(Calendar.DAY_OF_MONTH);

			//dbに保存された進捗情報があるなら取得
			SudokuInfo dbSudokuInfo = getDbInfoByYmd(sudokuInfo, sudokuInfoList);
			if (dbSudokuInfo != null) {
				retList.add(dbSudokuInfo);
			} else {
				retList.add(sudokuInfo);
			}

			// Calendar.add crosses month and year edges, so 1 March steps back to 28 or 29
			// February.
			day.add(Calendar.DAY_OF_MONTH, -1);
		}

		return retList;
	}

	/**
	 * 同じ年月日の情報を返す。リスト表示リストに格納されていない場合nullを返す。
	 */
	private SudokuInfo getDbInfoByYmd(SudokuInfo sudokuInfo, List<SudokuInfo> sudokuInfoList) {
		// Linear scan that compares 0-based months on both sides; if Dao returned duplicates for a
		// date, the first match wins.
		for (int i = 0; i < sudokuInfoList.size(); i++) {
			if (sudokuInfoList.get(i).year == sudokuInfo.year
					&& sudokuInfoList.get(i).month == sudokuInfo.month
					&& sudokuInfoList.get(i).day == sudokuInfo.day) {
				//引数の年月日のリスト表示対象があるので返す
				return sudokuInfoList.get(i);
			}
		}

		//引数の年月に未プレイ
		return null;
	}

	/**
	 * リスト表示用の基準日の取得。Extraで渡された日付が今日より過去ならその日、それ以外は今日。
	 */
	private Calendar getBaseCal() {
		// Today and the extra date are compared through the Date(year, month, day) constructor.
		// Both are built from raw Calendar-style fields in the same way, so their order matches
		// the calendar dates.
		Calendar retCal = Calendar.getInstance();
		int curYear = retCal.get(Calendar.YEAR);
		int curMonth = retCal.get(Calendar.MONTH);
		int curDay = retCal.get(Calendar.DAY_OF_MONTH);
		//今日が何年何月何日か
		Date today = new Date(curYear, curMonth, curDay);

		//最後に編集された時のYMD
		//前画面から遷移してきていたらExtraから取れる
		Intent intent = getIntent();
		// EXTRA_YEAR holds the same key string as EXTRA_SEQ_NUM. 0, the default when absent, keeps
		// today.
		int lastupdateYear = intent.getIntExtra(Util.EXTRA_YEAR, 0);
		if (lastupdateYear != 0) {
			// Month and day default to 1 when only the year extra is present. The month goes to
			// Calendar.set unchanged, so it is 0-based.
			int lastupdateMonth = intent.getIntExtra(Util.EXTRA_MONTH, 1);
			int lastupdateDay = intent.getIntExtra(Util.EXTRA_DAY, 1);

			Date lastUpdate = new Date(lastupdateYear, lastupdateMonth, lastupdateDay);
			// Only a strictly earlier date replaces today; an equal or future date keeps today.
			// Example: with today 2023-03-15, extras 2023, 0, 20 give a base of 20 January 2023.
			// retCal keeps the current time of day.
			if (today.compareTo(lastUpdate) > 0) {
				//今日より過去日付ならretCalをセット
				retCal.set(lastupdateYear, lastupdateMonth, lastupdateDay);
			}
		}

		return retCal;
	}

	/**
	 * リスト表示用のLinearLayoutを作成。
	 * @param sudokuInfo 表示する日の情報
	 * @return 作成したレイアウト
	 */
	private LinearLayout getLinearLayoutForList(final SudokuInfo sudokuInfo) {
		LinearLayout boxLl = new LinearLayout(this);
		LinearLayout.LayoutParams boxLlParam =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		boxLlParam.setMargins(0, LIST_MARGIN, 0, 0);
		boxLl.setLayoutParams(boxLlParam);
		boxLl.setBackgroundColor(Color.WHITE);
		// The whole row is tappable; its background is swapped briefly by the listener.
		boxLl.setOnClickListener(getLinearLayoutOnClickListener(sudokuInfo));

		//横並び。
		boxLl.setOrientation(LinearLayout.HORIZONTAL);

		//年月日
		TextView ymTextView = new TextView(this);
		ymTextView.setText(sudokuInfo.getYmd());
		LinearLayout.LayoutParams ymTextViewParam =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		// Weight 1 lets the date text take the space left over by the weight-0 X button, which
		// keeps its wrapped width at the right.
		ymTextViewParam.weight = 1;
		ymTextView.setLayoutParams(ymTextViewParam);
		ymTextView.setTextSize(12f);
		ymTextView.setMaxLines(3);
		ymTextView.setTypeface(Typeface.MONOSPACE);

		boxLl.addView(ymTextView);

		Button deleteBtn = new Button(this);
		deleteBtn.setTypeface(Typeface.MONOSPACE, Typeface.BOLD);
		deleteBtn.setText(" X ");
		deleteBtn.setTextColor(Color.RED);
		LinearLayout.LayoutParams deleteBtnParam =
				new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
		deleteBtnParam.weight = 0f;
		deleteBtnParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		deleteBtn.setLayoutParams(deleteBtnParam);
		// The X button has its own listener, so tapping it does not trigger the row's listener.
		deleteBtn.setOnClickListener(getDeleteBtnOnClickListener(sudokuInfo));

		boxLl.addView(deleteBtn);

		return boxLl;
	}

	/**
	 * リスト表示画面でのリストタップリスナ
	 */
	private View.OnClickListener getLinearLayoutOnClickListener(final SudokuInfo sudokuInfo) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				// moveFlg blocks repeat taps from the first tap until onResume clears it, normally
				// when the user returns from SudokuActivity.
				if (moveFlg) {
					return;
				}

				//処理するのでフラグを立てる
				moveFlg = true;

				//もともとリストにあった背景を保持
				final Drawable background = v.getBackground();
				//タップしたら一瞬背景色変える
				v.setBackgroundColor(COLOR_LIST_TAP);

				// The 300 ms wait runs on a worker thread so the UI thread can still draw the
				// highlight. An interrupt only cuts the wait short, and the launch still happens.
				new Thread( new Runnable() {
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {

						}
						handler.post( new Runnable(){
							public void run() {
								v.setBackgroundDrawable(background);
								v.setBackgroundColor(Color.WHITE);

								Intent intent = new Intent(MainActivity.this, SudokuActivity.class);
								startActivityForResult(intent, 0);
							}
						});
					}
				}).start();
			}
		};
	}

	/**
	 * リスト表示画面でのリスト削除ボタンタップリスナ
	 */
	private View.OnClickListener getDeleteBtnOnClickListener(final SudokuInfo sudokuInfo) {
		return new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Remembers which row was tapped before the dialog opens.
				toDelSudokuInfo = sudokuInfo;
				showDialog(DIALOG_ID_CHOICE_DIFFICULTY);
			}
		};
	}

	/* ダイアログの定義 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// The Activity calls this once per dialog id, caches the returned Dialog and shows it
		// again on later showDialog calls with that id.
		final Dialog dialog = new Dialog(this);

		if (id == DIALOG_ID_CHOICE_DIFFICULTY) {
			dialog.setContentView(R.layout.dialog_difficulty);
			dialog.setTitle(getString(R.string.dialog_msg_del));

			// Both buttons of this dialog only dismiss it.
			Button b = dialog.findViewById(R.id.btn_easy);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			b = dialog.findViewById(R.id.btn_hard);
			b.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else if (id ==  DIALOG_ID_DISP_PLEASE_RATE) {
			// The dialog is not cancelable, so the back key cannot close it. Each button finishes
			// this Activity; the review button first opens the URL with ACTION_VIEW.
			dialog.setContentView(R.layout.dialog_review);
			dialog.setTitle(R.string.review_title);
			//戻るボタンなどでキャンセルできないようにする
			dialog.setCancelable(false);

			Button btn = dialog.findViewById(R.id.btnReview);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					String packageUrl = "https://play.google.com/store/apps/details?id=jp.co.lannenia.numpla.solver";
					Uri uri = Uri.parse(packageUrl);
					Intent i = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(i);

					finish();
				}
			});

			btn = dialog.findViewById(R.id.btnNotReview);
			btn.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					finish();
				}
			});

			dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface arg0) {
					finish();
				}
			});
		}

		// Any other id gets an empty Dialog with no content.
		return dialog;
	}

	/* ダイアログが表示される前に呼ばれる */
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);

	}

	@Override
	protected void onResume() {

		//処理完了したので再処理フラグをオフにする
		moveFlg = false;

		super.onResume();
	}

	/**
	 * 終了回数が10回目ならレビュー依頼ダイアログを表示
	 */
	@Override
	public void onBackPressed() {
		//アプリを終了した回数を保持
		int runTimes = Dao.getRunTimes(this);
		// The count read before saving decides. The press that reads 10 stores 11 and shows the
		// rating dialog instead of the default back action. Later presses read 11 or more and go
		// back normally.
		Dao.saveInfo(this, Dao.SAVE_KEY_RUN_TIME, String.valueOf(runTimes + 1));
		if(runTimes == 10) {
			showDialog(DIALOG_ID_DISP_PLEASE_RATE);
		} else {
			super.onBackPressed();
		}
	}
}
