/*
 * Shows the signed-in user's name, avatar and soap value, or login prompts when signed out, and
 * routes taps to the settings, download, subscription and history screens. refreshUserState
 * decides which of these to show. It runs on every start, when the fragment becomes visible with a
 * view, and on RxBus event 10001. The same event fetches add_credit_num into soapValue, which
 * bindUserInfo hands to the user bean once and then resets. Each start also calls saveDeviceToken
 * with the stored isBookUpdate flag.
 */
package com.sina.vcomic.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.base.BaseFragment;
import com.sina.vcomic.bean.app.RawResultParser;
import com.sina.vcomic.db.UserBean;
import com.sina.vcomic.event.EventMessage;
import com.sina.vcomic.ui.activity.DownLoadControlActivity;
import com.sina.vcomic.ui.activity.MySubscriptionActivity;
import com.sina.vcomic.ui.activity.OrderRecordActivity;
import com.sina.vcomic.ui.activity.SettingActivity;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.ui.helper.UserHelper;
import com.sina.vcomic.util.ActivityUtils;
import com.sina.vcomic.util.LogUtils;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.PrefsManager;
import com.sina.vcomic.widget.statusbar.StatusBarUtils;
import com.sina.vcomic.util.TimeUtils;
import com.sina.vcomic.util.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

import sources.image.ImageLoader;
import sources.retrofit2.api.ComicModel;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

public class MineFragment extends BaseFragment {
    @BindView(R.id.imgUserIcon)
    ImageView mImgUserIcon;
    @BindView(R.id.mine_hint_login)
    TextView mMineHintLogin;
    @BindView(R.id.mine_login_prompt)
    TextView mMineLoginPrompt;
    @BindView(R.id.llUserInfo)
    LinearLayout llUserInfo;
    @BindView(R.id.title_bg)
    RelativeLayout titleBg;
    @BindView(R.id.empty_statusBar)
    View emptyStatusBar;
    private BaseActivity activity;
    private ComicModel userPresenter;
    /**
     * Credit amount from the last add_credit_num response. It is applied to the user on the next
     * bind and then cleared to 0.
     */
    private int soapValue;



    public static MineFragment newInstance() {
        Bundle args = new Bundle();
        MineFragment fragment = new MineFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public MineFragment() {
        // The ComicModel is created in the constructor, so it exists before initData or onStart
        // uses it.
        userPresenter = new ComicModel(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected String getTagName() {
        // Also used as the log tag in checkBookUpdate.
        return getClass().getSimpleName();
    }

    @Override
    protected void initData() {
        // activity stays null when the host is not a BaseActivity, which turns off both dismissing
        // and clearing the login dialog.
        if (getActivity() instanceof BaseActivity) {
            activity = (BaseActivity) getActivity();
        }
        int statusBarHeight = StatusBarUtils.getStatusBarHeight(getActivity());
        LogUtils.d(statusBarHeight);
        // Sizes the empty status bar view to the real status bar height.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        emptyStatusBar.setLayoutParams(layoutParams);
        // Only an EventMessage of type 10001 is acted on. It starts the credit fetch and refreshes
        // the user views at once, without waiting for the fetch to return.
        addDisposable(VcomicApplication.instance.getRxBus().subscribe((Consumer<Object>) o -> {
            if (o instanceof EventMessage) {
                if (((EventMessage) o).getEventType() == 10001) {
                    loadSoapValue();
                    refreshUserState();
                }
            }
        }));
    }

    private void loadSoapValue() {
        userPresenter.getLoginCallback(new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleResult((RawResultParser) parser, response);
            }

            protected void handleResult(RawResultParser result, BaseResponse response) {
                // Only a JSONObject result is read; optInt gives 0 when add_credit_num is missing
                // or not a number.
                if (result != null && result.result != null && result.result instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) result.result;
                    soapValue = jsonObject.optInt("add_credit_num");
                }
            }

            @Override
            protected void onError(ApiException e) {
                LogUtils.e(e.getMessage());
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // If the user is already logged in when the fragment starts, any login dialog on the host
        // activity is dismissed.
        if (activity != null && NetworkUtils.isLogin()) {
            LoginDialogHelper.dismissLoginDialog(activity);
        }
        LogUtils.e("onStart");
        refreshUserState();
        checkBookUpdate();
    }

    private void checkBookUpdate() {
        //是否有书的更新
        userPresenter.saveDeviceToken(new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleResult((RawResultParser) parser, response);
            }

            protected void handleResult(RawResultParser result, BaseResponse response) {
                if (result != null) {
                    LogUtils.e(result.toString());
                }
            }

            @Override
            protected void onError(ApiException e) {
                LogUtils.e(getTagName(), e.getMessage());
                PrefsManager.getInstance().putBoolean("isBookUpdate", !NetworkUtils.isBookUpdate());
            }
        }, NetworkUtils.isBookUpdate());
    }

    @SuppressLint("SetTextI18n")
    private void bindUserInfo(UserBean userBean) {
        mMineHintLogin.setText(userBean.getUserName());
        userBean.upSoapValue(soapValue);
        soapValue = 0;
        mMineLoginPrompt.setText("节操值：" + TimeUtils.formatCount(userBean.getSoapValue()));
        setViewsVisible(mImgUserIcon);
        ImageLoader.loadCircleBorderImage(getActivity(), userBean.getUserAvatar(), R.mipmap.bg_image_avatar_default, 1, mImgUserIcon);
    }

    @OnClick({R.id.mySetting, R.id.myDownload, R.id.relSubscription, R.id.relHistory, R.id.llUserInfo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relHistory:
                MobclickAgent.onEvent(getActivity(), "open_order_record");
                ActivityUtils.startActivity(getActivity(), OrderRecordActivity.class);
                break;
            case R.id.relSubscription:
                ActivityUtils.startActivity(getActivity(), MySubscriptionActivity.class);
                break;
            case R.id.mySetting:
                ActivityUtils.startActivity(getActivity(), SettingActivity.class);
                break;
            case R.id.myDownload:
                DownLoadControlActivity.start(getActivity());
                break;
            case R.id.llUserInfo:
                onUserInfoClicked();
                break;
        }
    }

    private void onUserInfoClicked() {
        // Logged-in users get no action. Logged-out users reach openLogin when a network is
        // available, and otherwise see a network-unavailable toast.
        if (!NetworkUtils.isLogin()) {
            if (NetworkUtil.isNetworkAvailable(VcomicApplication.instance)) {
                openLogin();
            } else {
                ToastUtil.showShortResToast(getActivity(), R.string.error_net_unavailable);
            }
        }
    }

    private void openLogin() {
        // Does nothing when the host is not a BaseActivity.
        if (activity != null) {
            LoginDialogHelper.clearLoginCallback(activity);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The view check skips the refresh when the hint arrives before the view exists, since the
        // bound views would still be null.
        if (isVisibleToUser && getView() != null) {
            refreshUserState();
        }
    }

    private void refreshUserState() {
        LogUtils.e(NetworkUtils.isLogin());
        if (NetworkUtils.isLogin()) {
            UserBean userBean = UserHelper.getCurrentUser();
            // If the user is logged in but there is no current user, the views are left unchanged.
            if (userBean != null) {
                bindUserInfo(userBean);
            }
        } else {
            setViewsGone(mImgUserIcon);
            mMineHintLogin.setText(R.string.hint_login);
            mMineLoginPrompt.setText(R.string.login_info_hint);
        }
    }
}
