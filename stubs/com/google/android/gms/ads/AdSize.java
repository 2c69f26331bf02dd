/*
 * Stand-in for the Google Mobile Ads SDK (Google Play services), which no registry here serves:
 * only the members this app calls. No ad is fetched.
 */
package com.google.android.gms.ads;

public class AdSize {

	public static final AdSize BANNER = new AdSize(320, 50);

	final int width, height;

	public AdSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public String toString() {
		return width + "x" + height;
	}
}
