/*
 * Builds purchase choices for a comic and opens a PayDialog for the option picked. The two chooser
 * methods run only when the activity implements PaymentFlow.PaymentListener. The options they
 * offer depend on the isShowChapterPay and isShowComicPay flags, and closing a chooser without a
 * pick reports onPayCancelled. After a pick, the payment step opens and then that dismiss listener
 * is removed, so a real choice sends no cancel. payChapters skips the chooser and opens the batch
 * PayDialog directly.
 */
package com.sina.vcomic.ui.helper;

import android.app.Dialog;

import com.sina.vcomic.R;
import com.sina.vcomic.base.BaseActivity;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.bean.comic.ComicDetailBean;
import com.sina.vcomic.ui.activity.PaySelectionActivity;
import com.sina.vcomic.ui.dialog.pay.PayDialog;
import com.sina.vcomic.ui.dialog.pay.SelectDialog;
import com.sina.vcomic.util.NetworkUtils;
import com.sina.vcomic.util.StringUtil;
import com.sina.vcomic.util.ToastUtil;
import com.sina.vcomic.widget.pay.PaymentFlow;

import java.util.ArrayList;
import java.util.List;

public class PayDialogHelper {

    /**
     * 显示单章购买弹窗
     */
    public static Dialog showChapterPayDialog(BaseActivity pActivity, ComicDetailBean pDetail, ChapterBean pChapterBean) {
        // Stays null when the activity is not a PaymentListener, so the caller gets null and
        // nothing is shown.
        Dialog dialog = null;
        if (pActivity instanceof PaymentFlow.PaymentListener) {
            List<String> payItems = new ArrayList<>();
            // Chapter pay adds two entries, this chapter and choose chapters. With both flags off,
            // the list is empty.
            if (pDetail.mPayStatus.isShowChapterPay) {
                payItems.add(pActivity.getResources().getString(R.string.pay_chapter));
                payItems.add(pActivity.getResources().getString(R.string.pay_chapters));
            }
            if (pDetail.mPayStatus.isShowComicPay) {
                payItems.add(pActivity.getResources().getString(R.string.pay_comic));
            }
            dialog = new SelectDialog(pActivity, R.style.PayListFullScreen, payItems, (selectDialog, view, position) -> {
                // Options are matched by label text rather than by position, because which entries
                // exist, and therefore their indexes, changes with the flags.
                if (payItems.get(position).equals(pActivity.getResources().getString(R.string.pay_chapter))) {//仅购本章
                    String title = StringUtil.formatPurchaseLabel(pDetail.mComic.comic_name, pChapterBean.chapter_name);
                    String price = StringUtil.roundPrice(pChapterBean.price);
                    // A single chapter passes its chapter id as the item id and type 2, as the
                    // batch paths do. Whole-book passes the comic id and 1.
                    PayDialog.newInstance(pDetail.mComic.comic_id, title, price, pChapterBean.chapter_id, 2).show(NetworkUtils.getActivity(view.getContext()).getFragmentManager(), PayDialog.class.getSimpleName());
                } else if (payItems.get(position).equals(pActivity.getResources().getString(R.string.pay_chapters))) {//选择购买
                    // Choosing chapters opens PaySelectionActivity instead of a pay dialog.
                    PaySelectionActivity.start(pActivity, pDetail);
                } else if (payItems.get(position).equals(pActivity.getResources().getString(R.string.pay_comic))) {//购买全部
                    String title = StringUtil.formatWholeBookLabel(pDetail.mComic.comic_name);
                    String price = pDetail.mPayStatus.comicPrice;
                    PayDialog.newInstance(pDetail.mComic.comic_id, title, price, pDetail.mComic.comic_id, 1).show(NetworkUtils.getActivity(view.getContext()).getFragmentManager(), PayDialog.class.getSimpleName());
                }

                selectDialog.setOnDismissListener(null);
            });
            dialog.setOnDismissListener(dialogInterface -> ((PaymentFlow.PaymentListener) pActivity).onPayCancelled());
            dialog.show();
        }
        return dialog;
    }

    /**
     * 显示批量购买弹窗
     */
    public static void showBatchPayDialog(BaseActivity pActivity, ComicDetailBean pDetail, List<ChapterBean> pSelectList) {
        if (pActivity instanceof PaymentFlow.PaymentListener) {
            // The chapter ids are joined once, before the chooser is built, and reused if the
            // selected option is picked.
            String chapterIdArray = StringUtil.joinChapterIds(pSelectList);
            List<String> payItems = new ArrayList<>();
            if (pDetail.mPayStatus.isShowChapterPay) {
                payItems.add("仅购已选");
            }
            if (pDetail.mPayStatus.isShowComicPay) {
                payItems.add("购买全部");
            }
            Dialog dialog = new SelectDialog(pActivity, R.style.PayListFullScreen, payItems, (selectDialog, view, position) -> {
                if (payItems.get(position).equals("仅购已选")) {//仅购已选
                    // With more than 30 chapters selected, e.g. 31, a toast is shown and the
                    // method returns before the dismiss listener is removed, so a later dismiss
                    // still reports onPayCancelled.
                    if (pSelectList.size() > 30) {
                        ToastUtil.showShortToast(pActivity, "一次性最多购买30个章节,请重新选择！");
                        return;
                    }
                    String price = StringUtil.sumChapterPrice(pSelectList);
                    String title = StringUtil.formatPurchaseTitle(pSelectList);
                    // The batch path uses pActivity's own fragment manager, while the
                    // single-chapter path resolves the activity from the clicked view's context.
                    PayDialog.newInstance(pDetail.mComic.comic_id, title, price, chapterIdArray, 2).show(pActivity.getFragmentManager(), PayDialog.class.getSimpleName());
                } else if (payItems.get(position).equals("购买全部")) {//购买全部
                    String price = pDetail.mPayStatus.comicPrice;
                    String title = StringUtil.formatWholeBookLabel(pDetail.mComic.comic_name);
                    PayDialog.newInstance(pDetail.mComic.comic_id, title, price, pDetail.mComic.comic_id, 1).show(pActivity.getFragmentManager(), PayDialog.class.getSimpleName());
                }

                selectDialog.setOnDismissListener(null);
            });
            dialog.setOnDismissListener(dialogInterface -> ((PaymentFlow.PaymentListener) pActivity).onPayCancelled());
            dialog.show();
        }
    }

    /**
     * 直接进入支付流程
     */
    public static void payChapters(BaseActivity pActivity, String pComicId, List<ChapterBean> pSelectList) {
        // Applies the same 30-chapter cap as the batch chooser, but makes no PaymentListener check
        // and offers no cancel callback.
        if (pSelectList.size() > 30) {
            ToastUtil.showShortToast(pActivity, "一次性最多购买30个章节,请重新选择！");
        } else {
            String chapterIdArray = StringUtil.joinChapterIds(pSelectList);
            String price = StringUtil.sumChapterPrice(pSelectList);
            String title = StringUtil.formatPurchaseTitle(pSelectList);
            PayDialog.newInstance(pComicId, title, price, chapterIdArray, 2).show(pActivity.getFragmentManager(), PayDialog.class.getSimpleName());
        }
    }
}
