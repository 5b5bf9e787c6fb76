/*
 * Smaller variant of the membership widget with the same flow as BigWidgetProvider: an update
 * broadcast runs refreshWidget, a queued DataControlManager request fetches widget data, the
 * logined cookie sets MainActivity.loginState and updateViews draws the login, logged-out or
 * simple-member panel. It uses its own layout, shows the raw coupon value and draws a fixed-size
 * barcode. Its refresh button targets this class, while the login and simple-member buttons are
 * sent to BigWidgetProvider.
 */
package com.ak.android.akplaza.utils;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.RemoteViews;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import com.ak.android.akplaza.R;
import com.ak.android.akplaza.activity.MainActivity;
import com.ak.android.akplaza.activity.SplashActivity;
import com.ak.android.akplaza.utils.http.DataControlHttpExecutor;
import com.ak.android.akplaza.utils.http.DataControlManager;
import com.ak.android.akplaza.utils.http.RequestCompletionListener;
import com.ak.android.akplaza.utils.http.RequestFailureListener;
import com.ak.android.akplaza.utils.http.URLManager;
import com.ak.android.akplaza.utils.parser.ResponseParser;
import com.ak.android.akplaza.utils.parser.model.WidgetData;

public class SmallWidgetProvider extends AppWidgetProvider {
	
	/**
	 * Same strings as BigWidgetProvider's actions, so only the explicit component of each intent
	 * tells the two providers apart.
	 */
	public static String ACTION_WIDGET_REFRESH = "ACTION_WIDGET_REFRESH";
	public static String ACTION_WIDGET_LOGIN = "ACTION_WIDGET_LOGIN";
	public static String ACTION_WIDGET_AK = "ACTION_WIDGET_AK";
	
	/**
	 * States for updateViews; anything other than the first two picks the simple-member panel.
	 */
	public static String mState_logout = "Logout";
	public static String mState_login = "Login";
	public static String mState_simple = "Simple";
	
	/**
	 * Does its own dispatch without calling super; the update action always refreshes every placed
	 * small widget, not just ids named in the intent.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		PhdLogger.logInfo("SMALL WIDGET onReceive()");
		
		String action = intent.getAction();
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
            int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, SmallWidgetProvider.class));
            
            refreshWidget(context, appWidgetManager, appWidgetIds, intent);
            
        } else if (AppWidgetManager.ACTION_APPWIDGET_DELETED.equals(action)) {
            final Bundle extras = intent.getExtras();
            if (extras != null && extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                final int appWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                // Forwards the single deleted id to onDeleted as a one-element array.
                this.onDeleted(context, new int[]{appWidgetId});
            }
        } else if (AppWidgetManager.ACTION_APPWIDGET_ENABLED.equals(action)) {
            this.onEnabled(context);
        } else if (AppWidgetManager.ACTION_APPWIDGET_DISABLED.equals(action)) {
            this.onDisabled(context);
        }
        
        else if (action.equals(ACTION_WIDGET_LOGIN)) {
        	PhdLogger.logDebug("SMALL>> Login Button Click!!");
        	// FLAG_ACTIVITY_NEW_TASK is required because a broadcast receiver context has no task
        	// of its own.
        	context.startActivity(new Intent(context, SplashActivity.class)
					.putExtra("move", "login")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        else if (action.equals(ACTION_WIDGET_REFRESH)) {
        	PhdLogger.logDebug("SMALL>> Refresh Button Click!!");
        	// Refresh goes through AppUtils.updateSmallWidget, which sends an update broadcast
        	// back to this class and so re-enters the first branch.
        	AppUtils.updateSmallWidget(context);
        }
        else if (action.equals(ACTION_WIDGET_AK)) {
        	PhdLogger.logDebug("SMALL>> AK Button Click!!");
        	context.startActivity(new Intent(context, SplashActivity.class)
					.putExtra("move", "ak_login")
					.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
	}
	
	/**
	 * Resets every small widget to the plain layout; update broadcasts are handled in onReceive
	 * without reaching this method.
	 */
	@SuppressWarnings("deprecation")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		final int N = appWidgetIds.length;
		RemoteViews views = new RemoteViews(context.getPackageName(),R.layout.widget_smallsmall);
		appWidgetManager.updateAppWidget(appWidgetIds, views);	
	}
	
	
	/**
	 * Creates new RemoteViews for the state and applies them to each id; the refresh handler is
	 * set on every call so it survives the whole-layout replacement. Unlike the big widget, the
	 * refresh button's visibility is left as the layout defines it.
	 */
	private void updateViews(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds, Intent intent, String state ,WidgetData data) {
		RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_smallsmall);
		
		Intent refreshIntent = new Intent(context, SmallWidgetProvider.class);
		refreshIntent.setAction(ACTION_WIDGET_REFRESH);
		PendingIntent refreshPendingIntent = PendingIntent.getBroadcast(context, 0, refreshIntent, 0);
		views.setOnClickPendingIntent(R.id.WIDGET_SMALL_REFRESH, refreshPendingIntent);
		
			if (state.equals(mState_logout)) {
				PhdLogger.logDebug("<<<<< 로그인 안됨!!!!!!!!!!!! >>>>>");
				views.setViewVisibility(R.id.login_OK, View.GONE);
				views.setViewVisibility(R.id.login_NO_NO, View.VISIBLE);
				views.setViewVisibility(R.id.login_AK, View.GONE);
				
				// This PendingIntent targets BigWidgetProvider, so the tap is handled by that
				// class's onReceive, which opens SplashActivity with move=login.
				Intent loginIntent = new Intent(context, BigWidgetProvider.class);
				loginIntent.setAction(ACTION_WIDGET_LOGIN);
				PendingIntent loginPendingIntent = PendingIntent.getBroadcast(context, 0, loginIntent, 0);
				views.setOnClickPendingIntent(R.id.widget_loing_btn, loginPendingIntent);
			}
			else if (state.equals(mState_login)) {
				PhdLogger.logDebug("<<<<< 로그인 됨 >>>>>");
				views.setViewVisibility(R.id.login_OK, View.VISIBLE);
				views.setViewVisibility(R.id.login_NO_NO, View.GONE);
				views.setViewVisibility(R.id.login_AK, View.GONE);
				
				// Requires non-null data; saleCoupon is shown as received, without the wording the
				// big widget adds.
				views.setTextViewText(R.id.membersCardNo, data.membersCardNo);
				views.setTextViewText(R.id.saleCoupon, data.saleCoupon);
				views.setTextViewText(R.id.mileage, data.mileage);
				// Field values are logged only when releaseMode is false.
				if (!AppState.releaseMode) {
					PhdLogger.logDebug("------------------------------------------------------");
					PhdLogger.logDebug("  membersCardNo = " + data.membersCardNo);
					PhdLogger.logDebug("  saleCoupon = " + data.saleCoupon);
					PhdLogger.logDebug("  mileage = " + data.mileage);
					PhdLogger.logDebug("------------------------------------------------------");
				}
				views.setImageViewBitmap(R.id.widget_small_barcode, createBarcode(data.barcodeNo));
			}
			else {
				PhdLogger.logDebug("<<<<< 간편회원 로그인 됨 >>>>>");
				views.setViewVisibility(R.id.login_OK, View.GONE);
				views.setViewVisibility(R.id.login_NO_NO, View.GONE);
				views.setViewVisibility(R.id.login_AK, View.VISIBLE);
				
				// Also addressed to BigWidgetProvider, whose handler launches SplashActivity with
				// move=ak_login.
				Intent akIntent = new Intent(context, BigWidgetProvider.class);
				akIntent.setAction(ACTION_WIDGET_AK);
				PendingIntent akPendingIntent = PendingIntent.getBroadcast(context, 0, akIntent, 0);
				views.setOnClickPendingIntent(R.id.widget_ak_btn, akPendingIntent);
			}
		
			for (int appWidgetId : appWidgetIds) {
	            appWidgetManager.updateAppWidget(appWidgetId, views);
	        }
	}
	
	/**
	 * Adds the widget request to the shared DataControlManager schedule and then runs the
	 * schedule; the listeners use the context, manager and ids captured here.
	 */
	private void refreshWidget(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds, final Intent intent) {
		
		PhdLogger.logInfo("SMALL 업데이트 위젯!!!!");
		
		DataControlHttpExecutor widgetHttpExecutor = new DataControlHttpExecutor();
		
		DataControlManager.getInstance().addSchedule(widgetHttpExecutor.requestWidget(context,
				new RequestCompletionListener() {
					@Override
					public void onDataControlCompleted(Object result) {		
						if (!AppState.releaseMode) PhdLogger.logDebug("Small Widget >> " + result.toString());
						
						// Skips parsing and leaves the widgets untouched when the result is the
						// networkDisconnect marker.
						if (!"networkDisconnect".equals(result.toString())) {
							WidgetData widgetData = ResponseParser.parsingWidget(result.toString());
							
							String cookies = CookieManager.getInstance().getCookie(URLManager.getServerUrl());
							// Matches the cookie name with or without the space that follows ';'.
							// A value of exactly true sets loginState to 1; any other value leaves
							// loginState as it was.
							if (cookies != null) {
								for (String cookieData : cookies.split(";")) {
									if (cookieData.split("=")[0].equals(" logined") ||cookieData.split("=")[0].equals("logined")) {
										String status = cookieData.split("=", 2)[1];
										if(status.equals("true")) {
											MainActivity.loginState = 1;
										}
									}
								}
							}
							
							PhdLogger.logDebug("로그인 상태 loginCheck = " + MainActivity.loginState);
							
							// 1 draws the member panel, 0 the logged-out panel, any other value
							// the simple-member panel; a null parse result keeps the old widget
							// content.
							if(widgetData != null) {
								if (MainActivity.loginState == 1) {
									updateViews(context, appWidgetManager, appWidgetIds, intent, mState_login, widgetData);
								} else if (MainActivity.loginState == 0){
									updateViews(context, appWidgetManager, appWidgetIds, intent, mState_logout, widgetData);
								} else {
									updateViews(context, appWidgetManager, appWidgetIds, intent, mState_simple, widgetData);
								}
							} else {
								PhdLogger.logDebug("small widget reulst null");
							}
						}		
						
					}
				},
				new RequestFailureListener() {
					// Failure is only logged, so the widgets keep their previous content.
					@Override
					public void onDataControlFailed(Object result, Object error) {
						PhdLogger.logDebug("SMALL updateWidget 실패!!!!!");
					}
				})
		);
		
		DataControlManager.getInstance().runScheduledCommandOnAsync();
		
	}
	
	/**
	 * Draws a fixed 840 by 160 px CODE_128 barcode, not scaled by screen density, with 134,400
	 * setPixel calls; an encoding exception is printed and null is returned.
	 */
	public Bitmap createBarcode(String barcode) {
		MultiFormatWriter writer = new MultiFormatWriter();
		int width = 840;
		int height = 160;

		Bitmap bmp = null;
		try {
			BitMatrix bitMatrix = writer.encode(barcode, BarcodeFormat.CODE_128, width, height);
			bmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

			for (int x = 0; x < width; x++) {
				for (int y = 0; y < height; y++) {
					bmp.setPixel(x, y, bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return bmp;

	}
}
