package com.parse;

/**
 * Parse keeps its setup in statics, which outlive a test's Application in Robolectric's reused
 * sandbox; a phone runs Application.onCreate once per process. Call after each test.
 */
public class ParseReset {

	/**
	 * Without this, the next test starts with this test's Parse plugins.
	 */
	public static void destroy() {
		ParsePlugins.reset();
	}
}
