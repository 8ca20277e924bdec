/*
 * Looks up the detail screen's views in the source view, stores them in the activity's fields, and
 * sends clicks on seven views to the activity. Share and download go to toolBarClick; favourite,
 * read, the comment text box and the two soap views go to onClick. Each clicked view is also kept
 * in a field here so that unbind can detach its listener. The constructor runs with the inflated
 * layout, and unbind undoes its work and can succeed only once.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.view.EmptyLayoutView;
import com.sina.vcomic.view.StickyNavLayout;
import com.sina.vcomic.widget.xtablayout.XTabLayout;

public class ComicDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
  /**
   * Activity whose fields are filled; unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private ComicDetailActivity target;

  /**
   * Views that got a click listener are kept only so unbind can remove the listener and then drop
   * the reference.
   */
  private View shareClickView;

  private View downloadClickView;

  private View favClickView;

  private View readClickView;

  private View editTextClickView;

  /**
   * The two soap views have no field on the activity, so these references are the only handle this
   * binding has on them.
   */
  private View soapRankView;

  private View soapVoteView;

  /**
   * Each required lookup throws, naming the quoted field or method, if the id is missing from
   * source or the view has another type, so a layout that drops one of these ids fails at bind
   * time rather than later.
   */
  @UiThread
  public ComicDetailActivity_ViewBinding(ComicDetailActivity target, View source) {
    super(target, source);

    this.target = target;

    target.mEmptyLayout = Utils.findRequiredViewAsType(source, R.id.empty_layout, "field 'mEmptyLayout'", EmptyLayoutView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
    target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
    // One local is reused for every clickable view: it is looked up once, cast into the activity
    // field, remembered for unbind, then given its listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'toolBarClick'");
    target.ivShare = Utils.castView(view, R.id.iv_share, "field 'ivShare'", ImageView.class);
    shareClickView = view;
    // DebouncingOnClickListener ignores further clicks until its debounce resets, so a quick
    // double tap reaches the activity once; the tapped view is passed on so toolBarClick can tell
    // share from download.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toolBarClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'toolBarClick'");
    target.ivDownload = Utils.castView(view, R.id.iv_download, "field 'ivDownload'", ImageView.class);
    downloadClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.toolBarClick(v);
      }
    });
    target.imgBlur = Utils.findRequiredViewAsType(source, R.id.imgBlur, "field 'imgBlur'", ImageView.class);
    target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
    target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvComicName'", TextView.class);
    target.tvComicAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvComicAuthor'", TextView.class);
    target.tvComicType = Utils.findRequiredViewAsType(source, R.id.comicType, "field 'tvComicType'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvFav, "field 'tvFav' and method 'onClick'");
    target.tvFav = Utils.castView(view, R.id.tvFav, "field 'tvFav'", TextView.class);
    favClickView = view;
    // Favourite, read, the comment box and both soap views all share onClick, which has to branch
    // on the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSoap = Utils.findRequiredViewAsType(source, R.id.tvSoap, "field 'tvSoap'", TextView.class);
    target.tvUsers = Utils.findRequiredViewAsType(source, R.id.tvUsers, "field 'tvUsers'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnRead, "field 'btnRead' and method 'onClick'");
    target.btnRead = Utils.castView(view, R.id.btnRead, "field 'btnRead'", Button.class);
    readClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mViewpager'", ViewPager.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", XTabLayout.class);
    target.mStickyNavLayout = Utils.findRequiredViewAsType(source, R.id.stickyNavLayout, "field 'mStickyNavLayout'", StickyNavLayout.class);
    target.pageCommentsBottom = Utils.findRequiredViewAsType(source, R.id.commentRootView, "field 'pageCommentsBottom'", LinearLayout.class);
    target.pageChaptersBottom = Utils.findRequiredViewAsType(source, R.id.page_chapters, "field 'pageChaptersBottom'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.editText, "field 'editText' and method 'onClick'");
    target.editText = Utils.castView(view, R.id.editText, "field 'editText'", EditText.class);
    editTextClickView = view;
    // Taps on the comment EditText are handled as clicks, reaching onClick the same way a button
    // press does.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.topView = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_topview, "field 'topView'", FrameLayout.class);
    // Bound for the click only: no activity field receives this view, which is why the description
    // names just the method.
    view = Utils.findRequiredView(source, R.id.soap_rank, "method 'onClick'");
    soapRankView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.soap_vote, "method 'onClick'");
    soapVoteView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  public void unbind() {
    // Clearing this.target before anything else makes a repeated call fail the null check instead
    // of touching the views twice.
    ComicDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every view field so the activity keeps no reference to its views after unbinding.
    target.mEmptyLayout = null;
    target.mToolbar = null;
    target.mTextTitle = null;
    target.ivBack = null;
    target.ivShare = null;
    target.ivDownload = null;
    target.imgBlur = null;
    target.ivCover = null;
    target.tvComicName = null;
    target.tvComicAuthor = null;
    target.tvComicType = null;
    target.tvFav = null;
    target.tvSoap = null;
    target.tvUsers = null;
    target.btnRead = null;
    target.mViewpager = null;
    target.mTabLayout = null;
    target.mStickyNavLayout = null;
    target.pageCommentsBottom = null;
    target.pageChaptersBottom = null;
    target.editText = null;
    target.topView = null;

    // Listeners are removed before the references are dropped because each listener captured
    // target in the constructor; left attached, it would keep the activity reachable from the
    // view.
    shareClickView.setOnClickListener(null);
    shareClickView = null;
    downloadClickView.setOnClickListener(null);
    downloadClickView = null;
    favClickView.setOnClickListener(null);
    favClickView = null;
    readClickView.setOnClickListener(null);
    readClickView = null;
    editTextClickView.setOnClickListener(null);
    editTextClickView = null;
    soapRankView.setOnClickListener(null);
    soapRankView = null;
    soapVoteView.setOnClickListener(null);
    soapVoteView = null;

    // The base binding's own cleanup runs last, after this class has released its fields.
    super.unbind();
  }
}
