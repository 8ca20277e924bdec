/*
 * Wraps an inflated header view that shows the load state for the previous or next chapter.
 * setStatus sends each status to a show method, and each of those sets the tip text, toggles the
 * progress bar and records the status. canLoad decides from that recorded status whether another
 * load may start.
 */
package com.sina.app.comicreader.comic.pager;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sina.app.comicreader.R;
import com.sina.app.comicreader.comic.base.Status;
import com.sina.app.comicreader.util.NetworkUtils;

public class PagerHeaderView {

    private TextView tipText;
    private ImageView mImg;
    private ProgressBar progressBar;
    /**
     * Starts as Ready, so canLoad returns true before any status is set.
     */
    private Status status = Status.Ready;
    private View view;
    /**
     * Picks previous-chapter or next-chapter wording; the constructor fixes it for the view's
     * lifetime.
     */
    boolean isPrevious = true;

    private PagerHeaderView(Context ctx, boolean isPrev) {
        // Inflated without a parent, so the code that later adds the view supplies its layout
        // params.
        view = LayoutInflater.from(ctx).inflate(R.layout.scroll_header_view, null, false);
        tipText = (TextView) view.findViewById(R.id.tv);
        mImg = (ImageView) view.findViewById(R.id.img);
        progressBar = (ProgressBar) view.findViewById(R.id.progress);
        isPrevious = isPrev;
    }

    public static PagerHeaderView create(Context ctx, boolean isPrevious) {
        return new PagerHeaderView(ctx, isPrevious);
    }

    public View getView() {
        return view;
    }

    public void setStatus(Status status, String msg) {
        switch (status) {
            case Loading:
                showLoading();
                break;
            case Ready:
                showReady(msg);
                break;
            // Error uses the Ready display. msg replaces the default text, and the stored status
            // stays Error.
            case Error:
                showReady(msg);
                this.status = Status.Error;
                break;
            case Pay:
                showPayRequired();
                break;
            case NoMore:
                showNoMore();
                break;
        }
    }

    public void showLoading() {
        tipText.setText("正在加载中...");
        progressBar.setVisibility(View.VISIBLE);
        // This is the only state that shows the progress bar; every other show method hides it.
        status = Status.Loading;
    }

    public void showReady(String msg) {
        // A null or empty msg falls back to the default previous or next prompt.
        tipText.setText(TextUtils.isEmpty(msg) ? (isPrevious ? "加载上一章节" : "加载下一章节") : msg);
        progressBar.setVisibility(View.GONE);
        status = Status.Ready;
    }

    public void showNoMore() {
        tipText.setText(isPrevious ? "前面没有了哦": "后面没有了哦");
        progressBar.setVisibility(View.GONE);
        status = Status.NoMore;
    }

    public void showPayRequired() {
        tipText.setText(isPrevious ? "上个章节需付费阅读" : "下个章节需付费阅读");
        progressBar.setVisibility(View.GONE);
        status = Status.Pay;
    }

    public boolean canLoad() {
        // Ready always allows a load, and Error allows one only while NetworkUtils reports a
        // connection. Loading, Pay and NoMore never do.
        return status == Status.Ready ||
                (status == Status.Error && NetworkUtils.isConnected(view.getContext().getApplicationContext()));
    }

    public void setOnClickListener(View.OnClickListener listener) {
        view.setOnClickListener(listener);
    }
}
