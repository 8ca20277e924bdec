/*
 * Hosts DownLoadFragment with a toolbar that has back, delete and cancel buttons. The delete and
 * cancel buttons switch between edit and normal mode. Each switch updates the toolbar and posts an
 * ActionEvent with position 2 on the app RxBus. The activity also listens for ActionEvents with
 * position 2, so the page can hide the edit buttons or end edit mode from the other side.
 */
package com.sina.vcomic.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.ActionEvent;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.ui.fragment.DownLoadFragment;

import io.reactivex.functions.Consumer;

public class DownLoadControlActivity extends BaseActivity {

    @BindView(R.id.imgBack)
    ImageView mImgBack;
    @BindView(R.id.toolbarTitle)
    TextView mToolbarTitle;
    @BindView(R.id.textCancel)
    TextView mTextCancel;
    @BindView(R.id.imgDel)
    ImageView mImgDel;

    /**
     * No extras are needed, since the page content comes from the fragment.
     */
    public static void start(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, DownLoadControlActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_control;
    }

    @Override
    protected void initData() {
        // The title is set first because it also assigns TAG, which later code may log with.
        initTitle();
        initFragment();
        subscribeEvents();
    }

    /**
     * Only ActionEvent types 3 and 4 of the downloads page (position 2) are handled. Type 3 hides
     * both edit buttons, and type 4 leaves edit mode.
     */
    private void subscribeEvents() {
        addDisposable(VcomicApplication.instance.getRxBus().subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object event) {
                if (event instanceof ActionEvent && ((ActionEvent) event).getPosition() == 2) {
                    ActionEvent mEvent = (ActionEvent) event;
                    switch (mEvent.getEventType()) {
                        case 3:
                            hideEditButtons();
                            break;
                        case 4:
                            exitEditMode();
                            break;
                    }
                }
            }
        }));
    }

    @OnClick({R.id.imgBack, R.id.textCancel, R.id.imgDel})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgBack:
                finish();
                break;
            case R.id.imgDel:
                enterEditMode();
                break;
            case R.id.textCancel:
                exitEditMode();
                break;
        }
    }

    private void initTitle() {
        TAG = getClass().getSimpleName();

        mToolbarTitle.setText("下载管理");
    }

    private void initFragment() {
        // After the activity is recreated, the fragment manager may already hold the fragment
        // under this tag. Adding it again would stack a second copy.
        if (getSupportFragmentManager().findFragmentByTag(DownLoadFragment.class.getSimpleName()) != null) {
            return;
        }
        DownLoadFragment fragment = DownLoadFragment.newInstance();
        FragmentTransaction fragTransaction = getSupportFragmentManager().beginTransaction();
        fragTransaction.add(R.id.container, fragment, DownLoadFragment.class.getSimpleName());
        // Allowing state loss lets the commit go through even after state has been saved, instead
        // of throwing.
        fragTransaction.commitAllowingStateLoss();
    }

    private void enterEditMode() {
        // Cancel takes the delete button's place in the toolbar, and the content side is told
        // through the bus.
        setViewsVisible(mTextCancel);
        setViewsGone(mImgDel);
        VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(1, 2));
    }

    private void exitEditMode() {
        // This is the reverse of enterEditMode. It also runs when a type 4 event arrives from the
        // bus.
        setViewsVisible(mImgDel);
        setViewsGone(mTextCancel);
        VcomicApplication.instance.getRxBus().post(new ActionEvent().setEventType(2, 2));
    }

    private void hideEditButtons() {
        // Unlike exitEditMode, this leaves neither button visible and posts no event.
        setViewsGone(mImgDel, mTextCancel);
    }
}
