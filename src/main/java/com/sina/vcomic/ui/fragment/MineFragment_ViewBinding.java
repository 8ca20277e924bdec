/*
 * Wires MineFragment's views and click handlers through ButterKnife. It finds each required view
 * by id, stores it in the fragment's field, and sends clicks on llUserInfo, relHistory,
 * relSubscription, myDownload and mySetting to onViewClicked through debouncing listeners. The
 * clicked views are kept in private fields, so unbind can remove their listeners after nulling the
 * fragment fields. A missing required view makes the constructor throw, and unbind throws if it is
 * called a second time.
 */
package com.sina.vcomic.ui.fragment;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseFragment_ViewBinding;

public class MineFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Cleared at the start of unbind; a null value marks the bindings as already released.
     */
    private MineFragment target;

    private View llUserInfoView;
    private View relHistoryView;
    private View relSubscriptionView;
    private View myDownloadView;
    private View mySettingView;

    @UiThread
    public MineFragment_ViewBinding(final MineFragment target, View source) {
        super(target, source);

        this.target = target;

        target.mImgUserIcon = Utils.findRequiredViewAsType(source, R.id.imgUserIcon, "field 'mImgUserIcon'", ImageView.class);
        target.mMineHintLogin = Utils.findRequiredViewAsType(source, R.id.mine_hint_login, "field 'mMineHintLogin'", TextView.class);
        target.mMineLoginPrompt = Utils.findRequiredViewAsType(source, R.id.mine_login_prompt, "field 'mMineLoginPrompt'", TextView.class);

        View view;
        // llUserInfo is both a field and a click target, so it is looked up once and then cast to
        // LinearLayout.
        view = Utils.findRequiredView(source, R.id.llUserInfo, "field 'llUserInfo' and method 'onViewClicked'");
        target.llUserInfo = Utils.castView(view, R.id.llUserInfo, "field 'llUserInfo'", LinearLayout.class);
        llUserInfoView = view;
        // DebouncingOnClickListener ignores further clicks until the pending one has been
        // processed, so a quick double tap opens one screen.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        target.titleBg = Utils.findRequiredViewAsType(source, R.id.title_bg, "field 'titleBg'", RelativeLayout.class);
        // emptyStatusBar is kept as a plain View; MineFragment resizes it in initData.
        target.emptyStatusBar = Utils.findRequiredView(source, R.id.empty_statusBar, "field 'emptyStatusBar'");

        // These four views carry only click handlers and have no fragment field, so the local
        // references below are what let unbind reach them.
        view = Utils.findRequiredView(source, R.id.relHistory, "method 'onViewClicked'");
        relHistoryView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.relSubscription, "method 'onViewClicked'");
        relSubscriptionView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.myDownload, "method 'onViewClicked'");
        myDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.mySetting, "method 'onViewClicked'");
        mySettingView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.onViewClicked(view);
            }
        });
    }

    @Override
    public void unbind() {
        MineFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mImgUserIcon = null;
        target.mMineHintLogin = null;
        target.mMineLoginPrompt = null;
        target.llUserInfo = null;
        target.titleBg = null;
        target.emptyStatusBar = null;

        // Listeners are removed so the views no longer call back into the fragment after
        // unbinding.
        llUserInfoView.setOnClickListener(null);
        llUserInfoView = null;
        relHistoryView.setOnClickListener(null);
        relHistoryView = null;
        relSubscriptionView.setOnClickListener(null);
        relSubscriptionView = null;
        myDownloadView.setOnClickListener(null);
        myDownloadView = null;
        mySettingView.setOnClickListener(null);
        mySettingView = null;

        // The base class releases its own bindings last.
        super.unbind();
    }
}
