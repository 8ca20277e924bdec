/*
 * Fills the header row's state text, chapter count, update time and order checkbox from the row's
 * layout, and nulls them on unbind. Every lookup is required, so a missing id throws as soon as
 * the header is bound. unbind clears target first, so it works only once.
 */
package com.sina.vcomic.ui.factory;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.sina.vcomic.R;

public class ComicChapterHeaderFactory$ChapterHeaderItem_ViewBinding implements Unbinder {
  private ComicChapterHeaderFactory.ChapterHeaderItem target;

  @UiThread
  public ComicChapterHeaderFactory$ChapterHeaderItem_ViewBinding(
      ComicChapterHeaderFactory.ChapterHeaderItem target, View source) {
    this.target = target;

    target.mTextComicState = Utils.findRequiredViewAsType(source, R.id.textComicState, "field 'mTextComicState'", TextView.class);
    target.mTextChapterNum = Utils.findRequiredViewAsType(source, R.id.textChapterNum, "field 'mTextChapterNum'", TextView.class);
    target.mTextUptateTime = Utils.findRequiredViewAsType(source, R.id.textUptateTime, "field 'mTextUptateTime'", TextView.class);
    // viewOrder must be a CheckBox; the typed lookup rejects any other view class.
    target.mViewOrder = Utils.findRequiredViewAsType(source, R.id.viewOrder, "field 'mViewOrder'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ComicChapterHeaderFactory.ChapterHeaderItem target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // After this line target is null, so any later unbind call fails the check above.
    this.target = null;

    target.mTextComicState = null;
    target.mTextChapterNum = null;
    target.mTextUptateTime = null;
    target.mViewOrder = null;
  }
}
