/*
 * Shows notices from the server as dialogs when the activity starts, and caches them so they can
 * be shown again when the server sends none. onCreate starts a worker thread that calls
 * AMSAuthorizer.appCheck() and builds HzAmsVO entries into mAmsList, either from the response's
 * notices or from the copies cached through PreferenceIO, then posts HANDLER_INIT_POPUP to
 * mHandler. On the main thread the handler saves each entry back to preferences and opens one
 * dialog per entry. When the response marks the service terminated, it opens only the
 * terminated-service dialog. The activity finishes on any error, when there is nothing to show, or
 * once every dialog is closed. Checkbox choices in the dialogs are stored per notice position and
 * hide that notice on later runs.
 */
package com.weldebex.android.hzcore.ams.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.weldebex.android.hzcore.R;
import com.weldebex.android.hzcore.ams.AMSAuthorizer;
import com.weldebex.android.hzcore.ams.AMSErrorCode;
import com.weldebex.android.hzcore.ams.AMSUtil;
import com.weldebex.android.hzcore.ams.vo.CheckVO;
import com.weldebex.android.hzcore.ams.vo.Content;
import com.weldebex.android.hzcore.ams.vo.Notice;
import com.weldebex.android.hzcore.ams.vo.Response;
import com.weldebex.android.hzcore.util.HzLog;

import java.util.ArrayList;

public class HzAmsActivity extends Activity {

	private final String TAG = "HzAmsActivity";
	/**
	 * Serves as the handler's message code and as the result code reported to the caller when the
	 * service is terminated.
	 */
	private static final int HANDLER_INIT_POPUP = 1000;

	/**
	 * Durations in seconds (3600, 86400 and 604800); checkDurationOneWeek scales TIME_ONE_WEEK to
	 * milliseconds.
	 */
	public final int TIME_ONE_HOUR = 60 * 60; // 1시간
	public final int TIME_ONE_DAY = TIME_ONE_HOUR * 24; // 하루
	public final int TIME_ONE_WEEK = TIME_ONE_DAY * 7; // 일주일

	/**
	 * Notice type strings as returned by Notice.getType() and stored under the NOTICE_TYPE keys;
	 * each one selects its own preference key prefix and dialog form.
	 */
	private final String TYPE_TERMINATE_INFO = "TERMINATE_INFO";
	private final String TYPE_TERMINATED = "TERMINATED";
	private final String TYPE_BASIC = "BASIC";

	/**
	 * The worker thread in onCreate reads these when it builds the AMSAuthorizer, so initailze
	 * must be called before the activity starts, or empty strings are passed; being static, they
	 * are shared by every instance.
	 */
	public static String API_KEY = "";
	public static String API_SECRET = "";
	public static String TARGET = "";

	/**
	 * The worker thread fills this list and mHandler reads it on the main thread; the message is
	 * posted only after the last add, so the handler sees the finished list.
	 */
	private ArrayList<HzAmsVO> mAmsList = new ArrayList<HzAmsVO>();

	/**
	 * Set from the response on the worker thread; when true, the handler looks for a TERMINATED
	 * entry and shows only that one.
	 */
	private boolean isTerminated = false;
	/**
	 * Counts the open checkbox dialogs; each close or cancel lowers it, and the activity finishes
	 * when it reaches zero.
	 */
	private int mPopupSize = 0;

	public static void initailze(String api_key, String api_secret, String target) {
		API_KEY = api_key;
		API_SECRET = api_secret;
		TARGET = target;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		HzLog.i(TAG, "onCreate");
		// 쓰레드 클래스를 하나의 쓰레드로서 동작시킨다.
		new Thread() {

			public void run() {

				// 이 쓰레드가 동작됐을때 이 안의 코드를 실행한다.

				AMSAuthorizer th = new AMSAuthorizer(getApplicationContext(), API_KEY, API_SECRET, TARGET);

				String language = null;
				String title = null;
				String body = null;
				String checkTitle = null;
				boolean isGenerate = false;

				// Any exception in this block, including a failed network call in appCheck(),
				// lands in the catch below, which finishes the activity without showing anything.
				try {
					// connect
					CheckVO vo = th.appCheck();

					HzLog.e(TAG, vo.getErrorCode().getCode());
					HzLog.e(TAG, vo.getErrorCode().getMsg());

					Response response = vo.getResponse();

					if (response != null) {
						HzLog.e(TAG, "isTerminated =  " + response.isTerminated());
						isTerminated = response.isTerminated();

						// The result code is set here whether or not a terminated dialog is later
						// shown.
						if (isTerminated) {
							// 미들웨어종료면 status 변경.
							setResult(HANDLER_INIT_POPUP);
						}
					}

					// If the response was null, this call throws and the catch finishes the
					// activity.
					ArrayList<Notice> notice = response.getNotices();

					// Any error code other than NOT_ERROR finishes the activity in the else
					// branch.
					if (vo.getErrorCode().getCode().equals(AMSErrorCode.NOT_ERROR.getCode())) {
						HzLog.e(TAG, "!! NOT ERROR");
						HzLog.e(TAG, "!! notice size = " + notice.size());

						// With no new notices, the copies that saveData cached on an earlier run
						// are rebuilt under their saved positions.
						if (notice.size() == 0) {
							HzLog.e(TAG, "* * * 전달된 Notice 정보 없음. 이전 다이얼로그 생성* * * ");
							// 다이얼로그 재 생성
							int size = PreferenceIO.loadPreferenceInt(getApplicationContext(), "NOTICE_SIZE");
							HzLog.e(TAG, "size = " + size);

							// loadPreferenceInt returns -1 when NOTICE_SIZE was never saved, so
							// the loop then runs zero times.
							for (int i = 0; i < size; i++) {

								String type = PreferenceIO.loadPreferenceString(getApplicationContext(), "NOTICE_TYPE"
										+ i);
								language = PreferenceIO
										.loadPreferenceString(getApplicationContext(), "NOTICE_LANGUAGE" + i);
								HzLog.e(TAG, "type = " + type + " / language = " + language);

								// type is null for a position that was never saved, and that
								// position is skipped.
								if (type != null) {
									isGenerate = false;
									if (type.equals(TYPE_BASIC)) {
										// checkDurationNeverShow returns true when the notice is
										// hidden, so the entry is queued only while that flag is
										// false or unset.
										if (!checkDurationNeverShow(i)) { // 기본
											isGenerate = true;
											title = PreferenceIO.loadPreferenceString(getApplicationContext(),
													"PREF_BASIC_TITLE" + i);
											body = PreferenceIO.loadPreferenceString(getApplicationContext(),
													"PREF_BASIC_BODY" + i);
											checkTitle = PreferenceIO.loadPreferenceString(getApplicationContext(),
													"PREF_BASIC_CHECKTITLE" + i);
										} else {
											isGenerate = false;
										}
									} else if (type.equals(TYPE_TERMINATE_INFO)) {
										// True when no week-hiding time is stored or more than a
										// week has passed since it was stored.
										if (checkDurationOneWeek(i)) { // 미들웨어종료예정
											isGenerate = true;
											title = PreferenceIO.loadPreferenceString(getApplicationContext(),
													"PREF_INFO_TITLE" + i);
											body = PreferenceIO.loadPreferenceString(getApplicationContext(),
													"PREF_INFO_BODY" + i);
											checkTitle = PreferenceIO.loadPreferenceString(getApplicationContext(),
													"PREF_INFO_CHECKTITLE" + i);
										} else {
											isGenerate = false;
										}
									} else if (type.equals(TYPE_TERMINATED)) { // 미들웨어 종료
										// checkTitle is not reloaded here; the TERMINATED dialog
										// has no checkbox and ignores it.
										isGenerate = true;
										title = PreferenceIO.loadPreferenceString(getApplicationContext(),
												"PREF_TERMINATED_TITLE" + i);
										body = PreferenceIO.loadPreferenceString(getApplicationContext(),
												"PREF_TERMINATED_BODY" + i);
									}

									// An unknown type has no cached title or body and is not shown.
									if (isGenerate) {
										HzAmsVO ams = new HzAmsVO();
										ams.setPosition(i);
										ams.setLanguage(language);
										ams.setType(type);
										ams.setTitle(title);
										ams.setBody(body);
										ams.setCheckTitle(checkTitle);
										mAmsList.add(ams);
									}
								}
							}
						}

						// This loop runs zero times when the cache path above was taken, so
						// mAmsList never mixes cached and new entries, and its positions always
						// ascend.
						for (int i = 0; i < notice.size(); i++) {
							HzLog.e(TAG, "* * *  " + (i + 1) + "번째 팝업 생성 * * * ");

							/**
							 * 1. Type 2. Title 3. Body 4. checkTitle
							 */

							String type = getType(notice, i);

							// Korean content is preferred; English is used only when there is no
							// "ko" key.
							if (notice.get(i).getContent().containsKey("ko")) {
								language = "ko";
								title = getTitleByLanguage(notice, i, language, type);
								body = getBodyByLanguage(notice, i, language, type);
							} else if (notice.get(i).getContent().containsKey("en")) {
								language = "en";
								title = getTitleByLanguage(notice, i, language, type);
								body = getBodyByLanguage(notice, i, language, type);
							}

							// The checkbox label comes from type and language, not from the notice
							// content.
							checkTitle = getCheckTitleByType(type, language);

							// intime 체크하기위해 시간 holding
							String startTime = notice.get(i).getStartTime();
							String endTime = notice.get(i).getEndTime();

							// Only notices inside their start and end window are queued, unless the user
							// chose not to see them again, or not for a week.
							isGenerate = AMSUtil.isNoticeInTime(startTime, endTime);
							if (isGenerate && type.equals(TYPE_BASIC)) isGenerate = !checkDurationNeverShow(i);
							else if (isGenerate && type.equals(TYPE_TERMINATE_INFO)) isGenerate = checkDurationOneWeek(i);

							if (isGenerate) {
								HzLog.e(TAG, "intime");
							} else {
								HzLog.e(TAG, "outtime");
							}

							if (isGenerate) {
								HzAmsVO ams = new HzAmsVO();
								// The index in the server's list keys this notice's cache entry
								// and its hide flags, so a different notice that arrives at the
								// same index shares them.
								ams.setPosition(i);
								ams.setLanguage(language);
								ams.setType(type);
								ams.setTitle(title);
								ams.setBody(body);
								ams.setCheckTitle(checkTitle);
								mAmsList.add(ams);
							}

						}

						// 핸들러를 통해 UI 뷰 표시
						mHandler.sendEmptyMessage(HANDLER_INIT_POPUP);

					} else {
						HzLog.e(TAG, "!! ERROR");
						HzAmsActivity.this.finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
					HzLog.e(TAG, "Network Not Available");
					HzAmsActivity.this.finish();
				}
			}
		}.start();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		HzLog.e(TAG, "onBackPressed");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		HzLog.e(TAG, "onDestroy");
	}

	private String getType(ArrayList<Notice> notice, int position) {
		String type = notice.get(position).getType();
		HzLog.e(TAG, "type = " + type);
		return type;
	}

	/**
	 * The content map is keyed by language code; the caller checks containsKey first, so get
	 * returns a Content here.
	 */
	private String getTitleByLanguage(ArrayList<Notice> notice, int position, String language, String type) {
		String title = ((Content) notice.get(position).getContent().get(language)).getTitle();
		HzLog.e(TAG, "title = " + title + " /language = " + language);
		return title;
	}

	private String getBodyByLanguage(ArrayList<Notice> notice, int position, String language, String type) {
		String body = ((Content) notice.get(position).getContent().get(language)).getBody();
		HzLog.e(TAG, "body = " + body);
		return body;
	}

	/**
	 * Returns null for TERMINATED and any unknown type; only "ko" gets the Korean label, and every
	 * other language gets the English one.
	 */
	private String getCheckTitleByType(String type, String language) {
		String checkTitle = null;

		if (type.equals(TYPE_BASIC)) {
			if (language.equals("ko")) {
				checkTitle = "다시 보지 않기";
			} else {
				checkTitle = "Don't show again.";
			}
		} else if (type.equals(TYPE_TERMINATE_INFO)) {
			if (language.equals("ko")) {
				checkTitle = "1주간 보지 않기";
			} else {
				checkTitle = "Don't show again for a week.";
			}
		}
		HzLog.e(TAG, "checkTitle = " + checkTitle);
		return checkTitle;

	}

	/**
	 * TERMINATED gets a plain dialog whose button or cancel sets result 1000 and finishes the
	 * activity at once, whatever mPopupSize is. Every other type gets the checkbox view labelled
	 * with checkTitle, and closing it counts mPopupSize down.
	 */
	private void initNoticePopup(final String type, final int position, String language, String contentTitle,
			String contentBody, String checkTitle) {

		HzLog.e(TAG, "initNoticePopup");

		String btnText = null;

		// A null language falls back to the Korean button label.
		if (language != null) {
			if (language.equals("ko")) {
				btnText = "닫기";
			} else if (language.equals("en")) {
				btnText = "Close";
			}
		} else {
			btnText = "닫기";
		}

		if (type.equals(TYPE_TERMINATED)) {
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,
					R.style.CustomHoloDialog));

			mBuilder.setTitle(contentTitle);
			mBuilder.setMessage(contentBody);
			mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					dialog.dismiss();
					setResult(HANDLER_INIT_POPUP);
					finish();
				}
			});
			mBuilder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					setResult(HANDLER_INIT_POPUP);
					finish();
				}
			});
			mBuilder.show();
		} else {
			LayoutInflater inflater = LayoutInflater.from(this);
			View checkboxView = inflater.inflate(R.layout.view_checkbox, null);
			CheckBox checkBox = (CheckBox) checkboxView.findViewById(R.id.checkBox);
			// The choice is written as soon as the box changes, not when the dialog closes, under
			// the entry's position.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (type.equals(TYPE_BASIC)) { // 다시보지 않기
						// Unticking stores false, which lets the notice show again on the next
						// run.
						PreferenceIO.savePreferenceBoolean(getApplicationContext(), "PREF_TIME_NEVER_SHOW"
								+ position, isChecked);
					} else if (type.equals(TYPE_TERMINATE_INFO)) { // 일주일간 보지 않기
						// Ticking stores the time; unticking removes it, so the last choice counts.
						String currTime = isChecked ? Long.toString(System.currentTimeMillis()) : null;
						PreferenceIO.savePreferenceString(getApplicationContext(), "PREF_TIME_ONE_WEEK"
								+ position, currTime);
					}
				}
			});

			TextView txtContent = (TextView) checkboxView.findViewById(R.id.txtContent);
			txtContent.setText(checkTitle);

			// 다이얼로그 생성
			AlertDialog.Builder mBuilder = new AlertDialog.Builder(new ContextThemeWrapper(this,
					R.style.CustomHoloDialog));
			mBuilder.setTitle(contentTitle);
			mBuilder.setMessage(contentBody);
			mBuilder.setPositiveButton(btnText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

					// Both the button and cancel decrement, because dismiss() does not trigger
					// onCancel; each dialog is counted exactly once however it is closed.
					mPopupSize--;

					if (mPopupSize == 0) {
						finish();
					}
				}
			});

			mBuilder.setView(checkboxView);
			mBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					mPopupSize--;

					if (mPopupSize == 0) {
						finish();
					}
				}
			});

			final AlertDialog dialog = mBuilder.create();
			dialog.show();

			// getButton returns the button only after show(), which is why create() and show()
			// come first and the result is null-checked.
			Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
			if (button != null) {
				button.setTextSize(19);
			}
		}
	}

	/**
	 * Returns true when the notice may be shown: either nothing is stored, or more than a week has
	 * passed since the stored millisecond time. For example, if saved at 1,000,000 ms, it shows
	 * again once the clock passes 1,000,000 + 604,800,000 = 605,800,000 ms. A stored value that is
	 * not a number makes parseLong throw, and the worker thread's catch then finishes the
	 * activity.
	 */
	private boolean checkDurationOneWeek(int position) {
		boolean isShow = false;
		String time = PreferenceIO.loadPreferenceString(getApplicationContext(), "PREF_TIME_ONE_WEEK" + position);
		if (time == null) {
			isShow = true;
		} else {
			long saveTime = Long.parseLong(time);
			long currTime = System.currentTimeMillis();

			// 저장 시각은 밀리초, TIME_ONE_WEEK는 초 단위
			if (currTime > saveTime + TIME_ONE_WEEK * 1000L) {
				isShow = true;
			}
		}
		HzLog.e(TAG, "checkDurationOneWeek : 보기 = " + isShow);
		return isShow;
	}

	/**
	 * Returns true when the user ticked the "don't show again" box for this position, and false
	 * when it is unset; both callers negate the result.
	 */
	private boolean checkDurationNeverShow(int position) {
		boolean isShow = PreferenceIO.loadPreferenceBoolean(getApplicationContext(), "PREF_TIME_NEVER_SHOW" + position);
		HzLog.e(TAG, "checkDurationNeverShow : 보기 = " + isShow);
		return isShow;
	}

	/**
	 * NOTICE_SIZE is overwritten on every call with the given size. Entries at higher positions
	 * from an earlier run are left in place.
	 */
	private void saveData(int size, int position, String language, String type, String title, String body,
			String checkTitle) {
		PreferenceIO.savePreferenceInt(getApplicationContext(), "NOTICE_SIZE", size);
		PreferenceIO.savePreferenceString(getApplicationContext(), "NOTICE_LANGUAGE" + position, language);
		PreferenceIO.savePreferenceString(getApplicationContext(), "NOTICE_TYPE" + position, type);

		// The keys written per type must match those read by the cache replay loop in onCreate;
		// TERMINATED stores no check title.
		if (type.equals(TYPE_BASIC)) { // 기본
			PreferenceIO.savePreferenceString(getApplicationContext(), "PREF_BASIC_TITLE" + position, title);
			PreferenceIO.savePreferenceString(getApplicationContext(), "PREF_BASIC_BODY" + position, body);
			PreferenceIO.savePreferenceString(getApplicationContext(), "PREF_BASIC_CHECKTITLE" + position, checkTitle);
		} else if (type.equals(TYPE_TERMINATE_INFO)) { // 미들웨어종료예정
			PreferenceIO.savePreferenceString(getApplicationContext(), "PREF_INFO_TITLE" + position, title);
			PreferenceIO.savePreferenceString(getApplicationContext(), "PREF_INFO_BODY" + position, body);
			PreferenceIO.savePreferenceString(getApplicationContext(), "PREF_INFO_CHECKTITLE" + position, checkTitle);
		} else if (type.equals(TYPE_TERMINATED)) { // 미들웨어 종료
			PreferenceIO.savePreferenceString(getApplicationContext(), "PREF_TERMINATED_TITLE" + position, title);
			PreferenceIO.savePreferenceString(getApplicationContext(), "PREF_TERMINATED_BODY" + position, body);
		}
	}

	/**
	 * 수집된 공지 목록으로 팝업을 생성하고 데이터를 저장하는 핸들러
	 */
	private Handler mHandler = new Handler() {
		// mHandler is created while the activity is constructed on the main thread, so this code
		// runs on the UI thread, where dialogs may be shown.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HANDLER_INIT_POPUP:
				HzLog.e(TAG, "HANDLER_INIT_POPUP");
				// Set before any dialog opens, so the close handlers count down from the full
				// total.
				mPopupSize = mAmsList.size();

				// finish() does not return here; with an empty list, the loops below do nothing.
				if (mPopupSize == 0) {
					HzLog.e(TAG, "생성할 팝업 없음");
					finish();
				}

				// Only the last TERMINATED entry in the list is shown and saved, and the return
				// skips every other notice. That entry is saved under its list index, with
				// NOTICE_SIZE set to the list size. Without a TERMINATED entry, the normal loop
				// below runs.
				if (isTerminated) {
					HzLog.e(TAG, "종료 팝업");
					for (int i = mPopupSize - 1; i > -1; i--) {
						String type = mAmsList.get(i).getType();

						if (type.equals(TYPE_TERMINATED)) {
							int size = mAmsList.size();
							String language = mAmsList.get(i).getLanguage();
							String title = mAmsList.get(i).getTitle();
							String body = mAmsList.get(i).getBody();
							String checkTitle = mAmsList.get(i).getCheckTitle();

							initNoticePopup(type, i, language, title, body, checkTitle);
							saveData(size, i, language, type, title, body, checkTitle);

							HzLog.e(TAG, "[종료팝업생성 : 데이터SET] size = " + size + ", type = " + type
									+ ", title = " + title + " , body = " + body + " , checkTitle = "
									+ checkTitle);
							return;
						}
					}
				}

				// Iterates from the end, so later notices are created first and end up beneath
				// earlier ones on screen. Each notice keeps its own position, which keys its cached
				// copy and its "don't show" flags.
				for (int i = mPopupSize - 1; i > -1; i--) {
					// NOTICE_SIZE becomes the last entry's position plus one, so the replay loop
					// reaches every saved position; for example, entries at positions 0 and 2 give
					// 3.
					int size = mAmsList.get(mPopupSize - 1).getPosition() + 1;
					int position = mAmsList.get(i).getPosition();
					String type = mAmsList.get(i).getType();
					String language = mAmsList.get(i).getLanguage();
					String title = mAmsList.get(i).getTitle();
					String body = mAmsList.get(i).getBody();
					String checkTitle = mAmsList.get(i).getCheckTitle();

					HzLog.e(TAG, "[팝업생성 : 데이터SET] size = " + size + ", type = " + type
							+ ", title = " + title + " , body = " + body + " , checkTitle = " + checkTitle);

					saveData(size, position, language, type, title, body, checkTitle);
					initNoticePopup(type, position, language, title, body, checkTitle);
				}

				break;
			default:
				break;
			}
		}
	};
}
