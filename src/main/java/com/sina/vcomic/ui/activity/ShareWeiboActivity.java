/*
 * Lets a logged-in user write up to 80 characters and send them, with the ShareInfo extra, through
 * UserApi.loginUser; the screen closes on success. A counter shows how many characters remain.
 * When the user is logged out, tapping the menu only sets shareOnResume, and onResume replays the
 * tap if login succeeded. Separately, the current user's profile is fetched so the success toast
 * can report the rise in the soap value.
 */
package com.sina.vcomic.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.app.ShareInfo;
import com.sina.vcomic.bean.d.UserInfoBean;
import com.sina.vcomic.db.UserBean;
import com.sina.vcomic.ui.helper.LoginDialogHelper;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.ToastUtil;

import sources.retrofit2.api.ComicModel;
import sources.retrofit2.api.UserApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;

/**
 * 分享微博页面
 */
public class ShareWeiboActivity extends BaseActivity {
    @BindView(R.id.mToolbar)
    Toolbar mToolbar;
    @BindView(R.id.mToolbarMenu)
    TextView mToolbarMenu;
    @BindView(R.id.mEditText)
    EditText mEditText;
    @BindView(R.id.mTvCount)
    TextView mTvCount;


    /**
     * Created on the first share and reused when the user retries after an error.
     */
    UserApi shareRequest;
    private ShareInfo shareInfo;
    /**
     * The profile captured at start; it stays null if that request fails, and then the success
     * message has no bonus part.
     */
    private UserBean currentUser;
    private boolean shareOnResume = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read after super.onCreate; a missing extra leaves shareInfo null, and it is passed on to
        // the request as it is.
        shareInfo = (ShareInfo) getIntent().getSerializableExtra("shareInfo");

    }

    @Override
    protected void initData() {
        setupToolbar(mToolbar, "分享");
        mToolbarMenu.setText("分享");

        //最大长度为80
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(80)});
        // Recounts after every edit; the length filter caps input at 80, so the remainder shown
        // stays between 0 and 80 for typed text.
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCount();
            }
        });

        // Initial call so the counter reads 80 before any typing.
        updateCount();

        loadCurrentUser();
    }

    private void updateCount() {
        String str = mEditText.getText().toString();
        if (!TextUtils.isEmpty(str)) {
            int len = str.length();
            // For example, 12 typed characters show 68.
            mTvCount.setText(String.valueOf(80 - len));
        } else {
            mTvCount.setText(String.valueOf(80));
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_weibo;
    }

    @OnClick(R.id.mToolbarMenu)
    public void onViewClicked() {
        // When not logged in, login starts and the share goes on when the screen resumes; the
        // typed text is kept.
        if (NetworkUtils.isLogin()) {
            String content = mEditText.getText().toString();
            // The content is not trimmed, so text made only of spaces is sent.
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showLongToast(ShareWeiboActivity.this, "内容不能为空");
            } else {
                shareContent(content);
            }
        } else {
            shareOnResume = true;
            LoginDialogHelper.clearLoginCallback(this);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag fires the menu's click once, if logged in, and is then reset so later
        // resumes do nothing.
        if (shareOnResume) {
            if (NetworkUtils.isLogin())
                mToolbarMenu.performClick();
            // Reset even when login did not succeed, so the user has to tap again.
            shareOnResume = false;
        }
    }

    /**
     * 同步分享内容到微博
     */
    private void shareContent(String content) {
        if (shareRequest == null) {
            shareRequest = new UserApi(this);
        }
        shareRequest.loginUser(shareInfo, content, new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleShareResult((UserInfoBean) parser, response);
            }

            protected void handleShareResult(UserInfoBean result, BaseResponse response) {
                StringBuilder sb = new StringBuilder();
                sb.append("分享成功");
                if (currentUser != null) {
                    // The bonus is the new soap value minus the one loaded at start. For example,
                    // 15 - 10 gives "分享成功, 节操+5", while a zero or negative difference adds
                    // nothing.
                    int soap = result.userInfo.getSoapValue() - currentUser.getSoapValue();
                    if (soap > 0) {
                        sb.append(", 节操+")
                                .append(soap);
                    }
                }

                ToastUtil.showShortToast(ShareWeiboActivity.this, sb.toString());
                // Closes only on success; after an error the screen stays open with the text
                // intact for another try.
                finish();
            }

            @Override
            protected void onError(ApiException e) {
                ToastUtil.showShortToast(ShareWeiboActivity.this, e.getMessage());
            }
        });
    }

    private void loadCurrentUser() {
        // A new ComicModel is made on each call; this runs once, from initData.
        ComicModel request = new ComicModel(this);

        request.getUserInfo(new ResultObserver(this) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                handleCurrentUser((UserBean) parser, response);
            }

            // Errors are ignored, and currentUser keeps its previous value.
            @Override
            protected void onError(ApiException e) {

            }

            protected void handleCurrentUser(UserBean result, BaseResponse response) {
                currentUser = result;
            }
        });
    }
}
