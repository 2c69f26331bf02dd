/*
 * Initializes the Parse SDK with this application's id and client key once, when the app process
 * starts.
 */
package com.cylaren.coloringbook;

import android.app.Application;

import com.parse.Parse;

public class ColoringBookApplication extends Application {

	@Override
	  public void onCreate() {
	    super.onCreate();
	    Parse.initialize(this, "YOUR_PARSE_APPLICATION_ID", "YOUR_PARSE_CLIENT_KEY");

	  }

}
