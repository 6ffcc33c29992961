/*
 * Runs a daily number-place screen that moves between day, month and year puzzle lists and a 9x9
 * board, and shows banner and interstitial ads. The current screen is held in smodeInfo; each
 * forward move pushes the old SmodeInfo onto smodeInfoListForBack, and onBackPressed pops it to
 * rebuild the earlier screen. Each board cell is a FrameLayout stacking a mark image, a 3x3
 * pencil-mark grid and an answer TextView. The puzzle's state lives in those views and is read
 * back into digit strings by saveSudokuInfo. A Timer updates the elapsed-time label through the
 * main-thread handler, and that label is parsed back when saving, so it is the source of the
 * stored seconds. onCreate builds the first day list, then the board, then starts the ads.
 */
package jp.co.lannenia.numpla.hundredyears;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.unity3d.ads.IUnityAdsInitializationListener;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SudokuActivityMix extends Activity {

	/**
	 * Screen modes kept in SmodeInfo.smode; onBackPressed and setDifficulty branch on them to
	 * decide which list to rebuild.
	 */
	private final int SMODE_DAY_FIRST_LIST = 0;
	private final int SMODE_YEAR_LIST = 1;
	private final int SMODE_MONTH_LIST = 2;
	private final int SMODE_DAY_LIST = 3;
	private final int SMODE_SUDOKU = 4;
	
	/**
	 * Side of one board cell in pixels, set by getDispSize; it must be set before any cell, button
	 * text size or pencil-mark size is computed.
	 */
	private int boardCellLength;
	/**
	 * Difficulty used for every list query and for the newly loaded puzzle; it is read from saved
	 * info in onCreate and changed only by setDifficulty.
	 */
	private int globalDifficulty;
	/**
	 * Current screen; smodeInfoListForBack holds the screens left behind, and its last entry is
	 * the one Back returns to.
	 */
	private SmodeInfo smodeInfo;
	private List<SmodeInfo> smodeInfoListForBack = new ArrayList<SmodeInfo>();
	/**
	 * Puzzle on the board, taken as the very SudokuInfo object of the tapped list row; setTimer
	 * may later replace it with the copy reloaded from Dao.
	 */
	private SudokuInfo globalInfo;

	private final int DIALOG_ID_CHOICE_DIFFICULTY = 1;
	private final int DIALOG_ID_DISP_PLEASE_RATE = 2;
	/**
	 * Background a tapped list row shows during the 300 ms before the next screen is built.
	 */
	private final int COLOR_LIST_TAP = Color.rgb(255, 230, 200);
	/**
	 * Wall-clock milliseconds when the current timer started; each tick adds the seconds since
	 * then to the saved seconds.
	 */
	private long startTime;
	private Timer timer;
	/**
	 * Created on the thread that constructs the activity, so posts made from timer or worker
	 * threads run on the UI thread.
	 */
	private Handler handler = new Handler();
	private final int LIST_MARGIN = 2;
	/**
	 * Each flag is set when a row tap starts a delayed transition and blocks further taps of that
	 * kind; onBackPressed clears it, and onResume also clears dayMoveFlg.
	 */
	private boolean dayMoveFlg = false;
	private boolean monthMoveFlg = false;
	private boolean yearMoveFlg = false;
	private final int DIALOG_ID_SEIKAI = 3;
	private final int DIALOG_ID_RESTART_OK = 4;
	private final int DIALOG_ID_DEL_TAB = 5;
	private final int COLOR_LIGHT_GREEN = Color.rgb(205, 255, 205);
	private final int COLOR_LIGHT_DARK_GREEN = Color.rgb(155, 255, 155);
	private final int COLOR_LIGHT_YELLOW = Color.rgb(255, 255, 0);
	/**
	 * Shared bitmaps handed to every ImageViewForMark; decoded in createDispBoard and recycled on
	 * the final Back.
	 */
	private Bitmap hatenaBmp;
	private final int COLOR_NONE = Color.argb(0, 0, 0, 0);
	private final int COLOR_HATENA = Color.rgb(51, 136, 57);
	private Bitmap lockBmp;
	/**
	 * colNum of -1 means no cell is selected; getCell then returns null, so the input buttons do
	 * nothing.
	 */
	private Position selectedPosition = new Position();
	private final int ALPHA_IMAGE_VIEW_FOR_MARK = 100;
	private final String MINUTES_SECONDS_SEPARATOR = ":";
	private InterstitialAd mInterstitialAd;
	/**
	 * Last number string highlighted in yellow; an empty cell that gets selected reuses it so the
	 * highlight stays on.
	 */
	private String preChangeColorNumStr = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window setup comes before setContentView because requestWindowFeature has to be called
		// before content is added.
		System.gc();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_sudoku_mix);
		smodeInfo = new SmodeInfo();
		// An empty saved value falls back to easy; any other value is parsed as the stored
		// difficulty code.
		String sDifficulty = Dao.loadInfo(this, Dao.SAVE_KEY_DIFFICULTY);
		if (sDifficulty.equals("")) {
			globalDifficulty = Util.DIFFICULTY_EASY;
		} else {
			globalDifficulty = Integer.parseInt(sDifficulty);
		}
		// Mode must be the first-list mode before firstListProcess, since getBaseCal reads it to
		// choose today as the list's start day.
		smodeInfo.smode = SMODE_DAY_FIRST_LIST;
		firstListProcess();
		// The board is built once here, while the list is showing, and is reused for every puzzle
		// opened later.
		sudokuProcess();
		dispUnityAd();
		loadInterstitialAd();
	}

	/**
	 * Loads one interstitial and keeps it in mInterstitialAd; after it is dismissed or fails to
	 * show, the field is cleared and a new load starts, so a later dispInterstitialAd has one
	 * ready. A failed load leaves the field null, and dispInterstitialAd then only logs.
	 */
	private void loadInterstitialAd()
	{
		AdRequest adRequest = new AdRequest.Builder().build();
		InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", adRequest,
				new InterstitialAdLoadCallback() {
			@Override
			public void onAdLoaded(InterstitialAd interstitialAd) {
				// The mInterstitialAd reference will be null until
				// an ad is loaded.
				mInterstitialAd = interstitialAd;

				mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback(){
					//는 사용자가 전체 화면 콘텐츠를 닫았을 때 호출
					@Override
					public void onAdDismissedFullScreenContent() {
						// Called when fullscreen content is dismissed.
						mInterstitialAd = null;
						// Reload right away so the next solved puzzle or delete-all can show a
						// fresh ad.
						loadInterstitialAd();
					}

					//전체 화면 콘텐츠를 표시하지 못했을 때 호출됩니다
					@Override
					public void onAdFailedToShowFullScreenContent(AdError adError) {
						// Called when fullscreen content failed to show.
						mInterstitialAd = null;
						loadInterstitialAd();
					}

					//광고가 전체 화면에 표시될 때 호출됩니다
					@Override
					public void onAdShowedFullScreenContent() {
						// Called when fullscreen content is shown.
					}

					//사용자가 광고를 클릭했을 때 호출됩니다.
					@Override
					public void onAdClicked() {
						// Called when a click is recorded for an ad.
					}

					//전체 화면 콘텐츠에서 노출이 기록될 때 호출됩니다
					@Override
					public void onAdImpression() {
						// Called when an ad records an impression.
					}
				});
			}

			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {
				// Handle the error
				mInterstitialAd = null;
			}
		});
	}

	/**
	 * Banner from Google Mobile Ads, requested only from the Unity Ads failure callbacks in
	 * dispUnityAd.
	 */
	private void initAdmobBanner()
	{
		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
	}

	/**
	 * Starts Unity Ads and adds a 320x50 Unity banner to fl_ad. Either an initialization failure
	 * or a banner load failure falls back to initAdmobBanner.
	 */
	private void dispUnityAd()
	{
		Boolean testMode = false;
		UnityAds.initialize(getApplicationContext(), "UNITY_GAME_ID", testMode, new IUnityAdsInitializationListener() {
			@Override
			public void onInitializationComplete() {
			}

			@Override
			public void onInitializationFailed(UnityAds.UnityAdsInitializationError error, String message) {
				initAdmobBanner();
			}
		});

		BannerView bottomBanner = new BannerView(this, "Banner_Android", new UnityBannerSize(320, 50));
		bottomBanner.setListener(new BannerView.IListener() {
			@Override
			public void onBannerLoaded(BannerView bannerAdView) {
			}

			@Override
			public void onBannerClick(BannerView bannerAdView) {
			}

			@Override
			public void onBannerFailedToLoad(BannerView bannerAdView, BannerErrorInfo errorInfo) {
				initAdmobBanner();
			}

			@Override public void onBannerLeftApplication(BannerView bannerView) {
			}
		});
		bottomBanner.load();
		FrameLayout frameLayout = findViewById(R.id.fl_ad);
		frameLayout.addView(bottomBanner, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * Wires the three buttons shown above the first day list. Each handler returns at once while
	 * dayMoveFlg is set, that is, while a puzzle is being opened.
	 */
	private void firstListProcess() {
		Button btnChoiceDifficulty = findViewById(R.id.btn_choice_difficulty);
		btnChoiceDifficulty.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dayMoveFlg) {
					return;
				}
				showDialog(DIALOG_ID_CHOICE_DIFFICULTY);
			}
		});
		// Any stored value other than easy is labelled hard.
		if (globalDifficulty == Util.DIFFICULTY_EASY) {
			btnChoiceDifficulty.setText(R.string.easy);
		} else {
			btnChoiceDifficulty.setText(R.string.hard);
		}
		Button btnYearsList = findViewById(R.id.btn_years_list);
		btnYearsList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dayMoveFlg) {
					return;
				}
				// The year list is built first; then the current mode is pushed and the new mode
				// set, so Back can return to the first list.
				createYearList();
				setGoneMonthYearBtn();
				smodeInfoListForBack.add(smodeInfo);
				smodeInfo = new SmodeInfo();
				smodeInfo.smode = SMODE_YEAR_LIST;
			}
		});
		Button btnMonthsList = findViewById(R.id.btn_months_list);
		btnMonthsList.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dayMoveFlg) {
					return;
				}
				// The month button opens the current year's months, and that year is kept in the
				// mode so setDifficulty can rebuild the same list.
				Calendar cal = Calendar.getInstance();
				int nowYyyy =  cal.get(Calendar.YEAR);
				createMonthList(nowYyyy);
				setGoneMonthYearBtn();
				smodeInfoListForBack.add(smodeInfo);
				smodeInfo = new SmodeInfo();
				smodeInfo.smode = SMODE_MONTH_LIST;
				smodeInfo.year = nowYyyy;
			}
		});
		// true makes getDayList ignore month boundaries and makes createDayList add the privacy
		// link.
		createDayList(true);
	}

	/**
	 * Appended only under the first day list; a tap opens the policy page in whatever app handles
	 * ACTION_VIEW.
	 */
	private void addPrivacyPolicyTextView()
	{

		LinearLayout llListOfItem = findViewById(R.id.linear_layout_list_of_item);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, 2, 0, 0);

		TextView textView = new TextView(this);
		textView.setText(R.string.privacy_policy);
		textView.setLayoutParams(llp);
		textView.setTextSize(17);
		textView.setSingleLine(true);
		textView.setTypeface(Typeface.SANS_SERIF);
		textView.setGravity(Gravity.RIGHT);
		llListOfItem.addView(textView);


		// Blue-green text with underline so it reads as a link; the 100 px top padding separates
		// it from the last day row.
		textView.setTextColor(Color.rgb(70, 200, 200));//하늘색 계열
		textView.setBackgroundColor(Color.WHITE);
		textView.setPadding(0, 100, 0, 0);
		textView.setPaintFlags(textView.getPaintFlags()|Paint.UNDERLINE_TEXT_FLAG);

		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Uri uri = Uri.parse("http://numpla.example/hp/pp.php");
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});

	}

	/**
	 * The shortcut buttons belong only to the first list; setVisibleMonthYearBtn shows them again
	 * when Back reaches it.
	 */
	private void setGoneMonthYearBtn() {
		Button btnMonthsList = findViewById(R.id.btn_months_list);
		btnMonthsList.setVisibility(View.GONE);
		Button btnYearsList = findViewById(R.id.btn_years_list);
		btnYearsList.setVisibility(View.GONE);
	}

	/**
	 * Rebuilds the item list with one row per month of yyyy, newest first, using saved counts
	 * where Dao has a row for that month.
	 */
	private void createMonthList(int yyyy) {
		List<MonthInfo> monthListFromDb = Dao.getMonthInfoList(this, globalDifficulty, yyyy);
		List<MonthInfo> monthListForList = getMonthList(yyyy, monthListFromDb);
		LinearLayout llListOfItem = findViewById(R.id.linear_layout_list_of_item);
		llListOfItem.removeAllViews();
		for (int idx = 0; idx < monthListForList.size(); idx++) {
			LinearLayout ll = getMonthLinearLayoutForList(monthListForList.get(idx));
			ll.setPadding(5, 5, 5, 5);
			// Every row has a top margin; the last one also gets a bottom margin so the list ends
			// with the same gap.
			if (idx == (monthListForList.size() - 1)) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll.getLayoutParams();
				lp.bottomMargin = LIST_MARGIN;
			}
			llListOfItem.addView(ll);
		}
		scrollToTopOfList();
	}
	
	/**
	 * Builds a tappable row whose child 0 is the "year-month" text and child 1 the colored
	 * progress text.
	 */
	private LinearLayout getMonthLinearLayoutForList(final MonthInfo monthInfo) {
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, LIST_MARGIN, 0, 0);
		ll.setLayoutParams(llp);
		ll.setBackgroundColor(Color.WHITE);
		ll.setOnClickListener(getDayListCallOnClickListener(monthInfo));
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tvDate = new TextView(this);
		tvDate.setText(monthInfo.getYm());
		tvDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvDate.setTextSize(20);
		tvDate.setSingleLine(true);
		tvDate.setTypeface(Typeface.SANS_SERIF);
		ll.addView(tvDate);

		TextView tvStatus = new TextView(this);
		tvStatus.setText(getStatusStrMonth(monthInfo));
		tvStatus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvStatus.setTextSize(15);
		tvStatus.setSingleLine(true);
		tvStatus.setTypeface(Typeface.SANS_SERIF);
		ll.addView(tvStatus);

		return ll;
	}
	
	/**
	 * On tap, shows the day list of that month after a 300 ms highlight. monthMoveFlg stays set
	 * until Back clears it, so a second tap on any month row is ignored.
	 */
	private View.OnClickListener getDayListCallOnClickListener(final MonthInfo monthInfo) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (monthMoveFlg) {
					return;
				}
				monthMoveFlg = true;
				final Drawable bkDrawable = v.getBackground();
				v.setBackgroundColor(COLOR_LIST_TAP);
				smodeInfoListForBack.add(smodeInfo);
				smodeInfo = new SmodeInfo();
				smodeInfo.smode = SMODE_DAY_LIST;
				smodeInfo.year = monthInfo.year;
				smodeInfo.month = monthInfo.month;
				// The base day is the month's last day; getBaseCal clamps it to today when the
				// month is still in progress.
				smodeInfo.day = Util.getMaxDayOfMonth(smodeInfo.year, smodeInfo.month);
				// The sleep runs off the UI thread so the tap color can be drawn; the list rebuild
				// must be posted back because views may only be changed on the UI thread.
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
						}
						handler.post(new Runnable() {
							public void run() {
								v.setBackgroundDrawable(bkDrawable);
								v.setBackgroundColor(Color.WHITE);
								createDayList(false);
							}
						});
					}
				});
				thread.start();
			}
		};
	}
	
	/**
	 * Shows completed/total with two digits each and colors them: red when all are done, blue when
	 * some are, black when none. Example: 3 of 31 gives "03/31" in blue.
	 */
	private CharSequence getStatusStrMonth(MonthInfo monthInfo) {
		String sKai = String.format("%02d", monthInfo.completeCnt);
		String sCnt = String.format("%02d", monthInfo.probCnt);
		if (monthInfo.completeCnt == monthInfo.probCnt) {
			// Magentaではなく赤
			sKai = "<FONT COLOR=#FF0000>" + sKai + "/" + sCnt + "</FONT>";
		} else if (monthInfo.completeCnt > 0) {
			sKai = "<FONT COLOR=#0000FF>" + sKai + "/" + sCnt + "</FONT>";
		} else {
			sKai = "<FONT COLOR=#000000>" + sKai + "/" + sCnt + "</FONT>";
		}
		return Html.fromHtml(sKai);
	}
	
	/**
	 * Months use Calendar's 0-based numbering. The current year lists from this month down to
	 * January, any other year from December (11) down; months with no saved row get probCnt set to
	 * their day count.
	 */
	private List<MonthInfo> getMonthList(int yyyy, List<MonthInfo> monthListFromDb) {
		Calendar cal = Calendar.getInstance();
		// Example: if the current month is May (4), the current year gives five rows, for months
		// 4, 3, 2, 1 and 0.
		int startMonth = 11;
		if (yyyy == cal.get(Calendar.YEAR)) {
			startMonth = cal.get(Calendar.MONTH);
		}
		
		List<MonthInfo> returnMonthList = new ArrayList<MonthInfo>();
		for (int month = startMonth; month >= 0; month--) {
			MonthInfo monthInfo = new MonthInfo();
			monthInfo.year = yyyy;
			monthInfo.month = month;
			monthInfo.difficulty = globalDifficulty;
			MonthInfo dbMonthInfo = getDbInfoByYearMonth(monthInfo, monthListFromDb);
			if (dbMonthInfo != null) {
				returnMonthList.add(dbMonthInfo);
			} else {
				monthInfo.probCnt = Util.getMaxDayOfMonth(monthInfo.year, monthInfo.month);
				returnMonthList.add(monthInfo);
			}
		}

		return returnMonthList;
	}
	
	/**
	 * Linear search; the first saved row with the same year and month wins, and null means nothing
	 * is saved for that month.
	 */
	private MonthInfo getDbInfoByYearMonth(MonthInfo monthInfo, List<MonthInfo> dbList) {
		for (int idx = 0; idx < dbList.size(); idx++) {
			MonthInfo dbMonthInfo = dbList.get(idx);
			if (dbMonthInfo.year == monthInfo.year && dbMonthInfo.month == monthInfo.month) {
				return dbMonthInfo;
			}
		}
		
		return null;
	}
	
	/**
	 * Same pattern as createMonthList, with one row per year from the current year down to
	 * Util.YEAR_MIN.
	 */
	private void createYearList() {
		List<YearInfo> yearListFromDb = Dao.getYearInfoList(this, globalDifficulty);
		List<YearInfo> yearListForList = getYearList(yearListFromDb);
		LinearLayout llListOfItem = findViewById(R.id.linear_layout_list_of_item);
		llListOfItem.removeAllViews();
		for (int idx = 0; idx < yearListForList.size(); idx++) {
			LinearLayout ll = getYearLinearLayoutForList(yearListForList.get(idx));
			ll.setPadding(5, 5, 5, 5);
			if (idx == (yearListForList.size() - 1)) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll.getLayoutParams();
				lp.bottomMargin = LIST_MARGIN;
			}
			llListOfItem.addView(ll);
		}
		scrollToTopOfList();
	}
	
	/**
	 * A rebuilt list starts at its top rather than at the scroll position of the old list.
	 */
	private void scrollToTopOfList() {
		final ScrollView scrollView = findViewById(R.id.scrollView);
		scrollView.fullScroll(View.FOCUS_UP);
	}

	/**
	 * Builds a tappable year row with the year as child 0 and the colored progress as child 1.
	 */
	private LinearLayout getYearLinearLayoutForList(final YearInfo yearInfo) {
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, LIST_MARGIN, 0, 0);
		ll.setLayoutParams(llp);
		ll.setBackgroundColor(Color.WHITE);
		ll.setOnClickListener(getMonthCallOnClickListener(yearInfo));
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tvDate = new TextView(this);
		tvDate.setText(String.valueOf(yearInfo.year));
		tvDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvDate.setTextSize(20);
		tvDate.setSingleLine(true);
		tvDate.setTypeface(Typeface.SANS_SERIF);
		ll.addView(tvDate);

		TextView tvStatus = new TextView(this);
		tvStatus.setText(getStatusStrYear(yearInfo));
		tvStatus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvStatus.setTextSize(15);
		tvStatus.setSingleLine(true);
		tvStatus.setTypeface(Typeface.SANS_SERIF);
		ll.addView(tvStatus);

		return ll;
	}

	/**
	 * Same coloring as getStatusStrMonth, but padded to three digits for yearly totals. Example:
	 * 12 of 365 gives "012/365" in blue.
	 */
	private CharSequence getStatusStrYear(YearInfo yearInfo) {
		String sKai = String.format("%03d", yearInfo.completeCnt);
		String sCnt = String.format("%03d", yearInfo.probCnt);
		if (yearInfo.completeCnt == yearInfo.probCnt) {
			// Magentaではなく赤
			sKai = "<FONT COLOR=#FF0000>" + sKai + "/" + sCnt + "</FONT>";
		} else if (yearInfo.completeCnt > 0) {
			sKai = "<FONT COLOR=#0000FF>" + sKai + "/" + sCnt + "</FONT>";
		} else {
			sKai = "<FONT COLOR=#000000>" + sKai + "/" + sCnt + "</FONT>";
		}
		return Html.fromHtml(sKai);
	}

	/**
	 * Opens that year's month list after the 300 ms highlight; yearMoveFlg blocks further year
	 * taps until Back clears it.
	 */
	private View.OnClickListener getMonthCallOnClickListener(final YearInfo yearInfo) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (yearMoveFlg) {
					return;
				}
				yearMoveFlg = true;
				final Drawable bkDrawable = v.getBackground();
				v.setBackgroundColor(COLOR_LIST_TAP);
				smodeInfoListForBack.add(smodeInfo);
				smodeInfo = new SmodeInfo();
				smodeInfo.smode = SMODE_MONTH_LIST;
				smodeInfo.year = yearInfo.year;
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
						}
						handler.post(new Runnable() {
							public void run() {
								v.setBackgroundDrawable(bkDrawable);
								v.setBackgroundColor(Color.WHITE);
								createMonthList(yearInfo.year);
							}
						});
					}
				});
				thread.start();
			}
		};
	}
	
	/**
	 * Years run from the current year down to Util.YEAR_MIN inclusive. Example: if the current
	 * year is YEAR_MIN + 2, there are three rows. Years with no saved row get probCnt equal to
	 * their day count.
	 */
	private List<YearInfo> getYearList(List<YearInfo> yearListFromDb) {
		Calendar cal = Calendar.getInstance();
		int nowYyyy =  cal.get(Calendar.YEAR);
		// 念のため
		if (nowYyyy < Util.YEAR_MIN) {
			// If the device clock gives a year before YEAR_MIN, 2000 is used as the first year
			// instead.
			nowYyyy = 2000;
		}
		int startYear = nowYyyy;
		int endYear = Util.YEAR_MIN;

		List<YearInfo> returnYearList = new ArrayList<YearInfo>();
		for (int year = startYear; year >= endYear; year--) {
			YearInfo yearInfo = new YearInfo();
			yearInfo.year = year;
			yearInfo.difficulty = globalDifficulty;
			YearInfo dbYearInfo = getDbInfoByYear(yearInfo, yearListFromDb);
			if (dbYearInfo != null) {
				returnYearList.add(dbYearInfo);
			} else {
				yearInfo.probCnt = Util.getMaxDayOfYear(yearInfo.year);
				returnYearList.add(yearInfo);
			}
		}

		return returnYearList;
	}
	
	/**
	 * Linear search by year only; null means no saved row for that year.
	 */
	private YearInfo getDbInfoByYear(YearInfo yearInfo, List<YearInfo> dbList) {
		for (int idx = 0; idx < dbList.size(); idx++) {
			YearInfo dbYearInfo = dbList.get(idx);
			if (dbYearInfo.year == yearInfo.year) {
				return dbYearInfo;
			}
		}
		
		return null;
	}
	
	/**
	 * baseCal is passed to the Dao query before getDayList, which moves it back one day per row;
	 * the query therefore sees the original base day.
	 */
	private void createDayList(boolean isFirstList) {
		Calendar baseCal = getBaseCal();
		List<SudokuInfo> dayListFromDb = Dao.getSudokuInfoList(this, globalDifficulty, baseCal);
		List<SudokuInfo> dayListForList = getDayList(baseCal, dayListFromDb, isFirstList);
		LinearLayout llListOfItem = findViewById(R.id.linear_layout_list_of_item);
		llListOfItem.removeAllViews();
		for (int idx = 0; idx < dayListForList.size(); idx++) {
			LinearLayout ll = getDayLinearLayoutForList(dayListForList.get(idx));
			ll.setPadding(5, 5, 5, 5);
			if (idx == (dayListForList.size() - 1)) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)ll.getLayoutParams();
				lp.bottomMargin = LIST_MARGIN;
			}
			llListOfItem.addView(ll);
		}
		if (isFirstList) {
			addPrivacyPolicyTextView();
		}
		scrollToTopOfList();
	}
		
	/**
	 * Walks backward one day per row from baseCal, for as many rows as baseCal's month has days. A
	 * date with a saved row uses that object; any other date gets a fresh SudokuInfo.
	 */
	private List<SudokuInfo> getDayList(Calendar baseCal, List<SudokuInfo> dayListFromDb, boolean isFirstList) {
		List<SudokuInfo> returnDayList = new ArrayList<SudokuInfo>();
		int baseCalMonth = baseCal.get(Calendar.MONTH);
		// その月の日数
		int dayCnt = baseCal.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Example for the first list: if today is the 5th of a 31-day month, there are 31 rows,
		// the 5th down to the 1st followed by the last 26 days of the previous month.
		for (int idx = 0; idx < dayCnt; idx++) {
			SudokuInfo info = new SudokuInfo();
			info.year = baseCal.get(Calendar.YEAR);
			info.month = baseCal.get(Calendar.MONTH);
			info.day = baseCal.get(Calendar.DAY_OF_MONTH);
			info.difficulty = globalDifficulty;
			// 最初のリストの場合は、条件なし
			if (!isFirstList) {
				// 基準月以外は抜く
				if (info.month != baseCalMonth) {
					// For a month's list, the walk stops at the month boundary. Example: a base
					// day of the 10th yields 10 rows, the 10th down to the 1st.
					break;
				}
			}
			SudokuInfo dbInfo = getDbInfoByYmd(info, dayListFromDb);
			if (dbInfo != null) {
				returnDayList.add(dbInfo);
			} else {
				returnDayList.add(info);
			}
			baseCal.add(Calendar.DATE, -1);
		}

		return returnDayList;
	}
	
	/**
	 * Linear search on year, month and day; null means that date has nothing saved.
	 */
	private SudokuInfo getDbInfoByYmd(SudokuInfo info, List<SudokuInfo> dbList) {
		for (int idx = 0; idx < dbList.size(); idx++) {
			SudokuInfo dbInfo = dbList.get(idx);
			if (dbInfo.year == info.year && dbInfo.month == info.month && dbInfo.day == info.day) {
				return dbInfo;
			}
		}
		
		return null;
	}

	/**
	 * Returns today, unless the mode is the day list and its stored year/month/day comes before
	 * today, in which case that day is used. So the list of a month still in progress starts at
	 * today, not at the month's end.
	 */
	private Calendar getBaseCal() {
		Calendar cal = Calendar.getInstance();
		int nowYyyy =  cal.get(Calendar.YEAR);
		int nowMm =  cal.get(Calendar.MONTH);
		int nowDd =  cal.get(Calendar.DAY_OF_MONTH);
		Date now = new Date(nowYyyy, nowMm, nowDd);
		if (smodeInfo.smode == SMODE_DAY_LIST) {
			int baseCalYyyy = smodeInfo.year;
			int baseCalMm = smodeInfo.month;
			int baseCalDd = smodeInfo.day;
			// Both dates are built from year, month and day only, so the time of day does not
			// affect the comparison.
			Date baseCalDate = new Date(baseCalYyyy, baseCalMm, baseCalDd);
			// 基準日が今日より前の場合は基準日を使う
			if (now.compareTo(baseCalDate) > 0) {
				cal.set(baseCalYyyy, baseCalMm, baseCalDd);
			}
		}
		return cal;
	}
	
	/**
	 * Builds a day row (child 0 is the date text, child 1 the status). backToDayListFromSudoku
	 * depends on this child order to refresh the status in place.
	 */
	private LinearLayout getDayLinearLayoutForList(final SudokuInfo dateInfo) {
		LinearLayout ll = new LinearLayout(this);
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(0, LIST_MARGIN, 0, 0);
		ll.setLayoutParams(llp);
		ll.setBackgroundColor(Color.WHITE);
		ll.setOnClickListener(getSudokuCallOnClickListener(dateInfo));
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tvDate = new TextView(this);
		tvDate.setText(dateInfo.getYmd());
		tvDate.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvDate.setTextSize(20);
		tvDate.setSingleLine(true);
		tvDate.setTypeface(Typeface.SANS_SERIF);
		ll.addView(tvDate);

		TextView tvStatus = new TextView(this);
		tvStatus.setText(getStatusStrDay(dateInfo));
		tvStatus.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		tvStatus.setTextSize(15);
		tvStatus.setSingleLine(true);
		tvStatus.setTypeface(Typeface.SANS_SERIF);
		ll.addView(tvStatus);

		return ll;
	}

	/**
	 * Status text: blue with elapsed time and last update while solving, red with time and clear
	 * time once cleared, and plain text otherwise.
	 */
	private CharSequence getStatusStrDay(SudokuInfo dateInfo) {
		StringBuilder sb = new StringBuilder();
		if (dateInfo.status == Util.STATUS_SOLVING) {
			sb.append("<FONT COLOR=#0000FF>");
			sb.append(getString(R.string.now_solving));
			sb.append(getDispProcessTime(dateInfo.clearProcessSeconds));
			sb.append("</FONT>");
			sb.append(" (");
			sb.append(dateInfo.updateDateTime);
			sb.append(")");
		} else if (dateInfo.status == Util.STATUS_CLEARED) {
			sb.append("<FONT COLOR=#FF0000>");
			sb.append(getString(R.string.cleared));
			sb.append(getDispProcessTime(dateInfo.clearProcessSeconds));
			sb.append("</FONT>");
			sb.append(" (");
			sb.append(dateInfo.clearDateTime);
			sb.append(")");
		} else {
			sb.append(getString(R.string.not_yet));
		}
		return Html.fromHtml(sb.toString());
	}
	
	/**
	 * Opens the puzzle of the tapped day. The board is filled and labelled at once, but the list
	 * is swapped for the board only after the 300 ms highlight. dayMoveFlg stays set until
	 * onResume or Back clears it.
	 */
	private View.OnClickListener getSudokuCallOnClickListener(final SudokuInfo info) {
		return new View.OnClickListener() {

			@Override
			public void onClick(final View v) {
				if (dayMoveFlg) {
					return;
				}
				dayMoveFlg = true;
				final Drawable bkDrawable = v.getBackground();
				v.setBackgroundColor(COLOR_LIST_TAP);
				createGlobalInfo(info);
				setProblemOnBoard();
				// A cleared puzzle shows the restart button in place of the input pad and gets no
				// running timer.
				if (globalInfo.status == Util.STATUS_CLEARED) {
					restartBtnVisible();
				} else {
					restartBtnInvisible();
				}
				dispTime(globalInfo.clearProcessSeconds);
				TextView tvDate = findViewById(R.id.text_view_date);
				tvDate.setText(globalInfo.getYmd());
				TextView tvDifficulty = findViewById(R.id.text_view_difficulty);
				if (globalInfo.difficulty == Util.DIFFICULTY_EASY) {
					tvDifficulty.setText(R.string.easy);
				} else {
					tvDifficulty.setText(R.string.hard);
				}
				// Column -1 leaves nothing selected; row 0 lets the right-arrow button start at
				// the top-left cell.
				selectedPosition.rowNum = 0;
				selectedPosition.colNum = -1;
				// Push the list mode before switching, so Back returns to the list the puzzle was
				// opened from.
				smodeInfoListForBack.add(smodeInfo);
				smodeInfo = new SmodeInfo();
				smodeInfo.smode = SMODE_SUDOKU;
				Thread thread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							Thread.sleep(300);
						} catch (InterruptedException e) {
						}
						handler.post(new Runnable() {
							public void run() {
								v.setBackgroundDrawable(bkDrawable);
								v.setBackgroundColor(Color.WHITE);
								LinearLayout llListLarge = findViewById(R.id.linear_layout_list);
								llListLarge.setVisibility(View.GONE);
								LinearLayout llSudoku = findViewById(R.id.linear_layout_sudoku);
								llSudoku.setVisibility(View.VISIBLE);
								// The timer starts only after the board is visible, and only for a
								// puzzle still being solved.
								if (globalInfo.status == Util.STATUS_SOLVING) {
									setTimer();
								}
							}});
						}
					});
					thread.start();
				}
			};
	}
	
	/**
	 * Keeps the tapped row's object as the current puzzle. When nothing has been saved for it yet
	 * (empty or null solution), it reads the day's problem from the assets and marks it as
	 * solving.
	 */
	private void createGlobalInfo(SudokuInfo info) {
		globalInfo = info;
		// 解不存在
		if (globalInfo.solutionStr == null || globalInfo.solutionStr.equals("")) {
			globalInfo.probStr = getProbStrFromFile(globalInfo);
			globalInfo.status = Util.STATUS_SOLVING;
		}
	}
	
	@Override
	protected void onResume() {
		// Clears the day-tap lock so list rows work again after returning from another screen. The
		// timer, which onPause cancelled, is restarted only when a puzzle is open and unsolved.
		dayMoveFlg = false;
		if (smodeInfo.smode == SMODE_SUDOKU && globalInfo.status == Util.STATUS_SOLVING) {
			setTimer();
			dispTime(globalInfo.clearProcessSeconds);
		}
		super.onResume();
	}

	/**
	 * Reloads the puzzle from Dao so the ticks count on from the seconds saved last; the first
	 * tick comes one second later, and then one each second. The TimerTask runs on the Timer's own
	 * thread, so it shows the time through dispTime.
	 */
	private void setTimer() {
		globalInfo = Dao.getSudokuInfo(this, globalInfo);
		startTime = getTime();
 		TimerTask timerTask = new TimerTask() {
			@Override
			public void run() {
				// Saved seconds are read again on every tick, so setting them to 0 after setTimer
				// (as the restart dialog does) takes effect. Example: 125 saved plus 7 s running
				// gives 132, shown as "02:12".
				int sudokuProcessTime = (int)((getTime() - startTime) / 1000)
						+ globalInfo.clearProcessSeconds;
				dispTime(sudokuProcessTime);
			}
		};
		timer = new Timer();
		timer.schedule(timerTask, 1000L, 1000L);
	}
	
	/**
	 * The text is formatted on the calling thread and set on the UI thread, so the timer thread
	 * can call this.
	 */
	private void dispTime(final int sudokuProcessTime) {
		final String dispProcessTimeStr = getDispProcessTime(sudokuProcessTime);
		handler.post(new Runnable() {
			@Override
			public void run() {
				TextView tvTimer = findViewById(R.id.text_view_timer);
				tvTimer.setText(dispProcessTimeStr);
			}
		});
	}
	
	/**
	 * Minutes are not capped at 59. Examples: 125 s gives "02:05", and 6000 s gives "100:00".
	 * getClearProcessSeconds parses this format back.
	 */
	private String getDispProcessTime(int sudokuProcessTime) {
		int minutes = sudokuProcessTime / 60;
		int seconds = sudokuProcessTime % 60;
		StringBuilder sb = new StringBuilder();
		sb.append(String.format("%02d", minutes));
		sb.append(MINUTES_SECONDS_SEPARATOR);
		sb.append(String.format("%02d", seconds));
		return sb.toString();
	}

	private long getTime() {
	    Calendar cal = Calendar.getInstance();
	    return cal.getTimeInMillis();
	}
	
	/**
	 * Picks a cell size so nine cells fit in the screen width and the board uses at most half the
	 * screen height.
	 */
	private void getDispSize() {
		WindowManager windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display dp = windowManager.getDefaultDisplay();
		int width = dp.getWidth();
		int height = dp.getHeight();
		// Example: on a 1080x1920 screen, width gives 108 and height gives 960/10 = 96; the
		// smaller value, 96, is used.
		int widthCellLength = width / 10;
		int heightCellLength = (int)((height * 0.5f)  / 10);
		boardCellLength = (widthCellLength > heightCellLength) ? 
				heightCellLength : widthCellLength;
	}
	
	/**
	 * Order matters: cells must exist before listeners are attached to them, and the buttons use
	 * boardCellLength, which createDispBoard sets.
	 */
	private void sudokuProcess() {
		createDispBoard();
		setCellOnClickListener();
		setBtn();
		selectedPosition.colNum = -1;
	}
	
	/**
	 * The bitmaps are decoded before any cell is built, because each cell's ImageViewForMark
	 * receives them.
	 */
	private void createDispBoard() {
		getDispSize();
		hatenaBmp = BitmapFactory.decodeResource(getResources(), R.drawable.hatena_bokashi);
		lockBmp = BitmapFactory.decodeResource(getResources(), R.drawable.locked);
		TableLayout boardTl = findViewById(R.id.table_layout_board);
		TableRow boardTableRow;
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			boardTableRow = getBoardTableRow(rowNum);
			boardTableRow.setBackgroundColor(Color.BLACK);
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams();
			lp.width = TableLayout.LayoutParams.WRAP_CONTENT;
			lp.height = TableLayout.LayoutParams.WRAP_CONTENT;
			boardTableRow.setLayoutParams(lp);
			boardTl.addView(boardTableRow);
		}
		// Board padding scales with the cell. Example: a cell of 96 gives 16 px left and right,
		// and 8 px top and bottom.
		int dh = boardCellLength / 6;
		int dv = boardCellLength / 12;
		boardTl.setPadding(dh, dv, dh, dv);
	}
	
	/**
	 * Each cell's FrameLayout gets children in a fixed order: 0 mark image, 1 pencil-mark grid, 2
	 * answer text. getImageViewForMark, getTableLayoutPencilMark and getTextViewKai read them by
	 * those indexes, and the answer text is drawn on top.
	 */
	private TableRow getBoardTableRow(int rowNum) {
		TableRow tr = new TableRow(this);
		FrameLayout fl;
		for (int colNum = 0; colNum < 9; colNum++) {
			fl = new FrameLayout(this);
			fl.setBackgroundColor(getCellBgColor(rowNum, colNum));
			fl.setLayoutParams(getTrLpForCell(rowNum, colNum));
			tr.addView(fl);
	
			ImageViewForMark imageViewForMark = getImageViewForMark();
			FrameLayout.LayoutParams flLp = getFlLp();
			//전체 칸에서 80%의 크기로 한다
			flLp.width = (int)(boardCellLength * 0.8f);
			flLp.height = (int)(boardCellLength * 0.8f);
			//칸에서 센터로 위치 조정
			flLp.gravity = Gravity.CENTER;
			imageViewForMark.setLayoutParams(flLp);
			fl.addView(imageViewForMark);

			TableLayout cellTl = getCellTl();
			cellTl.setLayoutParams(getFlLp());
			fl.addView(cellTl);
			
			TextView cellTv = getCellTv();
			cellTv.setLayoutParams(getFlLp());
			fl.addView(cellTv);
		}
		return tr;
	}
	
	/**
	 * Transparent background and alpha 100, so a mark image shows faintly behind the digits.
	 */
	private ImageViewForMark getImageViewForMark() {
		ImageViewForMark imageViewForMark = new ImageViewForMark(this, hatenaBmp, lockBmp);
		imageViewForMark.setBackgroundColor(COLOR_NONE);
		imageViewForMark.setAlpha(ALPHA_IMAGE_VIEW_FOR_MARK);
		return imageViewForMark;
	}

	/**
	 * The answer digit's text size is three quarters of the cell side, set in pixels so it follows
	 * boardCellLength exactly.
	 */
	private TextView getCellTv() {
		TextView tv = new TextView(this);
		tv.setGravity(Gravity.CENTER);
		tv.setBackgroundColor(COLOR_NONE);
		tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength * 0.75f);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	/**
	 * Margins let the black row background show through as grid lines: 1 px between cells, 3 px
	 * before every third row or column and after the last. Example: cell (3, 4) gets top 3 and
	 * left 1.
	 */
	private TableRow.LayoutParams getTrLpForCell(int rowNum, int colNum) {
		TableRow.LayoutParams lp = new TableRow.LayoutParams();
		lp.width = boardCellLength;
		lp.height = boardCellLength;
		int topMargin = 1;
		int bottomMargin = 0;
		if (rowNum % 3 == 0) {
			topMargin = 3;
		}
		if (rowNum == 8) {
			bottomMargin = 3;
		}
		int leftMargin = 1;
		int rightMargin = 0;
		if (colNum % 3 == 0) {
			leftMargin = 3;
		}
		if (colNum == 8) {
			rightMargin = 3;
		}
		lp.setMargins(leftMargin, topMargin, rightMargin, bottomMargin);
		return lp;
	}

	private FrameLayout.LayoutParams getFlLp() {
		return new FrameLayout.LayoutParams(
				boardCellLength, boardCellLength);
	}

	/**
	 * White for the four edge-middle 3x3 boxes (rows 3 to 5 or columns 3 to 5, but not the center
	 * box), light gray for the corners and center. Examples: (0, 4) is white, while (4, 4) and (0,
	 * 0) are gray.
	 */
	private int getCellBgColor(int rowNum, int colNum) {
		if (((rowNum >= 3 && rowNum <= 5) || (colNum >= 3 && colNum <= 5))
				&& !(rowNum >= 3 && rowNum <= 5 && colNum >= 3 && colNum <= 5)) {
			return Color.WHITE;
		}
		return Color.rgb(240, 240, 240);
	}
	
	private void setCellOnClickListener() {
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				setCellOnClickListener(rowNum, colNum);
			}
		}
	}

	/**
	 * The pencil grid starts hidden; setNumber or setPencilMark shows it once a cell holds more
	 * than one mark.
	 */
	private TableLayout getCellTl() {
		final TableLayout tl = new TableLayout(this);
		tl.setVisibility(View.GONE);
		tl.setStretchAllColumns(true);
		for (int rowNum = 0; rowNum < 3; rowNum++) {
			TableRow pencilMarkTr = getPencilMarkTr();
			TableLayout.LayoutParams lp = new TableLayout.LayoutParams();
			lp.width = TableLayout.LayoutParams.WRAP_CONTENT;
			lp.height = TableLayout.LayoutParams.WRAP_CONTENT;
			pencilMarkTr.setLayoutParams(lp);
			tl.addView(pencilMarkTr);
		}
		return tl;
	}

	/**
	 * One row of three mark slots, each a third of the cell, with text a quarter of the cell.
	 * Number n lives at row (n-1)/3 and column (n-1)%3, so 5 sits in the middle.
	 */
	private TableRow getPencilMarkTr() {
		TableRow tr = new TableRow(this);
		TextView tv;
		for (int colNum = 0; colNum < 3; colNum++) {
			tv = new TextView(this);
			tv.setGravity(Gravity.CENTER);
			tv.setBackgroundColor(COLOR_NONE);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength * 0.25f);
			tv.setTextColor(Color.BLACK);
			tv.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
			TableRow.LayoutParams lp = new TableRow.LayoutParams();
			lp.width = boardCellLength / 3;
			lp.height = boardCellLength / 3;
			lp.gravity = Gravity.CENTER;
			tv.setLayoutParams(lp);
			tr.addView(tv);
		}
		
		return tr;
	}

	/**
	 * A cell tap selects the cell and then highlights cells showing the same number. selectCell
	 * resets the colors first, so this order keeps the yellow.
	 */
	private void setCellOnClickListener(final int rowNum, final int colNum) {
		FrameLayout fl = getCell(rowNum, colNum);
		fl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectCell(rowNum, colNum);
				setBgColorByInputNumber();
			}
		});
	}

	/**
	 * Resets every cell color, paints the row and column light green, and the chosen cell darker
	 * green. It replaces selectedPosition with a new object.
	 */
	private void selectCell(int rowNum, int colNum) {
		setAllCellBgColorToDefaultColor();
		for (int idx = 0; idx < 9; idx++) {
			getCell(rowNum, idx).setBackgroundColor(COLOR_LIGHT_GREEN);
			getCell(idx, colNum).setBackgroundColor(COLOR_LIGHT_GREEN);
		}
		getCell(rowNum, colNum).setBackgroundColor(COLOR_LIGHT_DARK_GREEN);
		selectedPosition = new Position();
		selectedPosition.rowNum = rowNum;
		selectedPosition.colNum = colNum;
	}
	
	/**
	 * Returns null for any index outside 0 to 8, including the -1 column that means no selection.
	 * Callers that use the input buttons check for this.
	 */
	private FrameLayout getCell(int rowNum, int colNum) {
		if (rowNum < 0 || rowNum >= 9 || colNum < 0 || colNum >= 9) {
			return null;
		}
		TableLayout boardTl = findViewById(R.id.table_layout_board);
		TableRow tr = (TableRow) boardTl.getChildAt(rowNum);
		return (FrameLayout) tr.getChildAt(colNum);
	}
	
	private void setAllCellBgColorToDefaultColor() {
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				getCell(rowNum, colNum).setBackgroundColor(getCellBgColor(rowNum, colNum));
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
		setDelBtn();
		setAllBtn();
		setCellLeftBtn();
		setCellRightBtn();
		setHatenaBtn();
		setRestartBtn();
		setDelAllBtn();
	}

	/**
	 * Delete-all asks for confirmation through DIALOG_ID_DEL_TAB rather than clearing at once.
	 */
	private void setDelAllBtn() {
		Button btn = findViewById(R.id.btn_XX);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength * 0.75f);
		btn.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(DIALOG_ID_DEL_TAB);
			}
		});
	}

	/**
	 * Toggles all nine marks of the selected cell, one setNumber call each. An empty cell gets all
	 * nine marks and the grid; a cell holding all nine is cleared. On a given cell each call
	 * returns early.
	 */
	private void setAllBtn() {
		Button btn = findViewById(R.id.btn_input_all);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength * 0.75f);
		btn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setNumber(1);
				setNumber(2);
				setNumber(3);
				setNumber(4);
				setNumber(5);
				setNumber(6);
				setNumber(7);
				setNumber(8);
				setNumber(9);
				// Re-selecting clears the yellow highlights the nine setNumber calls left behind,
				// and resets the remembered highlight number.
				if (selectedPosition.colNum >= 0) {
					selectCell(selectedPosition.rowNum, selectedPosition.colNum);
					preChangeColorNumStr = "";
				}
				if (isSeikai()) {
					seikaiProcess();
				}
			}
		});
	}

	/**
	 * A number button toggles that mark in the selected cell, and when this completes a correct
	 * board it runs the solved steps and shows an interstitial.
	 */
	private void setNumberBtn(final int num, int viewId) {
		Button btn = findViewById(viewId);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength * 0.75f);
		btn.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				setNumber(num);
				if (isSeikai()) {
				    seikaiProcess();
						//広告表示
						dispInterstitialAd();
				}
			}
		});
	}

	/**
	 * Does nothing with no selection. A given cell (bold answer text, set by setProblemBold) only
	 * gets highlights. Otherwise the mark for num is toggled in the pencil grid, which stays the
	 * source of the cell's value.
	 */
	private void setNumber(int num) {
		FrameLayout selectedFl = getCell(
				selectedPosition.rowNum, selectedPosition.colNum);
		if (selectedFl == null) {
			return;
		}
		TextView tvKai = getTextViewKai(selectedFl);
		if (tvKai != null && tvKai.getTypeface() != null && tvKai.getTypeface().isBold()) {
			selectCell(selectedPosition.rowNum, selectedPosition.colNum);
			setSameNumberFrameLayoutColor(String.valueOf(num));
			return;
		}
		// Example: num 8 toggles the slot at row 2, column 1 of the grid.
		TableLayout cellTl = getTableLayoutPencilMark(selectedFl);
		TableRow tr = (TableRow) cellTl.getChildAt((num - 1) / 3);
		TextView tv = (TextView) tr.getChildAt((num - 1) % 3);
		String tvText = tv.getText().toString();
		if (!tvText.equals("")) {
			tv.setText("");
		} else {
			tv.setText(String.valueOf(num));
		}
		// Two or more marks show the grid and empty the answer text. One mark or none hides the
		// grid and shows the single mark as the answer. Example: marks 3 and 7 show the grid;
		// pressing 3 again leaves only 7, and the cell then shows "7".
		if (shouldDispPencilMark()) {
			cellTl.setVisibility(View.VISIBLE);
			tvKai.setVisibility(View.GONE);
			tvKai.setText("");
			selectCell(selectedPosition.rowNum, selectedPosition.colNum);
			setSameNumberFrameLayoutColor(String.valueOf(num));
		} else {
			cellTl.setVisibility(View.GONE);
			tvKai.setVisibility(View.VISIBLE);
			String strTvKai = getPencilMarkValueForKai();
			tvKai.setText(strTvKai);
			selectCell(selectedPosition.rowNum, selectedPosition.colNum);
			if (!strTvKai.equals("")) {
				setSameNumberFrameLayoutColor(strTvKai);
			} else {
				preChangeColorNumStr = "";
			}
		}
	}

	/**
	 * Paints yellow every cell whose visible answer equals the given text, over the green of
	 * selectCell. It then remembers that text for setBgColorByInputNumber.
	 */
	private void setSameNumberFrameLayoutColor(String changeColorNumStr) {
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				FrameLayout fl = getCell(rowNum, colNum);
				TextView tvKai = getTextViewKai(fl);
				if (tvKai.getVisibility() == View.VISIBLE
						&& tvKai.getText().toString().equals(changeColorNumStr)) {
					fl.setBackgroundColor(COLOR_LIGHT_YELLOW);
				}
			}
		}
		preChangeColorNumStr = changeColorNumStr;
	}
	
	/**
	 * True only if every cell shows answer text with its grid hidden, and the 81-digit board then
	 * passes Board's completeness and rule checks. A cell with no marks also passes the first
	 * loop; its blank goes to Board as "0".
	 */
	private boolean isSeikai() {
		FrameLayout fl;
		TableLayout cellTl;
		TextView tvKai;
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				fl = getCell(rowNum, colNum);
				cellTl = getTableLayoutPencilMark(fl);
				tvKai = getTextViewKai(fl);
				if (cellTl.getVisibility() == View.GONE
						&& tvKai.getVisibility() == View.VISIBLE) {
					// ok
				} else {
					return false;
				}
			}
		}
		String strDispBoard = getDispBoardStr();
		Board boardObj = new Board(strDispBoard);
		boolean seikaiFlg = boardObj.isComplete();
		if (seikaiFlg && boardObj.isKeepingRule()) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Order matters: the timer is cancelled before saveSudokuInfo reads the elapsed-time label, so
	 * the saved time is the time shown when the board was solved. The status is set to cleared
	 * first so backToDayListFromSudoku does not save again.
	 */
	private void seikaiProcess() {
		restartBtnVisible();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		setAllCellBgColorToDefaultColor();
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				getImageViewForMark(getCell(rowNum, colNum)).setImageBitmapNull();
			}
		}
		showDialog(DIALOG_ID_SEIKAI);
		globalInfo.status = Util.STATUS_CLEARED;
		globalInfo.clearDateTime = getDateTime();
		saveSudokuInfo();
	}
	
	/**
	 * Shows the input pad and hides the restart button, as used while a puzzle is being solved.
	 */
	private void restartBtnInvisible() {
		TableLayout tlInput = findViewById(R.id.table_layout_input);
		tlInput.setVisibility(View.VISIBLE);
		Button btnRestart = findViewById(R.id.btn_restart);
		btnRestart.setVisibility(View.GONE);
	}
	
	/**
	 * Hides the input pad and shows the restart button, as used for a cleared puzzle.
	 */
	private void restartBtnVisible() {
		TableLayout tlInput = findViewById(R.id.table_layout_input);
		tlInput.setVisibility(View.GONE);
		Button btnRestart = findViewById(R.id.btn_restart);
		btnRestart.setVisibility(View.VISIBLE);
	}
	
	private TableLayout getTableLayoutPencilMark(FrameLayout fl) {
		return (TableLayout) fl.getChildAt(1);
	}
	
	/**
	 * True when the selected cell holds more than one mark, meaning the grid is shown instead of a
	 * single answer.
	 */
	private boolean shouldDispPencilMark() {
		FrameLayout selectedFl = getCell(
				selectedPosition.rowNum, selectedPosition.colNum);
		TableLayout cellTl = getTableLayoutPencilMark(selectedFl);
		TableRow tr;
		TextView tv;
		int kakikomiCnt = 0;
		for (int rowNum = 0; rowNum < 3; rowNum++) {
			tr = (TableRow) cellTl.getChildAt(rowNum);
			for (int colNum = 0; colNum < 3; colNum++) {
				tv = (TextView) tr.getChildAt(colNum);
				if (!tv.getText().toString().equals("")) {
					kakikomiCnt++;
				}
			}
		}
		if (kakikomiCnt > 1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Returns the first mark found, in order 1 to 9; with only one mark, that mark is the cell's
	 * answer. Returns "" when there are no marks.
	 */
	private String getPencilMarkValueForKai() {
		FrameLayout selectedFl = getCell(
				selectedPosition.rowNum, selectedPosition.colNum);
		TableLayout cellTl = getTableLayoutPencilMark(selectedFl);
		TableRow tr;
		TextView tv;
		for (int rowNum = 0; rowNum < 3; rowNum++) {
			tr = (TableRow) cellTl.getChildAt(rowNum);
			for (int colNum = 0; colNum < 3; colNum++) {
				tv = (TextView) tr.getChildAt(colNum);
				if (!tv.getText().toString().equals("")) {
					return tv.getText().toString();
				}
			}
		}
		return "";
	}

	private TextView getTextViewKai(FrameLayout fl) {
		return (TextView) fl.getChildAt(2);
	}

	/**
	 * On a given cell the button only re-selects it. Otherwise it clears all nine marks, the
	 * answer text, the highlights and the mark image of the selected cell.
	 */
	private void setDelBtn() {
		Button btn = findViewById(R.id.btn_X);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength * 0.75f);
		btn.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrameLayout selectedFl = getCell(
						selectedPosition.rowNum, selectedPosition.colNum);
				if (selectedFl == null) {
					return;
				}
				TextView tvKai = getTextViewKai(selectedFl);
				if (tvKai != null && tvKai.getTypeface() != null && tvKai.getTypeface().isBold()) {
					selectCell(selectedPosition.rowNum, selectedPosition.colNum);
					return;
				}
				TableLayout cellTl = getTableLayoutPencilMark(selectedFl);
				TableRow tr;
				TextView tv;
				for (int rowNum = 0; rowNum < 3; rowNum++) {
					tr = (TableRow) cellTl.getChildAt(rowNum);
					for (int colNum = 0; colNum < 3; colNum++) {
						tv = (TextView) tr.getChildAt(colNum);
						tv.setText("");
					}
				}
				tvKai.setText("");
				selectCell(selectedPosition.rowNum, selectedPosition.colNum);
				preChangeColorNumStr = "";
				getImageViewForMark(selectedFl).setImageBitmapNull();
			}
		});
	}
	
	/**
	 * Moves the selection one cell left or right, wrapping to the end of the previous row or the
	 * start of the next. It stops at (0, 0) and (8, 8). Example: right with nothing selected (row
	 * 0, column -1) selects (0, 0).
	 */
	private void selectNextCell(int move) {
		int nextRowNum = selectedPosition.rowNum;
		int nextColNum = selectedPosition.colNum + move;
		if (nextColNum > 8) {
			if (nextRowNum < 8) {
				nextRowNum++;
				nextColNum = 0;
				selectCell(nextRowNum, nextColNum);
				setBgColorByInputNumber();
			} else {
				return;
			}
		} else if (nextColNum < 0) {
			// Left from the first column wraps to column 8 of the row above, unless this is the
			// top row.
			if (nextRowNum > 0) {
				nextRowNum--;
				nextColNum = 8;
				selectCell(nextRowNum, nextColNum);
				setBgColorByInputNumber();
			} else {
				return;
			}
		} else {
			selectCell(nextRowNum, nextColNum);
			setBgColorByInputNumber();
		}
	}
	
	/**
	 * Highlights cells that match the selected cell's answer. For an empty cell, the number
	 * highlighted last is used instead.
	 */
	private void setBgColorByInputNumber() {
		FrameLayout fl = getCell(selectedPosition.rowNum, selectedPosition.colNum);
		TextView tvKai = getTextViewKai(fl);
		String inputNumberStr = tvKai.getText().toString();
		if (!inputNumberStr.equals("")) {
			setSameNumberFrameLayoutColor(inputNumberStr);
		} else {
			// 空欄の場合は直前に色付けした数字を使う
			if (!preChangeColorNumStr.equals("")) {
				setSameNumberFrameLayoutColor(preChangeColorNumStr);
			}
		}
	}

	private void setCellLeftBtn() {
		Button btn = findViewById(R.id.btn_cell_left);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength * 0.75f);
		btn.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectNextCell(-1);
			}
		});
	}
	
	private void setCellRightBtn() {
		Button btn = findViewById(R.id.btn_cell_right);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength * 0.75f);
		btn.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				selectNextCell(1);
			}
		});
	}

	/**
	 * Produces year/month/day with month 1-based and the date parts unpadded, then a time padded
	 * to two digits each. Example: hour 9, minute 5, second 0 gives the time part "09:05:00".
	 */
	private String getDateTime() {
		Calendar cal = Calendar.getInstance();
		int nowYyyy = cal.get(Calendar.YEAR);
		int nowMm = cal.get(Calendar.MONTH) + 1;
		int nowDd = cal.get(Calendar.DATE);
		int nowHh = cal.get(Calendar.HOUR_OF_DAY);
		int nowMi = cal.get(Calendar.MINUTE);
		int nowSs = cal.get(Calendar.SECOND);
		String sDate = nowYyyy + "/" + nowMm + "/" + nowDd;
		String sTime = getNiketaNumberStr(nowHh) + ":" + getNiketaNumberStr(nowMi)
				+ ":" + getNiketaNumberStr(nowSs);
		return sDate + " " + sTime;
	}
	
	/**
	 * Pads a one-character number with a leading zero. Example: 7 gives "07", while 12 is
	 * unchanged.
	 */
	private String getNiketaNumberStr(int n) {
		String s = String.valueOf(n);
		if (s.length() == 1) {
			s = "0" + s;
		}
		return s;
	}
	
	/**
	 * Reads the 81 answer texts row by row, writing "0" for a blank, into the digit string that
	 * Board checks.
	 */
	private String getDispBoardStr() {
		StringBuffer sb = new StringBuffer();
		FrameLayout fl;
		TextView tvKai;
		String numStr;
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				fl = getCell(rowNum, colNum);
				tvKai = getTextViewKai(fl);
				numStr = tvKai.getText().toString();
				if (numStr.equals("")) {
					numStr = "0";
				}
				sb.append(numStr);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Toggles the question-mark image of the selected cell. Given cells are skipped.
	 */
	private void setHatenaBtn() {
		Button btn = findViewById(R.id.btn_hatena);
		btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, boardCellLength * 0.75f);
		btn.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
		btn.setTextColor(COLOR_HATENA);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FrameLayout selectedFl = getCell(
						selectedPosition.rowNum, selectedPosition.colNum);
				if (selectedFl == null) {
					return;
				}
				TextView tvKai = getTextViewKai(selectedFl);
				if (tvKai != null && tvKai.getTypeface() != null && tvKai.getTypeface().isBold()) {
					return;
				}
				ImageViewForMark imageViewForMark = getImageViewForMark(selectedFl);
				if (imageViewForMark.isHatena()) {
					imageViewForMark.setImageBitmapNull();
				} else {
					imageViewForMark.setImageBitmapHatena();
				}
			}
		});
	}

	private ImageViewForMark getImageViewForMark(FrameLayout fl) {
		return (ImageViewForMark) fl.getChildAt(0);
	}
	
	/**
	 * Restart asks first through DIALOG_ID_RESTART_OK.
	 */
	private void setRestartBtn() {
		Button btn = findViewById(R.id.btn_restart);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog(DIALOG_ID_RESTART_OK);
			}
		});
	}

	/**
	 * Writes an 81-digit row-major string into the answer texts; "0" clears a cell. For each digit
	 * it also sets the matching mark slot, and callers then run setPencilMark or resetPencilMark,
	 * which overwrite every slot and set visibility.
	 */
	private void setDispBoard(String strDispBoard) {
		setAllCellBgColorToDefaultColor();
		FrameLayout fl;
		TextView tvKai;
		String strNum;
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				strNum = strDispBoard.substring(rowNum * 9 + colNum,
						(rowNum * 9 + colNum) + 1);
				// Example: row 2, column 4 reads character 2*9+4 = 22.
				fl = getCell(rowNum, colNum);
				tvKai = getTextViewKai(fl);
				if (strNum.equals("0")) {
					tvKai.setText("");
				} else {
					tvKai.setText(strNum);
					TableLayout cellTl = getTableLayoutPencilMark(fl);
					int cellNum = Integer.parseInt(strNum);
					TableRow tr = (TableRow) cellTl.getChildAt((cellNum - 1) / 3);
					TextView tv = (TextView) tr.getChildAt((cellNum - 1) % 3);
					tv.setText(strNum);
				}
			}
		}
	}

	/**
	 * Hides the input pad so the board can only be viewed.
	 */
	private void startViewMode(int listNum) {
		TableLayout tlInput = findViewById(R.id.table_layout_input);
		tlInput.setVisibility(View.GONE);
	}
	
	/**
	 * A puzzle with saved progress gets its saved answers, marks and mark images. Otherwise it
	 * gets the bare problem, no marks and no images. In both cases the problem's given digits are
	 * then set bold.
	 */
	private void setProblemOnBoard() {
		if (globalInfo.solutionStr != null && !globalInfo.solutionStr.equals("")) {
			setDispBoard(globalInfo.solutionStr);
			// Runs after setDispBoard so the saved marks replace the single marks that
			// setDispBoard wrote, and set each cell's grid or answer visibility.
			setPencilMark(globalInfo.pencilMarkStr);
			for (int rowNum = 0; rowNum < 9; rowNum++) {
				for (int colNum = 0; colNum < 9; colNum++) {
					ImageViewForMark imageViewForMark = getImageViewForMark(getCell(rowNum, colNum));
					// backgroundMarkStr holds one character per cell, in the same row-major order
					// as the answer string.
					String strHatena = globalInfo.backgroundMarkStr.substring(rowNum * 9 + colNum, (rowNum * 9 + colNum) + 1);
					if (Integer.parseInt(strHatena) == Util.MARK_NULL) {
						imageViewForMark.setImageBitmapNull();
					} else if (Integer.parseInt(strHatena) == Util.MARK_HATENA) {
						imageViewForMark.setImageBitmapHatena();
					}
				}

			}
		} else {
			setDispBoard(globalInfo.probStr);
			resetPencilMark();
			for (int rowNum = 0; rowNum < 9; rowNum++) {
				for (int colNum = 0; colNum < 9; colNum++) {
					getImageViewForMark(getCell(rowNum, colNum)).setImageBitmapNull();
				}
			}
		}
		setProblemBold(globalInfo.probStr);
	}
	
	/**
	 * Chooses the asset file from the difficulty folder and the year's last two digits minus one,
	 * then keeps the line numbered by the day of the year. Example: a year ending in 05 and the
	 * 40th day of the year read file index 4 and keep its 40th line.
	 */
	private String getProbStrFromFile(SudokuInfo info) {
		Calendar cal = Calendar.getInstance();
		cal.set(info.year, info.month, info.day);
		int dayOfYear = cal.get(Calendar.DAY_OF_YEAR);
		int targetYear = info.year % 100;
		int fileIndex = targetYear - 1;
		AssetManager as = this.getResources().getAssets();
		InputStream is = null;
		BufferedReader br = null;
		String probStr = "";
		int difficulty = info.difficulty;
		String stage = "";
		if (difficulty == Util.DIFFICULTY_EASY) {
			stage = "easy/easy_prob_";
		} else if (difficulty == Util.DIFFICULTY_HARD) {
			stage = "hard/hard_prob_";
		}
		// On an IOException the string read so far is returned; it starts as an empty string.
		try {
			is = as.open(stage + String.valueOf(fileIndex));
			br = new BufferedReader(new InputStreamReader(is));
			for (int idx = 0; idx < dayOfYear; idx++) {
				probStr = br.readLine();
			}
		} catch (IOException e) {
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e1) {}
			}
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {}
			}
		}
		return probStr;
	}
	
	/**
	 * Non-zero problem digits get a bold face. setNumber, the delete button and the question-mark
	 * button read that bold face to leave given cells alone.
	 */
	private void setProblemBold(String strProb) {
		setAllCellBgColorToDefaultColor();
		TextView tvKai;
		String str;
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				int num = rowNum * 9 + colNum;
				str = strProb.substring(num, num + 1);
				tvKai = getTextViewKai(getCell(rowNum, colNum));
				if (!str.equals("0")) {
					tvKai.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
				} else {
					tvKai.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
				}
			}
		}
	}
	
	/**
	 * Pops the last pushed screen and rebuilds it, clearing the move flag that blocked taps there.
	 * With nothing left, it recycles the bitmaps, counts the run, and finishes.
	 */
	@Override
	public void onBackPressed() {
		if (smodeInfoListForBack.size() > 0) {
			int preIndex = smodeInfoListForBack.size() - 1;
			SmodeInfo preSmodeInfo = smodeInfoListForBack.get(preIndex);
			// The first list is the previous screen both when the board was opened from it and
			// when a year or month list was opened from it; backToFirstDayList tells these apart.
			if (preSmodeInfo.smode == SMODE_DAY_FIRST_LIST) {
				backToFirstDayList(preSmodeInfo);
				setVisibleMonthYearBtn();	
				dayMoveFlg = false;
			} else if (preSmodeInfo.smode == SMODE_YEAR_LIST) {
				createYearList();
				yearMoveFlg = false;
			} else if (preSmodeInfo.smode == SMODE_MONTH_LIST) {
				createMonthList(preSmodeInfo.year);
				monthMoveFlg = false;
			} else if (preSmodeInfo.smode == SMODE_DAY_LIST) {
				backToDayListFromSudoku();
				dayMoveFlg = false;
			}
			// The popped mode becomes current only after the rebuild. backToFirstDayList sets it
			// earlier itself, because getBaseCal must see it.
			smodeInfo = preSmodeInfo;
			smodeInfoListForBack.remove(preIndex);
		} else {
			if (hatenaBmp != null) {
				hatenaBmp.recycle();
				hatenaBmp = null;
			}
			if (lockBmp != null) {
				lockBmp.recycle();
				lockBmp = null;
			}
			// The count is read before being increased. Example: a stored 10 is saved as 11, and
			// the rating dialog appears instead of closing.
			int runTimes = Dao.getRunTimes(this);
			Dao.saveInfo(this, Dao.SAVE_KEY_RUN_TIME, String.valueOf(runTimes + 1));
			if (runTimes == 10) {
				showDialog(DIALOG_ID_DISP_PLEASE_RATE);
			} else {
				super.onBackPressed();
			}
		}
	}
	
	/**
	 * Leaves the board for the list. It saves an unsolved puzzle, stops the timer, and updates
	 * only the tapped day's status row, matched by its date text, without rebuilding the list.
	 */
	private void backToDayListFromSudoku() {
		LinearLayout llListLarge = findViewById(R.id.linear_layout_list);
		llListLarge.setVisibility(View.VISIBLE);
		LinearLayout llSudoku = findViewById(R.id.linear_layout_sudoku);
		llSudoku.setVisibility(View.GONE);
		// A cleared puzzle was already saved by seikaiProcess; saving unsolved progress here also
		// refreshes the time and update stamp shown in its status.
		if (globalInfo.status != Util.STATUS_CLEARED) {
			saveSudokuInfo();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		LinearLayout llListOfItem = findViewById(R.id.linear_layout_list_of_item);
		LinearLayout dayView;
		TextView tvDate;
		for (int idx = 0; idx < llListOfItem.getChildCount(); idx++) {
			dayView = (LinearLayout) llListOfItem.getChildAt(idx);
			tvDate = (TextView) dayView.getChildAt(0);
			if (tvDate.getText().toString().equals(globalInfo.getYmd())) {
				TextView tvStatus = (TextView) dayView.getChildAt(1);
				tvStatus.setText(getStatusStrDay(globalInfo));
				break;
			}
		}
	}

	/**
	 * From the board, this returns to the still-built day list. From a year or month list, the
	 * first list is rebuilt around today.
	 */
	private void backToFirstDayList(SmodeInfo preSmodeInfo) {
		if (smodeInfo.smode == SMODE_SUDOKU) {
			backToDayListFromSudoku();
		} else {
			//move from day list
			smodeInfo = preSmodeInfo;
			createDayList(true);
		}
	}
	
	private void setVisibleMonthYearBtn() {
		Button btnMonthsList = findViewById(R.id.btn_months_list);
		btnMonthsList.setVisibility(View.VISIBLE);
		Button btnYearsList = findViewById(R.id.btn_years_list);
		btnYearsList.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Builds each dialog by id; showDialog keeps the created dialog, so later showings reuse it.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		final Dialog dialog = new Dialog(this);
		if (id == DIALOG_ID_SEIKAI) {
			dialog.setContentView(R.layout.dialog_seikai);
			dialog.setTitle(R.string.seikai);
			Button btnOk = dialog.findViewById(R.id.btn_ok);
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else if (id == DIALOG_ID_RESTART_OK) {
			dialog.setContentView(R.layout.dialog_restart);
			dialog.setTitle(R.string.restart);
			Button btnOk = dialog.findViewById(R.id.btn_yes);
			btnOk.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Restart order: reset the board and marks, show the input pad, and start the
					// timer, which reloads the puzzle from Dao. Then zero the seconds on that
					// reloaded object, so the ticks count from 0.
					setDispBoard(globalInfo.probStr);
					resetPencilMark();
					restartBtnInvisible();
					setTimer();
					globalInfo.clearProcessSeconds = 0;
					dispTime(globalInfo.clearProcessSeconds);
					selectedPosition.rowNum = 0;
					selectedPosition.colNum = -1;
					globalInfo.status = Util.STATUS_SOLVING;
					dialog.dismiss();
				}
			});
			Button btnNo = dialog.findViewById(R.id.btn_no);
			btnNo.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		} else if (id == DIALOG_ID_CHOICE_DIFFICULTY) {
			dialog.setContentView(R.layout.dialog_difficulty);
			dialog.setTitle(getString(R.string.dialog_msg_difficulty));
			Button btnEasy = dialog.findViewById(R.id.btn_easy);
			btnEasy.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setDifficulty(
							Util.DIFFICULTY_EASY, R.string.easy);
					dialog.dismiss();
				}
			});
			Button btnHard = dialog.findViewById(R.id.btn_hard);
			btnHard.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					setDifficulty(Util.DIFFICULTY_HARD, R.string.hard);
					dialog.dismiss();
				}
			});
		} else if (id == DIALOG_ID_DISP_PLEASE_RATE) {
			dialog.setContentView(R.layout.dialog_review);
			dialog.setTitle(R.string.review_title);
			// Not cancelable, so the dialog is closed only through one of its buttons, and each of
			// them finishes the activity.
			dialog.setCancelable(false);
			Button btnReview = dialog.findViewById(R.id.btnReview);
			btnReview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=APP_PACKAGE_NAME");
					Intent intent = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(intent);
					finish();
				}
			});
			Button btnNotReview = dialog.findViewById(R.id.btnNotReview);
			btnNotReview.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			dialog.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					finish();
				}
			});
		} else if (id == DIALOG_ID_DEL_TAB) {
			dialog.setContentView(R.layout.dialog_delete_all_num_on_sudoku_board);
			dialog.setTitle(getString(R.string.delete_all));
			Button btnDelAllNum = dialog.findViewById(R.id.btn_delete_all_num);
			btnDelAllNum.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Delete-all restores the problem's digits, clears every mark and the
					// selection, then shows an interstitial if one is loaded.
					setDispBoard(globalInfo.probStr);
					resetPencilMark();
					selectedPosition.rowNum = 0;
					selectedPosition.colNum = -1;
					//広告表示
					dispInterstitialAd();
					dialog.dismiss();
				}
			});
			Button btnDelAllNumCancel = dialog.findViewById(R.id.btn_cancel);
			btnDelAllNumCancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
		}
		return dialog;
	}
	
	/**
	 * Changes nothing if the same difficulty is chosen again. Otherwise it saves the choice,
	 * relabels the button, and rebuilds whichever list is showing; on the board nothing is
	 * rebuilt.
	 */
	private void setDifficulty(int difficulty, int stringId) {
		if (globalDifficulty != difficulty) {
			globalDifficulty = difficulty;
			Dao.saveInfo(this, Dao.SAVE_KEY_DIFFICULTY, String.valueOf(globalDifficulty));
			Button btnChoiceDifficulty = findViewById(R.id.btn_choice_difficulty);
			btnChoiceDifficulty.setText(stringId);
			if (smodeInfo.smode == SMODE_DAY_FIRST_LIST) {
				createDayList(true);
			} else if (smodeInfo.smode == SMODE_YEAR_LIST) {
				createYearList();
			} else if (smodeInfo.smode == SMODE_MONTH_LIST) {
				createMonthList(smodeInfo.year);
			} else if (smodeInfo.smode == SMODE_DAY_LIST) {
				createDayList(false);
			}
		}
	}
	
	private void resetPencilMark() {
		setPencilMark(getDefaultPencilMark());
	}
	
	/**
	 * 81 cells times 9 slots gives a 729-character string of zeros, which clears every mark.
	 */
	private String getDefaultPencilMark() {
		StringBuffer strPencilMark = new StringBuffer();
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				strPencilMark.append("000000000");
			}
		}
		return strPencilMark.toString();
	}
	
	/**
	 * Each cell takes 9 characters, starting at (row*9+col)*9. Example: cell (1, 0) uses
	 * characters 81 to 89.
	 */
	private void setPencilMark(String strPencilMark) {
		FrameLayout fl;
		String strPartOfPencilMark;
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				strPartOfPencilMark = strPencilMark.substring(
						(rowNum * 9 + colNum) * 9,
						((rowNum * 9 + colNum) * 9) + 9);
				fl = getCell(rowNum, colNum);
				TableLayout tl = getTableLayoutPencilMark(fl);
				setPencilMark(tl, strPartOfPencilMark);
			}
		}
	}
	
	private void setPencilMark(TableLayout tl, String strPartOfPencilMark) {
		TableRow tr;
		TextView tv;
		int kakikomiCnt = 0;
		for (int rowNum = 0; rowNum < 3; rowNum++) {
			tr = (TableRow) tl.getChildAt(rowNum);
			for (int colNum = 0; colNum < 3; colNum++) {
				// Character k belongs to grid slot (k/3, k%3); "0" is a blank slot, and any other
				// character is shown as the mark.
				String strCellNum = strPartOfPencilMark.substring((rowNum * 3 + colNum), (rowNum * 3 + colNum) + 1);
				tv = (TextView) tr.getChildAt(colNum);
				if (strCellNum.equals("0")) {
					tv.setText("");
				} else {
					kakikomiCnt++;
					tv.setText(strCellNum);
				}
			}
		}
		// More than one mark switches the cell to its grid. With one mark or none, the cell shows
		// its answer text and hides the grid, whatever the board before left there.
		TextView tvKai = getTextViewKai((FrameLayout)tl.getParent());
		if (kakikomiCnt > 1) {
			tl.setVisibility(View.VISIBLE);
			tvKai.setVisibility(View.GONE);
		} else {
			tl.setVisibility(View.GONE);
			tvKai.setVisibility(View.VISIBLE);
		}
	}
	
	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		super.onPrepareDialog(id, dialog);
	}

	@Override
	protected void onPause() {
    	// The timer is cancelled because its task would keep ticking while the activity is paused;
    	// onResume starts a new one.
    	super.onPause();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		// Progress is saved only while an unsolved puzzle is on the board; a cleared puzzle was
		// saved when it was solved.
		if (smodeInfo.smode == SMODE_SUDOKU && globalInfo.status == Util.STATUS_SOLVING) {
			saveSudokuInfo();
		}
	}
	
	/**
	 * Captures the board views into strings (seconds from the timer label, 81 answers, 729 marks,
	 * 81 mark flags) with an update stamp. It stores the puzzle through Dao, then updates the year
	 * and month rows from it.
	 */
	private void saveSudokuInfo() {
		globalInfo.clearProcessSeconds = getClearProcessSeconds();
		globalInfo.solutionStr = getSolutionStr();
		globalInfo.pencilMarkStr = getPencilMark();
		globalInfo.backgroundMarkStr = getBackgroundMarkStr();
		globalInfo.updateDateTime = getDateTime();
		Dao.saveSudokuInfo(this, globalInfo);
		Dao.updateYearInfo(this, globalInfo);
		Dao.updateMonthInfo(this, globalInfo);
	}

	/**
	 * Parses the "minutes:seconds" label back into seconds. Example: "02:05" gives 125.
	 */
	private int getClearProcessSeconds() {
		TextView tvTimer = findViewById(R.id.text_view_timer);
		String sDispProcessTime = tvTimer.getText().toString();
		String[] aryDispProcessTime = sDispProcessTime.split(MINUTES_SECONDS_SEPARATOR);
		int minutes = Integer.parseInt(aryDispProcessTime[0]);
		int seconds = Integer.parseInt(aryDispProcessTime[1]);
		return minutes * 60 + seconds;
	}

	/**
	 * Same 81-character row-major format as getDispBoardStr; setDispBoard reads it back when the
	 * puzzle is reopened.
	 */
	private String getSolutionStr() {
		StringBuffer sb = new StringBuffer();
		FrameLayout fl;
		TextView tvKai;
		String numStr;
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				fl = getCell(rowNum, colNum);
				tvKai = getTextViewKai(fl);
				numStr = tvKai.getText().toString();
				if (numStr.equals("")) {
					numStr = "0";
				}
				sb.append(numStr);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Joins the 9-character mark strings of all cells in row-major order, giving the 729-character
	 * form that setPencilMark reads.
	 */
	private String getPencilMark() {
		StringBuffer sb = new StringBuffer();
		StringBuffer partOfSb;
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				TableLayout tl = getTableLayoutPencilMark(getCell(rowNum, colNum));
				partOfSb = getPencilMark(tl);
				sb.append(partOfSb);
			}
		}
		return sb.toString();
	}
	
	/**
	 * Slot order is row by row within the grid, with "0" for an empty slot. Example: marks 1 and 9
	 * only give "100000009".
	 */
	private StringBuffer getPencilMark(TableLayout tl) {
		StringBuffer sb = new StringBuffer();
		TableRow tr;
		TextView tv;
		String strNum;
		for (int rowNum = 0; rowNum < 3; rowNum++) {
			tr = (TableRow) tl.getChildAt(rowNum);
			for (int colNum = 0; colNum < 3; colNum++) {
				tv = (TextView) tr.getChildAt(colNum);
				strNum = tv.getText().toString();
				if (strNum.equals("")) {
					strNum = "0";
				}
				sb.append(strNum);
			}
		}
		return sb;
	}
	
	/**
	 * One character per cell: Util.MARK_HATENA where a question mark is shown, Util.MARK_NULL
	 * otherwise.
	 */
	private String getBackgroundMarkStr() {
		StringBuffer sb = new StringBuffer();
		for (int rowNum = 0; rowNum < 9; rowNum++) {
			for (int colNum = 0; colNum < 9; colNum++) {
				ImageViewForMark imageViewForMark = getImageViewForMark(getCell(rowNum, colNum));
				if (imageViewForMark.isHatena()) {
					sb.append(String.valueOf(Util.MARK_HATENA));
				} else {
					sb.append(String.valueOf(Util.MARK_NULL));
				}
			}
		}
		return sb.toString();
	}

	/**
	 * Shows the interstitial only if one has finished loading; otherwise it just logs, and
	 * loadInterstitialAd keeps preparing one after each showing.
	 */
	private void dispInterstitialAd()
	{
		if (mInterstitialAd != null) {
			mInterstitialAd.show(this);
		} else {
			Log.d("TAG", "The interstitial wasn't loaded yet.");
		}
	}


}
