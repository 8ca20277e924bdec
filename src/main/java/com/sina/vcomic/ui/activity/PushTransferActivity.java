/*
 * Receives a push tap, routes the PushBean from the "pushextra" intent extra, then finishes at
 * once without showing anything.
 */
package com.sina.vcomic.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.sina.vcomic.control.ActivityStack;
import com.sina.vcomic.getui.PushBean;
import com.sina.vcomic.ui.helper.PushClickHelper;

public class PushTransferActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        PushBean pushBean = (PushBean) intent.getSerializableExtra("pushextra");
        dispatchPush(pushBean);
        finish();
    }

    private void dispatchPush(PushBean pushBean) {
        // With no activities on the stack, the app starts through the splash screen carrying the
        // push. If the stack reports a main activity, the push is handled in place; otherwise
        // nothing happens.
        boolean activityStackEmpty = ActivityStack.getInstance().size() == 0;
        if (activityStackEmpty) {
            SplashActivity.start(PushTransferActivity.this, pushBean);
        } else if (ActivityStack.getInstance().hasMainActivity()) {
            PushClickHelper.handlePushClick(PushTransferActivity.this, pushBean);
        }
    }

}
