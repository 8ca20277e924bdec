/*
 * Shows an authorization web page in a translucent full-window dialog and turns its result into a
 * callback. onCreate builds the content in a fixed order: window setup with a transparent root
 * layout, then a progress dialog, then a framed WebView that loads the given URL, then a close
 * button placed against the frame's margins. A parsed response reaches h either as a values Bundle
 * or as an error object, and a back press also notifies h. Detaching destroys the WebView and sets
 * f, after which dismiss does nothing.
 */
package com.sina.weibo.sdk.auth;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 微博登录，微博 SDK 内部提供一个 WebView 实现用户登录授权。
 */
public class WeiboDialog extends Dialog {
	private static int j = android.R.style.Theme_Translucent_NoTitleBar;

	private String g_3;
	private Context a;
	WebView e;
	ProgressDialog d_3;
	d h;
	b_2 i;
	/**
	 * Set when the dialog leaves the window and cleared when it is attached again; dismiss checks
	 * it.
	 */
	boolean f = false;

	private RelativeLayout b;
	private RelativeLayout c;

	/**
	 * 构造函数。
	 *
	 * @param context  应用程序的Context环境
	 * @param url  该网页的URL
	 * @param authCallback  回调的接口
	 */
	public WeiboDialog(Context context, String url, d authCallback, b_2 redirectHandler) {
		super(context, j);
		this.g_3 = url;
		this.h = authCallback;
		this.a = context;
		this.i = redirectHandler;
	}

	/**
	 * 完成必要配置。
	 */
	private void a() {
		// The title feature must be requested before any content is added, so this line comes
		// before addContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		b = new RelativeLayout(getContext());
		// 设置WeiboDialog透明
		b.setBackgroundColor(Color.TRANSPARENT);
		this.addContentView(b, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
	}


	/**
	 * 处理用户授权结果。
	 */
	final void a(String response) {
		Bundle values = com.sina.weibo.sdk.b.g.a(response);
		String error = values.getString("error");
		String error_code = values.getString("error_code");
		String error_description = values.getString("error_description");

		// Success needs both error and error_code to be absent; a response that carries only
		// error_code still takes the error path.
		if (error == null && error_code == null) {
			h.a(values);
		} else {
			com.sina.weibo.sdk.a.a_2 exception = new com.sina.weibo.sdk.a.a_2(error_code, error, error_description);
			h.a(exception);
		}
	}

	/**
	 * 生成加载状态Dialog
	 */
	private void b() {
		d_3 = new ProgressDialog(getContext());
		d_3.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d_3.setMessage(com.sina.weibo.sdk.b.d.a(a, 1));
	}

	/**
	 * 生成WebView
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void c() {
		c = new RelativeLayout(getContext());

		e = new WebView(getContext());
		WebSettings settings = e.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setSavePassword(false);
		e.setWebViewClient(new f(this));
		e.requestFocus();
		e.setScrollBarStyle(0);
		// The WebView starts invisible, and it begins loading before it is added to the layout.
		e.setVisibility(View.INVISIBLE);

		com.sina.weibo.sdk.b.c_2.a(a, g_3);
		e.loadUrl(g_3);
		// 设置WebView的布局
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		RelativeLayout.LayoutParams webViewLP = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		// Ten density-independent pixels on every side, for example 20 px at density 2.
		int margin = (int) (10 * metrics.density);
		webViewLP.setMargins(margin, margin, margin, margin);

		Drawable background = com.sina.weibo.sdk.b.d.c(a, 1);
		c.setBackgroundDrawable(background);

		c.addView(e, webViewLP);
		c.setGravity(Gravity.CENTER);

		Drawable drawableClose = com.sina.weibo.sdk.b.d.b(a, 2);
		// Half the close icon's width plus one, for example 21 px for a 40 px icon, so the button
		// can overlap the frame's corner; the top margin is 25 dp instead.
		int margin2 = drawableClose.getIntrinsicWidth() / 2 + 1 ;
		lp.setMargins(margin2 , (int) (25 * metrics.density), margin2, margin2);
		b.addView(c, lp);
	}

	/**
	 * 生成关闭Dialog的‘x’按钮。
	 */
	private void d() {
		ImageView closeImage = new ImageView(a);
		Drawable drawable = com.sina.weibo.sdk.b.d.b(a, 2);
		closeImage.setImageDrawable(drawable);
		closeImage.setOnClickListener(new e(this));
		RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Reads the frame's margins, so c() must have run first.
		RelativeLayout.LayoutParams webViewParam = (RelativeLayout.LayoutParams) c.getLayoutParams();
		// With frame margins of 21 on the left and 50 on top and a 40 px icon, the button sits at
		// 21 - 20 + 5 = 6 and 50 - 20 + 5 = 35, straddling the frame's top-left corner.
		layoutParam.leftMargin = webViewParam.leftMargin - drawable.getIntrinsicWidth() / 2 + 5;
		layoutParam.topMargin = webViewParam.topMargin - drawable.getIntrinsicHeight() / 2 + 5;

		b.addView(closeImage, layoutParam);
	}

	@Override
	public void dismiss() {
		// After detachment, dismiss is ignored entirely, and that includes the progress dialog.
		if (!f) {
			if (d_3 != null && d_3.isShowing())
				d_3.dismiss();
			super.dismiss();
		}
	}

	@Override
	public void onAttachedToWindow() {
		f = false;
		super.onAttachedToWindow();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (h != null)
			h.a();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		a();
		b();
		c();
		d();
	}

	@Override
	public void onDetachedFromWindow() {
		// The WebView is removed from its parent before it is stopped and destroyed, and the field
		// is cleared so this block runs once.
		if (e != null) {
			c.removeView(e);
			e.stopLoading();
			e.removeAllViews();
			e.destroy();
			e = null;
		}

		f = true;
		super.onDetachedFromWindow();
	}
}
