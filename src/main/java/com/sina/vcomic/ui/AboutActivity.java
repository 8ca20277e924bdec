/*
 * Shows the About screen: a header with a back control, the app version, two links that open in a
 * viewer, and a QR image that opens enlarged in a dialog. onCreate inflates the layout through the
 * inherited inflater, and init then binds the views and click listeners. onClick dispatches on the
 * view id, and the back key finishes the activity.
 */
package com.sina.vcomic.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.torsavel.play.comic.CustomDialog;
import com.torsavel.vcomic.utils.NetworkUtils;

/**
 * 关于页面
 *
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	/**
     * 版本号
     */
    private TextView versionText;
    /**
     * 关于我们-官方网站
     */
    private TextView websiteText;
    /**
     * 关于我们-微博
     */
    private TextView weiboText;
    /**
     * 二维码
     */
    private ImageView qrImage;

    private void init() {

        headerView = findViewById(R.id.about_header);
        titleView = (TextView) headerView.findViewById(R.id.header2_title);
        titleView.setText("关于");
        RelativeLayout backContainer = (RelativeLayout) headerView
                .findViewById(R.id.header2_back_button_container);
        backContainer.setOnClickListener(new AboutBackListener(this));

        qrImage = (ImageView) findViewById(R.id.about_qrimage);
        versionText = (TextView) findViewById(R.id.about_version_text_view);
        websiteText = (TextView) findViewById(R.id.about_official_web_site);
        weiboText = (TextView) findViewById(R.id.about_official_weibo);

        // If the package info cannot be read, the version text keeps whatever the layout gives it.
        // Example: versionName 2.1 yields the version label, then " v ", then 2.1.
        PackageInfo packageInfo = NetworkUtils.getPackageInfo((Context) this);
        if (packageInfo != null) {
            versionText.setText(getResources()
                    .getString(R.string.version_name)
                    + " v "
                    + packageInfo.versionName);
        }

        websiteText.setOnClickListener(this);
        weiboText.setOnClickListener(this);
        qrImage.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // rootView is made the content view before init runs, because init finds the header and
        // other views through the content view.
        rootView = layoutInflater.inflate(R.layout.about_view, null);
        setContentView(rootView);

        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // applyBackground is overridden empty below, so this call changes nothing on this screen.
        applyBackground();
    }

    @Override
    protected void applyBackground() {
    }

    @Override
    public void handleMessage(Message msg) {

    }

    @Override
    public void onClick(View v) {
        // Each link case builds an ACTION_VIEW intent with a fixed address and leaves the choice
        // of app to the system.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.about_official_web_site:
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://comics.example"));
                startActivity(intent);
                break;
            case R.id.about_official_weibo:
                intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("http://social.example/official"));
                startActivity(intent);
                break;
            case R.id.about_qrimage:
                // The dialog layout is inflated fresh on each tap, so every tap builds and shows a
                // new CustomDialog.
                LayoutInflater factory = LayoutInflater.from(AboutActivity.this);
                final View view = factory.inflate(R.layout.dialog_image_layout, null);
                CustomDialog customDialog = new CustomDialog(AboutActivity.this, R.style.CustomDialog);
                customDialog.setContentView(view);
                customDialog.show();

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and finishes directly; other keys fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
