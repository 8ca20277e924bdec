/*
 * Wraps an inflated header view that shows the loading state of the chapter before or after the
 * current one, depending on the previous flag. Each show method sets the text and spinner and
 * records a Status. isPay, isNoMore and canRetry later read that Status. showStatus sends a given
 * Status to the matching show method, and the caller sets the click listener on the root view.
 */
package com.sina.app.comicreader.comic.scroll;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.app.comicreader.R;
import com.sina.app.comicreader.util.NetworkUtils;
import com.sina.app.comicreader.comic.base.Status;

public class ChapterHintView {

    private ImageView mImg;
    private TextView hintText;
    private ProgressBar progressBar;
    /**
     * Starts as Ready and changes only through the show methods, so it matches the text on screen.
     */
    private Status status = Status.Ready;
    /**
     * True selects the wording for the previous chapter, false the wording for the next one.
     */
    boolean previous = true;
    private View view;

    private ChapterHintView(Context context, boolean previous) {
        view = LayoutInflater.from(context).inflate(R.layout.scroll_header_view, null, false);
        hintText = (TextView) view.findViewById(R.id.tv);
        mImg = (ImageView) view.findViewById(R.id.img);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        this.previous = previous;
    }

    public static ChapterHintView create(Context context, boolean previous) {
        return new ChapterHintView(context, previous);
    }

    public View getView() {
        return view;
    }

    /**
     * Ready and Error both go through showError, so errorMsg alone decides the stored status. A
     * null or empty message gives Ready and the default prompt, and any other text gives Error.
     */
    public void showStatus(Status status, String errorMsg) {
        switch (status) {
            case Ready:
                showError(errorMsg);
                break;
            case Error:
                showError(errorMsg);
                break;
            case Loading:
                showLoading();
                break;
            case Pay:
                showPay();
                break;
            case NoMore:
                showNoMore();
                break;
        }

    }

    public Status getStatus() {
        return this.status;
    }

    public void showLoading() {
        hintText.setText("正在加载中...");
        progressBar.setVisibility(View.VISIBLE);
        status = Status.Loading;
    }

    public void showError(String errorMsg) {
        hintText.setText(TextUtils.isEmpty(errorMsg) ? (previous ? "加载上一章节" : "加载下一章节") :
                errorMsg);
        progressBar.setVisibility(View.GONE);
        status = TextUtils.isEmpty(errorMsg) ? Status.Ready : Status.Error;
    }

    public void showNoMore() {
        hintText.setText(previous ? "前面没有了哦" : "后面没有了哦");
        progressBar.setVisibility(View.GONE);
        status = Status.NoMore;
    }

    public void showPay() {
        hintText.setText(previous ? "上个章节需付费阅读" : "下个章节需付费阅读");
        progressBar.setVisibility(View.GONE);
        status = Status.Pay;
    }

    public boolean isPay() {
        return status == Status.Pay;
    }

    public boolean isNoMore() {
        return status == Status.NoMore;
    }

    /**
     * Ready is always retryable. Error is retryable only while the device reports a connection.
     * Loading, Pay and NoMore never are.
     */
    public boolean canRetry() {
        return status == Status.Ready || (status == Status.Error && NetworkUtils.isConnected
                (view.getContext().getApplicationContext()));
    }

    public void setOnClickListener(View.OnClickListener l) {
        view.setOnClickListener(l);
    }
}
