/*
 * Shows a web page in an in-app WebView under a header title and a back, forward and reload
 * toolbar. onCreate finds the views, applies WebView settings and clients, then either restores
 * saved WebView state or reads the URL, title and mode from the Intent, tags the URL with app
 * parameters and hands it to a new UrlLoadThread. The loading flag separates the state set by
 * init, where the toolbar back button cancels the load, from the state set by showPage, where it
 * walks page history. Leaving through the header or the Back key launches the main screen first
 * when the application reports none.
 */
package com.sina.vcomic.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.account.CurrentUser;
import com.sina.vcomic.account.LoginStore;
import com.sina.vcomic.analytics.EventTracker;
import com.sina.vcomic.util.DeviceIdUtil;
import com.torsavel.vcomic.config.AppConfig;
import com.torsavel.vcomic.utils.NetworkUtils;
import com.torsavel.vcomic.utils.ToastHelper;
import com.torsavel.vcomic.utils.UrlUtils;

import sources.retrofit2.ApiHost;

public class WebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Same values as the 1001 (timeout) and 1002 (unknown error) toast cases in handleMessage,
     * which use the numbers directly.
     */
    private final int msgErrorOne = 1001;
    private final int msgErrorTwo = 1002;
    WebView webView;
    private ImageButton backButton;
    private ImageButton forwardButton;
    private ImageButton reloadButton;
    private String pageTitle;
    private String pageUrl;
    private ProgressBar progressBar;
    private View loadingView;
    /**
     * True from creation and after init until showPage runs; it decides whether the toolbar back
     * button cancels the load or walks page history.
     */
    private boolean loading = true;
    /**
     * Read from the web_mode extra with 1001 as default; when the back button cancels a load, 1001
     * calls stopLoading and any other value switches straight to the shown page.
     */
    private int webMode = 1001;
    boolean destroyed = false;

    /**
     * Every URL gets the device id, app version name, platform and skin=1. The slash after the
     * server base matters: with base B, a rewritten URL of B + "/comic" gets token and uid, but B
     * + ".other.net/x" does not. String.valueOf turns a null rewrite result into the text "null"
     * instead of throwing.
     */
    private String appendCommonParams(String url) {
        CurrentUser currentUser = LoginStore.getCurrentUser(this);
        String result = UrlUtils.appendParam(url, "app-identifier", DeviceIdUtil.getDeviceId());
        result = UrlUtils.appendParam(result, "app-version", NetworkUtils.getPackageInfo((Context) this).versionName);
        result = UrlUtils.appendParam(result, "app-platform", AppConfig.platform);
        result = UrlUtils.appendParam(result, "skin", "1");
        // The sign-in goes only to the app's own server, not to a page of another host.
        if (currentUser != null && currentUser.isLoggedIn()
                && String.valueOf(ApiHost.rewrite(url)).startsWith(ApiHost.server() + "/")) {
            result = UrlUtils.appendParam(result, "token", currentUser.getAccessToken());
            result = UrlUtils.appendParam(result, "uid", currentUser.getUserId());
        }
        return result;
    }

    /**
     * Only web_title and web_url are set, so pages started this way keep webMode 1001.
     */
    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_title", title);
        intent.putExtra("web_url", url);
        context.startActivity(intent);
    }

    /**
     * Runs only on a fresh creation, so the common parameters are appended once; a missing extra
     * leaves its field at the previous value.
     */
    private void readIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        if (intent.hasExtra("web_url")) {
            pageUrl = intent.getStringExtra("web_url");
            pageUrl = appendCommonParams(pageUrl);
        }
        if (intent.hasExtra("web_title")) {
            pageTitle = intent.getStringExtra("web_title");
        }
        if (intent.hasExtra("web_mode")) {
            webMode = intent.getIntExtra("web_mode", 1001);
        }
    }

    /**
     * Switches to the shown state: loading view and progress bar hidden, reload shown, close icon
     * swapped back to the back arrow, title taken from the page itself rather than the intent,
     * then both history buttons refreshed.
     */
    private void showPage(WebView view) {
        loading = false;
        loadingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.INVISIBLE);
        backButton.setImageResource(R.drawable.ic_back_button);
        titleView.setText(view.getTitle());
        updateVersionCode();
    }

    /**
     * The loading state, the reverse of showPage; back stays enabled so a load can always be
     * cancelled from the toolbar.
     */
    final void init() {
        backButton.setEnabled(true);
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        reloadButton.setVisibility(View.INVISIBLE);
        backButton.setImageResource(R.drawable.ic_close_button);
    }

    private void updateVersionCode() {
        uploadReadHistory();
        updateForwardButton();
    }

    /**
     * Enables the toolbar back button exactly when the WebView has back history and returns that
     * same answer, so callers use it both to refresh the button and to decide whether to navigate.
     */
    private boolean uploadReadHistory() {
        if (webView.canGoBack()) {
            backButton.setEnabled(true);
            return true;
        }
        backButton.setEnabled(false);
        return false;
    }

    private boolean updateForwardButton() {
        if (webView.canGoForward()) {
            forwardButton.setEnabled(true);
            return true;
        }
        forwardButton.setEnabled(false);
        return false;
    }

    /**
     * Every message first switches to the shown state, so an error or link reply also ends the
     * loading look before the specific case runs.
     */
    @Override
    public void handleMessage(Message message) {
        showPage(webView);
        switch (message.what) {
        case 1001:
            ToastHelper.getInstance(this).show(resources.getString(R.string.network_connect_timeout), false);
            break;
        case 1002:
            ToastHelper.getInstance(this).show(resources.getString(R.string.network_unkown_error), false);
            break;
        // Expects obj to be an Object[] with the WebView at index 0 and a URL at index 1; a URL
        // ending in apk goes to the system through ACTION_VIEW, any other is loaded in that
        // WebView.
        case 30:
            if (message.obj != null) {
                Object[] objs = (Object[]) message.obj;
                String downloadUrl = (String) objs[1];
                if ((downloadUrl != null) && (downloadUrl.endsWith("apk"))) {
                    Intent intent = new Intent();
                    Uri uri = Uri.parse(downloadUrl);
                    intent.setData(uri);
                    intent.setAction(Intent.ACTION_VIEW);
                    startActivity(intent);
                } else {
                    ((WebView) objs[0]).loadUrl(downloadUrl);
                }
            }
            break;
        default:
        	break;
        }
    }

    public void loadUrlInThread(WebView view, String url) {
        new UrlLoadThread(this, view, url).start();
    }

    /**
     * Called only from onCreate without saved state; the intent title shows until showPage
     * replaces it with the page title.
     */
    @Override
    protected void onFirstResume() {
        titleView.setText(pageTitle);
        loadUrlInThread(webView, pageUrl);
    }

    /**
     * Only looks up views; it must run before onRefresh and before anything touches the buttons or
     * webView, which stay null until then.
     */
    @Override
    protected void onLoadData() {
        headerView = findViewById(R.id.header);
        View backView = headerView.findViewById(R.id.back);
        backView.setOnClickListener(this);
        titleView = ((TextView) findViewById(R.id.title));
        View webTitleBar = findViewById(R.id.web_title);
        backButton = ((ImageButton) webTitleBar.findViewById(R.id.btn_webtitle_back));
        forwardButton = ((ImageButton) webTitleBar.findViewById(R.id.btn_webtitle_forward));
        reloadButton = ((ImageButton) webTitleBar.findViewById(R.id.btn_webtitle_reload));
        progressBar = ((ProgressBar) webTitleBar.findViewById(R.id.pb_web_progress));
        webView = ((WebView) findViewById(R.id.webView));
        loadingView = findViewById(R.id.layout_loading);
    }

    @Override
    protected void onRefresh() {
        backButton.setOnClickListener(this);
        forwardButton.setOnClickListener(this);
        reloadButton.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        settings.setSavePassword(false);
        settings.setSaveFormData(false);
        settings.setJavaScriptEnabled(true);
        settings.setSupportZoom(false);
        if (Build.VERSION.SDK_INT >= 7) {
            settings.setDomStorageEnabled(true);
        }
        webView.setWebViewClient(new PageWebViewClient(this));
        webView.setWebChromeClient(new MyWebChromeClient(this));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
       
	        // Leaving from the header launches MainActivityGroup first when the application
	        // reports no main activity, so finishing here does not leave the user without the main
	        // screen.
	        case R.id.back:
	        	if (!((VcomicApplication) getApplication()).hasMainActivity()) {
                    MainActivityGroup.launch((Context) this);
                }
                finish();
	        	break;
        case R.id.btn_webtitle_back:
            // While loading, back cancels the load rather than navigating, then refreshes both
            // history buttons.
            if (loading) {
                loading = false;
                if (webMode == 1001) {
                    webView.stopLoading();
                } else {
                    showPage(webView);
                }
                updateVersionCode();
            } else if (uploadReadHistory()) {
                String url = webView.getUrl();
                if ((url != null) && (url.startsWith("https://"))) {
                    webView.goBack();
                }
                webView.goBack();
            }
            break;
        case R.id.btn_webtitle_forward:
            if (updateForwardButton()) {
                webView.goForward();
            }
            break;
        case R.id.btn_webtitle_reload:
            webView.reload();
            break;
            
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any CookieSyncManager.getInstance call in onResume, onStop and the
        // chrome client.
        CookieSyncManager.createInstance(this);
        EventTracker.INSTANCE.onEvent(this, "Open_InnerWebView");
        rootView = layoutInflater.inflate(R.layout.y_webactivity, null);
        setContentView(rootView);
        onLoadData();
        onRefresh();
        // On recreation the WebView restores its own history and readIntent is skipped, so the
        // common parameters are not appended a second time and no thread load is started.
        if (savedInstanceState != null) {
            webView.restoreState(savedInstanceState);
        } else {
            readIntent(getIntent());
            onFirstResume();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        if (webView != null) {
            ((ViewGroup) rootView).removeView(webView);
            webView.removeAllViews();
            webView.destroy();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The Back key walks page history while there is any; otherwise it leaves exactly like the
        // header back button. Other keys keep the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (uploadReadHistory())) {
            String url = webView.getUrl();
            if ((url != null) && (url.startsWith("https://"))) {
                webView.goBack();
            }
            webView.goBack();
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!((VcomicApplication) getApplication()).hasMainActivity()) {
                MainActivityGroup.launch((Context) this);
            }
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cookie syncing runs only while the activity is in the foreground, paired with stopSync
        // in onStop.
        CookieSyncManager.getInstance().startSync();
        applyBackground();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        webView.saveState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();
        CookieSyncManager.getInstance().stopSync();
        webView.stopLoading();
    }
}
