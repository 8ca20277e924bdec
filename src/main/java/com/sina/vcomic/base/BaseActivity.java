package com.sina.vcomic.base;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.control.ActivityStack;
import com.sina.vcomic.control.DisposableHost;
import com.sina.vcomic.control.share.WeiboShareController;
import com.sina.vcomic.db.UserBean;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.ui.callback.ResultListener;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.view.EmptyLayoutView;
import com.sina.vcomic.widget.statusbar.StatusBarUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import sources.retrofit2.api.ComicModel;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * Base of the screens: shows the layout of getLayoutId(), binds its views, then calls initData().
 * It holds the screen's subscriptions until it is destroyed, drives the empty/loading layout
 * (a view with id emptyLayout, if the layout has one), and signs the user in with Weibo.
 */
public abstract class BaseActivity extends AppCompatActivity implements DisposableHost,
        EmptyLayoutView.RetryListener {

    /** Told how a login started from this screen ended. */
    public ResultListener loginCallback;
    /** The login prompt, while it shows. */
    public Dialog dialog;
    /** The Weibo share started from this screen, told the result the Weibo SDK sends back. */
    public WeiboShareController intentHandler;
    protected Context mContext;
    /** The log tag; screens set it to their own name. */
    protected String TAG = getClass().getSimpleName();
    /** The screen's content view. */
    protected View rootView;
    EmptyLayoutView emptyLayoutView;
    View titleViewLine;

    private final CompositeDisposable disposables = new CompositeDisposable();
    private Unbinder unbinder;
    private boolean viewDestroyed;

    protected abstract int getLayoutId();

    protected abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        ActivityStack.getInstance().add(this);
        setContentView(getLayoutId());
        rootView = findViewById(android.R.id.content);
        unbinder = ButterKnife.bind(this);
        if (emptyLayoutView != null) {
            emptyLayoutView.setOnReTryListener(this);
        }
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intentHandler != null) {
            intentHandler.handleResultIntent(intent);
        }
    }

    @Override
    protected void onDestroy() {
        viewDestroyed = true;
        disposables.clear();
        unbinder.unbind();
        ActivityStack.getInstance().remove(this);
        super.onDestroy();
    }

    @Override
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public boolean isViewDestroyed() {
        return viewDestroyed;
    }

    protected String getTagName() {
        return getClass().getSimpleName();
    }

    /**
     * Shows the title on the toolbar, whose back arrow closes the screen.
     */
    protected void setupToolbar(Toolbar toolbar, String title) {
        toolbar.setTitle(title);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(v -> finish());
    }

    /** Shows the line under the title bar. */
    protected void updateTitleLine() {
        setViewsVisible(titleViewLine);
    }

    /** A transparent status bar over the content, with dark icons if dark. */
    protected void applyStatusBar(boolean dark) {
        StatusBarUtils.setDarkMode(getWindow(), dark);
    }

    protected void showLoading() {
        if (emptyLayoutView != null) {
            emptyLayoutView.showLoading();
        }
    }

    /** The error state with the text on its retry button (a generic text if null). */
    protected void showLoadingWithText(String text) {
        if (emptyLayoutView != null) {
            emptyLayoutView.showError(text);
        }
    }

    protected void showError() {
        showLoadingWithText(null);
    }

    /** The empty state: 0 plain, 1 with a login button, 2 with a go-to-comics button. */
    protected void showEmptyWithIcon(int emptyType) {
        if (emptyLayoutView != null) {
            emptyLayoutView.showEmpty(emptyType, null);
        }
    }

    protected void hideEmptyLayout() {
        if (emptyLayoutView != null) {
            emptyLayoutView.hide();
        }
    }

    @Override
    public void onRetryClick() {
    }

    @Override
    public void onEmptyButtonClick(int emptyType) {
    }

    protected void setViewsVisible(View... views) {
        setVisibility(View.VISIBLE, views);
    }

    protected void setViewsGone(View... views) {
        setVisibility(View.GONE, views);
    }

    protected void setViewsInvisible(View... views) {
        setVisibility(View.INVISIBLE, views);
    }

    static void setVisibility(int visibility, View... views) {
        for (View view : views) {
            if (view != null) {
                view.setVisibility(visibility);
            }
        }
    }

    /**
     * Signs in with Weibo, keeps the token, loads the user and tells the screens (event 10001,
     * tagged with requestCode); loginCallback learns the outcome.
     */
    public void startLogin(String requestCode) {
        new SsoHandler(this).authorize(new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle values) {
                Oauth2AccessToken token = Oauth2AccessToken.parseAccessToken(values);
                PrefsManager.getInstance().putString("sina_uid", token.getUid())
                        .putString("sina_token", token.getToken())
                        .putString("sina_refresh_token", token.getRefreshToken())
                        .putLong("sina_expires_time", token.getExpiresTime())
                        .putLong("sina_save_token_time", System.currentTimeMillis());
                loadUser(requestCode, true);
            }

            @Override
            public void onWeiboException(WeiboException e) {
                if (loginCallback != null) {
                    loginCallback.onError(e.getMessage());
                    loginCallback = null;
                }
            }

            @Override
            public void onCancel() {
                if (loginCallback != null) {
                    loginCallback.onCancel();
                    loginCallback = null;
                }
            }
        });
    }

    /**
     * Refreshes the stored user of the present login from the server.
     */
    public void fetchLoginInfo() {
        loadUser(null, false);
    }

    private void loadUser(String requestCode, boolean login) {
        new ComicModel(this).getUserInfo(new ResultObserver<UserBean>(this) {
            @Override
            protected void onSuccess(UserBean user, BaseResponse base) {
                UserBean.deleteAll(UserBean.class);
                user.save();
                if (login) {
                    VcomicApplication.instance.getRxBus().post(new EventMessage(10001, requestCode));
                    if (loginCallback != null) {
                        loginCallback.onSuccess();
                        loginCallback = null;
                    }
                }
            }

            @Override
            protected void onError(ApiException e) {
                if (login && loginCallback != null) {
                    loginCallback.onError(e.getMessage());
                    loginCallback = null;
                }
            }
        });
    }
}
