/*
 * An overlay that switches a screen among loading, error, empty, blank and hidden states by
 * toggling its inflated children. The constructor inflates getLayoutId into itself, binds the
 * fields, wires the retry and multi-function buttons, and takes hold of the progress animation.
 * Every show method makes the overlay visible, and all of them except showBlank hide the blank
 * view. showLoading is the only one that starts the animation, and every other state method stops
 * it. Button clicks go to the RetryListener, together with the empty type last set by showEmpty.
 */
package com.sina.vcomic.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.sina.vcomic.R;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.widget.statusbar.StatusBarUtils;

import sources.retrofit2.exception.ApiException;

public class EmptyLayoutView extends FrameLayout {

	@BindView(R.id.btnRetry)
	Button mBtnRetry;

	@BindView(R.id.progressBar)
	protected ImageView mProgressBar;

	@BindView(R.id.textEmpty)
	public TextView mTextEmpty;

	@BindView(R.id.emptyGroup)
	View mEmptyGroupView;

	@BindView(R.id.blanckView)
	View mBlanckView;

	@BindView(R.id.btnMultiFunction)
	ImageButton mBtnMultiFunction;

	@BindView(R.id.imgBack)
	View mImgBack;

	/**
	 * 0 until showEmpty sets it; the multi-function click reads it to decide whether to show
	 * loading and which type to report.
	 */
	private int emptyType = 0;

	private AnimationDrawable progressAnimation;

	public interface RetryListener {
		void onRetryClick();

		void onEmptyButtonClick(int emptyType);
	}

	private RetryListener listener;

	public EmptyLayoutView(Context context) {
		this(context, null);
	}

	public EmptyLayoutView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public EmptyLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		// getLayoutId runs during construction, so an override must not depend on subclass fields,
		// and its layout must contain every bound id.
		View view = inflate(context, getLayoutId(), this);
		// inflate returns this view as the root, so the bindings land on this view's own fields.
		ButterKnife.bind(view);
		mBtnRetry.setOnClickListener((View) -> {
			showLoading();
			if (listener != null) {
				listener.onRetryClick();
			}
		});

		// Only type 0 switches to loading before notifying; types 1 and 2 just pass their type on.
		mBtnMultiFunction.setOnClickListener((View) -> {
			if (emptyType == 0) {
				showLoading();
			}
			if (listener != null) {
				listener.onEmptyButtonClick(emptyType);
			}
		});
		// The progress image's drawable must be an AnimationDrawable, or this cast throws.
		progressAnimation = (AnimationDrawable) mProgressBar.getDrawable();
	}

	public int getLayoutId() {
		return R.layout.load_state_layout;
	}

	public void showLoading() {
		setVisibility(VISIBLE);
		mBlanckView.setVisibility(GONE);
		mBtnRetry.setVisibility(INVISIBLE);
		mBtnMultiFunction.setVisibility(INVISIBLE);
		mProgressBar.setVisibility(VISIBLE);
		mEmptyGroupView.setVisibility(INVISIBLE);
		startLoadingAnimation();
	}

	public void showError(String str) {
		setVisibility(VISIBLE);
		mBlanckView.setVisibility(GONE);
		mBtnRetry.setVisibility(VISIBLE);
		mProgressBar.setVisibility(INVISIBLE);
		mEmptyGroupView.setVisibility(INVISIBLE);
		// Null or empty text falls back to the general failure message, and the text is shown on
		// the retry button.
		if (!TextUtils.isEmpty(str)) {
			mBtnRetry.setText(str);
		} else {
			mBtnRetry.setText(NetworkUtils.getString(R.string.error_http_fail));
		}
		stopLoadingAnimation();
	}

	public void showApiError(@Nullable ApiException e) {
		setVisibility(VISIBLE);
		mBlanckView.setVisibility(GONE);
		mBtnRetry.setVisibility(VISIBLE);
		mProgressBar.setVisibility(INVISIBLE);
		mEmptyGroupView.setVisibility(INVISIBLE);
		// Only type 2 gets the connection message; null or any other type gets the general failure
		// message.
		if (e != null && e.type == 2) {
			mBtnRetry.setText(NetworkUtils.getString(R.string.error_http_connection));
		} else {
			mBtnRetry.setText(NetworkUtils.getString(R.string.error_http_fail));
		}

		stopLoadingAnimation();
	}

	public void showEmptyMessage(String str) {
		showEmpty(0, str);
	}

	public void showEmpty(int emptyType,@Nullable String str) {
		setVisibility(VISIBLE);
		mBlanckView.setVisibility(GONE);
		this.emptyType = emptyType;
		// Types other than 0, 1 and 2 leave the multi-function button's image and visibility as
		// they were.
		if (emptyType == 0) {
			mTextEmpty.setText(NetworkUtils.getString(R.string.empty_normal));
			mBtnMultiFunction.setVisibility(GONE);
		} else if (emptyType == 1) {
			mTextEmpty.setText(NetworkUtils.getString(R.string.empty_login));
			mBtnMultiFunction.setImageResource(R.mipmap.ic_empty_btn_login);
			mBtnMultiFunction.setVisibility(VISIBLE);
		} else if (emptyType == 2) {
			mTextEmpty.setText(NetworkUtils.getString(R.string.empty_go_comic));
			mBtnMultiFunction.setImageResource(R.mipmap.ic_empty_btn_goto);
			mBtnMultiFunction.setVisibility(VISIBLE);
		}
		mBtnRetry.setVisibility(INVISIBLE);
		mProgressBar.setVisibility(INVISIBLE);
		mEmptyGroupView.setVisibility(VISIBLE);
		// A non-empty str replaces the type-specific text set above; otherwise types 1 and 2
		// keep theirs and other types show empty_normal.
		if(!TextUtils.isEmpty(str)){
			mTextEmpty.setText(str);
		}else if (emptyType != 1 && emptyType != 2) {
			mTextEmpty.setText(R.string.empty_normal);
		}
		stopLoadingAnimation();
	}

	public void hide() {
		setVisibility(GONE);
		mBlanckView.setVisibility(GONE);
		stopLoadingAnimation();
	}

	public void showBlank() {
		setVisibility(VISIBLE);
		mBlanckView.setVisibility(VISIBLE);
		stopLoadingAnimation();
	}

	public boolean isVisible() {
		return getVisibility() == View.VISIBLE;
	}

	public boolean isBlankVisible() {
		// True only when the overlay and its blank view are both visible.
		return getVisibility() == View.VISIBLE && mBlanckView.getVisibility() == View.VISIBLE;
	}

	public void initBackButton() {
		mImgBack.setVisibility(VISIBLE);
		mImgBack.setOnClickListener((View v) -> {
			NetworkUtils.getActivity(getContext()).finish();
		});
		// On KitKat and later, a window without the fullscreen flag has the back button pushed
		// down by the status bar height.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Activity activity = NetworkUtils.getActivity(getContext());
			if (activity != null) {
				boolean isFullscreen = (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
				if (!isFullscreen) {
					// The cast below needs RelativeLayout params; missing params are replaced with
					// wrap-content ones.
					ViewGroup.LayoutParams layoutParams = mImgBack.getLayoutParams();
					if (layoutParams == null) {
						layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					}
					((RelativeLayout.LayoutParams) layoutParams).topMargin = StatusBarUtils.getStatusBarHeight(getContext());
					mImgBack.setLayoutParams(layoutParams);
				}
			}
		}
	}

	private void startLoadingAnimation() {
		// These guards keep repeated show calls from restarting a running animation or stopping
		// one that is already stopped.
		if (!progressAnimation.isRunning()) {
			progressAnimation.start();
		}
	}

	private void stopLoadingAnimation() {
		if (progressAnimation.isRunning()) {
			progressAnimation.stop();
		}
	}

	public void setOnReTryListener(RetryListener listener) {
		this.listener = listener;
	}
}
