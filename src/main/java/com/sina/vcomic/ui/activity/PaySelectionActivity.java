/*
 * Lets the user pick chapters of one comic and pay for them. start launches the screen only for a
 * non-null detail, passing it as a serializable extra. The chapter adapter is built over the
 * recycler view from that detail, and the pay button hands the selected chapters to
 * PayDialogHelper. As a PaymentFlow.PaymentListener, the activity turns each payment outcome into
 * an activity result through ActivityResultHelper. Only a submitted payment finishes the screen.
 */
package com.sina.vcomic.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.control.ActivityResultHelper;
import com.sina.vcomic.ui.adapter.ComicChapterAdapter;
import com.sina.vcomic.ui.helper.PayDialogHelper;
import com.sina.vcomic.widget.pay.PaymentFlow;

import java.util.List;

public class PaySelectionActivity extends BaseActivity implements PaymentFlow.PaymentListener {

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    private ComicChapterAdapter chapterAdapter;
    private ComicDetailBean comicDetail;

    /**
     * Does nothing for a null detail. Request code 101 is what the caller receives back with the
     * result.
     */
    public static void start(Activity activity, ComicDetailBean comicDetail) {
        if (comicDetail != null) {
            Intent intent = new Intent(activity, PaySelectionActivity.class);
            intent.putExtra("COMIC_DETAIL_BEAN",comicDetail);
            activity.startActivityForResult(intent, 101);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate so the detail is set before the base class's creation runs;
        // it is null if the extra is absent.
        comicDetail = (ComicDetailBean) getIntent().getSerializableExtra("COMIC_DETAIL_BEAN");
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initData() {
        setupToolbar(mToolbar,"选集购买");
        chapterAdapter = new ComicChapterAdapter(mRecyclerView,comicDetail, 3);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_selection;
    }

    @OnClick(R.id.btn_pay)
    public void onViewClicked(View view) {
        // Nothing is paid when the detail is null or no chapter is selected.
        List<ChapterBean> payList = chapterAdapter.getSelectedPayChapters();
        if (comicDetail != null && !payList.isEmpty()) {
            PayDialogHelper.payChapters(this, comicDetail.mComic.comic_id, payList);
        }
    }

    @Override
    public void onPaySubmitted(String comicId, int chapterCount, String billAmount) {
        // The comic id, chapter count and bill amount are set as the result for the caller, and
        // the screen closes.
        ActivityResultHelper.setComicResult(this,comicId,chapterCount,billAmount);
        finish();
    }

    @Override
    public void onPayError(String msg) {
        // An error or a cancel sets a result but leaves the screen open, so the user can change
        // the selection and pay again.
        ActivityResultHelper.setMessageResult(this, msg);
    }

    @Override
    public void onPayCancelled() {
        ActivityResultHelper.setCancelResult(this);
    }
}
