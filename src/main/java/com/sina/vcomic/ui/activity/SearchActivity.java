/*
 * Drives a search screen with one text box and a container that holds either a keyword fragment or
 * a result fragment. Typing switches the right-hand label between cancel and search, and clearing
 * the box brings back the keyword fragment. A search can be submitted by the IME search key, by
 * the search label, or by picking a keyword in the keyword fragment, and each of these runs
 * performSearch. performSearch passes the trimmed keyword to displayFragment. fragmentType,
 * fragment1 and fragment2 record which fragment is on screen, so displayFragment can reuse it or
 * replace it.
 */
package com.sina.vcomic.ui.activity;

import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.ui.callback.StateCallback;
import com.sina.vcomic.ui.fragment.SearchFragment;
import com.sina.vcomic.ui.fragment.SearchResultFragment;
import com.sina.vcomic.ui.helper.SearchHistoryHelper;
import com.sina.vcomic.util.KeyboardUtil;
import com.sina.vcomic.util.NetworkUtil;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.ToastUtil;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {
    @BindView(R.id.imgSearchIcon)
    ImageButton mImgSearchIcon;
    @BindView(R.id.editSearch)
    EditText mEditSearch;
    @BindView(R.id.imgDelete)
    ImageButton mImgDelete;
    @BindView(R.id.textCancel)
    TextView mTextCancel;

    /**
     * -1 means nothing has been shown yet, so the first displayFragment call always goes through
     * replaceFragment; 0 means the keyword fragment and any other value the result fragment.
     */
    private int fragmentType = -1;
    private SearchFragment fragment1;
    private SearchResultFragment fragment2;

    /**
     * Last submitted trimmed keyword; it is reset to empty when the box is cleared.
     */
    public String keyword = "";

    @Override
    protected void initData() {
        setupSearchInput();
        // Starts on the keyword fragment with an empty keyword, which also sets fragmentType to 0.
        replaceFragment(0, "");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @OnClick({R.id.imgDelete, R.id.textCancel})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.imgDelete:
                if (mEditSearch != null)
                    mEditSearch.getText().clear();
                KeyboardUtil.hideKeyboard(this);
                break;
            case R.id.textCancel:
                // The label doubles as the mode flag: the text watcher sets it to cancel while the
                // box holds only whitespace and to search otherwise.
                if (mTextCancel.getText().equals(getString(R.string.cancel))){
                    KeyboardUtil.hideKeyboard(this);
                    finish();
                } else {
                    performSearch();
                }

                break;
        }
    }

    private void setupSearchInput() {
        // Set here because onTextChanged only runs after the first edit.
        mTextCancel.setText(R.string.cancel);

        mEditSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                performSearch();
            }

            // Returning false leaves the action unconsumed, so the IME's own handling still runs.
            return false;
        });

        mEditSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The text is trimmed, so a box holding only spaces counts as empty and returns
                // the screen to cancel mode.
                if (StringUtil.isEmpty(mEditSearch.getText().toString().trim())) {
                    setViewsInvisible(mImgDelete);
                    mTextCancel.setText(R.string.cancel);
                    keyword = "";
                    // Swaps to the keyword fragment only if another fragment is showing; otherwise
                    // it just resets the existing fragment's keyword.
                    if (fragmentType != 0) {
                        displayFragment(0, "");
                    } else {
                        if (fragment1 != null) {
                            fragment1.showKeyword("");
                        }
                    }
                } else {
                    setViewsVisible(mImgDelete);
                    mTextCancel.setText(R.string.search);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void replaceFragment(int type, String txt) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (type == 0) {
            fragment1 = SearchFragment.newInstance(txt);
            fragment1.setOnSearchClickListener(searchClickListener);
            transaction.replace(R.id.relFragment, fragment1);
        } else {
            fragment2 = SearchResultFragment.newInstance(txt);
            transaction.replace(R.id.relFragment, fragment2);
        }
        // commitAllowingStateLoss avoids the exception a normal commit throws once the activity's
        // state is saved, at the cost that this transaction may be lost on restore.
        transaction.commitAllowingStateLoss();
        fragmentType = type;
    }

    public void displayFragment(int type, String txt) {
        // For the same type, the live fragment is updated instead of recreated. For example,
        // searching "abc" and then "xyz" creates fragment2 once and then calls
        // updateSearchKey("xyz").
        if (fragmentType == type) {
            if (type == 0) {
                fragment1.showKeyword(txt);
            } else {
                fragment2.updateSearchKey(txt);
            }
        } else {
            replaceFragment(type, txt);
        }
    }

    private void performSearch() {
        // Without network nothing else happens: no history entry is saved and the keyword field is
        // unchanged.
        if (!NetworkUtil.isNetworkAvailable(VcomicApplication.instance)) {
            ToastUtil.showShortToast(SearchActivity.this, getString(R.string.error_net_unavailable));
            return;
        }
        KeyboardUtil.hideKeyboard(this);
        // History is saved before the keyword is read; saveSearchHistory does its own empty check,
        // so blank input adds nothing.
        saveSearchHistory();
        keyword = mEditSearch.getText().toString().trim();
        // An empty trimmed keyword stops here and leaves the current fragment as it is.
        if (mEditSearch == null || StringUtil.isEmpty(keyword))    return;
        displayFragment(1, keyword);
    }



    private void saveSearchHistory() {
        String keyword = mEditSearch.getText().toString().trim();
        if (!StringUtil.isEmpty(keyword)) {
            SearchHistoryHelper.addSearchKeyword(keyword);
        }
    }


    private StateCallback searchClickListener = new StateCallback() {
        @Override
        public void onStateChanged(boolean isComic, String content) {
            if (!NetworkUtil.isNetworkAvailable(VcomicApplication.instance)) {
                ToastUtil.showShortToast(SearchActivity.this, getString(R.string.error_net_unavailable));
            } else {
                if (isComic) {
                    ComicDetailActivity.start(SearchActivity.this, content);
                } else {
                    // setText fires the text watcher, which switches the label to search before
                    // performSearch reads the box.
                    mEditSearch.setText(content);
                    mEditSearch.setSelection(content.length());
                    performSearch();
                }
            }
        }
    };
}
