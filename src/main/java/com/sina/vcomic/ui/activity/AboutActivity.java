/*
 * Shows the about screen with the toolbar, the app name with its version, and three click targets
 * handled by one method: a website link, a custom dialog from an inflated layout, and a jump to a
 * fixed user's Weibo profile. initData builds an AuthInfo that the profile jump needs for the
 * appended app key and for the web fallback. The jump opens the installed client through a
 * sinaweibo URI when that client is found and legal, and otherwise loads the mobile web page in
 * the SDK's web activity.
 */
package com.sina.vcomic.ui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.ui.helper.DialogHelper;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.weibo.sdk.WeiboAppManager;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WbAppInfo;
import com.sina.weibo.sdk.web.WebRequestType;
import com.sina.weibo.sdk.web.WeiboSdkWebActivity;
import com.sina.weibo.sdk.web.param.DefaultWebViewRequestParam;

import java.util.HashMap;
import java.util.Map;

public class AboutActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.textTitle)
    TextView textTitle;
    @BindView(R.id.img_share)
    ImageView imgShare;
    private AuthInfo authInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_about;
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initData() {
        setupToolbar(mToolbar, getString(R.string.about));
        updateTitleLine();
        textTitle.setText(getString(R.string.app_name) + " v" + NetworkUtils.getVersionName());
        // This must be set before any click reaches startUserMainPage, because schemeAddProperty
        // reads its app key and gotoWebActivity passes it on.
        authInfo = new AuthInfo(AboutActivity.this, "YOUR_WEIBO_APP_KEY", "https://api.weibo.com/oauth2/default.html", "email,direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog");
    }

    @OnClick({R.id.img_share, R.id.but_app_weibo, R.id.but_app_url})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.but_app_url:
                WebViewActivity.startWebView(this, "http://comic.example");
                break;
            case R.id.img_share:
                DialogHelper.showCustomDialog(this, LayoutInflater.from(this).inflate(R.layout.about_layout_markcode, null));
                break;
            case R.id.but_app_weibo:
                startUserMainPage("1234567890", false);
                break;
        }
    }

    /**
     * 启动用户主页
     *
     * @param weibo web版本
     */
    public void startUserMainPage(String uid, boolean weibo) {
        WbAppInfo wbAppInfo = WeiboAppManager.getInstance(this).getWbAppInfo();
        // The web page is used when asked for or when no legal client is found; weibo=false with
        // an installed legal client takes the URI path.
        boolean openWap = weibo || wbAppInfo == null || !wbAppInfo.isLegal();
        if (!openWap) {
            HashMap<String, String> map = new HashMap<>();
            map.put("uid", uid);
            Intent schemaIntent = createScheme("sinaweibo://userinfo?", map);

            // Failures to start the URI intent, such as no activity resolving it, are swallowed,
            // so the click then does nothing.
            try {
                startActivity(schemaIntent);
            } catch (Exception ignored) {
            }
        } else {
            String url = "http://m.weibo.cn/u/" + uid + "?";
            gotoWebActivity(schemeAddProperty(url, null));
        }
    }

    private void gotoWebActivity(String url) {
        Intent intent = new Intent();
        intent.setClass(AboutActivity.this, WeiboSdkWebActivity.class);
        // The SDK's request param packs the URL and authInfo into the bundle, and
        // WeiboSdkWebActivity rebuilds the request from these extras.
        DefaultWebViewRequestParam defaultRequestParam =
                new DefaultWebViewRequestParam(authInfo, WebRequestType.DEFAULT,
                        null, null, url, AboutActivity.this);
        Bundle bundle = new Bundle();
        defaultRequestParam.fillBundle(bundle);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private String schemeAddProperty(String url, HashMap<String, String> parameter) {
        // Callers pass a prefix ending in '?', so the fixed query joins it directly. Each map
        // entry is then appended unencoded as &key=value, so a map of uid=42 adds &uid=42 after
        // the app key.
        url += "luicode=10000360&&lfid=" + "OP_" + authInfo.getAppKey();
        if (parameter == null)
            return url;
        for (Map.Entry<String, String> entry : parameter.entrySet()) {
            url += "&" + entry.getKey().toString() + "=" + entry.getValue().toString();
        }
        return url;
    }

    private Intent createScheme(String schemePrefix, HashMap<String, String> parameter) {
        String scheme;
        scheme = schemeAddProperty(schemePrefix, parameter);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(scheme));
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (authInfo != null) {
            authInfo = null;
        }
    }
}
