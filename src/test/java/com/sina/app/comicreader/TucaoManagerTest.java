/*
 * Runs TucaoManager against a TucaoController whose loader lambda records each image id and page
 * number asked for; the test feeds the results back through onPageLoaded. It checks the visible
 * list as comments enter and leave the screen, the restart once all have left, a posted comment
 * put in front, and a late reply for a page already left.
 */
package com.sina.app.comicreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sina.app.comicreader.comic.messages.ComicPage;
import com.sina.app.comicreader.tucao.Danmaku;
import com.sina.app.comicreader.tucao.TucaoController;
import com.sina.app.comicreader.tucao.TucaoManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tucao queue of one page: paging, one comment entering at a time, looping, posted comments first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TucaoManagerTest {

    private static Danmaku danmaku(String msg) {
        Danmaku d = new Danmaku();
        d.image_id = "7";
        d.msg = msg;
        return d;
    }

    private static ComicPage page(String imageId) {
        ComicPage page = new ComicPage();
        page.image_id = imageId;
        return page;
    }

    @Test
    public void commentsOfAPageEnterOneAtATimeAndLoop() {
        List<String> asked = new ArrayList<>();
        // Requests are recorded as imageId-page, so 7-1 means page 1 for image 7.
        TucaoController controller = new TucaoController((imageId, p, cb) -> asked.add(imageId + "-" + p));
        TucaoManager manager = new TucaoManager(controller);
        manager.setSection(page("7"));

        assertTrue(manager.getVisibleDanmaku().isEmpty());
        assertEquals(Collections.singletonList("7-1"), asked);
        Danmaku a = danmaku("a"), b = danmaku("b");
        manager.onPageLoaded("7", 1, Arrays.asList(a, b));
        // The second page comes back empty, so a and b stay the whole queue.
        manager.onPageLoaded("7", 2, Collections.<Danmaku>emptyList());

        // Only the head of the queue shows until it has entered the screen; after that the next
        // comment joins it.
        assertEquals(Collections.singletonList(a), manager.getVisibleDanmaku());
        a.enteredScreen = true;
        assertEquals(Arrays.asList(a, b), manager.getVisibleDanmaku());
        a.exitedScreen = true;
        b.enteredScreen = true;
        b.exitedScreen = true;
        assertTrue(manager.getVisibleDanmaku().isEmpty());
        // both gone: the queue starts over at a
        assertEquals(Collections.singletonList(a), manager.getVisibleDanmaku());

        Danmaku mine = danmaku("mine");
        controller.setCurrentDanmaku(mine);
        // A comment set on the controller comes first in the visible list, ahead of the looping
        // queue.
        assertSame(mine, manager.getVisibleDanmaku().get(0));
    }

    @Test
    public void pageWithoutImageIdAndLateRepliesAreHandled() {
        TucaoManager manager = new TucaoManager(new TucaoController((imageId, p, cb) -> false));
        manager.setSection(page("7"));
        // A page with a null image id still replaces the current page, so a reply for image 7 that
        // arrives afterwards is dropped.
        manager.setSection(page(null));
        // a reply for the page the view has left does not show on the new one
        manager.onPageLoaded("7", 1, Collections.singletonList(danmaku("late")));
        assertTrue(manager.getVisibleDanmaku().isEmpty());
    }
}
