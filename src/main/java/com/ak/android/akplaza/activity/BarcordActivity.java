/*
 * Starts the bundled ZXing capture screen as soon as it is created and, when a scan comes back,
 * routes any result beginning with http to one of two web views. The choice depends on whether the
 * URL's host matches the configured server host. The activity has no layout of its own and
 * finishes once a result or a cancel arrives.
 */
package com.ak.android.akplaza.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.ak.android.akplaza.utils.PhdLogger;
import com.ak.android.akplaza.utils.http.URLManager;

public class BarcordActivity extends Activity{

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// 1234 is the request code passed to startActivityForResult in onCreate.
		if (requestCode == 1234) {
			if(resultCode == RESULT_OK)
			{
				String scanResult 	 = intent.getStringExtra("SCAN_RESULT");
				intent.getStringExtra("SCAN_RESULT_FORMAT");
				
				// Scans that do not start with "http" are dropped, and the activity simply
				// finishes.
				if(scanResult.startsWith("http"))
				{
					PhdLogger.logDebug("barcode url = " + scanResult);
					if(isServerUrl(scanResult))
					{
						PhdLogger.logDebug("barcode url in");
						Intent i = new Intent(BarcordActivity.this,MyWebviewActivity.class);
						i.putExtra("url", scanResult);
						startActivity(i);
					}
					else
					{
						PhdLogger.logDebug("barcode url out");
						Intent i = new Intent(BarcordActivity.this,WebviewActivity.class);
						i.putExtra("url", scanResult);
						startActivity(i);
					}
				}
				finish();
			}
			else if(resultCode==RESULT_CANCELED)
			{
				finish();
			}
		}
	} //onActivityResult

	/**
	 * True only when the URL contains the server string and its host equals the server's host,
	 * ignoring case. A server string without a scheme gives no Uri host, so the text before its
	 * first slash is used instead; for "example.com/app" that is "example.com".
	 */
	private boolean isServerUrl(String url) {
		String server = URLManager.SERVER_URL_DEBUG;
		String host = Uri.parse(url).getHost();
		if (host == null || url.indexOf(server) < 0) return false;
		String serverHost = Uri.parse(server).getHost();
		if (serverHost == null) {
			int slash = server.indexOf('/');
			serverHost = slash > -1 ? server.substring(0, slash) : server;
		}
		return host.equalsIgnoreCase(serverHost);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		Intent intent = new Intent("com.google.zxing.client.android.SCAN");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		// The explicit class name sends the scan intent to the capture activity inside this app's
		// own package rather than to any installed scanner.
		intent.setClassName(this, "com.google.zxing.client.android.CaptureActivity");
		intent.putExtra("SCAN_MODE", "CODE_39, CODE_93, CODE_128, DATA_MATRIX, ITF, CODABAR, EAN_13, EAN_8, UPC_A, QR_CODE");
		startActivityForResult(intent, 1234);
	} //onCreate
}
