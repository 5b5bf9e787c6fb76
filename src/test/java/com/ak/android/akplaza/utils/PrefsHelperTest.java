/*
 * Checks the defaults of PrefsHelper, false for flags and "" for strings, that a saved flag reads
 * back, and when PushPreferences.isPushOn turns true.
 */
package com.ak.android.akplaza.utils;

import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefsHelperTest {

	@Test
	public void storesFlagsAndStrings() {
		Context c = RuntimeEnvironment.getApplication();
		assertFalse(PrefsHelper.loadFlag(c, "PUSH_ALARM"));
		assertEquals("", PrefsHelper.loadString(c, "push"));
		assertFalse(PushPreferences.isPushOn(c));
		PrefsHelper.saveFlag(c, "PUSH_ALARM", true);
		// Written straight into the "bcSP" file, bypassing PrefsHelper. isPushOn is asserted true
		// only after both the flag and this value are set.
		c.getSharedPreferences("bcSP", Activity.MODE_PRIVATE).edit().putString("push", "on").commit();
		assertTrue(PrefsHelper.loadFlag(c, "PUSH_ALARM"));
		assertTrue(PushPreferences.isPushOn(c));
	}
}
