/*
 * Exercises ComicReaderActivity end to end. The reader is started from the Intents its static
 * starters build, and the tests poll while the main looper's clock advances. The activity swaps a
 * scroll-mode or pager-mode fragment into R.id.reader_container. The tests observe progress
 * through the activity's fields currentChapter and currentSection, through the views found by a
 * recursive walk of the fragment's view tree, and through the latest dialog. Covered paths are
 * reading online in both modes, crossing chapter edges, sending a tucao, paid chapters, read
 * reporting with history, and reading chapters saved to disk by the download helper into the Sugar
 * database.
 */
package com.sina.vcomic.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.orm.SugarRecord;
import com.sina.app.comicreader.comic.pager.ComicPagerReaderFragment;
import com.sina.app.comicreader.comic.scroll.ComicScrollReaderFragment;
import com.sina.app.comicreader.comic.scroll.ImageCell;
import com.sina.app.comicreader.tucao.Danmaku;
import com.sina.app.comicreader.tucao.PageRequester;
import com.sina.vcomic.R;
import com.sina.vcomic.bean.a.HistoryBean2;
import com.sina.vcomic.bean.comic.ChapterBean;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.db.ComicEntry;
import com.sina.vcomic.db.HistoryBean;
import com.sina.vcomic.db.ReadStatistics;
import com.sina.vcomic.db.SectionBean;
import com.sina.vcomic.ui.dialog.pay.SelectDialog;
import com.sina.vcomic.util.PrefsManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import javax.imageio.ImageIO;

import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import sources.retrofit2.api.FavApi;
import sources.retrofit2.exception.ApiException;
import sources.retrofit2.response.BaseResponse;
import sources.retrofit2.subscriber.ResultObserver;
import testsupport.StandIn;
import testsupport.Wait;

/** The reader, started by the Intent its callers build, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ComicReaderActivityTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    private static ActivityController<ComicReaderActivity> open(Consumer<Activity> starter) {
        // A bare Activity is enough as the caller, because only the Intent it records is used.
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        starter.accept(caller);
        Intent intent = shadowOf(caller).getNextStartedActivity();
        // The controller is returned rather than the activity, so a test can drive lifecycle steps
        // such as pause later.
        return Robolectric.buildActivity(ComicReaderActivity.class, intent).setup().visible();
    }

    /** Waits with the main looper's clock running, for the reader's delayed status updates. */
    private static void until(BooleanSupplier condition) {
        Wait.until(() -> {
            // Each poll advances the main looper by 100 ms, so handler messages posted with a
            // delay run; with Wait.until alone they would stay queued and the condition would
            // never turn true.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return condition.getAsBoolean();
        });
    }

    /**
     * Depth-first walk that returns root first, then each child subtree in child order, collecting
     * every view of the given type including subclasses.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static View reader(ComicReaderActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.reader_container).getView();
    }

    /** True once the first page shown has its image. */
    private static boolean imageShown(View root) {
        List<ImageView> images = find(root, ImageView.class);
        // Requiring isShown as well as a drawable excludes images that are bound but sit in a
        // hidden parent, such as another pager page.
        return images.stream().anyMatch(v -> v.getDrawable() != null && v.isShown());
    }

    private static void click(View root, String text) {
        // findFirst().get() throws NoSuchElementException when no TextView has that exact text,
        // which fails the test at the click rather than later.
        find(root, TextView.class).stream().filter(v -> text.contentEquals(v.getText())).findFirst().get().performClick();
    }

    @Test
    public void readsAChapterInScrollAndPagerMode() {
        ComicReaderActivity activity = open(a -> ComicReaderActivity.startById(a, "101")).get();
        // currentSection alone can be set before the page image arrives, so the image check is
        // added before any assertion on the layout.
        until(() -> activity.currentSection != null && imageShown(reader(activity)));

        assertEquals("10101", activity.currentChapter.chapter_id);
        assertEquals("1010101", activity.currentSection.image_id);
        assertEquals(View.GONE, activity.mEmptyLayout.getVisibility());
        assertTrue(find(reader(activity), ImageCell.class).size() == 3);

        // The mode switch is a toolbar item found by its string, so this follows the same path a
        // reader's tap takes.
        click(activity.mToolbar, activity.getString(R.string.reader_pager_mode));
        // The wait covers both the fragment swap to a ViewPager view and the first page's image in
        // the new fragment.
        until(() -> reader(activity) instanceof ViewPager && imageShown(reader(activity)));
        ViewPager pager = (ViewPager) reader(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.reader_container) instanceof ComicPagerReaderFragment);
        assertEquals("1010101", activity.currentSection.image_id);

        // the footer page asks for the next chapter
        pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
        // 3 + 3 + 2 counts two chapters of three pages each plus two further pages, so this count
        // means the next chapter was appended.
        until(() -> pager.getAdapter().getCount() == 3 + 3 + 2);
        pager.setCurrentItem(4, false);
        // Moving to item 4 must make the reader report chapter 10102 as current; the toolbar title
        // is then checked against that chapter's name.
        until(() -> "10102".equals(activity.currentChapter.chapter_id));
        assertEquals(activity.currentChapter.chapter_name, activity.mToolbar.getTitle());
    }

    @Test
    public void scrollingPastAnEdgeLoadsTheChapterThereOrSaysThereIsNone() {
        // another comic than the other tests: Glide outlives a test, with its loads of that test
        ComicReaderActivity activity = open(a -> ComicReaderActivity.startById(a, "102")).get();
        until(() -> activity.currentSection != null);
        ComicScrollReaderFragment<?, ?> fragment = (ComicScrollReaderFragment<?, ?>) activity.getSupportFragmentManager()
                .findFragmentById(R.id.reader_container);
        View scroll = reader(activity);

        // A y far past the content height scrolls to the bottom edge, which triggers loading the
        // following chapter.
        scroll.scrollTo(0, 100000);
        until(() -> fragment.chapters.containsKey("10202"));
        // Six cells after 10202 is keyed in fragment.chapters means its pages were added to the
        // list below the first chapter.
        assertEquals(6, find(reader(activity), ImageCell.class).size());

        scroll.scrollTo(0, 0);
        // Scrolling back to the top edge of the first chapter should produce the view text the
        // fragment shows when there is no earlier chapter.
        until(() -> find(reader(activity), TextView.class).stream().anyMatch(v -> "前面没有了哦".contentEquals(v.getText())));

        // the chapter list answers the chosen chapter
        click(activity.mToolbar, activity.getString(R.string.reader_chapter_list));
        // The chapter list is started for a result, so the result is delivered by hand with
        // receiveResult carrying one of the comic's chapters.
        ShadowActivity.IntentForResult list = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ChapterListActivity.class.getName(), list.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(list.intent, Activity.RESULT_OK,
                new Intent().putExtra("chapter", activity.comicDetail.mChapterArray.get(2)));
        until(() -> "10203".equals(activity.currentChapter.chapter_id));
    }

    @Test
    public void tucaoSentFromTheDialogIsLoadedForItsPage() {
        // Writing a uid and token to the preferences makes the reader treat the user as signed in,
        // which sending a tucao needs.
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
        ComicReaderActivity activity = open(a -> ComicReaderActivity.startById(a, "105")).get();
        until(() -> activity.currentSection != null);

        activity.mTcSendBtn.performClick();
        until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((TextView) dialog.findViewById(R.id.reader_edit_text)).setText("画得真好");
        dialog.findViewById(R.id.btnSend).performClick();
        until(() -> !dialog.isShowing());

        List<Danmaku> loaded = new ArrayList<>();
        // requestPage returning true means it accepted the request; the data arrives later through
        // the callback, hence the wait that follows.
        assertTrue(activity.getTucaoPanel().getPageRequester().requestPage("1050101", 1, new PageRequester.Callback() {
            @Override
            public void onPageLoaded(String imageId, int page, List<Danmaku> data) {
                loaded.addAll(data);
            }

            @Override
            public void onPageError(String imageId, int page, String message) {
            }
        }));
        until(() -> !loaded.isEmpty());
        assertEquals("画得真好", loaded.get(0).msg);
        // The returned position must fall within these bounds on both axes, so a bad offset fails
        // here even when the message matches.
        assertTrue(Math.abs(loaded.get(0).x) < 180 && Math.abs(loaded.get(0).y) < 270);
    }

    @Test
    public void aPaidChapterOpensThePayDialogAndNeverItsPages() {
        ComicReaderActivity activity = open(a -> ComicReaderActivity.startById(a, "103")).get();
        until(() -> activity.currentSection != null);
        assertEquals("10301", activity.currentChapter.chapter_id);

        // the next chapter is paid: the footer says so, and reaching it opens the pay dialog
        reader(activity).scrollTo(0, 100000);
        // The footer's paid notice is checked only after the pay dialog shows, because the dialog
        // follows from reaching the footer.
        until(() -> ShadowDialog.getLatestDialog() instanceof SelectDialog && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(find(reader(activity), TextView.class).stream().anyMatch(v -> "下个章节需付费阅读".contentEquals(v.getText())));
        // Three cells remain, so the paid chapter added no pages.
        assertEquals(3, find(reader(activity), ImageCell.class).size());
    }

    @Test
    public void aPaidChapterAskedForFirstShowsNoPages() {
        // Only the chapter id is set; the reader must work out from the server that this chapter
        // is paid.
        ChapterBean locked = new ChapterBean();
        locked.chapter_id = "10604";
        ComicReaderActivity activity = open(a -> ComicReaderActivity.start(a, "106", locked)).get();
        until(() -> ShadowDialog.getLatestDialog() instanceof SelectDialog);

        assertEquals(activity.getString(R.string.reader_need_pay),
                ((TextView) activity.mEmptyLayout.findViewById(R.id.btnRetry)).getText().toString());
        assertTrue(find(reader(activity), ImageCell.class).isEmpty());
    }

    @Test
    public void readingIsReportedAndShowsInTheHistory() {
        PrefsManager.getInstance().putString("sina_uid", "1001").putString("sina_token", "test-token-1001");
        ActivityController<ComicReaderActivity> controller = open(a -> ComicReaderActivity.startById(a, "104"));
        ComicReaderActivity activity = controller.get();
        until(() -> activity.currentSection != null);

        // Pausing is what triggers the read report; the ReadStatistics table emptying means the
        // queued statistics rows were sent.
        controller.pause();
        until(() -> ReadStatistics.count(ReadStatistics.class) == 0);
        assertEquals("10401", HistoryBean.findWithComicId("104").chapter_id);
        List<HistoryBean2> history = new ArrayList<>();
        // The history is fetched again through the app's own API, and the observer keeps a
        // response only when it contains comic 104 at chapter 10401.
        new FavApi(null).loadReadHistory(new ResultObserver<HistoryBean2>(activity) {
            @Override
            protected void onSuccess(HistoryBean2 data, BaseResponse base) {
                if (data.items.stream().anyMatch(h -> "104".equals(h.comic_id) && h.historyChapterId == 10401)) {
                    history.add(data);
                }
            }

            @Override
            protected void onError(ApiException e) {
            }
        });
        until(() -> !history.isEmpty());
    }

    /** A downloaded chapter of comic 990 with one page file. */
    private ChapterEntry download(String chapterId, String name) throws Exception {
        // One PNG file per chapter, named after the chapter id, holds the single page.
        File page = dir.newFile(chapterId + ".png");
        // The 360 x 540 image matches the width and height stored on the section below.
        ImageIO.write(new BufferedImage(360, 540, BufferedImage.TYPE_INT_RGB), "png", page);
        ChapterEntry entry = new ChapterEntry();
        entry.setComicId("990");
        entry.setChapterId(chapterId);
        entry.setChapterName(name);
        entry.setChapterTotalSize(1);
        // The status 8 is the value the download tests wait for on a finished comic.
        entry.setTaskStatus(8);
        entry.save();
        SectionBean section = new SectionBean();
        section.chapter_id = chapterId;
        section.image_id = chapterId + "01";
        // localUrl points at the temporary file, so the reader loads this page from disk rather
        // than from the server.
        section.localUrl = page.getAbsolutePath();
        section.width = section.originalWidth = 360;
        section.height = section.originalHeight = 540;
        // Saved through SugarRecord directly, this section is what the reader's chapter lookup
        // finds for chapterId.
        SugarRecord.save(section);
        return entry;
    }

    @Test
    public void readsADownloadedChapterFromItsFiles() throws Exception {
        // The chapter name passed here is the title the next assertions expect in the toolbar.
        ChapterEntry entry = download("99001", "本地一话");
        ComicReaderActivity activity = open(a -> ComicReaderActivity.startFromEntry(a, entry)).get();
        until(() -> activity.currentSection != null && imageShown(reader(activity)));

        assertEquals("9900101", activity.currentSection.image_id);
        assertEquals("本地一话", activity.mToolbar.getTitle());
    }

    @Test
    public void aDownloadedComicOpensWhereItWasLastRead() throws Exception {
        download("99001", "本地一话");
        ChapterEntry second = download("99002", "本地二话");
        // History first records 99001; reading 99002 and pausing must replace it, or the comic
        // would reopen at 99001.
        new HistoryBean("990", "99001", null, 0).save();
        ActivityController<ComicReaderActivity> read = open(a -> ComicReaderActivity.startFromEntry(a, second));
        until(() -> read.get().currentSection != null);
        // Pausing the first reader writes its position to history before the comic is opened
        // again.
        read.pause();

        ComicEntry comic = new ComicEntry("990", "本地漫画", null);
        ComicReaderActivity activity = open(a -> ComicReaderActivity.startFromComic(a, comic)).get();
        until(() -> activity.currentSection != null);
        assertEquals("99002", activity.currentChapter.chapter_id);
    }
}
