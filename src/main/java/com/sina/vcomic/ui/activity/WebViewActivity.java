/*
 * Shows a single web page in a WebView with a toolbar and a progress bar, opened through the
 * static starters that put the address into the "webUrl" extra. initData reads that address, and
 * loadContent either configures the WebView and loads the page or, when there is no network, shows
 * the default title and an offline message that the retry action checks again. The WebView clients
 * keep the progress bar and toolbar title in step with the page. The back key walks the page
 * history before leaving, and onDestroy detaches and destroys the WebView.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseActivity;

public class WebViewActivity extends BaseActivity {
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.webView)
    WebView webView;
    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;

    /**
     * Title shown while offline. onReceivedTitle overwrites it with each non-empty page title, so
     * a later offline retry shows the last page's title instead.
     */
    private String defaultTitle = "微漫画";
    private String url = "";

    /**
     * Kept after initWebView so that onPageFinished can switch image loading on once a page has
     * finished.
     */
    private WebSettings webSettings;


    public final static void startWebView(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        context.startActivity(intent);
    }

    public final static void startAdvertisingWebView(Context context, String url, boolean isAdvertising) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("webUrl", url);
        intent.putExtra("isAdvertising", isAdvertising);
        context.startActivity(intent);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void initData() {
        updateTitleLine();

        // url stays the empty string when there is no intent, and becomes null when the intent
        // lacks the extra.
        if (getIntent() != null) {
            url = getIntent().getStringExtra("webUrl");
        }
        loadContent();
    }

    private void loadContent() {
        // Online, the toolbar title starts empty because onReceivedTitle fills it from the page.
        // Offline, the WebView is neither configured nor loaded, and the stored title is shown
        // with the error text.
        if (NetworkUtil.isNetworkAvailable(VcomicApplication.appContext)) {
            hideEmptyLayout();
            setupToolbar(mToolbar, "");
            initWebView();
        } else {
            setupToolbar(mToolbar, defaultTitle);
            showLoadingWithText(getString(R.string.error_net_unavailable));
        }
    }

    @Override
    public void onRetryClick() {
        super.onRetryClick();
        // The toast only adds feedback: loadContent repeats the network check and shows the
        // offline message again if it still fails.
        if (!NetworkUtil.isNetworkAvailable(VcomicApplication.appContext)) {
            ToastUtil.showShortResToast(this, R.string.error_net_unavailable);
        }
        loadContent();
    }

    private void initWebView() {
        webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);
        // From KitKat on, the page is drawn on a hardware layer and images load with it. On older
        // versions a software layer is used and image loading stays off until onPageFinished turns
        // it on, so text appears before pictures.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            webSettings.setLoadsImagesAutomatically(true);//自动加载图片
        } else {
            this.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            webSettings.setLoadsImagesAutomatically(false);    //设置为false就行，下载的时候不显示图片，下完后就显示
        }
        // From API 21, compatibility mode lets an https page still load some http resources.
        if (Build.VERSION.SDK_INT >= 21) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        webSettings.setAllowContentAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setSaveFormData(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setAppCacheEnabled(true); //启用appCache

        // 设置缓存
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webView.setHorizontalScrollbarOverlay(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        webView.requestFocus();
        // This loads the url field read in initData, and it runs on every call, so a retry after
        // the network returns starts the load.
        webView.loadUrl(url);


        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // When isViewDestroyed reports true, the request is consumed and nothing loads.
                if (isViewDestroyed()) {
                    return true;
                }

                WebView.HitTestResult data = view.getHitTestResult();
                if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
                    progressBar.setVisibility(View.GONE);
                    return true;
                } else if (!TextUtils.isEmpty(url) && (data == null)) {
                    view.loadUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (isViewDestroyed()) {
                    return;
                }
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // This only matters below KitKat, where initWebView left image loading off; images
                // then load once the page itself has finished.
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setLoadsImagesAutomatically(true); // 是否显示加载图片
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                if (isViewDestroyed()) {
                    return;
                }

                // Only the progress bar is hidden here; no error layout is shown.
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }

            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // An empty title keeps the previous one: after a page titled "News", an empty
                // title leaves "News" in the toolbar.
                if (mToolbarTitle != null) {
                    mToolbarTitle.setVisibility(View.VISIBLE);
                    defaultTitle = StringUtil.isEmpty(title) ? defaultTitle : title;
                    mToolbarTitle.setText(defaultTitle);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar is hidden. Below that, the bar is shown again if hidden and set
                // to the value, so 40 sets it to 40. Exceptions are printed and swallowed so that
                // super still runs.
                try {
                    if (progressBar != null) {
                        if (newProgress >= 100) {
                            progressBar.setVisibility(View.GONE);
                        } else {
                            if (progressBar.getVisibility() == View.GONE) {
                                progressBar.setVisibility(View.VISIBLE);
                            }
                            progressBar.setProgress(newProgress);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        // Home finishes the activity and still passes the item on to super.
        if (itemId == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the WebView's own history. After going from page A to page B, back
        // returns to A, and only at A does back reach super.
        if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onPause() {
        this.webView.reload();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Errors during cleanup are caught so onDestroy always completes. The views are cleaned up
        // before super.onDestroy(), which unbinds them.
        try {
            if (this.progressBar != null) {
                this.progressBar.setVisibility(View.GONE);
                progressBar = null;
            }

            if (this.webView != null) {
                // Removing the WebView from its parent first means it is no longer attached to the
                // layout when destroy() runs.
                ViewParent parent = this.webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(this.webView);
                }
                webView.removeAllViews();
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

}
