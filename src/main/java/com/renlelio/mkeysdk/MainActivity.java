/*
 * Activity that only calls the superclass onCreate.
 */
package com.renlelio.mkeysdk;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
