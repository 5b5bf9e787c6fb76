/*
 * Builds and runs HTTP requests against server endpoints supplied by URLManager, one executor
 * instance per request. Each request builder assembles a URL with query parameters on the calling
 * thread, stores a RequestOperationListener that performs the network call, and stores the
 * completion and failure listeners, then returns this for chaining. Calling run() invokes that
 * operation, and the operation writes the server's reply into the inherited payload field. The
 * three send helpers share one flow: a connectivity check, opening the connection, attaching
 * WebView cookies, an optional POST body, and reading the reply. They report problems by returning
 * sentinel strings instead of throwing.
 */
package com.ak.android.akplaza.utils.http;

import android.content.Context;

import com.ak.android.akplaza.utils.AppUtils;
import com.ak.android.akplaza.utils.PhdLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;
import javax.net.ssl.X509TrustManager;

/**
 * Instances are single-use holders of one pending operation. run() executes whatever
 * operationListener the last builder or constructor stored, so the builder must be called before
 * the executor is handed to a thread.
 */
public class DataControlHttpExecutor extends BaseExecutor implements Runnable{
    /**
     * Holds parsed query pairs for a POST body. Only the POST branch of the send helpers assigns
     * it. While it stays null, no body is written. Because it is a field, a value set by one call
     * is still present on later calls on the same instance.
     */
    private ArrayList<String> queryList;
    /**
     * The connection currently in use is kept in a field and shared by the send helpers. For that
     * reason, one instance should run only one request at a time.
     */
    private HttpURLConnection connection;

    /**
     * Takes a ready-made operation and a completion listener directly, without using any of the
     * request builders.
     */
    public DataControlHttpExecutor(RequestOperationListener requestOperationListener, RequestCompletionListener requestCompletionListener) {
        super();
        operationListener   = requestOperationListener;
        completionListener  = requestCompletionListener;
    }

    /**
     * Stores only the completion listener. No operation is set here, so a builder must assign
     * operationListener before run().
     */
    public DataControlHttpExecutor(String notifyObject, RequestCompletionListener requestCompletionListener){
        super();
        completionListener  = requestCompletionListener;
    }

    /**
     * Sets no operation. One of the request builders below has to supply operationListener before
     * run() is invoked.
     */
    public DataControlHttpExecutor(){

    }

    /**
     * Creates an executor whose only job is to block the thread that calls run() for the given
     * number of seconds.
     */
    public DataControlHttpExecutor(float seconds){
        operationListener = new RequestOperationListener(){
            @Override
            public void onRequestOperation(Object object) {
                try {
                    // Converts seconds to milliseconds and truncates toward zero, so 1.5 sleeps
                    // 1500 ms and 0.0004 sleeps 0 ms. If the thread is interrupted, the trace is
                    // printed and the sleep ends early.
                    Thread.sleep((long) (seconds*1000));
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    @Override
    public void run() {
        // Passes null because none of the operations built in this class read their argument.
        // Completion and failure listeners are only stored in this class and are never called from
        // it.
        operationListener.onRequestOperation(null);
    }


    /**
     * Builds a plain GET to the main endpoint with no parameters, using the 30-second timeouts of
     * sendRequestForString.
     */
    public DataControlHttpExecutor requestMain(final Context context, RequestCompletionListener requestCompletionListener, RequestFailureListener requestFailureListener) {

        // Appending an empty string forces a String. A null from URLManager would become the text
        // "null" here instead of throwing.
        final String url = URLManager.getMain() + "";

        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                // Runs on whichever thread calls run(). Payload ends up as the body text or as one
                // of the sentinel strings returned by sendRequestForString.
                payload = sendRequestForString(false , url, false, context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;

        return this;
    }

    /**
     * Builds the splash request. Unlike the other builders it uses sendRequestWithTimeout with
     * 3000 ms, so a slow server yields the timeout sentinel after about 3 seconds instead of 30.
     */
    public DataControlHttpExecutor requestSplash(final Context context, RequestCompletionListener requestCompletionListener, RequestFailureListener requestFailureListener) {
        final String url = URLManager.getSplash() + "";
        PhdLogger.logDebug("requestSplash >> " + url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestWithTimeout(false , url, false, context, 3000);
            }
        };
        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    /**
     * Fetches widget data as text through the standard 30-second string request.
     */
    public DataControlHttpExecutor requestWidget(final Context context, RequestCompletionListener requestCompletionListener, RequestFailureListener requestFailureListener){
        final String url = URLManager.getWidget() + "";
        PhdLogger.logDebug("requestWidget()>>  " + url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false , url, false  , context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;

        return this;
    }

    /**
     * Requests the member barcode with a fixed act parameter. The reply is read as raw bytes
     * rather than text.
     */
    public DataControlHttpExecutor requestWidgetBarcode(final Context context, RequestCompletionListener requestCompletionListener, RequestFailureListener requestFailureListener){
        final String url = URLManager.getWidgetBarcode() + "?act=membersBarcode";
        PhdLogger.logDebug("requestWidgetBarcode()>>  " + url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                // On success payload is a byte[]. On every failure path it is a String such as
                // "networkDisconnect" or "". Consumers must check the runtime type before casting.
                payload = sendRequestForBytes(false , url, false  , context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;

        return this;
    }

    /**
     * Registers the device with the token and version appended as query values. The values are
     * concatenated as given, so they must already be URL-safe.
     */
    public DataControlHttpExecutor signinDevice(Context context, String token, String version, RequestCompletionListener requestCompletionListener, RequestFailureListener requestFailureListener){
        final String url = URLManager.getGCMRegist() + "" +
                "?act=signinDevice"+

                "&token="+ token+
                "&version=" + version;
        PhdLogger.logDebug("act_signin_device==" + url);

        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false , url, false, context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;

        return this;
    }

    /**
     * Builds the app version check. The parameter is joined with '&' rather than '?', so the URL
     * returned by getVersion must already contain a query string.
     */
    public DataControlHttpExecutor requestSettingVersionCheck(final Context context,
                                                            RequestCompletionListener requestCompletionListener,
                                                            RequestFailureListener requestFailureListener) {
        // phoneType is fixed to 2 in this URL.
        final String url = URLManager.getVersion()+"&phoneType=2";
        PhdLogger.logDebug("버전체크 >> " + url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false , url , false , context);
            }
        };
        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    /**
     * Registers the push token together with appid and deny on the registration endpoint.
     */
    public DataControlHttpExecutor requestGCMRegister(final Context context , String appid , String deny ,String phoneType, String token, RequestCompletionListener requestCompletionListener,
                                                      RequestFailureListener requestFailureListener) {
        // phonetype is sent as the constant 2. Token and deny are appended as given, so the values
        // must already be URL-safe.
        final String url = URLManager.getGCMRegist() + "" +
                "?act=pushDeviceRegist" +
                "&appid=" + appid +
                "&phonetype=2" +
                "&token=" + token +
                "&deny=" + deny;
        PhdLogger.logDebug("푸시등록 >> " + url);

        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false , url , false , context);
            }
        };
        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    /**
     * Sends a receipt number to the registration endpoint as a GET query.
     */
    public DataControlHttpExecutor requestSettingbarcode(Context context,String recptNo, RequestCompletionListener requestCompletionListener,
                                                           RequestFailureListener requestFailureListener){
        final String url = URLManager.getGCMRegist() + "" +
                "?act=appleReceiptRegProc" +
                "&recptNo="+recptNo;
        PhdLogger.logDebug(url);

        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false , url , false , context);
            }
        };
        this.completionListener  = requestCompletionListener;
        this.failureListener = requestFailureListener;

        return this;
    }
    // 알림 설정 리스트
    public DataControlHttpExecutor requestNoticeSetting(Context context,String pageNo, String token,
                                                                      RequestCompletionListener requestCompletionListener,
                                                                      RequestFailureListener requestFailureListener) {

        // Requests one page of the alarm list for this token. pageNo is passed through as text, so
        // its numbering is whatever the server expects.
        final String url = URLManager.getGCMRegist()+"" +
                "?act=getAlarmList" +
                "&pageNo="+pageNo +
                "&token="+token;
        PhdLogger.logInfo(url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false, url, false, context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    /**
     * Uses the same updateAlarmStatus action as the other alarm setters. Here the only changed
     * field is storeCode.
     */
    public DataControlHttpExecutor requestSettingStoreCode(Context context,String storeCode, String token,
                                                               RequestCompletionListener requestCompletionListener,
                                                               RequestFailureListener requestFailureListener){
        final String url = URLManager.getMain() + ""+
                "?act=updateAlarmStatus"+
                "&storeCode=" + storeCode +
                "&token=" + token;
        PhdLogger.logDebug(url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false, url, false, context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    /**
     * Targets the endpoint from getStroe with act=newstore. The store and token values are sent
     * unencoded.
     */
    public DataControlHttpExecutor requestSettingStoreChange(Context context,String store, String token,
                                                               RequestCompletionListener requestCompletionListener,
                                                               RequestFailureListener requestFailureListener){
        final String url = URLManager.getStroe() + ""+
                "?act=newstore"+
                "&store=" + store +
                "&token=" + token;
        PhdLogger.logDebug(url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false, url, false, context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    // 전체 알림 설정
    public DataControlHttpExecutor requestSettingAlarmDeny(Context context,String deny, String token,
                                                               RequestCompletionListener requestCompletionListener,
                                                               RequestFailureListener requestFailureListener){
        String urlConnect = null;
        // deny must not be null, because equals is called on it. Both branches produce the same
        // URL, with deny appended as given, for example "1" yields "&deny=1".
        if(deny.equals("1")){
            urlConnect = URLManager.getMain() + ""+
                    "?act=updateAlarmStatus"+
                    "&deny=" + deny +
                    "&token=" + token;
        }else{
            urlConnect = URLManager.getMain() + ""+
                    "?act=updateAlarmStatus"+
                    "&deny=" + deny +
                    "&token=" + token;
        }
        PhdLogger.logDebug(urlConnect);
        final String url = urlConnect;
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false, url, false, context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    // 알림 거부 시간 설정
    public DataControlHttpExecutor requestSettingAlarmDenyTime(Context context,String startAlarm, String endAlarm, String token,
                                                               RequestCompletionListener requestCompletionListener,
                                                               RequestFailureListener requestFailureListener){
        // Sends the quiet-hours range as two raw query values alongside the token on
        // updateAlarmStatus.
        final String url = URLManager.getMain() + ""+
                "?act=updateAlarmStatus"+
                "&startAlarm=" + startAlarm +
                "&endAlarm=" + endAlarm +
                "&token=" + token;
        PhdLogger.logDebug(url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false, url, false, context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    // 정보 알림 설정
    public DataControlHttpExecutor requestSettingInfoAlarm(Context context,String infoAlarm, String token,
                                                               RequestCompletionListener requestCompletionListener,
                                                               RequestFailureListener requestFailureListener){
        // Updates only the info-alarm flag through updateAlarmStatus.
        final String url = URLManager.getMain() + ""+
                "?act=updateAlarmStatus"+
                "&infoAlarm=" + infoAlarm +
                "&token=" + token;
        PhdLogger.logDebug(url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false, url, false, context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    // 마케팅 알림 설정
    public DataControlHttpExecutor requestSettingMarketAlarm(Context context,String marketAlarm, String token,
                                                               RequestCompletionListener requestCompletionListener,
                                                               RequestFailureListener requestFailureListener){
        // Updates only the marketing-alarm flag through updateAlarmStatus.
        final String url = URLManager.getMain() + ""+
                "?act=updateAlarmStatus"+
                "&marketAlarm=" + marketAlarm +
                "&token=" + token;
        PhdLogger.logDebug(url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false, url, false, context);
            }
        };

        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    // 앱 설정
    public DataControlHttpExecutor requestSettingSetting(Context context,String token,
                                                             RequestCompletionListener requestCompletionListener,
                                                             RequestFailureListener requestFailureListener){

        // Fetches the app settings for this token from the registration endpoint.
        final String url = URLManager.getGCMRegist()+ "" +
                "?act=appSetting"+
                "&token=" + token;
        PhdLogger.logInfo(url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false, url, false, context);
            }
        };
        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    // token Update
    public DataControlHttpExecutor requestSettingUpdateDeviceToken(Context context,String token,
                                                            RequestCompletionListener requestCompletionListener,
                                                            RequestFailureListener requestFailureListener){

        // Asks the registration endpoint to bind the current token to the user, using
        // act=updateDeviceTokenUserid.
        final String url = URLManager.getGCMRegist()+ "" +
                "?act=updateDeviceTokenUserid"+
                "&token=" + token;
        PhdLogger.logDebug(url);
        operationListener = new RequestOperationListener() {
            @Override
            public void onRequestOperation(Object object) {
                payload = sendRequestForString(false, url, false, context);
            }
        };
        this.completionListener = requestCompletionListener;
        this.failureListener = requestFailureListener;
        return this;
    }

    //--------------------------------------------------------------------------------
    // Network Control APIs
    //--------------------------------------------------------------------------------

    private Object sendRequestForString(boolean keepAlive ,  String url, boolean isPost, Context context) {

        // Performs one request and returns its body as a String. The results are the body for HTTP
        // 200 or 201, "networkDisconnect" when offline, "<SocketTimeoutException !!>" on timeout,
        // and "" for any other status or error. An exception thrown by the connectivity check
        // itself is swallowed, and the request proceeds as if the device were online.
        try{
            if(!AppUtils.isNetworkConnected(context)){

                return "networkDisconnect";
            }
        }catch (Exception e){
            e.getMessage();
        }
        try {
            // url 파싱
            if (isPost) {
                // For POST the query part moves from the URL into queryList so it can be written
                // as the body. For example, "x?a=1&b=2" becomes path "x" with a body built from
                // a=1 and b=2.
                queryList = URLManager.getQueryArrayListFromUrlString(url); // Queries (a=b) must be a POST
                url = URLManager.getUrlPathOnly(url); // only the url path, must exclude queries when a post
            }

            final URL connectURL = new URL(url);
            // Runs before every connection is opened, so the process-wide default socket factory
            // is replaced on each request.
            trustAllCertificates();
            // When keepAlive is true the connection is cast to HttpsURLConnection. An http URL
            // would therefore raise ClassCastException, which the generic catch turns into "". The
            // custom verifier just delegates to the platform default.
            if (keepAlive) {
                connection = (HttpsURLConnection) connectURL.openConnection();
                ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(final String hostname, final SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            } else {
                connection = (HttpURLConnection) connectURL.openConnection();
            }

            // With isPost false, as every builder here passes, this is a GET with 30-second
            // connect and read timeouts.
            connection.setRequestMethod(isPost ? "POST" : "GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

        } catch (UnknownHostException e) {
            e.printStackTrace();
            responseError();

            connection.disconnect();
            return "";
        } catch (SocketTimeoutException e) {
            // The timeout sentinel is returned without calling disconnect, unlike the other
            // failure branches.
            return "<SocketTimeoutException !!>";
        } catch (Exception e) {
            e.printStackTrace();
            responseError();

            connection.disconnect();
            return "";
        }

        try {
            // add cookie to the request
            connection.setRequestProperty("Cookie", android.webkit.CookieManager.getInstance()
                    .getCookie(URLManager.getServerUrl()));
        } catch (Exception e) {

        }

        try {
            connection.setDoInput(true);
            connection.setDoOutput(isPost);
            // The body is written only when queryList was filled, which in practice requires the
            // POST branch to have run on this instance.
            if (queryList != null) {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(URLManager.getUrlQueryStringFromContentValues(queryList));
                writer.flush();
                writer.close();
                os.close();
            }

            // Opening and the status check happen here. Only 200 and 201 count as success;
            // redirects and errors fall through to the "" return below.
            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK || connection.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
                List<String> cookieList = connection.getHeaderFields().get("Set-Cookie");

                // read as a string
                InputStream inputStream = connection.getInputStream();

                // The body is decoded as UTF-8 with line breaks removed, and both the stream and
                // the connection are closed before returning.
                String response = readString(inputStream);

                inputStream.close();
                connection.disconnect();
                return response;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            responseError();
        } catch (SocketTimeoutException e) {
            return "<SocketTimeoutException !!>";
        } catch (Exception e) {
            e.printStackTrace();
            responseError();
        }

        // Reached for any status other than 200 or 201, and after an exception caught in the block
        // above.
        connection.disconnect();
        return "";
    }

    // 바코드 발급을 위한 구간.
    private Object sendRequestForBytes(boolean keepAlive ,  String url, boolean isPost, Context context) {


        // Same flow as sendRequestForString, but a successful reply is returned as raw bytes.
        // Offline and error paths still return Strings.
        try{
            if(!AppUtils.isNetworkConnected(context)){

                return "networkDisconnect";
            }
        }catch (Exception e){
            e.getMessage();
        }
        try {
            // url 파싱
            if (isPost) {
                queryList = URLManager.getQueryArrayListFromUrlString(url); // Queries (a=b) must be a POST
                url = URLManager.getUrlPathOnly(url); // only the url path, must exclude queries when a post
            }

            final URL connectURL = new URL(url);
            trustAllCertificates();
            if (keepAlive) {
                connection = (HttpsURLConnection) connectURL.openConnection();
                ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(final String hostname, final SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            } else {
                connection = (HttpURLConnection) connectURL.openConnection();
            }

            connection.setRequestMethod(isPost ? "POST" : "GET");
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(30000);

        } catch (UnknownHostException e) {
            e.printStackTrace();
            responseError();

            connection.disconnect();
            return "";
        } catch (SocketTimeoutException e) {
            // The timeout sentinel here is "<!DOCTYPE html><", not the one used by the string
            // helpers, so callers must check for it separately.
            return "<!DOCTYPE html><";
        } catch (Exception e) {
            e.printStackTrace();
            responseError();

            connection.disconnect();
            return "";
        }

        try {
            // add cookie to the request
            connection.setRequestProperty("Cookie", android.webkit.CookieManager.getInstance()
                    .getCookie(URLManager.getServerUrl()));
        } catch (Exception e) {

        }

        try {
            connection.setDoInput(true);
            connection.setDoOutput(isPost);
            if (queryList != null) {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(URLManager.getUrlQueryStringFromContentValues(queryList));
                writer.flush();
                writer.close();
                os.close();
            }

            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK || connection.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
                List<String> cookieList = connection.getHeaderFields().get("Set-Cookie");

                // read as bytes
                InputStream inputStream = connection.getInputStream();

                // Collects the whole body. readBytes can return null if a read fails partway, and
                // that null is then returned as the payload.
                byte[] bytes = readBytes(inputStream);
                // Decodes with the platform default charset only to feed the debug log below. The
                // returned value is the original byte array.
                String isString = new String(bytes);

                PhdLogger.logDebug("Barcode isString >>> " + isString);
                PhdLogger.logDebug("Barcode isString.length >>> " + bytes.length);


                inputStream.close();
                connection.disconnect();
                return bytes;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            responseError();
        } catch (SocketTimeoutException e) {
            return "<!DOCTYPE html><";
        } catch (Exception e) {
            e.printStackTrace();
            responseError();
        }

        connection.disconnect();
        return "";
    }


    /**
     * Identical to sendRequestForString except that the caller supplies the timeout. For example,
     * 3000 allows up to 3 s to connect and up to 3 s for each blocking read.
     */
    private Object sendRequestWithTimeout(boolean keepAlive ,  String url, boolean isPost, Context context , int timeout) {

        try{
            if(!AppUtils.isNetworkConnected(context)){

                return "networkDisconnect";
            }
        }catch (Exception e){
            e.getMessage();
        }
        try {
            // url 파싱
            if (isPost) {
                queryList = URLManager.getQueryArrayListFromUrlString(url); // Queries (a=b) must be a POST
                url = URLManager.getUrlPathOnly(url); // only the url path, must exclude queries when a post
            }

            final URL connectURL = new URL(url);
            trustAllCertificates();
            if (keepAlive) {
                connection = (HttpsURLConnection) connectURL.openConnection();
                ((HttpsURLConnection) connection).setHostnameVerifier(new HostnameVerifier() {
                    @Override
                    public boolean verify(final String hostname, final SSLSession session) {
                        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
                    }
                });
            } else {
                    connection = (HttpURLConnection) connectURL.openConnection();
            }

            connection.setRequestMethod(isPost ? "POST" : "GET");
            // The same value applies to both connect and read, so total wall time can exceed it
            // when the body arrives in several slow chunks.
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
        } catch (UnknownHostException e) {
            e.printStackTrace();
            responseError();

            connection.disconnect();
            return "";
        } catch (SocketTimeoutException e) {
            return "<SocketTimeoutException !!>";
        } catch (Exception e) {
            e.printStackTrace();
            responseError();

            connection.disconnect();
            return "";
        }

        try {
            // add cookie to the request
            connection.setRequestProperty("Cookie", android.webkit.CookieManager.getInstance()
                    .getCookie(URLManager.getServerUrl()));
        } catch (Exception e) {

        }

        try {
            connection.setDoInput(true);
            connection.setDoOutput(isPost);
            if (queryList != null) {
                OutputStream os = connection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
                writer.write(URLManager.getUrlQueryStringFromContentValues(queryList));
                writer.flush();
                writer.close();
                os.close();
            }

            connection.connect();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK || connection.getResponseCode() == HttpURLConnection.HTTP_CREATED) {
                List<String> cookieList = connection.getHeaderFields().get("Set-Cookie");

                // read as a string
                InputStream inputStream = connection.getInputStream();

                String response = readString(inputStream);

                inputStream.close();
                connection.disconnect();
                return response;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
            responseError();
        } catch (SocketTimeoutException e) {
            return "<SocketTimeoutException !!>";
        } catch (Exception e) {
            e.printStackTrace();
            responseError();
        }

        connection.disconnect();
        return "";
    }


    /**
     * Reads the stream as UTF-8 until end of input and concatenates the lines without separators.
     * For example, "a\nb\r\n" becomes "ab". If an IOException occurs, the text read so far is
     * returned.
     */
    private static String readString(InputStream in) {
        StringBuilder ret = new StringBuilder();

        BufferedReader br = null;
        try {
            br = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String content = "";
            // readLine strips terminators, so line structure and any trailing newline are lost in
            // the result.
            while ((content = br.readLine()) != null) {
                ret.append(content);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // The result is never null. An empty stream yields "".
        return ret.toString();
    }

    public void responseError() {
    }

    /**
     * Builds an X509TrustManager and then installs a new instance of the package's
     * SSLSocketFactory as the default for all later HttpsURLConnections in the process. If
     * construction fails, the stack trace is printed and the previous default stays in place.
     */
    private void trustAllCertificates() {
        // Create a trust manager that does not validate certificate chains
        new X509TrustManager() {
            public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                return new java.security.cert.X509Certificate[]{};
            }

            public void checkClientTrusted(X509Certificate[] chain, String authType) {
            }

            public void checkServerTrusted(X509Certificate[] chain, String authType) {
            }
        };

        // Install the app's default SSL socket factory
        try {
            // setDefaultSSLSocketFactory affects every HttpsURLConnection opened afterwards by any
            // code in the process, not just this executor.
            HttpsURLConnection.setDefaultSSLSocketFactory(new SSLSocketFactory());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drains the stream into a byte array using an 8000-byte buffer. For example, a 20000-byte
     * body needs at least three reads: 8000, 8000 and 4000, and more if the stream returns smaller
     * chunks.
     */
    private static byte[] readBytes(InputStream in) {
        byte[] ret = null;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // The buffer is reused for each read, and only the first readLen bytes of it are copied
        // each time.
        byte[] bData = new byte[8000];
        int readLen = 0;
        try {
            while ((readLen = in.read(bData)) != -1) {
                bos.write(bData, 0, readLen);
            }
            // Only reached when the loop ends normally. An IOException skips it and leaves ret
            // null.
            ret = bos.toByteArray();

            bos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Returns an empty array for an empty stream and null after a read failure. The input
        // stream is left open for the caller to close.
        return ret;
    }

}
