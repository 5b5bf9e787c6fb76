/*
 * Downloads an XML document over HTTP and parses it into a DOM, sharing cookies with the WebView
 * CookieManager. The constructor runs the whole load: openStream fetches the response stream on a
 * StreamFetchTask, then parseStream parses it on a DocumentParseTask, each time waiting on get()
 * so the calling thread blocks until that task ends. Any failure is swallowed and leaves
 * getDocument returning null.
 */
package com.ak.android.akplaza.utils;

import android.os.AsyncTask;
import android.util.Log;
import android.webkit.CookieManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

public class XmlLoader {
    private Document document = null;
    
    /**
     * All network and parse work happens here, so callers must check getDocument for null.
     */
    public XmlLoader(String url) {
        document = loadDocument(url);
    }
    
    private String getCookie(String url) {
    	return CookieManager.getInstance().getCookie(url);
    }

    private Document loadDocument(String sUrl) {
    	Document document = null;
        InputStream is = null;
        try {
            is = openStream(sUrl);
            document = parseStream(is);
        } catch (Exception e) {
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) { }
            }            
        }
        
        return document;
    }
    
    public Document getDocument() {
    	return document;
    }    
    
    private Document parseStream(InputStream is) {
    	Document document = null;
        try {
            try {
                // get() waits for the background parse; an interrupted wait or a task exception is
                // printed and the result stays null.
                document = new DocumentParseTask().execute(is).get();
            }
            catch (Exception ex) {
            	System.out.println("######" + ex.toString());
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e2) { }
            }
        }
        
        return document;
    }
    
    /**
     * Blocks until StreamFetchTask finishes and returns null, not an exception, when the
     * connection fails, since that task catches its own errors.
     */
    public  InputStream openStream(final String sUrl) throws InterruptedException, ExecutionException {    	
    	InputStream is = new StreamFetchTask().execute(sUrl).get();
        
        return is;
    }
    
    private class DocumentParseTask extends AsyncTask<InputStream, Void, Document> {
    	Document result = null;

        @Override
        protected void onPostExecute(Document res) {
        }

		@Override
		protected Document doInBackground(InputStream... params) {
        	DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
        	// Do not resolve external entities from downloaded XML
        	try {
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// Parser does not support these features
			}
        	DocumentBuilder documentBuilder = null;
        	
			try {
				documentBuilder = documentBuilderFactory.newDocumentBuilder();
			} catch (ParserConfigurationException e) {
				e.printStackTrace();
			}
        	try {
				// Only parse and read errors are caught here; they leave result null.
				result = documentBuilder.parse(params[0]);
			} catch (SAXException | IOException e) {
				e.printStackTrace();
			}
        	return result;
		}    	
    }
    
    private class StreamFetchTask extends AsyncTask<String, Void, InputStream> {

        @Override
        protected void onPostExecute(InputStream res) {
        	super.onPostExecute(res);
        }

		@Override
		protected InputStream doInBackground(String... params) {
            InputStream result = null;
            HttpURLConnection conn;
			
			try {
				conn = (HttpURLConnection) new URL(params[0]).openConnection();
	            // Only connecting is limited, to 2000 ms; reading keeps the connection's default
	            // timeout.
	            conn.setConnectTimeout(2000);            
	            // Sends the cookies the CookieManager holds for this URL, so these requests share
	            // a session with WebView pages.
	            conn.setRequestProperty("Cookie", getCookie(params[0]));
	            result = conn.getInputStream();
	            // Runs after getInputStream has connected and received the response headers.
	            storeCookies(params[0], conn);
			}
			catch (Exception ex) {
                Log.e("XMLLoader", ex.getMessage(), ex);
			}
			return result;
		}
		
    }    
    
    /**
     * Each Set-Cookie header value is stored separately against the request URL; with no such
     * header nothing changes.
     */
    private void storeCookies(String url, HttpURLConnection connection) {
        List<String> cookieList = connection.getHeaderFields().get("Set-Cookie");
        
        if (cookieList != null) {
        	CookieManager cookieManager = CookieManager.getInstance();
        	
        	for (String cookieTemp : cookieList) {
        		cookieManager.setCookie(url, cookieTemp);            	
        	}
        }    	
    }

    /**
     * Returns the value of the node's first child, which is the text for an element like <a>x</a>;
     * a null node or one with no children gives "".
     */
    public static String getNodeText(Node nd) {
        if (nd == null) return "";
        Node textChild = nd.getFirstChild();
        if (textChild == null) return "";
        return textChild.getNodeValue();
    }    
}
