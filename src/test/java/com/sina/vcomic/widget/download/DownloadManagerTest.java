/*
 * Exercises DownloadManager against the server StandIn starts: Downloads.queue stores chapters the
 * way the picker does, and results are read back through ComicDbHelper and the page files under
 * the download path. One test downloads a whole chapter, one seeds half-done records and checks
 * what restoreTasks and a later startComic do with them, and one interrupts a running comic with
 * restoreStoppedComics and then resumes it. The server is started but not reset here, and each
 * test queues its own comic id (102, 104, 101) so their records and files stay apart.
 */
package com.sina.vcomic.widget.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.sina.app.comicreader.util.FileTypes;
import com.sina.vcomic.VcomicApplication;
import com.sina.vcomic.db.ChapterEntry;
import com.sina.vcomic.db.ComicEntry;
import com.sina.vcomic.db.SectionBean;
import com.sina.vcomic.widget.db.ComicDbHelper;

import java.io.File;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import testsupport.Downloads;
import testsupport.StandIn;
import testsupport.Wait;

/** The download engine against the stand-in server: pages to files, statuses, restore, stop. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    @BeforeClass
    public static void server() {
        StandIn.start();
    }

    /**
     * Reads the chapter's persisted status back through ComicDbHelper.
     */
    private static int status(String chapterId) {
        return ComicDbHelper.findChapterById(chapterId).getTaskStatus();
    }

    /**
     * Page files sit at download path + comicId + "/" + chapterId + "/" + i + ".jpg", with i
     * counting from 0; comic 102, chapter 10201, page 2 gives the download path followed by
     * 102/10201/2.jpg.
     */
    private static File page(String comicId, String chapterId, int i) {
        return new File(FileTypes.getDownloadPath(VcomicApplication.appContext) + comicId + "/" + chapterId, i + ".jpg");
    }

    @Test
    public void fetchesEachPageOfAChapterIntoFilesAndMarksItFinished() {
        Downloads.queue("102", 1);
        DownloadManager.getInstance().startComic("102");
        // The comic's own status reaching 8 is the wait condition; the chapter checks below show
        // what that status goes with: progress 100 and isFinish() true.
        Wait.until(() -> ComicDbHelper.findComicById("102").getTaskStatus() == 8);

        ChapterEntry chapter = ComicDbHelper.findChapterById("10201");
        assertEquals(8, chapter.getTaskStatus());
        assertEquals(100, chapter.getProgress());
        assertTrue(chapter.isFinish());
        List<SectionBean> sections = ComicDbHelper.listSectionsByChapter("10201");
        // Three sections are expected for chapter 10201, and each one's localUrl must name the
        // page file with the same index.
        assertEquals(3, sections.size());
        for (int i = 0; i < 3; i++) {
            assertTrue(page("102", "10201", i).length() > 0);
            assertEquals(page("102", "10201", i).getAbsolutePath(), sections.get(i).localUrl);
        }
        // With its single queued chapter downloaded, the comic's complete size is 1.
        assertEquals(1, ComicDbHelper.findComicById("102").getCompleteSize());
    }

    @Test
    public void restoreAtStartPausesUnfinishedWorkAndStartResumesFromTheSavedPage() {
        // Both chapters are saved at status 3 before the restore: 10401 as fully done (3 of 3
        // pages, progress 100) and 10402 as one page in (1 of 3, progress 33).
        Downloads.queue("104", 2);
        ComicEntry comic = ComicDbHelper.findComicById("104");
        comic.setTaskStatus(3);
        ComicDbHelper.saveComic(comic);
        ChapterEntry done = ComicDbHelper.findChapterById("10401");
        done.setTaskStatus(3);
        done.setProgress(100);
        done.setChapterCompleteSize(3);
        done.setChapterTotalSize(3);
        ComicDbHelper.saveChapter(done);
        ChapterEntry half = ComicDbHelper.findChapterById("10402");
        half.setTaskStatus(3);
        half.setProgress(33);
        half.setChapterCompleteSize(1);
        half.setChapterTotalSize(3);
        ComicDbHelper.saveChapter(half);

        // restoreTasks moves the finished chapter to 8 and the partial chapter and the comic to 5,
        // so work left at status 3 is not simply carried on.
        DownloadManager.getInstance().restoreTasks();
        assertEquals(8, status("10401"));
        assertEquals(5, status("10402"));
        assertEquals(5, ComicDbHelper.findComicById("104").getTaskStatus());

        DownloadManager.getInstance().startComic("104");
        Wait.until(() -> ComicDbHelper.findComicById("104").getTaskStatus() == 8);
        assertEquals(8, status("10402"));
        // Page 0 of 10402 was never written and is not fetched on resume: the saved complete size
        // of 1 makes the download carry on from page index 1, writing pages 1 and 2.
        assertFalse(page("104", "10402", 0).exists());
        assertTrue(page("104", "10402", 1).exists() && page("104", "10402", 2).exists());
    }

    @Test
    public void aNetworkChangeStopsTheDownloadingComicAndAStartResumesIt() throws Exception {
        Downloads.queue("101", 5);
        DownloadManager manager = DownloadManager.getInstance();
        manager.startComic("101");
        // hasPausedComic is true straight after startComic while comic 101's five chapters are
        // still under way; restoreStoppedComics then clears it and leaves the comic at status 5.
        assertTrue(manager.hasPausedComic());

        manager.restoreStoppedComics();
        assertFalse(manager.hasPausedComic());
        assertEquals(5, manager.getComicStatus("101"));
        // The 300 ms sleep and looper idle give any still-running download time to write; the last
        // chapter, 10105, must still not reach 8, and its first page must not exist.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNotEquals(8, status("10105"));
        assertFalse(page("101", "10105", 0).exists());

        manager.startComic("101");
        // A second startComic resumes the stopped comic, and each of chapters 10101 to 10105 ends
        // at 8.
        Wait.until(() -> manager.getComicStatus("101") == 8);
        for (int i = 1; i <= 5; i++) {
            assertEquals(8, status("1010" + i));
        }
    }
}
