/*
 * Static helpers used by activities and the widget providers: checking connectivity, opening URLs
 * and intent: URIs in other apps or the store, forcing the two home-screen widgets to refresh,
 * converting dp to pixels and reading login state from the WebView cookie store. The widget
 * refresh helpers feed back into the providers' onReceive, which then refetches data. The cookie
 * check depends on URLManager.getServerUrl() naming the same host the WebView logged in to.
 */
package com.ak.android.akplaza.utils;

import android.appwidget.AppWidgetManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;

import com.ak.android.akplaza.utils.http.URLManager;

import java.net.URISyntaxException;

public class AppUtils {

    /**
     * Returns true only when the mobile or the Wi-Fi network reports connected; other network
     * types, and a missing ConnectivityManager, count as offline.
     */
    public static boolean isNetworkConnected(Context context) {

        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        } else {

            NetworkInfo networkInfo3G = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo networkInfoWifi = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if ((networkInfo3G != null && networkInfo3G.isConnected()) || (networkInfoWifi != null && networkInfoWifi.isConnected()))
                return true;

        }

        return false;
    }

    /**
     * Parses an intent: URI; if no installed app can handle it and it names a package, opens that
     * package's store page instead. Otherwise only the URI's data part is opened with ACTION_VIEW,
     * so extras and component in the parsed intent are not carried over. Returns false on a
     * malformed URI, a URI without data, or when nothing handles the view.
     */
    public static final boolean openIntentUrl(Context context, String url) {
        try {
            Intent intent = null;

            try {
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (URISyntaxException uriException) {
                return false;
            }

            PhdLogger.logDebug("1212 =" + url);

            // 인텐트 사용이 가능한 환경인가 확인
            if (context.getPackageManager().resolveActivity(intent, 0) == null) {
                String packageName = intent.getPackage();
                if (packageName != null) {
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
                    return true;
                }
            }

            if (intent.getDataString() == null) {
                return false;
            }
            Uri uri = Uri.parse(intent.getDataString());

            PhdLogger.logDebug("121233 =" + uri);

            context.startActivity(new Intent(Intent.ACTION_VIEW, uri));

            return true;

        } catch (ActivityNotFoundException e) {
        	e.printStackTrace();
        }

        return false;
    }

    public static final boolean openUrl(Context context, String strUrl, int uri_flag) {
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(strUrl)));
            return true;

        } catch (ActivityNotFoundException nfe) {
        }

        return false;
    }

    /**
     * Tries to launch the card app with the srCode query value; an ActivityNotFoundException or
     * any other failure means it could not start, so a store page is opened instead. Always
     * returns true.
     */
    public static final boolean openKbCard(Context context, String strUrl) {

        PhdLogger.logDebug("KB카드!! > ");

        try {
            // 정상적으로 설치 된 경우
            String srCode = Uri.parse(strUrl).getQueryParameter("srCode");


            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri.parse("kb-acp://pay?srCode=" + srCode + "&kb-acp://"));
            context.startActivity(intent);

        } catch (Exception e) {

            // 설치 되어 있지 않은 경우 -- 설치 페이지로 보내기 위해 intent url 에서 package name을 가져와야 한다

            try {

                // The package is the text after the first '=' of the fourth ';'-separated segment,
                // e.g. "a;b;c;package=x.y" gives "x.y"; fewer segments or no '=' throws and falls
                // to the fixed package below.
                String[]data = strUrl.split(";");
                // 아래와 같이 안드로이드 앱 설치를 요청한다.
                String installApk = data[3].split("=")[1];


                PhdLogger.logDebug("KB카드!! 미설치> " + installApk);

                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setData(Uri.parse("market://details?id=" + installApk));
                context.startActivity(intent);

            } catch (Exception e2) {

                e2.printStackTrace();

                Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setData(Uri.parse("market://details?id=com.kbcard.kbkookmincard"));
				context.startActivity(intent);

            }

        }

        return true;

    }
    
    
    /**
     * Sends an explicit update broadcast to BigWidgetProvider listing all its widget ids; its
     * onReceive then starts a fresh server fetch.
     */
    public static void updateBigWidget(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(context, BigWidgetProvider.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetManager.getAppWidgetIds(new ComponentName(context, BigWidgetProvider.class)));
        context.sendBroadcast(updateIntent);
    }
    
    public static void updateSmallWidget(Context context) {
        AppWidgetManager widgetManager = AppWidgetManager.getInstance(context);
        Intent updateIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        updateIntent.setClass(context, SmallWidgetProvider.class);
        updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, widgetManager.getAppWidgetIds(new ComponentName(context, SmallWidgetProvider.class)));
        context.sendBroadcast(updateIntent);
    }
    
    
    /**
     * Scales by densityDpi over the 160 dpi baseline, e.g. 500 dp at 480 dpi gives 500 * 3 = 1500
     * px.
     */
    public static float dpToPx(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
    
    
    /**
     * Looks for a cookie named loginToken on the server URL; the leading-space variant matches
     * names after the "; " separator. The cookie's value is not checked.
     */
    public static boolean isLoggedIn() {

        if (CookieManager.getInstance().getCookie(URLManager.getServerUrl()) != null) {
            for (final String cookieData : CookieManager.getInstance().getCookie(URLManager.getServerUrl()).split(";")) {

				if (cookieData.split("=")[0].equals(" loginToken") || cookieData.split("=")[0].equals("loginToken")) {

					PhdLogger.logDebug("자동 로그인 중!!!!");

					return true;
				}
			}
		}

        return false;
    }
    
    // null값 처리해주는 함수
 	public static String nullToEmpty(String str) {
 		return str == null ? "" : str;
 	}
    
}
