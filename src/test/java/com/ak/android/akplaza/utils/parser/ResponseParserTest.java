/*
 * Feeds ResponseParser's splash, version, push-setting and widget parsers empty text, an HTML
 * page, an error marker and a bare JSON array, then JSON that lacks the fields they need, and
 * expects null or an empty list each time, never an exception.
 */
package com.ak.android.akplaza.utils.parser;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

	@Test
	public void malformedAnswersGiveNoData() {
		for (String bad : new String[]{"", "<!DOCTYPE html><html></html>", "<SocketTimeoutException !!>", "[]"}) {
			assertNull(ResponseParser.parsingSplash(bad));
			assertNull(ResponseParser.parsingVersionCheck(bad));
			assertTrue(ResponseParser.parsingPushSetting(bad).isEmpty());
			assertNull(ResponseParser.parsingWidget(bad));
		}
		assertNull(ResponseParser.parsingVersionCheck("{}"));
		assertNull(ResponseParser.parsingWidget("{\"resultCode\":\"9999\"}"));
		assertTrue(ResponseParser.parsingPushSetting("{\"list\":[{\"branchList\":[{}]}]}").isEmpty());
		// An empty link string comes back as a null link, even though the splash object itself is
		// built.
		assertNull(ResponseParser.parsingSplash("{\"link\":\"\"}").link);
	}
}
