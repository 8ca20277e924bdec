/*
 * Shows the guide layout until the first touch, which closes it.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;

import com.sina.vcomic.R;

public class GuideActivity extends Activity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, GuideActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every touch event, including the first down, finishes the screen and is reported as
        // handled.
        finish();
        return true;
    }
}
