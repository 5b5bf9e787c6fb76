/*
 * Checks XmlLoader against the stub server: the served XML document parses so its version node
 * reads back, the response's cookie is stored in CookieManager for that URL, and an address that
 * cannot be reached gives a null document.
 */
package com.ak.android.akplaza.utils;

import static org.junit.Assert.*;

import android.webkit.CookieManager;

import com.ak.android.akplaza.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class XmlLoaderTest {

	@Test
	public void parsesServedXmlAndKeepsItsCookie() {
		String lib = StubServer.start() + "/app/lib/lib.do?";
		XmlLoader loader = new XmlLoader(lib);
		assertEquals("1.0.0", XmlLoader.getNodeText(loader.getDocument().getElementsByTagName("version").item(0)));
		assertTrue(CookieManager.getInstance().getCookie(lib).contains("libSession="));
		assertNull(new XmlLoader("http://127.0.0.1:1/none").getDocument());
	}
}
