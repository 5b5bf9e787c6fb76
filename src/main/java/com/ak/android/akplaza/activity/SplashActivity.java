/*
 * Decides at launch whether the app may start and which screen it opens. The flow runs from a root
 * check and a network check to a splash request, then a version request, then one of three paths:
 * register push and check the version, check the version and go straight to native main, or load
 * the splash link in a WebView and check the version once it finishes. Every path compares the
 * installed and latest version numbers and, when the installed one is older, shows an update
 * dialog whose buttons continue the flow or end it. The two delayed starters then open
 * MainActivity, plus an optional web screen chosen from the launch intent's extras, and finish
 * this activity.
 */
package com.ak.android.akplaza.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.utils.AppState;
import com.ak.android.akplaza.utils.AppUtils;
import com.ak.android.akplaza.utils.PhdLogger;
import com.ak.android.akplaza.utils.ServerConfig;
import com.ak.android.akplaza.utils.http.DataControlHttpExecutor;
import com.ak.android.akplaza.utils.http.DataControlManager;
import com.ak.android.akplaza.utils.http.RequestCompletionListener;
import com.ak.android.akplaza.utils.http.RequestFailureListener;
import com.ak.android.akplaza.utils.http.URLManager;
import com.ak.android.akplaza.utils.device.DeviceUtils;
import com.ak.android.akplaza.utils.parser.ResponseParser;
import com.ak.android.akplaza.utils.parser.model.BranchInfo;
import com.ak.android.akplaza.utils.parser.model.PushSettingInfo;
import com.ak.android.akplaza.utils.parser.model.SplashInfo;
import com.ak.android.akplaza.utils.parser.model.VersionInfo;
import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import common.android.app.ui.dialog.UpdateDialog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * The splash and version responses arrive on callbacks, so the fields below are written by one
 * callback and read by later ones; onSplashResult runs only after both requests have answered.
 */
public class SplashActivity extends Activity {
	private GoogleCloudMessaging gcm;
	/**
	 * Public and static, so the value stays for the process and not only this instance; it is read
	 * from DeviceUtils in checkRootAccess and replaced when registration runs.
	 */
	public static String registrationId;
	/**
	 * Wait before leaving the splash, taken from the splash response's dtime; both starters
	 * multiply it by 1000 to get the handler delay in milliseconds.
	 */
	private int delaySeconds;
	private SplashInfo splashInfo;
	/**
	 * Filled by requestVersionCheck before onSplashResult runs; every version comparison reads
	 * resultCode, LASTEST_VERSION and BTN_TYPE from it.
	 */
	public static VersionInfo versionInfo;
	private Handler handler;
	private WebView webView;
	/**
	 * Starts true and is set false by whichever comes first, the first onPageFinished or the
	 * 10-second timeout, so only one of them moves on.
	 */
	private boolean pageLoading = true;
	private ImageView splashImage;

	/**
	 * Set from the branch-list response in loadBranchList, which runs asynchronously, so this
	 * stays unset until that request succeeds.
	 */
	public static List<BranchInfo> branchList;
	Context appContext;

	private static final String externalStorageDir = "" + Environment.getExternalStorageDirectory();
	/**
	 * Candidate files checked by anyFileExists when running su fails; each one is built by
	 * prefixing the external storage directory.
	 */
	private String[] rootPaths;
	private UpdateDialog updateDialog;
	private FingerPushManager fingerPush;

	/**
	 * The update button in the update dialog; it opens the store listing for this package and
	 * finishes the splash so the user does not come back to it.
	 */
	private View.OnClickListener marketListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateDialog.dismiss();
			String url = "market://details?id=com.ak.android.akplaza";
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			startActivity(intent);
			finish();
		}
	};

	/**
	 * The other button for a required update (BTN_TYPE not "C"); closing the dialog and finishing
	 * is the only way out.
	 */
	private View.OnClickListener exitListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateDialog.dismiss();
			finish();
		}
	};

	/**
	 * The continue button for an optional update on the WebView path, which goes on to
	 * startMainAfterDelay.
	 */
	private View.OnClickListener nextWebListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateDialog.dismiss();
			startMainAfterDelay();
		}
	};

	/**
	 * The continue button for an optional update on the native path, which goes on to
	 * startNativeAfterDelay without the weblink handling.
	 */
	private View.OnClickListener nextNativeListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			updateDialog.dismiss();
			startNativeAfterDelay();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// The push manager is needed later only by startMainAfterDelay, to report an opened push
		// message.
		fingerPush = FingerPushManager.getInstance(SplashActivity.this);
		rootPaths = new String[]{
				externalStorageDir + "/system/bin/su",
				externalStorageDir + "/system/xbin/su",
				externalStorageDir + "/system/app/SuperUser.apk",
				externalStorageDir + "/data/data/com.noshufou.android.su"
		};

		// Handler on the main thread that carries the 10-second page-load timeout posted from
		// onPageStarted.
		handler = new Handler();
		webView = (WebView) findViewById(R.id.SPLASH_WEBVIEW);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

		// WebView debugging stays on only when AppState.releaseMode is false, and only on KitKat
		// or later, where the call exists.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			WebView.setWebContentsDebuggingEnabled(!AppState.releaseMode);
		}
		webView.getSettings().setLoadWithOverviewMode(true);
		webView.getSettings().setUseWideViewPort(true);

		// The client's onPageFinished and onPageStarted drive the web path, so it must be set
		// before any loadUrl.
		webView.setWebViewClient(new SplashWebViewClient());

		webView.setVerticalScrollBarEnabled(false);
		webView.setHorizontalScrollBarEnabled(false);
		webView.setBackgroundColor(Color.TRANSPARENT);

		splashImage = (ImageView) findViewById(R.id.img_akplaza_splash);


		// Everything else, network requests included, starts from here; a rooted device or one
		// with no network stops at a dialog.
		checkRootAccess();

	}

	/**
	 * Returns true after showing a dialog, whose only button closes every activity in the task,
	 * when the current time falls inside a fixed maintenance window; otherwise it returns false
	 * and shows nothing.
	 */
	private boolean showMaintenanceNotice() {
		boolean bFlag = false;

		Date today = new Date();
		SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMddHHmm");
		// The time formatted as yyyyMMddHHmm becomes a 12-digit number whose numeric order matches
		// time order, because every field has a fixed width and the largest unit comes first.
		long currentTime = Long.valueOf(simpleDate.format(today));
		// The lower bound is inclusive and the upper bound exclusive, so the window ends just
		// before the upper value.
		if (currentTime >= Long.valueOf("202001240000") && currentTime < Long.valueOf("202001260000")) {
			AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);

			alert.setPositiveButton("앱종료", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					androidx.core.app.ActivityCompat.finishAffinity(SplashActivity.this);
				}
			});

			alert.setTitle("서비스 일시 중단 안내");
			alert.setMessage("당사 전산시스템 작업으로 인하여 서비스가 일시 중단되오니, 양해 부탁 드립니다. 보다 나은 서비스로 보답하겠습니다. 감사합니다.\n" +
					"1/24(금) 00시 ~ 1/25(토) 24시");
			alert.show();
			bFlag = true;
		}

		return bFlag;
	}

	/**
	 * Used on the WebView path; after delaySeconds it starts MainActivity and may stack a web
	 * screen on top, chosen from the launch intent.
	 */
	private void startMainAfterDelay() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				// MainActivity starts first, so any web screen started next sits above it and the
				// user returns to main when closing it.
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				String extras = AppUtils.nullToEmpty(getIntent().getStringExtra("weblink"));
				PhdLogger.logDebug("nextActivity start extras => " + extras);
				String move = AppUtils.nullToEmpty(getIntent().getStringExtra("move"));
				PhdLogger.logDebug("nextActivity start move => " + move);

				// Checked in order: login, ak_login, a move value holding a push detail link, then
				// a non-empty weblink; only the first match opens a screen.
				if (move.equals("login")) {
					startActivity(new Intent(SplashActivity.this, com.ak.android.akplaza.activity.MyWebviewActivity.class).putExtra("url", URLManager.getServerUrl() + "/auth.do?act=login&isApp=Y"));
				} else if (move.equals("ak_login")) {
					startActivity(new Intent(SplashActivity.this, MyWebviewActivity.class).putExtra("url", "https://m.shopclub.example/signup/signup.do?act=login&members=2"));
				} else if (move.contains("act=viewPushDetail")) {
					startActivity(new Intent(SplashActivity.this, MyWebviewActivity.class).putExtra("url", move));
				} else if (extras == null || "".equals(extras)) {

				} else {
					// A non-empty weblink comes from a push, so the push tag, mode and label code
					// are reported through checkPush before the link opens; the result is only
					// logged.
					String msgTag = AppUtils.nullToEmpty(getIntent().getStringExtra("msgTag"));
					String labelCode = AppUtils.nullToEmpty(getIntent().getStringExtra("labelCode"));
					String mode = AppUtils.nullToEmpty(getIntent().getStringExtra("mode"));
					fingerPush.checkPush(msgTag, mode, labelCode, new NetworkUtility.ObjectListener() {
						@Override
						public void onComplete(String s, String s1, JSONObject jsonObject) {
							Log.e("==", "complete code : " + s + " Notification 확인 메세지 : " + s1);
						}

						@Override
						public void onError(String s, String s1) {
							Log.e("==", "fail code : " + s + " Notification 실패 메세지 : " + s1);
						}
					});

					startActivity(new Intent(SplashActivity.this, MyWebviewActivity.class).putExtra("url", extras));
				}
				PhdLogger.logDebug("extActivity end");
				// Finishing takes the splash off the back stack, so Back from main does not return
				// here.
				finish();
			}
		}, delaySeconds * 1000);
	}

	/**
	 * Same as startMainAfterDelay except that weblink is never read, so only the move extras can
	 * add a web screen.
	 */
	private void startNativeAfterDelay() {
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				PhdLogger.logDebug("tester 3333");
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				String move = AppUtils.nullToEmpty(getIntent().getStringExtra("move"));
				if (move.equals("login")) {
					startActivity(new Intent(SplashActivity.this, com.ak.android.akplaza.activity.MyWebviewActivity.class).putExtra("url", URLManager.getServerUrl() + "/auth.do?act=login&isApp=Y"));
				} else if (move.equals("ak_login")) {
					startActivity(new Intent(SplashActivity.this, MyWebviewActivity.class).putExtra("url", "https://m.shopclub.example/signup/signup.do?act=login&members=2"));
				} else if (move.contains("act=viewPushDetail")) {
					startActivity(new Intent(SplashActivity.this, MyWebviewActivity.class).putExtra("url", move));	// move 변수에 푸시 웹링크 들어감
				}

				PhdLogger.logDebug("<< nextActivity_native >> putExtra 들어감");
				finish();
			}
		}, delaySeconds * 1000);
	}

	private void onPushRegistered() {
	}

	/**
	 * Runs only when no registration id is stored, and the rest of the start flow waits for it:
	 * onPostExecute, not onSplashResult, picks the next screen.
	 */
	private void registerPushInBackground() {
		// 앱 구동 처음 실행 시 및 앱 삭제 후 처음 실행 시 푸시 등록 후 regid 받아옴.
		appContext = getApplicationContext();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				String msg = "";
				try {
					if (gcm == null) {
						gcm = GoogleCloudMessaging.getInstance(appContext);
					}
					// register blocks on the network, which is why it runs in doInBackground; an
					// IOException skips storing the id and onPostExecute still continues.
					registrationId = gcm.register(ServerConfig.projectNumber);
					msg = "Device registered, registration ID=" + registrationId;

					SplashActivity.this.onPushRegistered();

					// Storing the id means the next launch finds it non-empty and takes the other
					// branch of onSplashResult.
					DeviceUtils.storeRegistrationId(appContext, registrationId);
				} catch (IOException ex) {
					msg = "Error :" + ex.getMessage();
				}
				return msg;
			}

			@Override
			protected void onPostExecute(String msg) {
				PhdLogger.logDebug("onPostExecute >> " + msg);

				try {
					// No splash link means the native path, after the version check; if reading
					// the link throws, the outer catch runs the same native version check.
					if(splashInfo.link == null) {
						try {
							// 스플래시 호출 오류
							if (versionInfo.resultCode.equals("0000")) {
								// versionName is the installed version; both it and the server's
								// latest version must have at least three dot-separated numeric
								// parts, or parsing throws and the catch goes native.
								PackageInfo i = getPackageManager().getPackageInfo("com.ak.android.akplaza".toLowerCase(), PackageManager.GET_META_DATA);
								String currVer = i.versionName;
								String lastestVer = versionInfo.LASTEST_VERSION;
								String[] arrSplStr = lastestVer.split("\\.");
								String[] arrOtherStr = currVer.split("\\.");
								// Each version becomes major*1000000 + minor*1000 + patch, which
								// orders correctly while minor and patch stay below 1000. For
								// example 2.3.10 gives 2003010 and 2.4.0 gives 2004000, so the
								// dialog shows.
								int latestVerNum = Integer.parseInt(arrSplStr[0]) * 1000000 + Integer.parseInt(arrSplStr[1]) * 1000 + Integer.parseInt(arrSplStr[2]);
								int currentVerNum = Integer.parseInt(arrOtherStr[0]) * 1000000 + Integer.parseInt(arrOtherStr[1]) * 1000 + Integer.parseInt(arrOtherStr[2]);
								if (currentVerNum < latestVerNum) {

									// BTN_TYPE "C" means the update is optional and the second
									// button continues; any other value makes the update required
									// and the second button exits.
									if (versionInfo.BTN_TYPE.equals("C")) {
										updateDialog = new UpdateDialog(SplashActivity.this, "새 버전이 추가 되었습니다. 업데이트후 이용해주세요!", "업데이트를 누르시면 스토어로 이동합니다.\n(현재 버전으로도 앱사용이 가능합니다.)", marketListener, nextNativeListener, versionInfo.BTN_TYPE);
										updateDialog.show();
									} else {
										updateDialog = new UpdateDialog(SplashActivity.this, "원활한 서비스 이용을 위해 업데이트가 필요합니다.", "업데이트를 누르시면 스토어로 이동합니다.", marketListener, exitListener, versionInfo.BTN_TYPE);
										updateDialog.show();
									}
								} else {
									// 현재버전이 최신버전과 같거나 높을 때
									startNativeAfterDelay();
								}
							} else {
								startNativeAfterDelay();
							}
						} catch (Exception e) {
							// 버전체크 단말 오류 별도 처리 필요
							PhdLogger.logDebug("버전체크 에러!!");
							startNativeAfterDelay();
						}
					} else {
						// The loaded page's onPageFinished does the version check for the web
						// path, so none is done here.
						webView.loadUrl(splashInfo.link);
					}
				} catch (Exception e) {
					// Runs the same native version check as the branch above, so a failure while
					// reading the splash link still moves the user on.
					try {
						// 스플래시 호출 오류
						if (versionInfo.resultCode.equals("0000")) {
							PackageInfo i = getPackageManager().getPackageInfo("com.ak.android.akplaza".toLowerCase(), PackageManager.GET_META_DATA);
							String currVer = i.versionName;
							String lastestVer = versionInfo.LASTEST_VERSION;
							String[] arrSplStr = lastestVer.split("\\.");
							String[] arrOtherStr = currVer.split("\\.");
							int latestVerNum = Integer.parseInt(arrSplStr[0]) * 1000000 + Integer.parseInt(arrSplStr[1]) * 1000 + Integer.parseInt(arrSplStr[2]);
							int currentVerNum = Integer.parseInt(arrOtherStr[0]) * 1000000 + Integer.parseInt(arrOtherStr[1]) * 1000 + Integer.parseInt(arrOtherStr[2]);
							if (currentVerNum < latestVerNum) {
								if (versionInfo.BTN_TYPE.equals("C")) {
									updateDialog = new UpdateDialog(SplashActivity.this, "새 버전이 추가 되었습니다. 업데이트후 이용해주세요!", "업데이트를 누르시면 스토어로 이동합니다.\n(현재 버전으로도 앱사용이 가능합니다.)", marketListener, nextNativeListener, versionInfo.BTN_TYPE);
									updateDialog.show();
								} else {
									updateDialog = new UpdateDialog(SplashActivity.this, "원활한 서비스 이용을 위해 업데이트가 필요합니다.", "업데이트를 누르시면 스토어로 이동합니다.", marketListener, exitListener, versionInfo.BTN_TYPE);
									updateDialog.show();
								}
							} else {
								// 현재버전이 최신버전과 같거나 높을 때
								startNativeAfterDelay();
							}
						} else {
							startNativeAfterDelay();
						}
					} catch (Exception ex) {
						// 버전체크 단말 오류 별도 처리 필요
						PhdLogger.logDebug("버전체크 에러!!");
						startNativeAfterDelay();
					}
				}
			}
		}.execute(null, null, null);
	}

	// 서버에 요청하여 지점정보 목록을 받아옴
	private void loadBranchList() {
		// The branch list comes from the push-setting request and runs on its own schedule;
		// nothing in the start flow waits for it.
		PhdLogger.logDebug("지점 정보 받아오기 시작 !!!");
		DataControlManager.getInstance().addSchedule(new DataControlHttpExecutor().requestSettingSetting(this, "temp_token", new RequestCompletionListener() {
			@Override
			public void onDataControlCompleted(Object responseObject) {
				PhdLogger.logDebug(responseObject.toString());
				// The branches are taken from the first parsed PushSettingInfo only.
				List<PushSettingInfo> pushSetInfoList = ResponseParser.parsingPushSetting(responseObject.toString());
				List<BranchInfo> branchList = new ArrayList<>();
				branchList = pushSetInfoList.get(0).branchList;

				BranchInfo branchInfo = new BranchInfo();
				for (BranchInfo info : branchList) {
					branchInfo = info;

					PhdLogger.logDebug("쇼핑정보 지점 : = " + branchInfo.getBRANCH_CD() + "/" + branchInfo.getBRANCH_NAME());
				}

				PhdLogger.logDebug("지점 정보 받아오기 성공 !!!");
				// The static field is assigned only after the whole list has been logged, and only
				// on success; on failure it keeps its earlier value.
				SplashActivity.branchList = branchList;

			}
		},
				new RequestFailureListener() {
					@Override
					public void onDataControlFailed(Object serviceName, Object errorObject) {
						PhdLogger.logDebug("지점 정보 받아오기 실패 !!!");
						PhdLogger.logDebug("aaaaa" + errorObject.toString());
					}
				}));

		// addSchedule only queues the request; this call is what sends the queued requests off the
		// main thread.
		DataControlManager.getInstance().runScheduledCommandOnAsync();
	}

	/**
	 * Sends the splash request; every outcome except a maintenance hit goes on to
	 * requestVersionCheck, which then calls onSplashResult.
	 */
	private void loadSplashInfo() {

		DataControlManager.getInstance().addSchedule(new DataControlHttpExecutor().requestSplash(this, new RequestCompletionListener() {
			@Override
			public void onDataControlCompleted(Object responseObject) {
				PhdLogger.logDebug("requestSplash() : " + responseObject.toString());
				// An HTML page or the timeout marker text means the splash request failed; the
				// flow still goes on to the version check, and the static splash image is shown
				// instead of web content.
				if(responseObject.toString().contains("<!DOCTYPE html>") || responseObject.toString().contains("<SocketTimeoutException !!>")){
					// 스플래시 호출 오류
					PhdLogger.logDebug("스플래시 통신 11 오류!!");
					requestVersionCheck("0000");
					splashImage.setVisibility(View.VISIBLE);
				}else {
					try {
						JSONObject objTest = new JSONObject(responseObject.toString());
						String resultCode = objTest.getString("resultCode");
						// splashInfo is parsed before resultCode is checked, so even a non-"0000"
						// response leaves it set for onSplashResult.
						splashInfo = ResponseParser.parsingSplash(responseObject.toString());
						if (resultCode.equals("0000")) {
							requestVersionCheck(resultCode);
						} else {
							// 스플래시 오류
							PhdLogger.logDebug("스플래시 통신 22 오류!!");
							requestVersionCheck("0000");
							splashImage.setVisibility(View.VISIBLE);
						}
					} catch (Exception e) {
						// 스플래시 오류
						PhdLogger.logDebug("스플래시 통신 33 오류!!");
						// Only a response that is not JSON, or that has no resultCode, leads to
						// the maintenance check; inside the window the flow stops at the notice
						// and no version request is sent.
						if(showMaintenanceNotice() == false) {
							requestVersionCheck("0000");
							splashImage.setVisibility(View.VISIBLE);
						} else {
                            splashImage.setVisibility(View.VISIBLE);
						}

					}
				}
			}
		}, new RequestFailureListener() {
			@Override
			public void onDataControlFailed(Object serviceName, Object errorObject) {
			}
		}));
		// As in loadBranchList, the queued request runs only when this is called.
		DataControlManager.getInstance().runScheduledCommandOnAsync();
	}

	/**
	 * Drives the web path: a finished page leads to the version check and then MainActivity, while
	 * a page still loading after 10 seconds is stopped and the native path runs instead.
	 */
	private class SplashWebViewClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// onPageFinished can fire more than once, for example on redirects, and the timeout
			// may already have acted; the flag lets only the first event go on.
			if (!pageLoading) return;
			pageLoading = false;
			// 웹 페이지 로딩이 완료되면 메인 페이지 호출

			try {
			// The same three-part version comparison as in onSplashResult, except that the
			// optional-update button leads to startMainAfterDelay through nextWebListener.
			if (versionInfo.resultCode.equals("0000")) {
				PackageInfo i = getPackageManager().getPackageInfo("com.ak.android.akplaza".toLowerCase(), PackageManager.GET_META_DATA);
				String currVer = i.versionName;
				String lastestVer = versionInfo.LASTEST_VERSION;
				String[] arrSplStr = lastestVer.split("\\.");
				String[] arrOtherStr = currVer.split("\\.");
				int latestVerNum = Integer.parseInt(arrSplStr[0]) * 1000000 + Integer.parseInt(arrSplStr[1]) * 1000 + Integer.parseInt(arrSplStr[2]);
				int currentVerNum = Integer.parseInt(arrOtherStr[0]) * 1000000 + Integer.parseInt(arrOtherStr[1]) * 1000 + Integer.parseInt(arrOtherStr[2]);
				if (currentVerNum < latestVerNum) {
					if (versionInfo.BTN_TYPE.equals("C")) {
						updateDialog = new UpdateDialog(SplashActivity.this, "새 버전이 추가 되었습니다. 업데이트후 이용해주세요!", "업데이트를 누르시면 스토어로 이동합니다.\n(현재 버전으로도 앱사용이 가능합니다.)", marketListener, nextWebListener, versionInfo.BTN_TYPE);
						updateDialog.show();
					} else {
						updateDialog = new UpdateDialog(SplashActivity.this, "원활한 서비스 이용을 위해 업데이트가 필요합니다.", "업데이트를 누르시면 스토어로 이동합니다.", marketListener, exitListener, versionInfo.BTN_TYPE);
						updateDialog.show();
					}
				} else {
					PhdLogger.logDebug("<< nextActivity() Go !! >>");
					startMainAfterDelay();
				}
			} else {
				PhdLogger.logDebug("<< versionCheck resultCode != 0000 >>");
				startMainAfterDelay();
			}
			} catch (Exception e) {
				PhdLogger.logDebug("<< versionCheck error !! >");
				startMainAfterDelay();
			}
		}

		@Override
		public void onPageStarted(final WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			// The WebView is made visible only once a page starts, so the splash image or layout
			// shows until then.
			webView.setVisibility(View.VISIBLE);

			PhdLogger.logInfo(webView.getUrl() + ":::::::::::");

			// 10초 안에 로딩이 끝나지 않으면 로딩을 멈추고 네이티브 메인으로 이동
			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					// Reads the same flag that onPageFinished clears, so a page that finished in
					// time is not stopped and the native path does not also run.
					if (pageLoading) {
						pageLoading = false;
						view.stopLoading();
						startNativeAfterDelay();
					}
				}
			};

			// A new timeout is posted on every page start, and each one checks pageLoading before
			// acting.
			handler.postDelayed(runnable, 10000);
		}

		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			super.onReceivedError(view, errorCode, description, failingUrl);
		}
	}

	/**
	 * Returns true when Wi-Fi or mobile data is both available and connected or connecting; a type
	 * that has no NetworkInfo counts as not connected.
	 */
	private Boolean isNetworkConnected() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isMobileAvailable = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isAvailable();
		boolean isMobileConnect = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).isConnectedOrConnecting();
		boolean isWifiAvailable = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isAvailable();
		boolean isWifiConnect = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null && cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnectedOrConnecting();
		if ((isWifiAvailable && isWifiConnect) || (isMobileAvailable && isMobileConnect)) {
			return true;
		}
		return false;
	}

	/**
	 * Root is reported either when starting su succeeds or when any rootPaths entry exists as a
	 * regular file.
	 */
	private void checkRootAccess() {

		boolean rooted = false;
		try {
			// exec throws when no su binary can be started, which leaves rooted false; on success
			// the process is destroyed at once, since only the start matters.
			Runtime.getRuntime().exec("su").destroy();
			rooted = true;
		} catch (Exception e) {
			// some exception occurred
		}

		// no "su" command, fallback to checking familiar paths
		if (!rooted) rooted = anyFileExists(toFiles(rootPaths));

		// if rooted, show a notice and do no network calls
		if (rooted) {
			// On a rooted device the only button finishes the activity, so no network request is
			// ever sent.
			AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);
			alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			alert.setTitle("SHOP MALL");
			alert.setMessage("고객님의 안전한 쇼핑을 위해 변경되지 않은 운영체제(순정상태)를 탑재한 단말기에 한해 서비스 이용이 가능합니다.");
			alert.show();
		} else {
			PhdLogger.logDebug("<< 루팅 아님 >>");

			// 인터넷연결 확인 후 스플래시 정보 요청
			if (!isNetworkConnected()) {
				AlertDialog.Builder alert = new AlertDialog.Builder(SplashActivity.this);
				alert.setPositiveButton("확인", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						finish();
					}
				});
				alert.setTitle("SHOP MALL");
				alert.setMessage("인터넷 연결을 확인하세요.");
				alert.show();
			} else {
				// The stored registration id is loaded here because onSplashResult uses it to
				// choose between registering and going on.
				gcm = GoogleCloudMessaging.getInstance(this);
				registrationId = DeviceUtils.getRegistrationId(this);
				loadSplashInfo();
			}
		}

	}

	/**
	 * Maps each path to a File in the same order; an empty array gives an empty result.
	 */
	private File[] toFiles(String[] paths) {
		File[] result = new File[paths.length];
		for (int i = 0; i < paths.length; i++) {
			result[i] = new File(paths[i]);
		}
		return result;
	}

	/**
	 * Returns true on the first non-null File that exists and is a regular file, so a directory at
	 * that path does not count.
	 */
	private boolean anyFileExists(File... files) {
		for (File file : files) {
			// isFile excludes directories, so a path only counts when a regular file is there.
			if (file != null && file.exists() && file.isFile()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Runs after the version response, with splashInfo possibly unset; it sets the delay, starts
	 * the branch-list request and then chooses the path.
	 */
	private void onSplashResult(SplashInfo info){
		PhdLogger.logDebug("regid >> "+ registrationId);
		try {
			// 스플래시 딜레이 시간 가져옴
			delaySeconds = Integer.parseInt(info.dtime);
		}catch (Exception e){
			PhdLogger.logDebug("스플래시 에러 22 !!");
			// A missing or non-numeric dtime falls back to a delay of three seconds.
			delaySeconds = 3;
		}
		// branchList 정보 가져옴.
		loadBranchList();

		// With no stored id the push registration runs first, and its onPostExecute does the
		// version check and navigation instead of the code below.
		if(registrationId.isEmpty()){
			// 푸시 regid 없으면 푸시 등록 진행
			PhdLogger.logDebug("<< 앱 처음실행 >> ");
			registerPushInBackground();


		}else{

			try {
				// No splash info or link means the native path; with a link the page loads, and
				// the WebView client finishes the flow.
				if (info == null || info.link == null) {
					try {
						// 스플래시 데이터를 가져오지 못할 때
						if (versionInfo.resultCode.equals("0000")) {
							PackageInfo i = getPackageManager().getPackageInfo("com.ak.android.akplaza".toLowerCase(), PackageManager.GET_META_DATA);
							String currVer = i.versionName;
							String lastestVer = versionInfo.LASTEST_VERSION;
							String[] arrSplStr = lastestVer.split("\\.");
							String[] arrOtherStr = currVer.split("\\.");
							// Same encoding as elsewhere: 1.2.3 gives 1002003, so a latest version
							// of 1.2.4, giving 1002004, shows the update dialog.
							int latestVerNum = Integer.parseInt(arrSplStr[0]) * 1000000 + Integer.parseInt(arrSplStr[1]) * 1000 + Integer.parseInt(arrSplStr[2]);
							int currentVerNum = Integer.parseInt(arrOtherStr[0]) * 1000000 + Integer.parseInt(arrOtherStr[1]) * 1000 + Integer.parseInt(arrOtherStr[2]);
							if (currentVerNum < latestVerNum) {
								// 강제 업데이트 및 리뷰만 선택적 업데이트
								if (versionInfo.BTN_TYPE.equals("C")) {
									updateDialog = new UpdateDialog(SplashActivity.this, "새 버전이 추가 되었습니다. 업데이트후 이용해주세요!", "업데이트를 누르시면 스토어로 이동합니다.\n(현재 버전으로도 앱사용이 가능합니다.)", marketListener, nextNativeListener, versionInfo.BTN_TYPE);
									updateDialog.show();
								} else {
									updateDialog = new UpdateDialog(SplashActivity.this, "원활한 서비스 이용을 위해 업데이트가 필요합니다.", "업데이트를 누르시면 스토어로 이동합니다.", marketListener, exitListener, versionInfo.BTN_TYPE);
									updateDialog.show();
								}
							} else {
								PhdLogger.logDebug("<< nextActivity_native() Go !! >>");
								startNativeAfterDelay();
							}
						} else {
							PhdLogger.logDebug("versionCheck resultCode != 0000");
							startNativeAfterDelay();
						}
					} catch (Exception e) {
						PhdLogger.logDebug("<< versionCheck error !! >>");
						startNativeAfterDelay();
					}
				} else {
					// 스플래시 데이터를 정상적으로 가져온 때
					PhdLogger.logDebug("<< Splash Success >>");
					// The link is read from the splashInfo field, which is the same object passed
					// in as info.
					webView.loadUrl(splashInfo.link);
				}
			} catch (Exception e) {
				// Any exception on the way to loading the page falls back to the native version
				// check, so the user always reaches a dialog or MainActivity.
				try {
					// 웹뷰에 띄울 메인 화면을 가져오지 못한 단말 오류일 경우
					if (versionInfo.resultCode.equals("0000")) {
						PackageInfo i = getPackageManager().getPackageInfo("com.ak.android.akplaza".toLowerCase(), PackageManager.GET_META_DATA);
						String currVer = i.versionName;
						String lastestVer = versionInfo.LASTEST_VERSION;
						String[] arrSplStr = lastestVer.split("\\.");
						String[] arrOtherStr = currVer.split("\\.");
						int latestVerNum = Integer.parseInt(arrSplStr[0]) * 1000000 + Integer.parseInt(arrSplStr[1]) * 1000 + Integer.parseInt(arrSplStr[2]);
						int currentVerNum = Integer.parseInt(arrOtherStr[0]) * 1000000 + Integer.parseInt(arrOtherStr[1]) * 1000 + Integer.parseInt(arrOtherStr[2]);
						if (currentVerNum < latestVerNum) {
							if (versionInfo.BTN_TYPE.equals("C")) {
								// 강제 업데이트 및 리뷰만 선택적 업데이트
								updateDialog = new UpdateDialog(SplashActivity.this, "새 버전이 추가 되었습니다. 업데이트후 이용해주세요!", "업데이트를 누르시면 스토어로 이동합니다.\n(현재 버전으로도 앱사용이 가능합니다.)", marketListener, nextNativeListener, versionInfo.BTN_TYPE);
								updateDialog.show();
							} else {
								updateDialog = new UpdateDialog(SplashActivity.this, "원활한 서비스 이용을 위해 업데이트가 필요합니다.", "업데이트를 누르시면 스토어로 이동합니다.", marketListener, exitListener, versionInfo.BTN_TYPE);
								updateDialog.show();
							}
						} else {
							PhdLogger.logDebug("<< nextActivity_native() Go !! >>");
							startNativeAfterDelay();
						}
					} else {
						PhdLogger.logDebug("versionCheck resultCode != 0000");
						startNativeAfterDelay();
					}
				} catch (Exception ex) {
					PhdLogger.logDebug("<< versionCheck error !! >>");
					startNativeAfterDelay();
				}
			}
		}
	}

	// 서버에 버전체크를 요청한 뒤 스플래시 결과를 처리
	private void requestVersionCheck(final String resultCode){
		// The version response is parsed into the static versionInfo before onSplashResult runs,
		// so every later comparison sees it.
		DataControlManager.getInstance().addSchedule(new DataControlHttpExecutor().requestSettingVersionCheck(this, new RequestCompletionListener() {
			@Override
			public void onDataControlCompleted(Object responseObject) {
				PhdLogger.logDebug("requestVersionCheck() >> "+ responseObject.toString());
				versionInfo = ResponseParser.parsingVersionCheck(responseObject.toString());
				// Uses the splashInfo field as it stands when the response arrives, which stays
				// unset when the splash request failed before parsing.
				onSplashResult(splashInfo);
			}
		}, new RequestFailureListener() {
			@Override
			public void onDataControlFailed(Object serviceName, Object errorObject) {
			}
		}));
		DataControlManager.getInstance().runScheduledCommandOnAsync();
	}

}
