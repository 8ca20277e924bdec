/*
 * Holds the Android context that the chrome client passes to each reporting call.
 */
package com.brarizo.mobile;

import android.annotation.SuppressLint;
import android.content.Context;

@SuppressLint("SetJavaScriptEnabled")
public class MobileBDIJSInterface {
	
	Context context;
}
