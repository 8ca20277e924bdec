/*
 * Binds NewComicDetailActivity's view fields to the views with matching ids in source, and wires
 * five click targets to its methods. The constructor makes the base-class bindings first, then
 * looks up and casts each view. The five clickable views are also kept in this class's fields so
 * that unbind can remove their listeners. Clicks go through Butter Knife's
 * DebouncingOnClickListener, which drops rapid repeat clicks. unbind clears everything and may run
 * only once.
 */
package com.sina.vcomic.ui.activity;

import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity_ViewBinding;
import com.sina.vcomic.view.ObservableScrollView;
import com.sina.vcomic.view.WrapContentHeightViewPager;

public class NewComicDetailActivity_ViewBinding extends BaseActivity_ViewBinding {
    /**
     * The bound target, set by the constructor. unbind sets it to null, and that null marks the
     * bindings as cleared.
     */
    private NewComicDetailActivity activity;

    /**
     * Views that received click listeners, kept only so unbind can detach them.
     */
    private View viewShare;
    private View viewDownload;
    private View viewRead;
    private View viewSoapRank;
    private View viewSoapVote;

    @UiThread
    public NewComicDetailActivity_ViewBinding(NewComicDetailActivity target, View source) {
        super(target, source);

        activity = target;
        // Each lookup throws if source has no view with the id or the view is not of the given
        // type. The description string is used in that error message.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
        target.mTextTitle = Utils.findRequiredViewAsType(source, R.id.textTitle, "field 'mTextTitle'", TextView.class);
        target.ivBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'ivBack'", ImageView.class);
        // The share view serves both as the ivShare field and as a click target, so it is found
        // once and then cast.
        viewShare = Utils.findRequiredView(source, R.id.iv_share, "field 'ivShare' and method 'toolBarClick'");
        target.ivShare = Utils.castView(viewShare, R.id.iv_share, "field 'ivShare'", ImageView.class);
        // Share and download both forward the clicked view to toolBarClick, which tells them apart
        // by id.
        viewShare.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View girl) {
                target.toolBarClick(girl);
            }
        });
        viewDownload = Utils.findRequiredView(source, R.id.iv_download, "field 'ivDownload' and method 'toolBarClick'");
        target.ivDownload = Utils.castView(viewDownload, R.id.iv_download, "field 'ivDownload'", ImageView.class);
        viewDownload.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View girl) {
                target.toolBarClick(girl);
            }
        });
        target.mScrollView = Utils.findRequiredViewAsType(source, R.id.mScrollView, "field 'mScrollView'", ObservableScrollView.class);
        target.imgBlur = Utils.findRequiredViewAsType(source, R.id.imgBlur, "field 'imgBlur'", ImageView.class);
        target.ivCover = Utils.findRequiredViewAsType(source, R.id.ivCover, "field 'ivCover'", ImageView.class);
        target.tvComicName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvComicName'", TextView.class);
        target.tvComicAuthor = Utils.findRequiredViewAsType(source, R.id.tvAuthor, "field 'tvComicAuthor'", TextView.class);
        target.tvComicType = Utils.findRequiredViewAsType(source, R.id.comicType, "field 'tvComicType'", TextView.class);
        target.tvSoap = Utils.findRequiredViewAsType(source, R.id.tvSoap, "field 'tvSoap'", TextView.class);
        target.tvUsers = Utils.findRequiredViewAsType(source, R.id.tvUsers, "field 'tvUsers'", TextView.class);
        viewRead = Utils.findRequiredView(source, R.id.btnRead, "field 'btnRead' and method 'onRead'");
        target.btnRead = Utils.castView(viewRead, R.id.btnRead, "field 'btnRead'", Button.class);
        // The read button calls onRead, which takes no view argument.
        viewRead.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View girl) {
                target.onRead();
            }
        });
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'mTabLayout'", TabLayout.class);
        target.mViewpager = Utils.findRequiredViewAsType(source, R.id.id_stickynavlayout_viewpager, "field 'mViewpager'", WrapContentHeightViewPager.class);
        target.pageCommentsBottom = Utils.findRequiredViewAsType(source, R.id.page_comments, "field 'pageCommentsBottom'", FrameLayout.class);
        target.pageChaptersBottom = Utils.findRequiredViewAsType(source, R.id.page_chapters, "field 'pageChaptersBottom'", LinearLayout.class);
        // soap_rank and soap_vote have no field, only a click target. Both go to onClick, which
        // branches on the view id.
        viewSoapRank = Utils.findRequiredView(source, R.id.soap_rank, "method 'onClick'");
        viewSoapRank.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View girl) {
                target.onClick(girl);
            }
        });
        viewSoapVote = Utils.findRequiredView(source, R.id.soap_vote, "method 'onClick'");
        viewSoapVote.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View girl) {
                target.onClick(girl);
            }
        });
    }

    @Override
    public void unbind() {
        NewComicDetailActivity target = activity;
        // A second unbind finds activity already null and throws instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;

        // Every bound field is set back to null so the activity no longer references its views.
        target.mToolbar = null;
        target.mTextTitle = null;
        target.ivBack = null;
        target.ivShare = null;
        target.ivDownload = null;
        target.mScrollView = null;
        target.imgBlur = null;
        target.ivCover = null;
        target.tvComicName = null;
        target.tvComicAuthor = null;
        target.tvComicType = null;
        target.tvSoap = null;
        target.tvUsers = null;
        target.btnRead = null;
        target.mTabLayout = null;
        target.mViewpager = null;
        target.pageCommentsBottom = null;
        target.pageChaptersBottom = null;

        // Listeners are removed before the view references are dropped, so the views no longer
        // point back at the activity.
        viewShare.setOnClickListener(null);
        viewShare = null;
        viewDownload.setOnClickListener(null);
        viewDownload = null;
        viewRead.setOnClickListener(null);
        viewRead = null;
        viewSoapRank.setOnClickListener(null);
        viewSoapRank = null;
        viewSoapVote.setOnClickListener(null);
        viewSoapVote = null;

        // The base class bindings are cleared last, after this class's own.
        super.unbind();
    }
}
