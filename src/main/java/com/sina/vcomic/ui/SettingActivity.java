/*
 * Shows a titled screen with two buttons: close finishes without setting a result, and confirm
 * returns result code 100 to the activity that opened it through start.
 */
package com.sina.vcomic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sina.vcomic.R;

public class SettingActivity extends Activity implements View.OnClickListener {

    private TextView titleView;
    private View closeButton;
    private TextView saveButton;
    
    private void initViews() {
        titleView = (TextView)findViewById(R.id.title);
        titleView.setText(R.string.user_info);
        closeButton = findViewById(R.id.close_but);
        closeButton.setOnClickListener(this);
        saveButton = (TextView)findViewById(R.id.confirm_but);
        saveButton.setOnClickListener(this);
    }

    /**
     * The caller picks the request code and checks for result 100 in its onActivityResult.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_but:
                finish();
                break;
            case R.id.confirm_but:
                // Result 100 with no data is the only signal of confirmation; closing leaves the
                // default result.
                setResult(100, null);
                finish();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_activity_setting);
        initViews();
    }
}
