/*
 * Bottom dialog that lets the user vote an amount of soap for a comic. newInstance puts the comic
 * id and a dark-theme flag into the arguments, and initContentView reads them back. It then
 * disables the vote button and requests user info; if that request fails, the dialog closes. On
 * success, bindVoteState sets the picker from soap num if it is positive, otherwise from soap
 * value / 50. The vote button sends the picker value with addCreditTicket; a successful reply
 * posts RefreshEvent2 on the app bus, and either reply shows a toast.
 */
package com.sina.vcomic.view.dialog;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.sina.vcomic.R;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.event.RefreshEvent2;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.base.BaseDialog;
import com.sina.vcomic.bean.rank.TicketInfoBean;
import com.sina.vcomic.db.UserBean;
import com.sina.vcomic.ui.activity.SoapRankActivity;
import com.sina.vcomic.view.NumberPickerView;
import com.sina.vcomic.view.StateButton;

import sources.retrofit2.api.ComicApi;
import sources.retrofit2.api.ComicModel;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.response.Parser;
import sources.retrofit2.subscriber.ResultObserver;
import sources.retrofit2.exception.ApiException;

public class SoapVoteDialog extends BaseDialog {

    @BindView(R.id.textSoapNum)
    TextView textSoapNum;
    @BindView(R.id.textUseChange)
    TextView textUseChange;
    @BindView(R.id.textRank)
    TextView textRank;
    @BindView(R.id.numberPicker)
    NumberPickerView mNumberPicker;
    @BindView(R.id.textDescription)
    TextView textDescription;
    @BindView(R.id.btnVote)
    StateButton btnVote;
    @BindView(R.id.groupDialog)
    View mGroupDialog;

    private String comicId;

    /**
     * userInfoPresenter sends the user info request and votePresenter sends the vote; both are
     * built with this dialog.
     */
    private ComicModel userInfoPresenter = new ComicModel(this);
    private ComicApi votePresenter = new ComicApi(this);

    public static SoapVoteDialog newInstance(String comicId) {
        // Defaults to the light theme.
        return newInstance(comicId, false);
    }

    public static SoapVoteDialog newInstance(String comicId, boolean isDark) {
        Bundle args = new Bundle();

        // These keys must match the ones initContentView reads.
        args.putString("comic_id", comicId);
        args.putBoolean("isDarkTheme", isDark);

        SoapVoteDialog fragment = new SoapVoteDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_soap_vote;
    }

    @Override
    protected int getDialogStyle() {
        return R.style.ReaderDialogTheme;
    }

    @Override
    protected void initWindow(Window window) {
        setBottomLayout(window);
    }

    @Override
    protected void initContentView(View contentView) {
        comicId = getArguments().getString("comic_id");
        textRank.setText("节操榜");
        // Stays disabled until user info arrives and bindVoteState decides whether voting is
        // possible.
        btnVote.setEnabled(false);
        loadUserInfo();
        if (getArguments().getBoolean("isDarkTheme", false)) {
            applyDarkTheme();
        }
        // Hides the rank link when the host activity is SoapRankActivity itself.
        if (getActivity() instanceof SoapRankActivity) {
            textRank.setVisibility(View.GONE);
        } else {
            textRank.setVisibility(View.VISIBLE);
        }
    }

    private void applyDarkTheme() {
        textSoapNum.setTextColor(0x99FFFFFF);
        textDescription.setTextColor(0x99FFFFFF);

        mGroupDialog.setBackgroundColor(0xFF000000);
        int quiteRed = getResources().getColor(R.color.normal_red);
        btnVote.setNormalTextColor(Color.WHITE);
        btnVote.setNormalStrokeColor(Color.WHITE);
        btnVote.setPressedBackgroundColor(quiteRed);
        btnVote.setPressedTextColor(Color.WHITE);
        btnVote.setPressedTextColor(Color.WHITE);
        btnVote.setUnableTextColor(Color.WHITE);
        btnVote.setUnableStrokeColor(Color.WHITE);
        mNumberPicker.setDarkTheme();
    }

    private void showJuanVote(UserBean userBean) {
        textSoapNum.setText(String.format(getString(R.string.soap_juan_num), String.valueOf(userBean.getSoapNum())));
        textUseChange.setText(getString(R.string.soap_use_zhi));
        textUseChange.setVisibility(View.INVISIBLE);
        mNumberPicker.setDefaultValue(1);
        // The picker's maximum is the whole soap num balance.
        mNumberPicker.setMaxValue(userBean.getSoapNum());
        textDescription.setVisibility(View.GONE);
        btnVote.setEnabled(true);
    }

    private void showZhiVote(UserBean userBean) {
        textSoapNum.setText(String.format(getString(R.string.soap_zhi_num), String.valueOf(userBean.getSoapValue())));
        textUseChange.setText(getString(R.string.soap_use_juan));
        textUseChange.setVisibility(View.INVISIBLE);
        mNumberPicker.setDefaultValue(1);
        // Integer division: a soap value of 120 gives a maximum of 2 with the button enabled; 40
        // gives 0 and leaves it disabled.
        mNumberPicker.setMaxValue(userBean.getSoapValue() / 50);
        textDescription.setVisibility(View.VISIBLE);
        btnVote.setEnabled(userBean.getSoapValue() / 50 > 0);
    }

    private void bindVoteState(UserBean userBean) {
        // A positive soap num takes priority; soap value is used only when soap num is zero or
        // less.
        if (userBean.getSoapNum() > 0) {
            showJuanVote(userBean);
        } else {
            showZhiVote(userBean);
        }
    }

    @OnClick({R.id.textUseChange, R.id.btnVote, R.id.textRank})
    void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnVote:
                submitVote();
                break;
            case R.id.textRank:
                SoapRankActivity.start(getActivity(), comicId);
                dismiss();
                break;
        }
    }

    private void loadUserInfo() {
        userInfoPresenter.getUserInfo(new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                // The parser passed in for this request is cast to UserBean.
                onUserInfoLoaded((UserBean) parser, response);
            }

            @Override
            protected void onError(ApiException e) {
                // With no user info there is no balance to vote with, so the dialog closes.
                SoapVoteDialog.this.dismiss();
            }

            protected void onUserInfoLoaded(UserBean userBean, BaseResponse response) {
                if (userBean != null) {
                    // Passes the fresh user to UserBean.update before the picker is set from it.
                    UserBean.update(userBean);
                    bindVoteState(userBean);
                }
            }
        });
    }

    private void submitVote() {
        // Captured before the request so the refresh event carries the amount that was submitted.
        int tempReSult = mNumberPicker.getResultValue();
        votePresenter.addCreditTicket(comicId, mNumberPicker.getResultValue(), new ResultObserver(getActivity()) {
            @Override
            protected void onSuccess(Parser parser, BaseResponse response) {
                onVoteSubmitted((TicketInfoBean) parser, response);
            }

            @Override
            protected void onError(ApiException e) {
                ToastUtil.showShortToast(SoapVoteDialog.this.getActivity(),"投票失败 请稍后重试");
            }

            protected void onVoteSubmitted(TicketInfoBean ticketInfoBean, BaseResponse response) {
                // Success needs both a non-null ticket bean and a successful response flag.
                if (ticketInfoBean!=null && response.isSuccess()) {
                    VcomicApplication.instance.getRxBus().post(new RefreshEvent2(tempReSult));//刷新完成消息
                    ToastUtil.showShortToast(SoapVoteDialog.this.getActivity(),"投票成功");
                } else {
                    ToastUtil.showShortToast(SoapVoteDialog.this.getActivity(),"投票失败 请稍后重试");
                }
                // Closes after either reply handled here; a request error in onError only shows a
                // toast and leaves the dialog open.
                SoapVoteDialog.this.dismiss();
            }
        });
    }
}
